/*
 * A dialog button that XStream reads from a button element; name, type and link have getters but
 * no setters.
 */
package com.peltemex.travel.model;

import com.peltemex.core.model.ButtonModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 弹窗按钮: type 为 "sure" (确认后重发请求)、"cancel" 或 "link" (打开 link)
 */
@XStreamAlias("button")
public class BaseButtonModel extends ButtonModel {
    private String name;

    private String type;

    private String link;

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    /**
     * The name shown on the button comes from the name field.
     */
    @Override
    public String getButtonName() {
        return name;
    }
}
