/*
 * Renders menus as a vertical stack of lists, one per menu. Each list has a centred header built
 * from the menu type and one grey, centred row per dish name. setMenuData builds these views, and
 * DishTextAdapter supplies the dish rows. A null or empty menu list hides the view.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.discovery.model.ActivityDetailMenuModel;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.utils.UiUtils;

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
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setMenuData(List<ActivityDetailMenuModel> menuData) {
        // Each call appends one list per menu after any children already present.
        if (menuData != null && !menuData.isEmpty()) {
            Context ctx = getContext();
            setVisibility(VISIBLE);
            for (ActivityDetailMenuModel mModel : menuData) {
                // Inflated with no parent so it can be added below; the cast requires the layout's
                // root to be an InScrollListView.
                InScrollListView listView = (InScrollListView) View.inflate(ctx, R.layout.list_item_menu_desc, null);
                TextView tvHeader = new TextView(ctx);
                tvHeader.setTextColor(Color.BLACK);
                tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                // Padding is converted from dp, giving 20 dp above the header and 10 dp below it.
                tvHeader.setPadding(0, UiUtils.dipToPx(ctx, 20.0F), 0, UiUtils.dipToPx(ctx, 10.0F));
                tvHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tvHeader.setText(ctx.getString(R.string.decor_label, mModel.getMenuType()));
                // The header is added before setAdapter because older Android releases reject
                // addHeaderView on a ListView that already has an adapter.
                listView.addHeaderView(tvHeader);
                DishTextAdapter adapter = new DishTextAdapter(ctx);
                adapter.setData(mModel.getDishList());
                listView.setAdapter(adapter);
                addView(listView);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Turns each dish string into one row, creating a TextView only when there is no recycled row
     * to reuse.
     */
    class DishTextAdapter extends BaseListAdapter<String> {

        public DishTextAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvDish;
            if (convertView == null) {
                tvDish = new TextView(context);
                tvDish.setTextColor(Color.rgb(100, 100, 100));
                tvDish.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tvDish.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                convertView = tvDish;
            } else {
                tvDish = (TextView) convertView;
            }
            // Each item is cast to String, so the list given to setData must hold dish names.
            String dishes = (String) getItem(position);
            tvDish.setText(dishes);
            return convertView;
        }
    }
}
