/*
 * Builds a row of equal-width, checkable text tabs over a thin indicator line along the bottom,
 * with styling read from XML attributes. addTab appends a CheckedTextView whose view id encodes
 * its position, and the tab at checkedPosition starts out checked. Clicks and setItemCheck both go
 * through selectTab, which moves the check mark and remembers the checked view. Only clicks report
 * a change to the listener, while reselecting an already checked tab reports it either way.
 */
package com.peltemex.travel.account.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltemex.travel.R;

public class UserDetailTabView extends RelativeLayout implements View.OnClickListener{

    private LinearLayout container;
    private Context context;
    private int tabCount;
    /**
     * The currently checked tab, or null until one is checked; positions are always recovered from
     * its id.
     */
    private CheckedTextView checkedView;
    private OnTabItemClickListener tabClickListener;

    private int tabBackgroundRes = android.R.color.white;
    private int indicatorColor = 0xff000000;
    private ColorStateList textColor;
    /**
     * Applied as pixels, so the default 14 means 14 px unless the attribute supplies a dimension.
     */
    private int textSize = 14;
    /**
     * Set only from XML; the tab added at this index starts checked.
     */
    private int checkedPosition;
    private int indicatorHeight = 1;

    public UserDetailTabView(Context context) {
        super(context);
        init(context, null);
    }

    public UserDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserDetailTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public interface OnTabItemClickListener {
        public void onTabChanged(int before, int cur);
        public void onTabReselected(int cur);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if(attrs != null) {
            // Attributes are read by raw index into the styleable, so the order declared there
            // must match these indices.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserDetailTabView);
            tabBackgroundRes = typedArray.getResourceId(0, android.R.color.white);
            indicatorColor = typedArray.getColor(2, 0xff000000);
            textColor = typedArray.getColorStateList(1);
            textSize = typedArray.getDimensionPixelSize(3, 14);
            checkedPosition = typedArray.getInteger(5, 0);
            indicatorHeight = typedArray.getDimensionPixelSize(4, 1);
            typedArray.recycle();
        }

        // The container fills the layout and holds the tabs; the indicator is added after it so it
        // draws on top, pinned to the bottom edge at indicatorHeight pixels.
        container = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, layoutParams);
        View indicator = new View(context);
        indicator.setBackgroundColor(indicatorColor);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, layoutParams);
    }

    /**
     * Casts the view to CheckedTextView, so only tab views may be passed, and subtracts 500 from
     * its id to get its position. Example: with tab 0 checked, clicking tab 2 unchecks tab 0,
     * checks tab 2 and reports onTabChanged(0, 2); with no previously checked tab the old index is
     * -1.
     */
    private void selectTab(View me, boolean anim) {
        CheckedTextView checkedTextView = (CheckedTextView) me;
        int id = me.getId() - 500;
        if(!checkedTextView.isChecked()) { // 选择
            int oldIndex = -1;
            if(checkedView != null) {
                oldIndex = checkedView.getId() - 500;
                checkedView.setChecked(false);
            }
            checkedTextView.setChecked(true);
            // A programmatic selection (anim false) changes the check silently, but the reselect
            // branch below notifies either way.
            if(anim && tabClickListener != null) {
                tabClickListener.onTabChanged(oldIndex, id);
            }
            checkedView = checkedTextView;
        } else {
            if(tabClickListener != null) {
                tabClickListener.onTabReselected(id);
            }
        }
    }

    /**
     * Resets the count so the next tabs get ids from 500 again; checkedView is left as it is.
     */
    public void removeAllTabs() {
        container.removeAllViews();
        tabCount = 0;
    }

    public void addTab(String tagTitle) {
        // Null or empty titles are skipped and do not use up a position.
        if(TextUtils.isEmpty(tagTitle)) {
            return;
        }
        LinearLayout.LayoutParams linearParm = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        linearParm.weight = 1.0f;
        CheckedTextView checkedTextView = new CheckedTextView(context);
        checkedTextView.setBackgroundResource(tabBackgroundRes);
        checkedTextView.setText(tagTitle);
        checkedTextView.setGravity(Gravity.CENTER);
        checkedTextView.setTextColor(textColor != null ? textColor : ColorStateList.valueOf(Color.BLACK));
        checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Every tab routes its clicks to this view's onClick, which selects it with notification.
        checkedTextView.setOnClickListener(this);
        // a tab's view id is its position offset by 500
        checkedTextView.setId(500 + tabCount);
        // Example: checkedPosition 1 checks the second tab added, at creation and without any
        // listener call.
        if(checkedPosition == tabCount) {
            checkedTextView.setChecked(true);
            checkedView = checkedTextView;
        }
        ++tabCount;
        container.addView(checkedTextView, linearParm);
    }

    /**
     * checkedView is null until a tab has been checked, so call this only after one is.
     */
    public int getCurrentCheckedPosition() {
        return checkedView.getId() - 500;
    }

    @Override
    public void onClick(View v) {
        selectTab(v, true);
    }

    public void setItemCheck(int position) {
        // Positions at or past the number of tabs are ignored.
        if(position < container.getChildCount()) {
            View view = container.getChildAt(position);
            selectTab(view, false);
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.tabClickListener = listener;
    }
}
