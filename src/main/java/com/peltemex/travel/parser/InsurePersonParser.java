/*
 * Reads only the person id, from the absolute path <res><bd><insuredperson><personid>, into an
 * InsurePersonModel; every other field keeps its default.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.InsurePersonModel;

public class InsurePersonParser extends BaseParser {
    private InsurePersonModel insurePerson = new InsurePersonModel();

    public InsurePersonModel getPerson(){
        return insurePerson;
    }

    @Override
    protected void parseText(String path, String name, String value) {

        super.parseText(path, name, value);
        if("<res><bd><insuredperson><personid>".equals(path)){
            insurePerson.setPersonId(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getPerson();
    }
}
