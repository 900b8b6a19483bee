/*
 * Fills one InsurePersonModel from an insuredperson element handed over by InsurePersonListParser,
 * matching relative paths such as <name>.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.InsurePersonModel;

public class InsurePersonItemParser extends BaseParser {
    private InsurePersonModel insurePerson = new InsurePersonModel();

    public InsurePersonModel getPerson(){
        return insurePerson;
    }

    @Override
    protected void parseText(String path, String name, String value) {

        super.parseText(path, name, value);
        if("<name>".equals(path)){
            insurePerson.setName(value);
        }else if("<idcardtype>".equals(path)){
            // idcardtype and idcard land in the card type and card id fields, and personid fills
            // the person id.
            insurePerson.setCardType(value);
        }else if("<idcard>".equals(path)){
            insurePerson.setCardId(value);
        }else if("<phone>".equals(path)){
            insurePerson.setPhone(value);
        }else if("<personid>".equals(path)){
            insurePerson.setPersonId(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getPerson();
    }
}
