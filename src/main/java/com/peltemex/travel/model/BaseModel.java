/*
 * Common base for every response body. It holds the status code and description from the response
 * header, plus pid, show and an optional pop-up. It implements CodeDesc so generic request code
 * can read and set the status on any model.
 */
package com.peltemex.travel.model;

import com.peltemex.hbgj.model.CodeDesc;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 所有接口返回数据的基类: code/desc 来自 <res><hd>, 1 表示成功; -999 无网络, -888 用户从弹窗链接离开
 */
public class BaseModel implements CodeDesc, Serializable {

    private int code;

    private String desc;

    /**
     * pid and show can be set, but this class has no getter for either of them.
     */
    private int pid;

    private String show;

    /**
     * Filled only when the body carries a "popwindow" element; TravelHttpTask then shows it.
     */
    @XStreamAlias("popwindow")
    private PopWindowModel popWindow;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public PopWindowModel getPopWindow() {
        return popWindow;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPopWindow(PopWindowModel popWindow) {
        this.popWindow = popWindow;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
