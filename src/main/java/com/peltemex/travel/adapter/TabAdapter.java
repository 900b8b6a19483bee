/*
 * Base for tab lists of strings. Subclasses supply the text color, text size, indicator background
 * and minimum height; the constructor reads these once and getView applies them to each newly
 * inflated tab. A zero text size falls back to 15, and a null color falls back to gray. Recycled
 * tabs keep their styling and only get new text.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.R;

public abstract class TabAdapter extends BaseListAdapter<String>
{
    private final int defaultTextSize = 15;
    private final int defaultTextColor = 0xff808080;

    protected int textSize;
    protected ColorStateList textColor;
    protected int indicatorBackground;
    protected int minHeight;

    /**
     * These abstract getters run here, before any subclass field initializers, so overrides must
     * not depend on subclass fields.
     */
    public TabAdapter(Context context)
    {
        super(context);
        // The size is in dip, because getView applies it with COMPLEX_UNIT_DIP.
        textSize = getTextSize() != 0 ? getTextSize() : defaultTextSize;
        textColor = getTextColor();
        indicatorBackground = getIndicatorBackground();
        minHeight = getMinHeight();
    }

    protected abstract ColorStateList getTextColor();

    protected abstract int getTextSize();

    protected abstract int getIndicatorBackground();

    protected abstract int getMinHeight();

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TabViewHolder holder;
        if (convertView == null)
        {
            // Styling is applied only when a tab is inflated; a recycled tab already carries it
            // and is found again through its tag.
            holder = new TabViewHolder();
            convertView = View.inflate(context, R.layout.tab_template_2, null);
            holder.titleView = (CheckedTextView) convertView.findViewById(R.id.tv_title);
            if (textColor == null)
            {
                holder.titleView.setTextColor(defaultTextColor);
            }
            else
            {
                holder.titleView.setTextColor(textColor);
            }
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            holder.indicatorView = (CheckedTextView) convertView.findViewById(R.id.tv_indicator);
            holder.indicatorView.setBackgroundResource(indicatorBackground);
            convertView.setMinimumHeight(minHeight);
            convertView.setTag(holder);
        }
        else
        {
            holder = (TabViewHolder) convertView.getTag();
        }
        holder.titleView.setText(getItem(position));
        return convertView;
    }

    class TabViewHolder
    {
        CheckedTextView titleView;
        CheckedTextView indicatorView;
    }
}
