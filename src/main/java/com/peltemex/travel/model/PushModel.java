/*
 * A push message: a title, content text, sound and vibrate flags, and a StringMap of extra values.
 * Both flags read as false until they are set. It is Serializable with a fixed serialVersionUID,
 * so the StringMap must be serializable too.
 */
package com.peltemex.travel.model;

import com.peltemex.core.model.StringMap;

import java.io.Serializable;

public class PushModel implements Serializable {

    private static final long serialVersionUID = 4091402711333387793L;

    private String title;

    private String content;

    private boolean sound;

    private boolean vibrate;

    private StringMap map;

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
}
