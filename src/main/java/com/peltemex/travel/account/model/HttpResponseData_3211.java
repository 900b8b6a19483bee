/*
 * Empty response model that adds only a serialization version to BaseModel.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

public class HttpResponseData_3211 extends BaseModel {

	private static final long serialVersionUID = 7627462731607058920L;

}
