/*
 * Holds age choices parsed by XStream. Each condition's text element maps to value and its value
 * element maps to key, the reverse of the names.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;

public class AgeListModel extends BaseModel {
    @XStreamAlias("ageConditions")
    public ArrayList<AgeModel> ageList;
    
    @XStreamAlias("condition")
    public class AgeModel implements Serializable {
        @XStreamAlias("text")
        public String value;
        
        @XStreamAlias("value")
        public String key;
    }
}
