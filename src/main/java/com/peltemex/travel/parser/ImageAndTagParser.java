/*
 * Copies the text of the paths <url>, <urlThumb>, <imgid>, <id>, <name>, <desc>, <size>, <link>
 * and <icon> into one ImageAndTagWrapper. It matches whole paths, so deeper tags with the same
 * names set nothing.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ImageAndTagWrapper;

public class ImageAndTagParser extends BaseParser{
    private ImageAndTagWrapper imageAndTag = new ImageAndTagWrapper();

    public ImageAndTagWrapper getImage() {
        return imageAndTag;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        if("<url>".equals(path)){
            imageAndTag.setUrl(value);
        }else if("<urlThumb>".equals(path)){
            imageAndTag.setThumb(value);
        }else if("<imgid>".equals(path)){
            // Both imgid and id feed the same id field, so when both appear, the setter call made
            // last decides the id.
            imageAndTag.setId(value);
        }else if("<id>".equals(path)){
            imageAndTag.setId(value);
        }else if("<name>".equals(path)){
            imageAndTag.setName(value);
        }else if("<desc>".equals(path)){
            imageAndTag.setDesc(value);
        }else if("<size>".equals(path)){
            imageAndTag.setSize(value);
        }else if("<link>".equals(path)){
            imageAndTag.setLink(value);
        }else if("<icon>".equals(path)){
            // icon also writes url, so it competes with the url element in the same way.
            imageAndTag.setUrl(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getImage();
    }
}
