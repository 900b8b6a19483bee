/*
 * Generic envelope that XStream fills from a res element, with the header in hd and the typed body
 * in bd. Callers read getHd() for the status and getBd() for the payload.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * XStream 解析用的报文外壳 <res><hd>...</hd><bd>...</bd></res>; bd 的类型由 bd 元素的 class 属性指定
 */
@XStreamAlias("res")
public class BaseXStreamModel<T extends BaseModel> implements Serializable {

    private Header hd;

    private T bd;

    public T getBd() {
        return bd;
    }

    public Header getHd() {
        return hd;
    }

    public void setBd(T bd) {
        this.bd = bd;
    }

    /**
     * Header has no setters, so its fields are filled when XStream writes them directly while
     * parsing.
     */
    public static class Header implements Serializable {
        private int code;
        private String desc;
        private String show;

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public String getShow() {
            return show;
        }
    }
}
