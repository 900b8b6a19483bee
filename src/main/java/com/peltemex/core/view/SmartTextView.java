package com.peltemex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 普通文本控件
 */
public class SmartTextView extends TextView {

    public SmartTextView(Context context) {
        super(context);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
