/*
 * Builds a vertical stack of menu sections from a list of menu models. Each section is an inflated
 * list_item_menu_desc row, with a heading taken from the menu type and an InScrollListView whose
 * rows come from the menu's dish strings through DishAdapter. A null or empty list hides the whole
 * view instead.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityDetailMenuModel;

import java.util.List;

public class ActivityDetailMenuTextView extends LinearLayout {
    public ActivityDetailMenuTextView(Context context) {
        this(context, null);
    }

    public ActivityDetailMenuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityDetailMenuTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureLayout();
    }

    private void configureLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * Sections are appended after any children already present.
     */
    public void populate(List<ActivityDetailMenuModel> menuList) {
        if (menuList != null && !menuList.isEmpty()) {
            Context context = getContext();
            setVisibility(VISIBLE);
            for (ActivityDetailMenuModel menu : menuList) {
                View itemView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_menu_desc, this, false);
                InScrollListView lv_content = (InScrollListView) itemView.findViewById(R.id.lv_content);
                TextView tv_head = (TextView) itemView.findViewById(R.id.tv_head);
                if (!TextUtils.isEmpty(menu.getMenuType())) {
                    tv_head.setText(menu.getMenuType());
                } else {
                    // An empty or null type hides the heading rather than leaving a blank line.
                    tv_head.setVisibility(View.GONE);
                }
                DishAdapter adapter = new DishAdapter(context);
                adapter.setItems(menu.getDishList());
                lv_content.setAdapter(adapter);
                addView(itemView);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Each row is a plain centred TextView with 14 dp grey text. A recycled view is only given new
     * text, since its style was set when it was created.
     */
    class DishAdapter extends BaseListAdapter<String> {

        public DishAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView v = null;
            if (view == null) {
                v = new TextView(context);
                v.setTextColor(Color.rgb(100, 100, 100));
                v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                v.setGravity(Gravity.CENTER);
                view = v;
            } else {
                v = (TextView) view;
            }
            v.setText((CharSequence) getItem(i));
            return view;
        }
    }
}
