/*
 * Base class for response models. It holds a numeric code, a desc text, a mod string, a pid and an
 * optional string map, and implements the CodeDesc accessors for code, desc and pid. Subclasses
 * get Serializable from here. The fields are public, so they can also be written directly without
 * the setters.
 */
package com.peltemex.hbgj.model;

import java.io.Serializable;
import java.util.Map;

public class BaseData implements CodeDesc, Serializable {

    private static final long serialVersionUID = 6308329109587358732L;
    /**
     * This field is not transient, so Java serialization of the object requires the Map instance
     * itself to be serializable.
     */
    private Map<String, String> simpleXmlResult;
    public int code;
    public String desc;
    public String mod;
    public int pid;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public String getMod() {
        return this.mod;
    }

    public int getPid() {
        return pid;
    }

    public Map<String, String> getSimpleXmlResult() {
        return simpleXmlResult;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    @Override
    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSimpleXmlResult(Map<String, String> simpleXmlResult) {
        this.simpleXmlResult = simpleXmlResult;
    }
}
