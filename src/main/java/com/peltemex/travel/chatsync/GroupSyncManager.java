/*
 * Runs a background polling loop that pulls unread-group changes from the server, applies message
 * edits and deletions to the local database, downloads new messages per group and broadcasts the
 * results to UI classes through MainApplication messaging. syncRunnable is the loop body: it asks
 * for changes since a per-user timeline kept in preferences, makes sure each reported group is in
 * the in-memory groups map via ensureGroupSynced, then saves its messages and rebuilds the group
 * summary via downloadGroupMessages and updateLastMessage. The public methods only post runnables
 * to, or remove them from, workHandler, so loading, refreshing and syncing all run in order on one
 * thread. The constructor queues the first group load before any sync can be posted, so the groups
 * map exists before syncRunnable reads it.
 */
package com.peltemex.travel.chatsync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.peltemex.core.utils.ProcessUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.parser.UserGroupListParser;
import com.peltemex.travel.parser.ChatMessageListParser;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.ChatMessageList;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.model.UserGroupList;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群组消息拉取同步服务
 * 
 */
public class GroupSyncManager {

    /**
     * Time of the last successful remote group-info fetch; ensureGroupSynced refreshes the members
     * of a known group only when more than 600000 ms (10 minutes) have passed since it.
     */
    private long lastSearchTime = 0;// 上次远程搜索群信息的时间

    /**
     * Delay before the next sync run. Each run resets it to 20 s, or to Integer.MAX_VALUE ms
     * (about 24.8 days) when the app is in the background, which in practice parks the loop until
     * scheduleSync or retryIfOffline posts a run.
     */
    private int syncIntervalMs = 20 * 1000;
    /**
     * True while a sync pass runs; requestRefresh uses it to defer a refresh, and scheduleSync
     * posts nothing while it is set.
     */
    private boolean syncing = false;
    /**
     * Groups of the current user keyed by group id, filled by loadGroupsFromDb and extended by
     * ensureGroupSynced; downloadGroupMessages handles only groups found here. It stays null until
     * the first load runs.
     */
    private Map<String, UserGroup> groups;
    /**
     * Bound user id, used in the timeline preference key and every database query; re-read on each
     * refresh.
     */
    private String userId;

    /**
     * Ids of groups that received downloaded messages during the current pass; broadcast and
     * cleared at the end of the pass, and also cleared on refresh.
     */
    private List<String> updatedGroupIds = new ArrayList<String>();

    /**
     * Set when requestRefresh arrives during a pass, so the pass ends by posting refreshRunnable
     * instead of the next delayed sync.
     */
    private boolean pendingRefresh = false;
    private long lastNotifyTime = 0;

