/*
 * Holds a uid and a source; both start as "" rather than null, so the getters return empty text
 * until set.
 */
package com.peltemex.travel.model;

public class UIDDataModel extends BaseModel
{

    private String uid = "";

    private String source = "";

    public String getSource()
    {
        return source;
    }

    public String getUid()
    {
        return uid;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }
}
