/*
 * Keeps a list of chat groups ordered by last-message time, newest first. Each group renders as a
 * row with icon, name, relative time, last-message preview and a capped unread badge. Callers
 * change the list through methods that find a group by id, then edit it in place, remove it, or
 * remove it and reinsert it through the sorted insert. Order holds only if the list is already
 * sorted, because the insert scans for the first older entry. The public methods call
 * notifyDataSetChanged themselves; insertSorted does not.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 群组消息列表
 */
public class UserGroupAdapter extends BaseListAdapter<UserGroup> {
    private DisplayImageOptions displayOptions;

    public UserGroupAdapter(Context mContext) {
        super(mContext);

        int padding=DialogUtils.dpToPx(mContext, 45.0F);
        displayOptions = ImageLoaderUtils.buildAvatarOptions(padding, padding,padding/2);
    }

    /**
     * Inserts before the first group whose last-message time is strictly older, or appends if none
     * is. With times 50, 30 and 10, a group at 40 goes to index 1, and one at 30 goes after the
     * existing 30, at index 2.
     */
    private void insertSorted(UserGroup newGroup) {
        if (null == newGroup) return;

        //根据最后消息时间插入
        List<UserGroup> groups = this.getItems();
        int size = groups.size();
        int position = 0;
        for (int i = 0; i < size; i++) {
            UserGroup item = groups.get(i);
            if (newGroup.getLastMsgTime() > item.getLastMsgTime()) {
                position = i;
                break;
            }
            // Counts past each newer or equal entry, so after a full pass without a break the
            // position equals the size.
            position++;
        }
        groups.add(position, newGroup);
    }

    /**
     * 更新群名字
     *
     * @param group 新的群信息
     */
    public void updateGroup(UserGroup group) {
        if (null == group) return;

        List<UserGroup> groups = this.getItems();
        boolean isChange=false;
        if (!groups.isEmpty()) {
            for (UserGroup g : groups) {
                // Only the first group with a matching id is renamed, and the list refreshes only
                // when a match was found.
                if (TextUtils.equals(g.getId(), group.getId())) {
                    g.setName(group.getName());
                    isChange=true;
                    break;
                }
            }
        }

        if (isChange) {
            notifyDataSetChanged();
        }
    }

    public void markAsRead(String id) {
        // An empty id returns without touching the list.
        if (TextUtils.isEmpty(id)) return;

        List<UserGroup> groups = this.getItems();
        boolean isChange=false;
        if (!groups.isEmpty()) {
            for (UserGroup g : groups) {
                if (TextUtils.equals(g.getId(), id)) {
                    // A count of zero hides the badge on the next bind.
                    g.setUnreadCount(0);
                    isChange=true;
                    break;
                }
            }
        }

        if (isChange) {
            notifyDataSetChanged();
        }
    }

    public void updateLastMessage(String groupId, String text, String userName) {
        List<UserGroup> groups = this.getItems();
        // Only the text and the sender change. The group's time and its position are left as they
        // are.
        if (!TextUtils.isEmpty(groupId) && !groups.isEmpty()) {
            for (UserGroup g : groups) {
                if (TextUtils.equals(g.getId(), groupId)) {
                    g.setLastMsgText(text);
                    g.setUserNameOfLastMessage(userName);
                    break;
                }
            }

            // Refreshes whenever the id and the list are non-empty, whether or not a match was
            // found.
            notifyDataSetChanged();
        }
    }

    /**
     * 删除一个群，返回值为该群原有的未读消息数，若未找到该群，则返回0
     *
     * @param id 群Id
     */
    public int removeGroup(String id) {
        List<UserGroup> groups = this.getItems();
        int newCount = 0;
        if (!TextUtils.isEmpty(id) && !groups.isEmpty()) {
            for (UserGroup g : groups) {
                if (TextUtils.equals(g.getId(), id)) {
                    newCount = g.getUnreadCount();

                    // The break right after the removal stops the for-each before its iterator
                    // moves past the change.
                    groups.remove(g);
                    break;
                }
            }

            notifyDataSetChanged();
        }
        return newCount;
    }

    /**
     * 替换一个群（要先删除当前群，再将新群插入，如果原来中没有该群，相当于添加一个群）
     *
     * @param group 群数据
     */
    public void replaceGroup(UserGroup group) {
        if (null == group) return;

        List<UserGroup> groups = this.getItems();
        if (!groups.isEmpty()) {
            int position = -1;
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                UserGroup item = groups.get(i);
                if (TextUtils.equals(item.getId(), group.getId())) {
                    position = i;
                    break;
                }
            }
            // Removes the old entry only when a match was found. A position of -1 means there was
            // none.
            if (position > -1 && position < size) {
                groups.remove(position);
            }
        }

