/*
 * Builds the menu from groups: one GroupView per GroupModel, stacked vertically. It also lifts the
 * "menu_message" row out of the nested groups so that callers can get it from one place.
 * bindGroups replaces all content, the stored list and the message references on every call.
 * bindGroup shows a single group and leaves the stored list and message references as they were.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.peltemex.travel.model.ButtonItem;
import com.peltemex.travel.model.GroupModel;
import com.peltemex.travel.utils.DialogUtils;

import java.util.List;

public class GroupsView extends LinearLayout {

    private Context context;
    /**
     * The list exactly as passed to bindGroups. Changes the caller makes to it show through
     * getData.
     */
    private List<GroupModel> groups;
    private GroupItemView messageItemView;
    private ButtonItem messageItem;

    public GroupsView(Context context) {
        this(context, null);
    }

    public GroupsView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupsView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void bindGroup(GroupModel groupModel) {

        // Clears the current children first. A null model leaves the view empty and hidden.
        removeAllViews();

        if (groupModel == null) {
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            final GroupView groupView = new GroupView(context);

            groupView.bindButtons(groupModel.getButtons());

            addView(groupView);
        }
    }

    public void bindGroups(List<GroupModel> groups) {
        removeAllViews();
        this.groups = groups;
        // Reset before rebuilding, so a row from an earlier bind is never returned when the new
        // groups contain no message item.
        messageItemView = null;
        messageItem = null;

        if (groups == null || groups.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            LayoutParams params_group = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            LayoutParams params_item = new LayoutParams(LayoutParams.MATCH_PARENT, DialogUtils.dpToPx(context, 15.0F));

            for (int i = 0, size = groups.size(); i < size; i++) {
                GroupModel model = groups.get(i);

                final GroupView groupView = new GroupView(context);

                // A group with a null or empty button list still gets a GroupView added, which
                // hides itself.
                groupView.bindButtons(model.getButtons());

                // Taken from the last group that has a "menu_message" item, or null if none has one.
                if (groupView.getMessageItem() != null) {
                    messageItemView = groupView.getMessageItemView();
                    messageItem = groupView.getMessageItem();
                }

                addView(groupView);
            }
        }
    }

    public List<GroupModel> getData(){
        return groups;
    }

    /**
     * Null after a bindGroups call in which no group contained a "menu_message" item.
     */
    public ButtonItem getMessageItem(){
        return messageItem;
    }

    public GroupItemView getMessageItemView(){
        return messageItemView;
    }
}
