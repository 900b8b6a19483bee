/*
 * Holds an article's name and its list of images as plain fields, set and read through getters and
 * setters with no checks.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class ArticleModel extends BaseModel {

    private String name;// 名称
    private ArrayList<ImageModel> imgList;

    public ArrayList<ImageModel> getImgList() {
        return imgList;
    }

    public String getName() {
        return name;
    }

    public void setImgList(ArrayList<ImageModel> imgList) {
        this.imgList = imgList;
    }

    public void setName(String name) {
        this.name = name;
    }

}
