/*
 * Turns an element with title and desc children into a KeyValue, with title as the key and desc as
 * the value, matched by tag name at any depth; ActivityDetailParser uses it for payment entries.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.model.KeyValue;
import com.peltemex.travel.model.BaseModel;

public class KeyValueParser extends BaseParser {
    private KeyValue keyValue = new KeyValue();

    public KeyValue getKeyValue(){
        return keyValue;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        if("title".equals(name)){
            keyValue.setKey(value);
        }else if("desc".equals(name)){
            keyValue.setValue(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getKeyValue();
    }
}
