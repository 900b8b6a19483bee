package com.peltemex.travel.model;

public class GTGJTokenModel extends BaseModel {
    /**
     * No alias is given, so XStream expects an element named exactly gtgjToken.
     */
    public String gtgjToken;
}
