// Stand-in for the WeChat SDK's WXImageObject.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    /**
     * The bitmap is dropped here; the SDK compresses it into imageData.
     */
    public WXImageObject(Bitmap bitmap) {
    }
}
