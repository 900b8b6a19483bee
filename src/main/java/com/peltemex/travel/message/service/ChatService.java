/*
 * Polls the server for unread chat groups on one background HandlerThread, stores new, edited and
 * removed messages plus group and member data through TravelDbHelper, and sends numeric message
 * codes to screens through MainApplication. A single runnable performs each poll synchronously and
 * then reposts itself. It runs every 20 seconds while the app is in the foreground and effectively
 * never while it is in the background, until wakeupService or startQueryChatGroup posts it again.
 * For each group the server reports, getGroupInfo must succeed before getGroupChat runs, because
 * getGroupChat only downloads messages for groups already in the in-memory group map. That map,
 * the list of changed group ids and the current user id are used by runnables on the worker
 * thread, while mRequestStarted and mHasUserChanged coordinate user switches requested from other
 * threads.
 */
package com.peltemex.travel.message.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.parser.ChatMessageListParser;
import com.peltemex.travel.parser.UserGroupListParser;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.ChatMessageList;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.model.UserGroupList;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton created lazily by InstanceHolder; all database and network work runs on
 * mMessageThread.
 */
public class ChatService {

    /**
     * Delay between polls while the app is in the foreground: 20 000 ms.
     */
    private static final int QUERY_PERIOD_NORMAL = 20 * 1000;
    /**
     * Delay used while the app is in the background; Integer.MAX_VALUE ms is about 24.8 days, so
     * the next poll practically never fires by itself, and wakeupService checks for this value to
     * restart polling.
     */
    private static final int QUERY_PERIOD_SLOW = Integer.MAX_VALUE;
    /**
     * Minimum gap of 30 minutes (1 800 000 ms) between location refresh requests sent to
     * MainActivity.
     */
    private static final int PERIOD_FOR_REFRESH_CURRENT_LOCATION = 60 * 1000 * 30;

    /**
     * Bundle key for the String array of group ids that received new messages, sent with message
     * code 151.
     */
    public final static String INTENT_STR_UPDATE_GROUP_IDS = "intent_str_update_group_ids";

    /**
     * Worker thread whose looper runs the initial group load, every poll and every user switch, so
     * these never overlap one another.
     */
    private HandlerThread mMessageThread = null;
    /**
     * Time of the last successful group-info download; it is shared by all groups, so one refresh
     * resets the 10-minute window for every group.
     */
    private long mQueryGroupInfoTime = 0L;
    //显示消息时间的间隔（3分钟）
    private static final int PERIOD_FOR_SHOW_MESSAGE_TIME = 60 * 1000 * 3;
    //刷新群信息的时间间隔（10分钟）
    private static final int PERIOD_FOR_REFRESH_GROUP_INFO = 60 * 1000 * 10;

    /**
     * Groups of the current user keyed by group id; getGroupChat only fetches messages for ids
     * present here, and getGroupInfo adds ids it finds in the database or on the server.
     */
    private Map<String, UserGroup> mGroupListOfCurrentUser;
    /**
     * Bound to mMessageThread's looper, so posted runnables run one at a time in post order.
     */
    private Handler mHandler;
    /**
     * Delay before the next poll, recomputed at the start of each poll from the app's foreground
     * state.
     */
    private int mQueryPeriod = QUERY_PERIOD_NORMAL;

    /**
     * True from the start of a poll until just before it reschedules; callers check it to avoid
     * posting a second poll or switching user mid-poll.
     */
    private boolean mRequestStarted = false;
    /**
     * Ids of groups whose messages were saved during polling; emptied after they are broadcast or
     * when the user changes.
     */
    private List<String> mGroupIdListWithNewMessage = new ArrayList<String>();

    /**
     * Set when a user switch arrives during a poll, so the poll ends by running
     * mUserChangedRunnable instead of scheduling the next poll.
     */
    private boolean mHasUserChanged = false;

    /**
     * Id of the bound user; it scopes database queries, the stored timeline key and the unread
     * check on incoming messages.
     */
    private String mCurrentUserId;

    /**
     * Time of the last location refresh request; it starts at 0, so the first poll always sends
     * one.
     */
    private long mRefreshLocationTime = 0L;

