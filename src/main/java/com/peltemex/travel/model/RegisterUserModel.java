package com.peltemex.travel.model;

/**
 * Result of a register or login call: a loginType, a name, an old and a new user id, and a
 * gesturetip string.
 */
public class RegisterUserModel extends BaseModel {

    /**
     * An int, so it reads as 0 when it is never set.
     */
    private int loginType;

    private String name;

    /**
     * The old and new user ids are kept as two separate fields, and neither setter touches the
     * other.
     */
    private String oldUserid;
    private String newUserid;

    private String gesturetip;

    public String getGesturetip() {
        return gesturetip;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getName() {
        return name;
    }

    public String getNewUserid() {
        return newUserid;
    }

    public String getOldUserid() {
        return oldUserid;
    }

    public void setGesturetip(String gesturetip) {
        this.gesturetip = gesturetip;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewUserid(String newUserid) {
        this.newUserid = newUserid;
    }

    public void setOldUserid(String oldUserid) {
        this.oldUserid = oldUserid;
    }
}
