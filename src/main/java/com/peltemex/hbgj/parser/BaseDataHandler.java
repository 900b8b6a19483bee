/*
 * Gives XmlParser a BaseData to fill, so only the header fields are stored.
 */
package com.peltemex.hbgj.parser;

import com.peltemex.hbgj.model.BaseData;

/**
 * 只读取公共头code、desc、pid的解析器
 */
public class BaseDataHandler extends XmlParser {

	private BaseData baseData = new BaseData();

	@Override
	public BaseData getBaseData() {
		return baseData;
	}
}