    /**
     * Starts the worker thread and queues the initial group load first, so any poll posted later
     * finds the group map filled, because the handler runs runnables in post order.
     */
    private ChatService() {
        mMessageThread = new HandlerThread("work thread", Process.THREAD_PRIORITY_BACKGROUND);
        mMessageThread.start();
        mHandler = new Handler(mMessageThread.getLooper());
        mCurrentUserId = BindUserModel.getStoredUserId();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initGroupListOfCurrentUser();
            }
        });
    }

    /**
     * The context argument is ignored; both overloads return the same instance.
     */
    public static ChatService getInstance(Context context) {
        return InstanceHolder.instance;
    }

    public static ChatService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 单例持有类
     */
    private static class InstanceHolder {
        /**
         * Created on first access to InstanceHolder, which the JVM initializes once and
         * thread-safely, so the constructor and its thread start run only once.
         */
        private static ChatService instance = new ChatService();
    }

    /**
     * Rebuilds the group map from the database for mCurrentUserId and clears earlier entries, so
     * groups of a previous user do not remain. Groups with an empty id are logged but still stored
     * under that id.
     */
    private void initGroupListOfCurrentUser() {
        if (mGroupListOfCurrentUser == null) {
            mGroupListOfCurrentUser = new HashMap<>();
        } else {
            mGroupListOfCurrentUser.clear();
        }

        List<UserGroup> groups = TravelDbHelper.getInstance().queryAllUserGroups(mCurrentUserId);
        if (groups != null && !groups.isEmpty()) {
            for (UserGroup group : groups) {
            	if (TextUtils.isEmpty(group.getId())) {
            		LogUtils.logWarn("用户群id为空，群名为：%s", group.getName());
            	}
                mGroupListOfCurrentUser.put(group.getId(), group);
            }
        }
    }

    /**
     * Runs on the worker thread after a user switch: reloads the user id, drops pending group ids
     * of the old user, rebuilds the group map and then starts polling for the new user.
     */
    private Runnable mUserChangedRunnable = new Runnable() {

        @Override
        public void run() {
            mHasUserChanged = false;
            mCurrentUserId = BindUserModel.getStoredUserId();
            mGroupIdListWithNewMessage.clear();
            initGroupListOfCurrentUser();
            startQueryChatGroup();
        }
    };

    /**
     * While a poll is running, only a flag is set, and the running poll posts mUserChangedRunnable
     * when it finishes, so the switch never happens mid-poll. Otherwise the pending delayed poll
     * is removed first, so the old user is not polled again before the switch.
     */
    public void notifyUserChanged() {
        if (mRequestStarted) {
            mHasUserChanged = true;
        } else {
            mHandler.removeCallbacks(mQueryUnreadGroupRunnable);
            mHandler.post(mUserChangedRunnable);
        }
    }

    /**
     * One full poll on the worker thread. It asks for unread groups since the stored timeline,
     * applies edited and deleted messages, downloads new messages per group and notifies screens.
     * It then either schedules the next poll after mQueryPeriod or hands over to the user-switch
     * runnable.
     */
    private Runnable mQueryUnreadGroupRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (ChatService.class) {

                mQueryPeriod = QUERY_PERIOD_NORMAL;
                // In the background the next poll is delayed by Integer.MAX_VALUE ms, which equals
                // QUERY_PERIOD_SLOW, so wakeupService can later detect this state.
                if (!ActivityNavigator.isAppInForeground(MainApplication.getAppContext())) {
                    mQueryPeriod = Integer.MAX_VALUE;
                }

                if (!mRequestStarted) {
                    // Removes any duplicate poll queued while this one was waiting, so only one
                    // poll stays scheduled.
                    mHandler.removeCallbacks(mQueryUnreadGroupRunnable);
                    mRequestStarted = true;
                    long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                    // With the 30-minute period, a poll at t = 1 000 000 after a refresh at t = 0
                    // sends nothing; one at t = 1 800 001 sends code 3 and records that time.
                    if (currentTimeMillis - mRefreshLocationTime > PERIOD_FOR_REFRESH_CURRENT_LOCATION) {
                        mRefreshLocationTime = currentTimeMillis;
                        MainApplication.sendMessageTo(MainActivity.class.getName(), 3, null);
                    }
                    TravelHttpTask task = TravelHttpTask
                            .createInstance(MainApplication.getAppContext(), "get_unread_groups", new UserGroupListParser(), false);
                    // The timeline is stored per user; -1 means this user has no earlier poll, in
                    // which case the parameter is left out.
                    long timeline = SPHelper.getLong(Constants.ConfigKeys.configTravel, "FIELD_UNREAD_GROUP_TIMELINE_PREFIX" + mCurrentUserId, -1);
                    if (timeline != -1) {
                        LogUtils.logDebug("请求时间timeline为:%s", new Date(timeline).toLocaleString());
                        task.putParameter("timeline", String.valueOf(timeline));
                    }
                    // Runs the request synchronously on this worker thread; a null result or a
                    // code other than 1 skips all processing, but the poll is still rescheduled.
                    UserGroupList groupList = (UserGroupList) task.manualExcute();
                    if (groupList != null && groupList.getCode() == 1) {
                        boolean hasDynamicResponse = false;
                        // Any new like or review sends code 354 with both counts to
                        // MessageListActivity.
                        if (groupList.getNewLikeCount() > 0 || groupList.getNewReviewCount() > 0) {
                            hasDynamicResponse = true;
                        }
                        if (hasDynamicResponse) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(Constants.IntentExtras.extraNewDynamicPraiseCount, groupList.getNewLikeCount());
                            bundle.putInt(Constants.IntentExtras.extraNewDynamicReviewCount, groupList.getNewReviewCount());
                            MainApplication.sendMessageTo(MessageListActivity.class.getName(), 354,
                                    bundle);
                        }
                        // UserFragment receives code 355 when there are likes, reviews or new
                        // dynamics; the bundle is null unless the new dynamic count is positive.
                        if (hasDynamicResponse || groupList.getNewDynamicCount() > 0) {
                            Bundle bundle = null;
                            if (groupList.getNewDynamicCount() > 0) {
                                bundle = new Bundle();
                                bundle.putInt(Constants.IntentExtras.extraNewDynamicCount, groupList.getNewDynamicCount());
                            }
                            MainApplication.sendMessageTo(UserFragment.class.getName(), 355, bundle);
                        }
                        // Saved before the message updates are applied, so the next poll starts
                        // from the server's timeline even if a later step here throws.
                        SPHelper.setLong(Constants.ConfigKeys.configTravel,
                                "FIELD_UNREAD_GROUP_TIMELINE_PREFIX" + mCurrentUserId, groupList.getTimeline());
                        //更新群聊消息
                        ArrayList<ChatMessage> arrayList = groupList.getUpdatedMessages();
                        if (arrayList != null && arrayList.size() > 0) {
                            //有更新的群聊消息需要更新
                            TravelDbHelper db = TravelDbHelper.getInstance();
                            db.beginTransaction();
                            int size = arrayList.size();
                            boolean needNotifyNewsFrag = false;
                            // Collects each affected group id once, so its summary is recomputed
                            // once even when several of its messages changed.
                            Set<String> groupidSet = new HashSet<>(size);
                            for (int i = 0; i < size; i++) {
                                ChatMessage message = arrayList.get(i);
                                LogUtils.logDebug("需要更新的群为：" + message.getGroupid());
                                groupidSet.add(message.getGroupid());
                                // Op type 1 updates a stored message and 2 removes it; other types
                                // change nothing, but their group is still recomputed. Only a
                                // removal adds UserFragment to the broadcast.
                                if (message.getMsgOpType() == 1) {
                                   db.updateMessage(message);
                                } else if (message.getMsgOpType() == 2) {
                                    db.removeMessage(message);
                                    needNotifyNewsFrag = true;
                                }
                            }

                            // After the edits, each group's last message, preview and unread count
                            // are rebuilt from the database, with no extra unread messages added.
                            for (String groupid : groupidSet) {
                                ChatMessage lastMessage = db.queryLastMessage(groupid, mCurrentUserId);
                                UserGroup group = db.queryUserGroupById(groupid, mCurrentUserId);
                                setGroupByLatestMsg(group, lastMessage, 0);
                                db.updateUserGroup(group);
                            }
                            db.commitTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Constants.IntentExtras.extraUpdatedMessage, arrayList);
                            String[] className;
                            if (needNotifyNewsFrag) {
                                className = new String[]{ChatActivity.class.getName(), MessageListActivity.class.getName(), UserFragment.class.getName()};
                            } else {
                                className = new String[]{ChatActivity.class.getName(), MessageListActivity.class.getName()};
                            }
                            // Code 164 carries the full list of changed messages to the chosen
                            // screens.
                            MainApplication.sendMessageToAll(className, 164, bundle);
                        }

                        boolean needNotify = false;
                        List<UserGroup> receivedGroups = groupList.getGroupList();
                        if (receivedGroups != null && !receivedGroups.isEmpty()) {
                            //有新消息
                            LogUtils.logDebug("新消息的群数量为：%s", receivedGroups.size());
                            for (UserGroup group : receivedGroups) {
                                LogUtils.logDebug("新消息的群id为：%s", group.getId());
                                // Short-circuits, so getGroupChat runs only after getGroupInfo has
                                // put the group into the map; needNotify becomes true if any group
                                // succeeds.
                                if (getGroupInfo(group) && getGroupChat(group)) {
                                    needNotify = true;
                                } else {
                                    LogUtils.logDebug("更新群信息失败");
                                }
                            }
                        }

                        //有新消息，通知UI
                        if (needNotify && mGroupIdListWithNewMessage != null && !mGroupIdListWithNewMessage.isEmpty()) {
                            String[] updateIds = new String[mGroupIdListWithNewMessage.size()];
                            updateIds = mGroupIdListWithNewMessage.toArray(updateIds);
                            for (String updateId : mGroupIdListWithNewMessage) {
                                LogUtils.logDebug("新消息的群为：%s", updateId);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putStringArray(INTENT_STR_UPDATE_GROUP_IDS, updateIds);
                            MainApplication.sendMessageToAll(new String[]{UserFragment.class.getName(),
                                    MessageListActivity.class.getName(), ChatActivity.class.getName()}, 151, bundle);
                            // Cleared after broadcasting, so the next poll reports only its own
                            // groups; if needNotify stays false, any ids remain and go out with a
                            // later broadcast.
                            mGroupIdListWithNewMessage.clear();
                        }
                    }
                    // Reset before rescheduling, so startQueryChatGroup and notifyUserChanged can
                    // post work again.
                    mRequestStarted = false;
                    if (!mHasUserChanged) {
                        mHandler.postDelayed(mQueryUnreadGroupRunnable, mQueryPeriod);
                    } else {
                        mHandler.post(mUserChangedRunnable);
                    }
                }
            }
        }
    };

    /**
     * Downloads messages of one known group from its stored timeline up to now, saves them in one
     * transaction and updates the group's summary. Returns false for a null group, a group absent
     * from the map or a failed request; an empty message list still counts as success but adds no
     * group id.
     */
    private boolean getGroupChat(UserGroup receivedGroup) {
        boolean success;
        if (receivedGroup == null) {
            success = false;
        } else {
            UserGroup group = mGroupListOfCurrentUser.get(receivedGroup.getId());
            if (group == null) {
                success = false;
            } else {
                TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getAppContext(),
                        "get_download_group_msg", new ChatMessageListParser(), false);
                task.putParameter("groupid", group.getId());
                long starttime = group.getTimeLine();
                // A timeline of 0 omits starttime, and the time-display check below then compares
                // against 0.
                if (starttime > 0) {
                    task.putParameter("starttime", String.valueOf(starttime));
                }
                task.putParameter("endtime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                ChatMessageList list = (ChatMessageList) task.manualExcute();
                if (list != null && list.getCode() == 1) {
                    String userIdForChatMessage = mCurrentUserId;
                    List<ChatMessage> messageList = list.getMessgeList();
                    int unreadCount = 0;
                    if (messageList != null && !messageList.isEmpty()) {
                        TravelDbHelper db = TravelDbHelper.getInstance();
                        db.beginTransaction();
                        //先保存聊天消息，然后更新群的最新消息值
                        //从列表末尾开始保存，与上一条显示时间的消息相隔3分钟以上时显示消息时间
                        for (int j = messageList.size() - 1; j >= 0; j--) {
                            // The list is walked from its end, and index 0 is later used as the
                            // latest message. With timeline 1 000 000, a message at 1 100 000 is
                            // below 1 180 000 and shows no time; one at 1 200 000 shows its time
                            // and becomes the new reference, so the next one needs 1 380 000 or
                            // later.
                            ChatMessage message = messageList.get(j);
                            if (message.getMsgtime() >= starttime + PERIOD_FOR_SHOW_MESSAGE_TIME) {
                                message.setShowMsgTime(true);
                                starttime = message.getMsgtime();
                            }
                            message.setCurrentUserId(userIdForChatMessage);
                            db.saveMessage(message);
                            // Messages with flag 0 sent by someone other than the current user
                            // count as unread; this count is added on top of the database count in
                            // setGroupByLatestMsg.
                            if (message.getMsgflag() == 0 && !TextUtils.equals(message.getUserid(), userIdForChatMessage)) {
                                //未读消息
                                unreadCount++;
                            }
                        }
                        setGroupByLatestMsg(group, messageList.get(0), unreadCount);
                        db.updateUserGroup(group);
                        db.commitTransaction();
                        // Recorded only when at least one message was saved, so the broadcast
                        // lists only groups with new messages.
                        mGroupIdListWithNewMessage.add(group.getId());
                    }
                    success = true;
                } else {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Makes sure a group reported by the server is in the map, in three cases: already in the map,
     * found in the database and cached, or fetched from the server and inserted. Known groups
     * succeed even when the refresh request fails; an unknown group succeeds only if the server
     * returns code 1.
     */
    private boolean getGroupInfo(UserGroup receivedGroup) {
        boolean success;
        if (receivedGroup == null) {
            success = false;
        } else if (mGroupListOfCurrentUser.containsKey(receivedGroup.getId())) {
            success = true;
            // Member data is refreshed at most once every 10 minutes across all groups: if a
            // refresh at t succeeds, another group seen at t + 300 000 skips it.
            if (Calendar.getInstance().getTimeInMillis() - mQueryGroupInfoTime > PERIOD_FOR_REFRESH_GROUP_INFO) {
                //超过指定的时间间隔，重新更新群信息
                final TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getAppContext(), "get_search_group_info", false);
                task.putParameter("groupid", receivedGroup.getId());
                // The returned group is used only for its member list; the cached group object in
                // the map is not replaced.
                UserGroup newGroup = (UserGroup) task.manualExcute(UserGroup.class);
                if (newGroup != null && newGroup.getCode() == 1) {
                    //更新
                    mQueryGroupInfoTime = Calendar.getInstance().getTimeInMillis();
                    updateGroupUser(newGroup);
                }
            }
        } else {
            UserGroup group = TravelDbHelper.getInstance().queryUserGroupById(receivedGroup.getId(), mCurrentUserId);
            if (group != null) {
                //系统已保存该群信息
                mGroupListOfCurrentUser.put(group.getId(), group);
                success = true;
                if (Calendar.getInstance().getTimeInMillis() - mQueryGroupInfoTime > PERIOD_FOR_REFRESH_GROUP_INFO) {
                    //超过指定的时间间隔，重新更新群信息
                    final TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getAppContext(), "get_search_group_info", false);
                    task.putParameter("groupid", receivedGroup.getId());
                    UserGroup newGroup = (UserGroup) task.manualExcute(UserGroup.class);
                    if (newGroup != null && newGroup.getCode() == 1) {
                        //更新
                        mQueryGroupInfoTime = Calendar.getInstance().getTimeInMillis();
                        updateGroupUser(newGroup);
                    }
                }
            } else {
                //没有该群信息
                final TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getAppContext(), "get_search_group_info", false);
                task.putParameter("groupid", receivedGroup.getId());
                UserGroup newGroup = (UserGroup) task.manualExcute(UserGroup.class);
                if (newGroup != null && newGroup.getCode() == 1) {
                    //更新
                    success = true;
                    mQueryGroupInfoTime = Calendar.getInstance().getTimeInMillis();
                    // A new group is tagged with the current user, cached and inserted before its
                    // members are saved, so getGroupChat can find it right after.
                    newGroup.setCurrentUserId(mCurrentUserId);
                    mGroupListOfCurrentUser.put(newGroup.getId(), newGroup);
                    TravelDbHelper.getInstance().insertUserGroup(newGroup);
                    updateGroupUser(newGroup);
                } else {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Inserts members missing from the user table and updates stored members whose nickname or
     * photo differ, all in one transaction; a null group or an empty member list does nothing.
     */
    private void updateGroupUser(UserGroup newGroup) {
        if (newGroup == null || newGroup.getUserList() == null || newGroup.getUserList().isEmpty()) {
            return;
        }
        List<SimpleUser> users = newGroup.getUserList();
        TravelDbHelper db = TravelDbHelper.getInstance();
        db.beginTransaction();
        for (SimpleUser user : users) {
            SimpleUser saveUser = db.queryUser(user.getId());
            if (saveUser != null) {
                if (!TextUtils.equals(saveUser.getNickname(), user.getNickname()) || !TextUtils.equals(saveUser.getPhoto(), user.getPhoto())) {
                    //用户昵称不一样或用户头像不一样需要更新用户信息
                    db.updateUser(user);
                }
            } else {
                //系统没有该用户，需要保存
                db.insertUser(user);
            }
        }
        db.commitTransaction();
    }

    /**
     * 保存最新消息到群里，可用于更新群信息
     *
     * @param group           要保存到的群对象
     * @param lastMessage     最新消息
     * @param extraUnreadMsgs 额外的未读消息数
     */
    private void setGroupByLatestMsg(UserGroup group, ChatMessage lastMessage,
                                     int extraUnreadMsgs) {
        if (lastMessage == null || group == null) return;
        // Timeline and last message time both take the message time, so the next download of this
        // group starts from it.
        group.setTimeLine(lastMessage.getMsgtime());
        group.setLastMsgTime(lastMessage.getMsgtime());
        // Message type 0 uses its text, or an empty string for null text; types 3 and 1 use the
        // voice and picture labels from resources; any other type gives an empty preview.
        if (lastMessage.getMsgtype() == 0) {
            group.setLastMsgText(lastMessage.getMsgtext() == null ? "" : lastMessage.getMsgtext());
        } else if (lastMessage.getMsgtype() == 3) {
            group.setLastMsgText(MainApplication.getAppContext().getResources().getString(R.string.voice_msg));
        } else if (lastMessage.getMsgtype() == 1) {
            group.setLastMsgText(MainApplication.getAppContext().getResources().getString(R.string.pic));
        } else {
            group.setLastMsgText("");
        }
        // The unread count is the database count for the group plus extraUnreadMsgs; the update
        // path passes 0 and the download path passes the number it counted.
        group.setUnreadCount(TravelDbHelper.getInstance().queryGroupUnreadCount(group.getId(),
                mCurrentUserId) + extraUnreadMsgs);
        // The sender name of the last message is set only for groups of type "1"; other group
        // types keep whatever name they already had.
        if (TextUtils.equals(group.getType(), "1")) {
            //系统消息，不需要用户名
            if (!TextUtils.equals(lastMessage.getSystemMsg(), "1")) {
                // The nickname comes from the local user table; an unknown user or a null nickname
                // gives an empty name.
                SimpleUser user = TravelDbHelper.getInstance().queryUser(lastMessage.getUserid());
                if (user != null) {
                    group.setUserNameOfLastMessage(user.getNickname() == null ? "" : user.getNickname());
                } else {
                    group.setUserNameOfLastMessage("");
                }
            } else {
                group.setUserNameOfLastMessage("");
            }
        }
    }

    /**
     * Does nothing while a poll runs, since that poll reschedules itself; otherwise it replaces
     * any delayed poll with an immediate one.
     */
    public void startQueryChatGroup() {
        if (!mRequestStarted && mHandler != null) {
            mHandler.removeCallbacks(mQueryUnreadGroupRunnable);
            mHandler.post(mQueryUnreadGroupRunnable);
        }
    }

    /**
     * Removes every queued runnable, including a pending poll or user switch; the thread keeps
     * running, and a poll that is already executing still reschedules itself when it ends.
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Restarts polling only when the last poll saw the app in the background and pushed the next
     * one out by Integer.MAX_VALUE ms; in the normal state the 20-second cycle is already
     * scheduled.
     */
    public void wakeupService() {
        if (mQueryPeriod == QUERY_PERIOD_SLOW) {
            startQueryChatGroup();
        }
    }
}
