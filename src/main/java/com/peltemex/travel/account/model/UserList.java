/*
 * Carries a list of SimpleUser entries together with a passBack string and a finished flag, all
 * read and written through plain getters and setters with no checks.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.message.model.SimpleUser;
import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class UserList extends BaseModel {

    private ArrayList<SimpleUser> users;

    /**
     * Defaults to true, so a list whose flag is never set reads as finished; users and passBack
     * stay null until set.
     */
    private boolean finished = true;

    private String passBack;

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