    /**
     * Reloads the user id and the group map from the database, then posts an immediate sync.
     * pendingRefresh is cleared first so a later request is honoured again.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            pendingRefresh = false;
            userId = BindUserModel.getStoredUserId();
            updatedGroupIds.clear();
            loadGroupsFromDb();
            scheduleSync();
        }
    };

    private Runnable syncRunnable = new Runnable() {

        @SuppressWarnings("unchecked")
        @Override
        public void run() {

            // The class lock is held for the whole pass, network calls included.
            synchronized (GroupSyncManager.class) {
                syncIntervalMs = 20 * 1000;
                // Checked on every pass, so coming back to the foreground restores the 20 s
                // interval only once another pass runs.
                boolean inForeground = ProcessUtils.isAppInForeground(MainApplication.getInstance());
                if (!inForeground) {
                    syncIntervalMs = Integer.MAX_VALUE;
                }

                if (!syncing) {
                    // Drops any queued copy of this runnable, since the pass ends by posting
                    // exactly one follow-up and a leftover copy would run a second pass right
                    // after.
                    workHandler.removeCallbacks(syncRunnable);

                    syncing = true;

                    Calendar calendar = Calendar.getInstance();
                    long now = calendar.getTimeInMillis();

                    // lastNotifyTime starts at 0, so the first pass always sends code 3; after
                    // that at most one send per 30 minutes (1800000 ms).
                    if (now - lastNotifyTime > 30 * 60 * 1000) {// 间隔大于30分钟才通知

                        lastNotifyTime = now;

                        MainApplication.sendMessageTo(MainActivity.class.getName(), 3, null);
                    }

                    // 根据上次的时间戳拉取消息
                    TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getInstance(),
                            "get_unread_groups", new UserGroupListParser(), false);

                    // The timeline is stored per user; -1 means none is stored yet, and then no
                    // timeline parameter is sent at all.
                    long previousTimeline = SPHelper.getLong(Constants.ConfigKeys.configTravel, "FIELD_UNREAD_GROUP_TIMELINE_PREFIX"
                            + userId, -1);
                    if (previousTimeline != -1) {// 如果是第一次拉取，忽略
                        LogUtils.logVerbose("请求时间timeline为:%s", new Date(previousTimeline).toLocaleString());
                        task.putParameter("timeline", String.valueOf(previousTimeline));
                    }

                    // manualExcute runs the request synchronously on the work thread; a null
                    // result or a code other than 1 skips all processing, but the pass still
                    // reschedules itself below.
                    UserGroupList gl = (UserGroupList) task.manualExcute();

                    // 判断读取是否成功
                    if (gl != null && gl.getCode() == 1) {

                        // 收藏和评论
                        boolean isNewLikeAndReview = gl.getNewLikeCount() > 0 || gl.getNewReviewCount() > 0 ? true :
                                false;

                        // New like or review counts go to MessageListActivity with code 354.
                        if (isNewLikeAndReview) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(Constants.IntentExtras.extraNewDynamicPraiseCount, gl.getNewLikeCount());
                            bundle.putInt(Constants.IntentExtras.extraNewDynamicReviewCount, gl.getNewReviewCount());
                            MainApplication.sendMessageTo(MessageListActivity.class.getName(), 354, bundle);
                        }

                        // UserFragment gets code 355 when there are likes, reviews or new
                        // dynamics; the bundle is null unless the new dynamic count is positive.
                        if (isNewLikeAndReview || gl.getNewDynamicCount() > 0) {
                            Bundle bundle = null;
                            if (gl.getNewDynamicCount() > 0) {
                                bundle = new Bundle();
                                bundle.putInt(Constants.IntentExtras.extraNewDynamicCount, gl.getNewDynamicCount());
                            }
                            MainApplication.sendMessageTo(UserFragment.class.getName(), 355, bundle);
                        }

                        // 保存时间戳
                        SPHelper.setLong(Constants.ConfigKeys.configTravel, "FIELD_UNREAD_GROUP_TIMELINE_PREFIX" + userId,
                                gl.getTimeline());

                        // 更新消息
                        ArrayList<ChatMessage> msgs = gl.getUpdatedMessages();
                        // Op type 1 updates a stored message and 2 removes it; any other type only
                        // marks its group for a summary rebuild.
                        if (msgs != null && msgs.size() > 0) {
                            TravelDbHelper db = TravelDbHelper.getInstance();
                            db.beginTransaction();
                            int len = msgs.size();
                            // A set, so a group touched by several changed messages has its
                            // summary rebuilt once.
                            Set<String> updated = new HashSet<String>(len);
                            boolean containDelete = false;

                            for (int i = 0; i < len; i++) {
                                ChatMessage msg = msgs.get(i);

                                LogUtils.logVerbose("需要更新的群为：" + msg.getGroupid());

                                updated.add(msg.getGroupid());

                                if (msg.getMsgOpType() == 1) {
                                    db.updateMessage(msg);
                                } else if (msg.getMsgOpType() == 2) {
                                    db.removeMessage(msg);

                                    containDelete = true;
                                }
                            }

                            Iterator iterator = updated.iterator();
                            while (iterator.hasNext()) {
                                String groupId = (String) iterator.next();

                                // The summary is re-derived from the database after the edits;
                                // messageAdded is 0 because no new messages were added here.
                                ChatMessage lastMsg = db.queryLastMessage(groupId, userId);
                                UserGroup ug = db.queryUserGroupById(groupId, userId);
                                updateLastMessage(ug, lastMsg, 0);
                                db.updateUserGroup(ug);
                            }

                            db.commitTransaction();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Constants.IntentExtras.extraUpdatedMessage, msgs);

                            // Deletions also notify UserFragment; every listed class receives code
                            // 164 with the full changed-message list.
                            String[] existsClasses = containDelete ? new String[] {
                                    ChatActivity.class.getName(), MessageListActivity.class.getName(),
                                    UserFragment.class.getName() } : new String[] {
                                    ChatActivity.class.getName(), MessageListActivity.class.getName() };
                            MainApplication.sendMessageToAll(existsClasses, 164, bundle);

                        }// end is updated messages

                        // Becomes true when at least one group download returns code 1; the
                        // broadcast below also needs updatedGroupIds to be non-empty.
                        boolean updatedDownloadedGroupState = false;

                        List<UserGroup> ugs = gl.getGroupList();
                        if (ugs != null && !ugs.isEmpty()) {
                            LogUtils.logVerbose("新消息的群数量为：%s", ugs.size());

                            for (UserGroup ug : ugs) {

                                LogUtils.logVerbose("新消息的群id为：%s", ug.getId());

                                // The group must be in the map first, because
                                // downloadGroupMessages looks it up there and returns false
                                // otherwise.
                                boolean result = ensureGroupSynced(ug);
                                if (result) {
                                    result = downloadGroupMessages(ug);

                                    if (result) {
                                        updatedDownloadedGroupState = true;
                                    } else {
                                        LogUtils.logVerbose("更新群信息失败");
                                    }
                                } else {
                                    LogUtils.logVerbose("更新群信息失败");
                                }
                            }
                        }

                        // Example: groups A and B are reported, A downloads three messages and B
                        // returns an empty list; both count as success, only A was added to
                        // updatedGroupIds, so code 151 is sent with ["A"].
                        if (updatedDownloadedGroupState && updatedGroupIds != null && !updatedGroupIds.isEmpty()) {
                            String[] ua = new String[updatedGroupIds.size()];
                            ua = updatedGroupIds.toArray(ua);

                            Iterator iterator = updatedGroupIds.iterator();
                            while (iterator.hasNext()) {
                                String idStr = (String) iterator.next();
                                LogUtils.logVerbose("新消息的群为：%s", idStr);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putStringArray("intent_str_update_group_ids", ua);

                            MainApplication.sendMessageToAll(new String[] { UserFragment.class.getName(),
                                    MessageListActivity.class.getName(), ChatActivity.class.getName() },
                                    151, bundle);

                            updatedGroupIds.clear();
                        }

                    }// end processing message

                    // Cleared before the follow-up is posted so that scheduleSync and
                    // requestRefresh work again once the pass ends.
                    syncing = false;

                    if (!pendingRefresh) {
                        workHandler.postDelayed(syncRunnable, syncIntervalMs);
                    } else {
                        // The posted refresh reloads the groups and itself calls scheduleSync, so
                        // the loop continues after the refresh.
                        workHandler.post(refreshRunnable);// 执行挂起的刷新
                    }
                }// end if syncing
            }
        }
    };

    /**
     * The holder class is initialized on the first getInstance call, so the constructor and its
     * thread are created once, guarded by the JVM's class-initialization rules.
     */
    private static class SingletonHolder {
        private static GroupSyncManager instance = new GroupSyncManager();
    }

