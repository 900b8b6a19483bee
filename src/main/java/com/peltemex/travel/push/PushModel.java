/*
 * Push payload that Gson fills from the message JSON. It is passed as a Serializable intent extra
 * from the notification to PushMessageClickReceiver. The map holds routing keys the receivers
 * read: "g", "msgid" and "url".
 */
package com.peltemex.travel.push;

import com.peltemex.core.model.StringMap;

import java.io.Serializable;

public class PushModel implements Serializable{

	/**
	 * The fixed serialVersionUID keeps pending notification intents readable across rebuilds, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 4091402711333387793L;

	public String getContent() {
		return content;
	}
	public StringMap getMap() {
		return map;
	}
	public String getTitle() {
		return title;
	}
	public boolean isSound() {
		return sound;
	}
	public boolean isVibrate() {
		return vibrate;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setMap(StringMap map) {
		this.map = map;
	}
	public void setSound(boolean sound) {
		this.sound = sound;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
	private String content;
	private StringMap map;
	private boolean sound;
	private String title;
	private boolean vibrate;
}
