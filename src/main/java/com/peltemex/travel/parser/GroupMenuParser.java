/*
 * Fills a ButtonItem from the direct children of one menu element, storing every value as text,
 * count included. The parser starts on the menu start tag, so paths are relative and header paths
 * like "<res><hd><code>" never occur. Deeper elements give longer paths such as "<title><x>",
 * which match nothing.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.ButtonItem;

/**
 * Reads one <menu> of a menu group; paths are relative to the menu element.
 */
public class GroupMenuParser extends BaseParser<ButtonItem> {

    private ButtonItem buttonItem = new ButtonItem();

    public ButtonItem getButtonItem() {
        return buttonItem;
    }

    @Override
    protected void parseText(String path, String name, String text) {
        super.parseText(path, name, text);
        if ("<id>".equals(path)) {
            buttonItem.setId(text);
        } else if ("<title>".equals(path)) {
            buttonItem.setTitle(text);
        } else if ("<icon>".equals(path)) {
            buttonItem.setIcon(text);
        } else if ("<count>".equals(path)) {
            buttonItem.setCount(text);
        } else if ("<clickurl>".equals(path)) {
            buttonItem.setClickUrl(text);
        } else if ("<tips>".equals(path)) {
            buttonItem.setTips(text);
        } else if ("<hint>".equals(path)) {
            buttonItem.setHint(text);
        }
    }

    @Override
    public ButtonItem toModel() {
        return getButtonItem();
    }
}
