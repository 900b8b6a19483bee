/*
 * Empty response model that adds only a serialization version to BaseModel.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.BaseModel;

public class HttpResponseData_3207 extends BaseModel {

	private static final long serialVersionUID = -1305656624574641773L;

}
