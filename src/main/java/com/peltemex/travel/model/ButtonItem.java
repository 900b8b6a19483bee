/*
 * Holds one menu entry's display text, count, hint, click URL and icon choice. It also holds an
 * optional click callback that code attaches through a setter.
 */
package com.peltemex.travel.model;

import com.peltemex.travel.utils.HLInnerLinkManager;

/**
 * "我的"页面菜单的一项; defaultIconResId 不为 -1 时用本地图标, 否则加载 icon
 */
public class ButtonItem extends BaseModel {
    private String id;

    private String title;

    private String icon;

    /**
     * count is a String, so a numeric badge has to be parsed by the caller.
     */
    private String count;

    private String clickUrl;

    private String tips;

    private String hint;

    /**
     * Every new item starts at -1, so it uses a local icon only after setDefaultIconResId is
     * called with a real resource id.
     */
    private int defaultIconResId = -1;

    /**
     * The callback is transient, so Java serialization drops it and a copy read back from
     * serialized form has it as null. Callers must handle null.
     */
    private transient HLInnerLinkManager.Callback onCustomClickListener;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getCount() {
        return count;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getTips() {
        return tips;
    }

    public String getHint() {
        return hint;
    }

    public int getDefaultIconResId() {
        return defaultIconResId;
    }

    public HLInnerLinkManager.Callback getOnCustomClickListener() {
        return onCustomClickListener;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setDefaultIconResId(int defaultIconResId) {
        this.defaultIconResId = defaultIconResId;
    }

    public void setOnCustomClickListener(HLInnerLinkManager.Callback onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }
}
