/*
 * Wraps a list of SimpleUser entries; the getter and setter hand over the same list reference.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

/**
 * 发现用户列表
 */
public class HttpResponseData_4612 extends BaseModel {

    private ArrayList<SimpleUser> userList;

    public ArrayList<SimpleUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<SimpleUser> userList) {
        this.userList = userList;
    }
}
