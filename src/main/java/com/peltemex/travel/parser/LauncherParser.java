/*
 * Fills a LauncherModel from absolute paths under <res><bd>, keeping every value as the raw
 * string, showtime and showcount included.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.LauncherModel;

public class LauncherParser extends BaseParser {
    private LauncherModel launcher = new LauncherModel();


    public LauncherModel getLauncher() {
        return launcher;
    }

    @Override
    protected void parseText(String path, String name, String value) {
        super.parseText(path, name, value);
        // Only these exact paths are read, so the same tags one level deeper or outside <bd> leave
        // the model untouched.
        if("<res><bd><adnum>".equals(path)){
            launcher.setAdNo(value);
        }else if("<res><bd><adtype>".equals(path)){
            launcher.setAdType(value);
        }else if("<res><bd><img>".equals(path)){
            launcher.setImageUrl(value);
        }else if("<res><bd><url>".equals(path)){
            launcher.setWebUrl(value);
        }else if("<res><bd><showtime>".equals(path)){
            launcher.setShowTime(value);
        }else if("<res><bd><showcount>".equals(path)){
            launcher.setShowCount(value);
        }else if("<res><bd><clickevt>".equals(path)){
            launcher.setClickAnaly(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getLauncher();
    }
}
