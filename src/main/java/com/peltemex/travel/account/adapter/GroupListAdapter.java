/*
 * A single-choice list of NamedItem rows, each drawn as a CheckedTextView that is ticked when its
 * name equals the selected name. Selection goes by name, not by position, so rows that share a
 * name are all ticked and a name missing from the data ticks none.
 */
package com.peltemex.travel.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.NamedItem;

/**
 * 单选的名称列表, 名称与 setSelectedName 相同的一项显示为选中
 */
public class GroupListAdapter extends BaseListAdapter<NamedItem> {
    /**
     * Starts null; a row whose name is also null then shows as ticked, because
     * TextUtils.equals(null, null) is true.
     */
    private String selectedName;

    public GroupListAdapter(Context context) {
        super(context);
    }

    public void setSelectedName(String name) {
        selectedName = name;
        // Redraws all rows so the old tick is cleared and the new one is shown.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only while the root of list_item_select_text is itself a CheckedTextView.
        CheckedTextView textView = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.list_item_select_text, parent, false));
        String name = getItem(position).getName();
        textView.setText(name);
        textView.setChecked(TextUtils.equals(name, selectedName));
        return textView;
    }
}