    public static GroupSyncManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The context argument is ignored; both overloads return the same instance.
     */
    public static GroupSyncManager getInstance(Context context) {
        return SingletonHolder.instance;
    }

    /**
     * Copies the message time into both the timeline and the last-message time; the timeline is
     * where the next downloadGroupMessages call starts. Preview text depends on msgtype: 0 is the
     * text, 3 and 1 are the voice and picture strings, anything else is empty. Null group or
     * message leaves everything unchanged.
     */
    private void updateLastMessage(UserGroup ug, ChatMessage msg, int messageAdded) {
        if (msg == null || ug == null) {
            return;
        }

        // 该值代表消息所发送的时间
        ug.setTimeLine(msg.getMsgtime());
        ug.setLastMsgTime(msg.getMsgtime());

        if (msg.getMsgtype() == 0) {
            ug.setLastMsgText(msg.getMsgtext() == null ? "" : msg.getMsgtext());
        } else if (msg.getMsgtype() == 3) {
            ug.setLastMsgText(MainApplication.getInstance().getResources().getString(R.string.voice_msg));
        } else if (msg.getMsgtype() == 1) {
            ug.setLastMsgText(MainApplication.getInstance().getResources().getString(R.string.pic));
        } else {
            ug.setLastMsgText("");
        }

        // Unread count is the database count plus messageAdded, e.g. 2 stored plus 3 added gives
        // 5.
        ug.setUnreadCount(TravelDbHelper.getInstance().queryGroupUnreadCount(ug.getId(), userId) + messageAdded);

        // Only groups of type "1" get a sender name; system messages (flag "1") and unknown
        // senders get an empty name, and other group types keep their old value.
        if (TextUtils.equals(ug.getType(), "1")) {
            if (!TextUtils.equals(msg.getSystemMsg(), "1")) {
                SimpleUser user = TravelDbHelper.getInstance().queryUser(msg.getUserid());

                if (user != null) {
                    ug.setUserNameOfLastMessage(user.getNickname() == null ? "" : user.getNickname());
                } else {
                    ug.setUserNameOfLastMessage("");
                }
            } else {
                ug.setUserNameOfLastMessage("");
            }
        }
    }

