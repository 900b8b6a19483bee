/*
 * Holds a topic's values as public fields filled by XStream, with aliases such as "img", "url" and
 * "wishcount" mapping element names to fields.
 */
package com.peltemex.travel.model;

import com.peltemex.core.utils.Base64Utils;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TopicModel extends BaseModel
{

    @XStreamAlias("afterloadjscript")
    public String afterLoadJS;

    public String content;

    public String id;

    @XStreamAlias("img")
    public String imgUrl;

    @XStreamAlias("url")
    //web view url
    public String          link;

    public String          pv;

    public String          size;

    public String          title;

    @XStreamAlias("toptitle")
    public String topTitle;

    public String          wish;

    @XStreamAlias("wishcount")
    public int wishCount;

    /**
     * The raw afterLoadJS field keeps the encoded text; this returns it passed through
     * Base64Utils.decodeBase64.
     */
    public String getJs()
    {
        return Base64Utils.decodeBase64(afterLoadJS);
    }
}
