/*
 * bindData loads the current user's groups into UserGroupAdapter, shows the two counts and asks
 * for a sync. After that, createMessageListener keeps the screen current. Each message either
 * changes the adapter directly or adds group ids to a set, and every call ends in reloadGroups,
 * which reads just those groups back from TravelDbHelper. The praise and review counts live in
 * MainApplication's tab index and sub tab index, so this screen and the lists it opens share them.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.adapter.UserGroupAdapter;
import com.peltemex.travel.R;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.chatsync.GroupSyncManager;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.UserGroup;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Message centre: the new praise and review counts of the user's dynamics, and the user's chat
 * groups from the local database with their last message and unread count, kept current by the
 * messages GroupSyncManager and the chat screen send.
 */
public class MessageListActivity extends BaseActivityWrapper implements View.OnClickListener {

    private TextView praiseCountText;

    private TextView reviewCountText;

    private ListView listView;

    private UserGroupAdapter adapter;

    /**
     * Id of the signed-in user that every group query is limited to; it is replaced on message
     * 201.
     */
    private String userId;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_message_list);

        praiseCountText = (TextView) findViewById(R.id.tv_praise_count);
        reviewCountText = (TextView) findViewById(R.id.tv_review_count);
        listView = (ListView) findViewById(R.id.lv_groups);
        listView.setEmptyView(findViewById(R.id.empty_view));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.ll_review).setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserGroup group = adapter.getItem(position);
                // Marks the group read in the adapter before opening the chat, so the unread badge
                // is already gone when the user comes back.
                adapter.markAsRead(group.getId());
                Intent intent = new Intent(getActivityContext(), ChatActivity.class);
                intent.putExtra("intent_group_id", group.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean bindData() {
        userId = BindUserModel.getStoredUserId();
        adapter = new UserGroupAdapter(this);
        listView.setAdapter(adapter);
        loadGroups();
        refreshCounts();
        // Runs after the local groups are shown, so the list appears before any sync result.
        GroupSyncManager.getInstance(getAppContext()).scheduleSync();
        return true;
    }

    private void loadGroups() {
        // setData(null) comes before addGroups so that a full load, such as after a user change,
        // starts from an empty list instead of adding to the previous rows.
        adapter.setData(null);
        adapter.addGroups(TravelDbHelper.getInstance().queryAllUserGroups(userId));
    }

    /**
     * Reads the groups again from the database, where the sync and the chat screen keep their last
     * message and unread count.
     */
    private void reloadGroups(Set<String> ids) {
        // An empty set, as left by the messages that are handled directly, skips the query.
        if (!ids.isEmpty()) {
            adapter.addGroups(TravelDbHelper.getInstance().queryUserGroupsByIds(
                    ids.toArray(new String[ids.size()]), userId));
        }
    }

    private void refreshCounts() {
        showCount(praiseCountText, MainApplication.getTabIndex());
        showCount(reviewCountText, MainApplication.getSubTabIndex());
    }

    private void showCount(TextView view, int count) {
        if (count > 0) {
            // Counts above 99 show as 99, so 150 new praises show 99 and 7 show 7; zero or less
            // hides the badge.
            view.setText(String.valueOf(count > 99 ? 99 : count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The lists clear their count themselves (messages 357 and 358) once loaded.
            case R.id.ll_praise:
                startActivity(new Intent(this, PraiseListForDynamicActivity.class));
                break;
            case R.id.ll_review:
                startActivity(new Intent(this, ReviewReplyListForDynamicActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public BundleCallback createMessageListener() {
        return new BundleCallback() {
            @Override
            public void onBundleResult(int messageId, Bundle bundle) {
                // adapter stays null until bindData has run, and every case reads the bundle.
                if (adapter == null || bundle == null) {
                    return;
                }
                // LinkedHashSet drops repeated ids and keeps arrival order, so three changed
                // messages in two groups give one query for two ids.
                Set<String> ids = new LinkedHashSet<String>();
                switch (messageId) {
                    // New messages downloaded.
                    case 151: {
                        String[] updated = bundle.getStringArray("intent_str_update_group_ids");
                        if (updated != null) {
                            for (String id : updated) {
                                ids.add(id);
                            }
                        }
                        break;
                    }
                    // A message of this user was sent (or failed).
                    case 152: {
                        ChatMessage message = (ChatMessage) bundle.getSerializable("INTENT_CHAT_MESSAGE");
                        if (message != null) {
                            ids.add(message.getGroupid());
                        }
                        break;
                    }
                    // A group was read in the chat screen.
                    case 154:
                        // The group id is stored under the message number as a string key, here
                        // "154". Messages 155, 156 and 158 use the same pattern.
                        adapter.markAsRead(bundle.getString(String.valueOf(154)));
                        break;
                    // A group's history was cleared.
                    case 155:
                        if (bundle.getString(String.valueOf(155)) != null) {
                            ids.add(bundle.getString(String.valueOf(155)));
                        }
                        break;
                    // A group was renamed.
                    case 156: {
                        UserGroup group = (UserGroup) bundle.getSerializable(String.valueOf(156));
                        if (group != null) {
                            ids.add(group.getId());
                        }
                        break;
                    }
                    // The user left a group.
                    case 158:
                        // Cases that remove or update a row directly leave ids empty, so the
                        // reloadGroups call afterwards does nothing.
                        adapter.removeGroup(bundle.getString(String.valueOf(158)));
                        break;
                    // The chat screen changed a group's last message.
                    case 160:
                        adapter.updateLastMessage(bundle.getString("group_id"),
                                bundle.getString("group_latest_message"), bundle.getString("latest_message_username"));
                        break;
                    // Messages changed or withdrawn on the server.
                    case 164: {
                        // The changed messages arrive as one serialized list, and each message's
                        // group id is queued.
                        List<ChatMessage> messages = (List<ChatMessage>) bundle.getSerializable(
                                Constants.IntentExtras.extraUpdatedMessage);
                        if (messages != null) {
                            for (ChatMessage message : messages) {
                                ids.add(message.getGroupid());
                            }
                        }
                        break;
                    }
                    // The signed-in user changed.
                    case 201:
                        // The groups query is per user, so the id is read again before the full
                        // reload.
                        userId = BindUserModel.getStoredUserId();
                        loadGroups();
                        refreshCounts();
                        break;
                    // New praises and reviews of the user's dynamics.
                    case 354:
                        // New counts add to the stored ones: with 3 stored and 2 in the bundle,
                        // the badge shows 5. A missing key adds 0.
                        MainApplication.setTabIndex(MainApplication.getTabIndex()
                                + bundle.getInt(Constants.IntentExtras.extraNewDynamicPraiseCount, 0));
                        MainApplication.setSubTabIndex(MainApplication.getSubTabIndex()
                                + bundle.getInt(Constants.IntentExtras.extraNewDynamicReviewCount, 0));
                        refreshCounts();
                        break;
                    case 357:
                    case 358:
                        // Nothing is added here; the badges only redisplay the stored counts as
                        // they now stand.
                        refreshCounts();
                        break;
                    default:
                        break;
                }
                // Runs after every case. Unknown message ids leave the set empty, so nothing is
                // queried.
                reloadGroups(ids);
            }
        };
    }
}
