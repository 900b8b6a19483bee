/*
 * Stacks one GroupItemView per ButtonItem vertically and remembers the row whose item id is
 * "menu_message", so that callers can reach that row and its item directly.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.peltemex.travel.model.ButtonItem;
import com.peltemex.travel.utils.DialogUtils;

import java.util.List;

public class GroupView extends LinearLayout {

    private Context context;
    private GroupItemView messageItemView;
    private ButtonItem messageItem;

    public GroupView(Context context) {
        this(context, null);
    }

    public GroupView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void bindButtons(List<ButtonItem> buttons) {
        bindButtonsAnimated(buttons, true);
    }

    /**
     * Every call discards the previous rows. A null or empty list hides the view and adds nothing.
     */
    public void bindButtonsAnimated(List<ButtonItem> buttons, boolean animated) {
        removeAllViews();

        if (buttons == null || buttons.isEmpty()) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = DialogUtils.dpToPx(context, 65.0F);

        for (int i = 0, size = buttons.size(); i < size; i++) {
            // A new row is created for every item. Rows are never reused between binds.
            final GroupItemView itemView = new GroupItemView(context);

            ButtonItem item = buttons.get(i);
            itemView.bind(item);
            addView(itemView);

            // If several items carry this id, the last one in the list is the one remembered.
            if ("menu_message".equals(item.getId())){
                messageItemView = itemView;
                messageItem = item;
            }
        }
    }

    /**
     * Stays null until a bind includes an item with the "menu_message" id.
     */
    public ButtonItem getMessageItem(){
        return messageItem;
    }

    public GroupItemView getMessageItemView(){
        return messageItemView;
    }
}
