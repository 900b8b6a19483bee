/*
 * Header values are written into getResult() when each header end tag arrives, before the subclass
 * hooks for that element run, so the hooks already see code, desc and pid set. Both hook pairs
 * fire for every element, and the start hooks fire before the end hooks.
 */
package com.peltemex.hbgj.parser;

import android.content.Context;

import com.peltemex.hbgj.model.CodeDesc;

import org.xml.sax.Attributes;

/**
 * 支付接口XML解析基类：公共头<res><hd>的code、desc、pid写入getResult()，
 * 其余标签交给子类的两组钩子（onStartTag/onEndTag 与 onStartElement/onElementText）
 */
public abstract class XmlParser extends XmlResponseHandler {

	protected CodeDesc getBaseData() {
		// Null by default, which makes onEnd skip the header fields.
		return null;
	}

	protected CodeDesc getResult() {
		return getBaseData();
	}

	protected void onStartTag(String path, String qName) {
	}

	protected void onEndTag(String path, String qName, String content) {
	}

	protected void onStartElement(String path, String attributes) {
	}

	protected void onElementText(String path, String name, String text) {
	}

	/**
	 * Called once the whole response is parsed.
	 */
	public boolean onParseFinished(Context context) {
		return true;
	}

	@Override
	public boolean handleResult(Context context) {
		// Delegates, so subclasses override onParseFinished rather than handleResult.
		return onParseFinished(context);
	}

	@Override
	protected void onStart(String path, String qName, Attributes attributes) {
		onStartTag(path, qName);
		onStartElement(path, attributeText(attributes));
	}

	@Override
	protected void onEnd(String path, String qName, String text) {
		CodeDesc result = getResult();
		if (result != null) {
			// Paths are matched whole, so a code element nested anywhere else is left to the
			// hooks.
			if ("<res><hd><code>".equals(path)) {
				result.setCode(parseInt(text));
			} else if ("<res><hd><desc>".equals(path)) {
				result.setDesc(text);
			} else if ("<res><hd><pid>".equals(path)) {
				result.setPid(parseInt(text));
			}
		}
		onEndTag(path, qName, text);
		onElementText(path, qName, text);
	}

	private static int parseInt(String text) {
		try {
			// Spaces around the number are dropped first: " 12 " gives 12, while "abc" or null
			// text gives 0 through the caught exception.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// Attributes as name="value" pairs separated by spaces; "" when there are none.
	private static String attributeText(Attributes attributes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append('"');
		}
		return sb.toString();
	}
}
