/*
 * Supplies the styling that TabAdapter reads once in its constructor for order group tabs: a
 * selector text color, 15 dip text, a green indicator selector and a 50 dp minimum row height.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.content.res.ColorStateList;

import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

public class OrderGroupTabAdapter extends TabAdapter
{

    public OrderGroupTabAdapter(Context context)
    {
        super(context);
    }

    @Override
    protected ColorStateList getTextColor()
    {
        return context.getResources().getColorStateList(R.color.selector_tab_textcolor_order_group);
    }

    @Override
    protected int getTextSize()
    {
        return 15;
    }

    @Override
    protected int getIndicatorBackground()
    {
        return R.drawable.selector_tab_indicator_green;
    }

    @Override
    protected int getMinHeight()
    {
        // Converted to pixels because TabAdapter passes this value to setMinimumHeight, which
        // takes pixels.
        return DialogUtils.dpToPx(context, 50);
    }
}
