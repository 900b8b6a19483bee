/*
 * Fills one OtherServiceModel by tag name. The path is used only to pick out the booking
 * explanation, and the checked and lock flags become booleans.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.OtherServiceModel;

public class OtherServiceParser extends BaseParser{
	
	OtherServiceModel otherService = new OtherServiceModel();

	/**
	 * @return the otherService
	 */
	public OtherServiceModel getOtherService() {
		return otherService;
	}
	
	@Override
	protected void parseText(String path, String name, String value) {
		super.parseText(path, name, value);
        switch (name) {
            case "id":
                otherService.setId(value);
                break;
            case "title":
                // A title or desc anywhere under a bookingexplain element goes to the popup
                // fields; anywhere else it fills the main title and description.
                if (path.contains("bookingexplain")) {
                    otherService.setPopwinTitle(value);
                } else {
                    otherService.setTitle(value);
                }
                break;
            case "desc":
                if (path.contains("bookingexplain")) {
                    otherService.setPopwinDesc(value);
                } else {
                    otherService.setDesc(value);
                }
                break;
            case "price":
                otherService.setPrice(value);
                break;
            case "checked":
                // Only the exact text "1" selects the service; "0", empty text or any other value
                // leaves it unselected.
                otherService.setSelected("1".equals(value));
                break;
            case "lock":
                // The sense is inverted here: lock "0" makes the service selectable, while "1" or
                // any other value makes it not selectable.
                otherService.setSelectable("0".equals(value));
                break;
        }
	}

	@Override
	public BaseModel toModel() {
		return getOtherService();
	}

}
