/*
 * An ImageView subclass that only forwards the three standard constructors, so it can be created
 * both in code and from layout XML.
 */
package com.peltemex.utils.bitmapcache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示缓存图片的 ImageView；缓存由图片加载器负责，这里不另做处理.
 */
public class CacheableImageView extends ImageView {

    public CacheableImageView(Context context) {
        super(context);
    }

    public CacheableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
