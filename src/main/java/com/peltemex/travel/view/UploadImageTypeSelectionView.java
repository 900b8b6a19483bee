/*
 * Fills a horizontal row with equal-width TextViews, one per UploadTypeModel, each tagged with its
 * type and sharing one click listener. setSelectedType then marks the child whose tag matches, and
 * the text_checked color state list provides the highlight.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.UploadTypeModel;

import java.util.List;

/**
 * A row of image types to pick from. Each item carries its type value as its tag, and the
 * selected one is highlighted.
 */
public class UploadImageTypeSelectionView extends LinearLayout {

    public UploadImageTypeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<UploadTypeModel> types, OnClickListener listener) {
        // Replaces any earlier items, so calling setItems again does not duplicate them.
        removeAllViews();
        // Converts 10 dp to pixels; for example, density 3 gives 30 px of vertical padding.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (UploadTypeModel type : types) {
            TextView item = new TextView(getContext());
            item.setText(type.getName());
            item.setTag(type.getType());
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, padding, 0, padding);
            // The color state list switches colour when setSelected is called on the item.
            item.setTextColor(getResources().getColorStateList(R.color.text_checked));
            // The listener can read the clicked view's tag to learn which type was picked.
            item.setOnClickListener(listener);
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    public void setSelectedType(String type) {
        for (int i = 0; i < getChildCount(); i++) {
            // Selects only the children whose tag equals type; a null type matches only a child
            // with a null tag.
            getChildAt(i).setSelected(TextUtils.equals((String) getChildAt(i).getTag(), type));
        }
    }
}
