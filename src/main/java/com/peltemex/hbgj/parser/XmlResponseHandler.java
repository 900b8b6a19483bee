/*
 * Buffers a response body, then streams it through SAX while tracking the current element path and
 * its text. The instance built with an XMLReader receives the SAX callbacks and forwards each
 * element's start and end to the handler given by setHandler, which may be itself or another
 * instance.
 */
package com.peltemex.hbgj.parser;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SAX响应处理基类。带XMLReader构造的实例负责分发：记录"<res><hd><code>"形式的标签路径，
 * 把开始标签和结束标签（及其文字）转给setHandler设置的处理者。
 */
public class XmlResponseHandler extends DefaultHandler {

	private XMLReader reader;
	private XmlResponseHandler handler;
	private byte[] response;
	private final StringBuilder path = new StringBuilder();
	private final StringBuilder text = new StringBuilder();
	protected long startTime;
	protected long endTime;

	public XmlResponseHandler() {
	}

	public XmlResponseHandler(XMLReader reader) {
		this.reader = reader;
	}

	public void setHandler(XmlResponseHandler handler) {
		this.handler = handler;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Reads the whole body so it can be parsed after the connection is done with.
	 */
	public void loadResponse(InputStream stream, Context context) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reads to the end of the stream in 4 KB chunks and leaves the stream open for the caller.
		while ((n = stream.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		response = out.toByteArray();
	}

	public InputStream getResponseSource() {
		// Each call gives a fresh stream over the same bytes, and an empty stream before
		// loadResponse has run.
		return new ByteArrayInputStream(response == null ? new byte[0] : response);
	}

	public void parse(InputSource source) throws IOException, SAXException {
		// Clearing path and text lets one instance parse more than one document.
		path.setLength(0);
		text.setLength(0);
		// reader is set only by the XMLReader constructor, so parse needs an instance built that
		// way.
		reader.setContentHandler(this);
		reader.parse(source);
	}

	/**
	 * Runs after parsing; true when the result was handled.
	 */
	public boolean handleResult(Context context) {
		return true;
	}

	/**
	 * Start of an element; path already ends with this element, e.g. "<res><bd><order>".
	 */
	protected void onStart(String path, String qName, Attributes attributes) {
	}

	/**
	 * End of an element with its trimmed text; path still ends with this element.
	 */
	protected void onEnd(String path, String qName, String text) {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// qName can be empty when the reader does not report prefixed names, so localName is used
		// instead.
		String name = qName == null || qName.length() == 0 ? localName : qName;
		path.append('<').append(name).append('>');
		// Text is reset at each start, so for <a>x<b>y</b>z</a> the end of b gets y and the end of
		// a gets only z.
		text.setLength(0);
		if (handler != null) {
			handler.onStart(path.toString(), name, attributes);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text run over several calls, so the chunks are appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = qName == null || qName.length() == 0 ? localName : qName;
		if (handler != null) {
			handler.onEnd(path.toString(), name, text.toString().trim());
		}
		text.setLength(0);
		// Cuts the path back to just before the last match, so <res><hd><code> becomes <res><hd>;
		// a name that is not found leaves the path as it is.
		int cut = path.lastIndexOf("<" + name + ">");
		if (cut >= 0) {
			path.setLength(cut);
		}
	}
}
