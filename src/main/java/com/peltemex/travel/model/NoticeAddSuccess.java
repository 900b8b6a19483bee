/*
 * Wraps one NoticeModel, read from a notice element.
 */
package com.peltemex.travel.model;

import java.io.Serializable;

public class NoticeAddSuccess extends BaseModel implements Serializable {
    public NoticeModel notice;
}