        // Runs even when the list was empty or had no match, so a replace also works as an add.
        insertSorted(group);
        notifyDataSetChanged();
    }

    /**
     * 添加一组群（对于已在列表中的群，要先删除当前群，再将新群插入，如果原来中没有该群，相当于添加一个群）
     *
     * @param groups 群列表
     */
    public void addGroups(List<UserGroup> groups) {
        if (null == groups || groups.isEmpty()) return;

        List<UserGroup> old_groups = this.getItems();
        for (UserGroup g : groups) {

            // Each incoming group first drops any entry with the same id.
            if (!old_groups.isEmpty()) {
                int position = -1;
                int size = old_groups.size();
                for (int i = 0; i < size; i++) {
                    UserGroup item = old_groups.get(i);
                    if (TextUtils.equals(item.getId(), g.getId())) {
                        position = i;
                        break;
                    }
                }
                if (position > -1 && position < size) {
                    old_groups.remove(position);
                }
            }

            LogUtils.logVerbose("当前群信息为：%s, %s, %s",g.getLastMsgText(), DateUtils.formatDateTime(g.getLastMsgTime()), g.getUserNameOfLastMessage());
            // A group with neither last-message text nor a sender name is skipped after its old
            // entry was removed, so it ends up absent from the list.
            if (TextUtils.isEmpty(g.getLastMsgText()) &&
                    TextUtils.isEmpty(g.getUserNameOfLastMessage())) continue;
            insertSorted(g);
        }

        // Only one refresh runs, after all groups are merged.
        notifyDataSetChanged();

    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder = null;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_center_group_item, viewGroup, false);
            holder = new GroupViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.riv_group_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.lastMsgTime = (TextView) convertView.findViewById(R.id.tv_group_last_msg_time);
            holder.lastMsg = (TextView) convertView.findViewById(R.id.tv_group_last_msg);
            holder.newMsgCount = (TextView) convertView.findViewById(R.id.tv_new_msg_count);
            holder.footView = convertView.findViewById(R.id.foot_view);
            holder.innerLine = convertView.findViewById(R.id.inner_line);
            convertView.setTag(holder);
        }

        UserGroup group = getItem(i);
        String icon=group.getIcon();
        if (!TextUtils.isEmpty(icon) && icon.startsWith("bundle://")) {
            holder.icon.setImageResource(R.drawable.hluser_kefu);
        } else {
            ImageLoader.getInstance().displayImage(icon, holder.icon, displayOptions);
        }
        holder.name.setText(group.getName());
        // The shown time comes from getTimeLine, not from getLastMsgTime, which is what sorting
        // uses.
        holder.lastMsgTime.setText(DateUtils.formatRelativeTime(context, group.getTimeLine()));
        // Type "1" puts the sender name before the text when one is set, as in "name: hello";
        // other types show the text alone.
        if (TextUtils.equals(group.getType(), "1")) {
            if(TextUtils.isEmpty(group.getUserNameOfLastMessage())) {
                holder.lastMsg.setText(group.getLastMsgText());
            } else {
                holder.lastMsg.setText(group.getUserNameOfLastMessage() + ": " + group.getLastMsgText());
            }
        } else {
            holder.lastMsg.setText(group.getLastMsgText());
        }

        int count = group.getUnreadCount();
        if (count > 0) {
            // The badge is capped, so 150 unread shows as "99".
            if (count > 99) {
                count = 99;
            }
            holder.newMsgCount.setText(String.valueOf(count));
            holder.newMsgCount.setVisibility(View.VISIBLE);
        } else {
            holder.newMsgCount.setVisibility(View.GONE);
        }


        // The last row shows its foot view and hides the inner divider, and every other row does
        // the reverse. Both are set in each case because rows are recycled.
        if (i == getCount() - 1) {
            holder.footView.setVisibility(View.VISIBLE);
            holder.innerLine.setVisibility(View.INVISIBLE);
        } else {
            holder.footView.setVisibility(View.INVISIBLE);
            holder.innerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class GroupViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView lastMsgTime;
        private TextView lastMsg;
        private TextView newMsgCount;
        private View footView;
        private View innerLine;
    }
}
