/*
 * Wraps an ordered list of CashOutProcedure entries; the list is returned as stored and is null
 * until set.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;

public class ProtocolData_3074 extends BaseModel {
	
	private ArrayList<CashOutProcedure> procedure;
	
	public ArrayList<CashOutProcedure> getProcedure() {
		return procedure;
	}
	
	public void setProcedure(ArrayList<CashOutProcedure> procedure) {
		this.procedure = procedure;
	}
	
}
