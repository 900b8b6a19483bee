/*
 * Builds a SettingFileModel from a <setting> document. onText takes the version, wxid, private
 * chat welcome text, safe domain and SMS share text. onElement sends upload image types, images
 * and the weixin, friend circle, mail and weibo share blocks to their own parsers. Every share
 * entry is written into settingFile.share, a ShareListModel that this parser creates only in the
 * <setting><share> branch of onText. That branch therefore has to run before any share child is
 * stored.
 */
package com.peltemex.travel.parser;

import android.text.TextUtils;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.SettingFileModel;
import com.peltemex.travel.model.ShareListModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.model.ShareModel.ShareType;
import com.peltemex.travel.model.UploadTypeModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingFileParser extends BaseParser {
    private SettingFileModel settingFile = new SettingFileModel();

    public SettingFileModel getSettingFile() {
        return settingFile;
    }

    @Override
    protected void onText(String tags, String number, String text) {
        super.onText(tags, number, text);
        if ("<setting><version>".equals(tags)) {
            settingFile.setFileVersion(text);
        } else if ("<setting><wxid>".equals(tags)) {
            settingFile.setWxId(text);
        } else if ("<setting><privatechatwelcome>".equals(tags)) {
            settingFile.setWelcomeForChat(text);
        } else if ("<setting><safedomain>".equals(tags)) {
            settingFile.setSafeDomain(text);
        } else if (TextUtils.equals("<setting><share><sms>", tags)) {
            // The SMS share is built directly from the text rather than by a sub-parser; it gets
            // ShareType.SMS and the text as its content.
            ShareModel m = new ShareModel();
            m.setType(ShareType.SMS);
            m.setContent(text);
            settingFile.share.sms = m;
        } else if ("<setting><share>".equals(tags)) {
            // Each call replaces share with a new ShareListModel, dropping any entries stored in
            // the old one.
            settingFile.share = new ShareListModel();
        }
    }

    @Override
    protected void onElement(String tags, String endTagName, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        super.onElement(tags, endTagName, parser);

        if ("<setting><imgtypelist><imgtype>".equals(tags)) {
            if (settingFile.getTypes() == null) {
                settingFile.setTypes(new ArrayList<UploadTypeModel>());
            }
            settingFile.getTypes().add((UploadTypeModel) new UploadTypeParser().parse(parser));
        } else if ("<setting><imglist><img>".equals(tags)) {
            if (settingFile.getImages() == null) {
                settingFile.setImages(new ArrayList<ImageAndTagWrapper>());
            }
            settingFile.getImages().add((ImageAndTagWrapper) new ImageAndTagParser().parse(parser));
        } else if ("<setting><share><weixin>".equals(tags)) {
            settingFile.share.weixin = (ShareModel) new WeixinShareParser().parse(parser);
        } else if (TextUtils.equals("<setting><share><friendcircle>", tags)) {
            // Friend circle is parsed with ShareParser2 and mail with ShareParser. The mail result
            // is stored in sharetext rather than in a mail field.
            settingFile.share.friendcircle = (ShareModel) new ShareParser2().parse(parser);
        } else if (TextUtils.equals("<setting><share><mail>", tags)) {
            settingFile.share.sharetext = (ShareModel) new ShareParser().parse(parser);
        } else if (TextUtils.equals("<setting><share><weibo>", tags)) {
            settingFile.share.weibo = (ShareModel) new WeiboShareParser().parse(parser);
        }
    }

    @Override
    public BaseModel toModel() {
        return getSettingFile();
    }
}