    /**
     * Returns true when the group is already in the map, is found in the database (and then added
     * to the map), or is fetched from the server with code 1 (then stored in the database, the map
     * and its members saved). Returns false for null input or when no lookup finds it.
     */
    private boolean ensureGroupSynced(UserGroup ug) {
        // 判断群数据是否存在
        boolean groupSynced = false;

        boolean refreshGroupInfo = false;
        if (ug == null) {
            groupSynced = false;
        } else if (groups.containsKey(ug.getId())) {
            // 600000 ms is 10 minutes; if more time has passed since the last fetch, the members
            // are refreshed below.
            refreshGroupInfo = Calendar.getInstance().getTimeInMillis() - lastSearchTime > 600000;
            groupSynced = true;
        } else {
            UserGroup stored = TravelDbHelper.getInstance().queryUserGroupById(ug.getId(), userId);

            if (stored != null) {
                // The stored copy replaces the server summary, so the map holds the local timeline
                // that downloadGroupMessages starts from.
                ug = stored;
                groups.put(ug.getId(), ug);

                refreshGroupInfo = Calendar.getInstance().getTimeInMillis() - lastSearchTime > 600000;
                groupSynced = true;
            } else {
                // 本地没有，远程搜索
                TravelHttpTask searchGroupTask = TravelHttpTask.createInstance(MainApplication.getInstance(),
                        "get_search_group_info", false);
                searchGroupTask.putParameter("groupid", ug.getId());

                UserGroup result = null;

                result = (UserGroup) searchGroupTask.manualExcute(UserGroup.class);

                if (result != null && result.getCode() == 1) {
                    lastSearchTime = Calendar.getInstance().getTimeInMillis();

                    ug = result;
                    ug.setCurrentUserId(userId);
                    groups.put(ug.getId(), ug);

                    TravelDbHelper.getInstance().insertUserGroup(ug);

                    saveGroupUsers(ug);

                    groupSynced = true;
                } else {
                    // 远程也搜不到
                    groupSynced = false;
                }
            }
        }

        // This refresh saves only the member list; the group object in the map is not replaced.
        // lastSearchTime moves only on success, so a failed fetch is tried again on the next call.
        if (refreshGroupInfo) {

            // 远程搜索
            TravelHttpTask searchGroupTask = TravelHttpTask.createInstance(MainApplication.getInstance(),
                    "get_search_group_info", false);
            searchGroupTask.putParameter("groupid", ug.getId());

            UserGroup result = null;

            result = (UserGroup) searchGroupTask.manualExcute(UserGroup.class);

            if (result != null && result.getCode() == 1) {
                lastSearchTime = Calendar.getInstance().getTimeInMillis();

                saveGroupUsers(result);
            }
        }

        return groupSynced;
    }

    /**
     * Inserts new members and updates changed ones in one transaction; a member whose nickname and
     * photo both match the stored row is skipped. Does nothing for a null group or an empty member
     * list.
     */
    private void saveGroupUsers(UserGroup ug) {
        if (ug != null && ug.getUserList() != null && !ug.getUserList().isEmpty()) {

            // 保存更新群成员
            List<SimpleUser> users = ug.getUserList();
            TravelDbHelper db = TravelDbHelper.getInstance();

            db.beginTransaction();

            for (SimpleUser user : users) {
                // 查询
                SimpleUser existuser = db.queryUser(user.getId());

                if (existuser != null) {
                    if (TextUtils.equals(existuser.getNickname(), user.getNickname())
                            && TextUtils.equals(existuser.getPhoto(), user.getPhoto())) {
                        continue;
                    } else {
                        // 更新
                        db.updateUser(user);
                    }
                } else {
                    // 插入
                    db.insertUser(user);
                }
            }

            db.commitTransaction();
        }
    }

