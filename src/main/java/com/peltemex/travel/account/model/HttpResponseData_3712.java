/*
 * Declares no members of its own and inherits everything from UploadImageModel.
 */
package com.peltemex.travel.account.model;

import com.peltemex.travel.model.UploadImageModel;

public class HttpResponseData_3712 extends UploadImageModel{
	
}
