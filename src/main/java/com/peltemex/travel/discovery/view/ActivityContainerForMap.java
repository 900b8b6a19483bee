/*
 * A HorizontalScrollView subclass that adds no behavior. Its two constructors only pass context,
 * attributes and style to the superclass, which lets layouts inflate it.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ActivityContainerForMap extends HorizontalScrollView {
    public ActivityContainerForMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public ActivityContainerForMap(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
