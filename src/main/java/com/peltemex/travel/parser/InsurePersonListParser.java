/*
 * Collects every insuredperson element under <res><bd><insuredpersonlist> into one
 * InsurePersonListModel. Each element is parsed by a fresh InsurePersonItemParser on the shared
 * XmlPullParser.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.InsurePersonListModel;
import com.peltemex.travel.model.InsurePersonModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InsurePersonListParser extends BaseParser {
    private InsurePersonListModel insurePersonList = new InsurePersonListModel();

    public InsurePersonListModel getPersonList(){
        return insurePersonList;
    }
    @Override
    protected void parseNode(String path, String name, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.parseNode(path, name, parser);
        if("<res><bd><insuredpersonlist><insuredperson>".equals(path)){
            // The list is created on the first match, so a response with no insured persons leaves
            // getPersonList() null, while three entries give a list of three in document order.
            if(null == insurePersonList.getPersonList()){
                insurePersonList.setPersonList(new ArrayList<InsurePersonModel>());
            }
            insurePersonList.getPersonList().add((InsurePersonModel) new InsurePersonItemParser().parse(parser));
        }
    }

    @Override
    public BaseModel toModel() {
        return getPersonList();
    }
}
