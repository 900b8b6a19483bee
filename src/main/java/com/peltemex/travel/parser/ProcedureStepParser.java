/*
 * Fills one CashOutProcedure from the title, subtitle and type children of a step element, keeping
 * all three as text. Paths are relative because the parser starts on the step's start tag.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.CashOutProcedure;

/**
 * Reads one cash-out step <s>: title, subtitle and type ("0" = finished).
 */
public class ProcedureStepParser extends BaseParser<CashOutProcedure> {

	private CashOutProcedure procedure = new CashOutProcedure();

	@Override
	protected void parseText(String path, String name, String text) {
		super.parseText(path, name, text);
		if ("<title>".equals(path)) {
			procedure.setTitle(text);
		} else if ("<subtitle>".equals(path)) {
			procedure.setSubtitle(text);
		} else if ("<type>".equals(path)) {
			procedure.setType(text);
		}
	}

	@Override
	public CashOutProcedure toModel() {
		return procedure;
	}
}
