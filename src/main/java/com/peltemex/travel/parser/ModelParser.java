/*
 * Contract for parsers that read an XmlPullParser into a BaseModel subtype, also returned by
 * toModel.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface ModelParser<TResult extends BaseModel> {
    TResult parse(XmlPullParser parser) throws XmlPullParserException, IOException, Exception;
    TResult toModel();
}
