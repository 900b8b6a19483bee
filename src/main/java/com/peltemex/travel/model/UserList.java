/*
 * Holds one page of SimpleUser entries with a passBack string and a finished flag; finished starts
 * true, so isFinished returns true until setFinished(false) is called.
 */
package com.peltemex.travel.model;

import java.util.ArrayList;

public class UserList extends BaseModel
{

    // 是否已经全部下载完成
    private boolean finished = true;

    private String passBack;

    private ArrayList<SimpleUser> users;

    public String getPassBack() {
        return passBack;
    }

    public ArrayList<SimpleUser> getUsers() {
        return users;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPassBack(String passBack) {
        this.passBack = passBack;
    }

    public void setUsers(ArrayList<SimpleUser> users) {
        this.users = users;
    }

}
