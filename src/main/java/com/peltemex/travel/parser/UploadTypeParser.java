/*
 * Fills an UploadTypeModel with the name and type of one upload image type; SettingFileParser runs
 * it for each <imgtype>.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.UploadTypeModel;

public class UploadTypeParser extends BaseParser {
    private UploadTypeModel uploadType = new UploadTypeModel();

    public UploadTypeModel getUploadType() {
        return uploadType;
    }

    @Override
    protected void onText(String tags, String endTagName, String text) {
        super.onText(tags, endTagName, text);
        // Matches on the bare element name rather than a tag path, so a name or type element at
        // any depth sets the field.
        if (TextUtils.equals("name", endTagName)) {
            uploadType.setName(text);
        } else if (TextUtils.equals("type", endTagName)) {
            uploadType.setType(text);
        }
    }

    @Override
    public BaseModel toModel() {
        return getUploadType();
    }
}
