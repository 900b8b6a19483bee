/*
 * Returns an EmptyBaseModel and reads no fields of its own, so response content is handled only by
 * BaseParser; toModel returns the same instance on each call.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.EmptyBaseModel;

public class EmptyModelParser extends BaseParser {

    private EmptyBaseModel emptyModel = new EmptyBaseModel();

    public EmptyBaseModel getEmptyModel() {
        return emptyModel;
    }

    @Override
    public BaseModel toModel() {
        return getEmptyModel();
    }
}
