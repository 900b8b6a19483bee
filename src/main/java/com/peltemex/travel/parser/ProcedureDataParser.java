/*
 * Button texts and the button action come from fixed <res><bd> paths, while procedure steps are
 * collected by element name and appended in document order.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ProtocolData_3074;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Collects procedure steps and the follow-up dialog buttons normalbtn, normalbtnaction and cancelbtn.
 */
public class ProcedureDataParser extends BaseParser {
	
	private ProtocolData_3074 procedureData = new ProtocolData_3074();
	
	public ProtocolData_3074 getProcedureData() {
		return procedureData;
	}

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("<res><bd><normalbtn>".equals(path)) {
			procedureData.setNormalBtn(text);
		} else if ("<res><bd><normalbtnaction>".equals(path)) {
			procedureData.setNormalBtnAction(text);
		} else if ("<res><bd><cancelbtn>".equals(path)) {
			procedureData.setCancelBtn(text);
		}
	}

	@Override
	protected void parseElement(String path, String name, XmlPullParser parser)
			throws XmlPullParserException, IOException, Exception {
		super.parseElement(path, name, parser);
		// Steps are matched on the name s alone, not on the path, so any s element this hook
		// receives becomes a step. The list is created on the first one.
		if ("s".equals(name)) {
			if (procedureData.getProcedure() == null) {
				procedureData.setProcedure(new ArrayList<>());
			}
			procedureData.getProcedure().add(new ProcedureStepParser().parse(parser));
		}
	}

	@Override
	public BaseModel toModel() {
		return getProcedureData();
	}

}