    /**
     * Works on the map's instance rather than the server's, requesting messages from its timeline
     * (omitted when 0 or less) up to now. Returns true on code 1 even when the list is empty, but
     * only a non-empty list adds the group to updatedGroupIds.
     */
    private boolean downloadGroupMessages(UserGroup ug) {

        boolean result = false;
        if (ug == null) {
            return false;
        } else {
            // 从已加载的群中取出
            ug = groups.get(ug.getId());
            if (ug == null) {
                return false;
            }
        }

        long downloadStartTime = ug.getTimeLine();
        TravelHttpTask getGroupMessageTask = TravelHttpTask.createInstance(MainApplication.getInstance(),
                "get_download_group_msg", new ChatMessageListParser(), false);

        getGroupMessageTask.putParameter("groupid", ug.getId());
        if (downloadStartTime > 0) {
            getGroupMessageTask.putParameter("starttime", String.valueOf(downloadStartTime));
        }

        getGroupMessageTask.putParameter("endtime",
                String.valueOf(Calendar.getInstance().getTimeInMillis()));

        ChatMessageList cml = null;

        cml = (ChatMessageList) getGroupMessageTask.manualExcute();

        if (cml != null && cml.getCode() == 1) {
            String currentUserId = userId;

            List<ChatMessage> messages = cml.getMessgeList();
            if (messages != null && !messages.isEmpty()) {

                // 批量保存和更新
                TravelDbHelper db = TravelDbHelper.getInstance();

                db.beginTransaction();
                int unreadCount = 0;
                // The loop walks from the last index down to 0, and index 0 is the message that
                // becomes the group's last message.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    ChatMessage msg = messages.get(i);

                    long messageTime = msg.getMsgtime();
                    // A time label is shown when a message is at least 180000 ms after the last
                    // labelled time, starting from the group timeline. Example: start 1000000;
                    // 1100000 gets none, 1200000 gets one and becomes the base, 1300000 gets none.
                    if (messageTime >= downloadStartTime + (180 * 1000)) {
                        msg.setShowMsgTime(true);

                        downloadStartTime = msg.getMsgtime();
                    }

                    msg.setCurrentUserId(currentUserId);

                    db.saveMessage(msg);

                    // Counted as unread when the flag is 0 and the sender is not the current user.
                    if (msg.getMsgflag() == 0
                            && (!TextUtils.equals(msg.getUserid(), currentUserId))) {
                        unreadCount++;
                    }
                }

                updateLastMessage(ug, messages.get(0), unreadCount);

                // 更新最后一条消息
                db.updateUserGroup(ug);

                db.commitTransaction();

                updatedGroupIds.add(ug.getId());
            }

            result = true;
        }

        return result;
    }

    /**
     * Creates the map or empties it, then fills it with the user's stored groups; a group with an
     * empty id is logged but still stored under that key.
     */
    private void loadGroupsFromDb() {
        if (groups == null) {
            groups = new HashMap<String, UserGroup>();
        } else {
            groups.clear();
        }

        List<UserGroup> storedGroups = TravelDbHelper.getInstance().queryAllUserGroups(userId);

        if (storedGroups != null && !storedGroups.isEmpty()) {
            for (UserGroup ug : storedGroups) {
                if (TextUtils.isEmpty(ug.getId())) {
                    LogUtils.logDebug("用户群id为空，群名为：%s", ug.getName());
                }
                groups.put(ug.getId(), ug);
            }
        }
    }

    /**
     * The background-priority thread behind workHandler; every runnable in this class runs on it
     * one at a time.
     */
    final private HandlerThread workThread;
    private Handler workHandler;

    // 重新加载群并立即同步
    public void requestRefresh() {
        // During a pass the refresh is only flagged and runs when the pass ends; otherwise any
        // queued sync is dropped and the refresh runs next.
        if (syncing) {
            pendingRefresh = true;
        } else {
            workHandler.removeCallbacks(syncRunnable);
            workHandler.post(refreshRunnable);
        }
    }

    /**
     * Replaces a delayed run with an immediate one; skipped while a pass runs because that pass
     * posts its own follow-up.
     */
    public void scheduleSync() {
        if (!syncing && workHandler != null) {
            workHandler.removeCallbacks(syncRunnable);
            workHandler.post(syncRunnable);
        }
    }

    /** 同步已暂停（间隔为最大值）时立即同步 */
    public void retryIfOffline() {
        // Integer.MAX_VALUE is the value the last pass set while the app was in the background.
        if (syncIntervalMs == Integer.MAX_VALUE) {
            scheduleSync();
        }
    }

    /** 取消所有计划中的同步 */
    public void cancelPending() {
        // Removing every callback also drops a queued refresh or initial load; nothing runs again
        // until scheduleSync or requestRefresh posts something.
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts the work thread and queues the first group load but does not start syncing; the loop
     * begins with the first scheduleSync or requestRefresh.
     */
    private GroupSyncManager() {
        workThread = new HandlerThread("work thread", Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        userId = BindUserModel.getStoredUserId();

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // 加载群
                loadGroupsFromDb();
            }
        });
    }
}
