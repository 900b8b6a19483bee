/*
 * Runs the chat screen of one group on top of the local message database. bindData resolves the
 * group id and signed-in user, builds the adapter with the known members, fills it with the newest
 * stored messages, marks the group read, and then asks the server for the group. That answer
 * stores the members and starts a sync. Outgoing messages are saved and shown before a sender gets
 * them. Incoming messages, send results and group changes arrive as numbered messages in
 * createMessageListener. lastReceivedTime marks how far the screen has read, so each 151 adds only
 * messages stored after it.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.ChatMessageAdapter;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.callback.StringCallback;
import com.peltemex.travel.chatsync.GroupSyncManager;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.dynamic.AudioChatSender;
import com.peltemex.travel.dynamic.ChatSender;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.view.CommonInputViewWithEmoji;
import com.peltemex.travel.view.mediarecord.RecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

/**
 * Chat screen of one group. Messages come from the local database, which GroupSyncManager fills
 * from the server (message 151 tells this screen); text, image and voice messages are saved
 * locally with status 1 and sent by ChatSender / AudioChatSender, which report back with 152.
 */
public class ChatActivity extends BaseActivityWrapper implements View.OnClickListener,
        ChatMessageAdapter.ItemLongClickListener {

    // The same gap GroupSyncManager uses to decide whether a message shows its time.
    private final static int SHOW_TIME_GAP = 180 * 1000;

    /**
     * The callback registered with this code finishes the chat when the info screen returns
     * RESULT_OK.
     */
    private final static int REQUEST_GROUP_INFO = 1;

    private TextView titleText;

    private PullToRefreshListView listView;

    private CommonInputViewWithEmoji inputView;

    private TextView recordButton;

    private ChatMessageAdapter adapter;

    private ChatSender chatSender;

    private AudioChatSender audioSender;

    private String groupId;

    private String userId;

    /**
     * Comes from the database, the intent extra or a bare object holding only the ids. It is
     * replaced by the server copy once loadGroupInfo succeeds.
     */
    private UserGroup userGroup;

    // Newest message time on screen when opened, then of the newest message of other users.
    private long lastReceivedTime = 0;

    /**
     * Null when no recording runs or starting one failed; finishRecord checks it before sending.
     */
    private String recordPath;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_chat);

        titleText = (TextView) findViewById(R.id.tv_chat_title);
        listView = (PullToRefreshListView) findViewById(R.id.lv_chat);
        inputView = (CommonInputViewWithEmoji) findViewById(R.id.civ_chat_input);
        recordButton = (TextView) findViewById(R.id.btn_chat_record);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_chat_info).setOnClickListener(this);
        findViewById(R.id.btn_chat_image).setOnClickListener(this);
        findViewById(R.id.btn_chat_voice).setOnClickListener(this);

        inputView.init();
        inputView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        // Hold to record, release to send; a cancelled touch drops the recording.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        finishRecord(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        finishRecord(false);
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what makes the later UP or
                // CANCEL of the same touch come to this button.
                return true;
            }
        });

        // Pulling down loads the earlier messages from the database.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadEarlierMessages();
                // The database read above is synchronous, so the older rows are already in the
                // list when the posted completion closes the indicator.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    protected boolean bindData() {
        BindUserModel bindUser = BindUserModel.getStoredBindUser();
        groupId = getIntent().getStringExtra("intent_group_id");
        UserGroup groupExtra = (UserGroup) getIntent().getSerializableExtra("intent_group_info");
        // The id extra takes precedence; the serialized group's id is used only when that extra is
        // missing.
        if (TextUtils.isEmpty(groupId) && groupExtra != null) {
            groupId = groupExtra.getId();
        }
        // Without a signed-in user or a group id, the wrapper shows its no-data toast and closes
        // the screen.
        if (bindUser == null || TextUtils.isEmpty(bindUser.getUserid()) || TextUtils.isEmpty(groupId)) {
            return false;
        }
        userId = bindUser.getUserid();

        // Groups are stored per user, so the lookup needs both the group id and the user id.
        userGroup = TravelDbHelper.getInstance().queryUserGroupById(groupId, userId);
        if (userGroup == null) {
            // The fallback keeps the screen usable for a group not yet stored locally. Its title
            // may stay empty until loadGroupInfo answers.
            userGroup = groupExtra != null ? groupExtra : new UserGroup();
            userGroup.setId(groupId);
            userGroup.setCurrentUserId(userId);
        }
        titleText.setText(userGroup.getName());

        // The own user is cached up front so that sent messages always find their sender.
        List<SimpleUser> users = new ArrayList<SimpleUser>();
        users.add(bindUser.getSimpleUser());
        if (userGroup.getUserList() != null) {
            users.addAll(userGroup.getUserList());
        }
        adapter = new ChatMessageAdapter(this, users, TextUtils.equals(userGroup.getType(), "1"), groupId);
        adapter.setItemLongClickListener(this);
        listView.setAdapter(adapter);

        chatSender = new ChatSender(this);
        audioSender = new AudioChatSender(this);

        // With the adapter still empty, the bound is Long.MAX_VALUE, so this first load takes the
        // newest stored messages.
        loadEarlierMessages();
        if (adapter.getCount() > 0) {
            // Later 151 messages add only messages stored after this time. The welcome line below
            // is added afterwards, so its time does not count.
            lastReceivedTime = adapter.getItem(adapter.getCount() - 1).getMsgtime();
        }
        scrollToBottom();
        // Opening the chat counts as reading it, so the unread badges are cleared right away.
        markRead();

        // The welcome text is only shown, as a system line; it is neither stored nor sent.
        String welcome = getIntent().getStringExtra("intent_welcome_for_private_chat");
        if (!TextUtils.isEmpty(welcome)) {
            ChatMessage welcomeMessage = new ChatMessage();
            welcomeMessage.setMsgid(UUID.randomUUID().toString());
            welcomeMessage.setGroupid(groupId);
            welcomeMessage.setMsgtext(welcome);
            welcomeMessage.setSystemMsg("1");
            welcomeMessage.setMsgtime(System.currentTimeMillis());
            // Shown only: it has no sender and is not saved, so it is gone the next time the chat
            // opens.
            adapter.addMessage(welcomeMessage);
        }

        // Called last, so the stored chat is already on screen while the network request is
        // pending.
        loadGroupInfo();
        return true;
    }

    /**
     * Fetches the group with its members: the members are saved for the message rows, the group
     * is stored when this user has no copy yet, and a sync is started to pull its messages.
     */
    private void loadGroupInfo() {
        TravelHttpTask<UserGroup> task = TravelHttpTask.createInstance(getActivityContext(), "get_search_group_info", false);
        task.putParameter("groupid", groupId);
        task.setOnFinishedBackgroundListener(new HttpCallbacks.BackgroundFinishListener<UserGroup>() {
            @Override
            public void onBackgroundFinished(UserGroup group) {
                // Only an answer with code 1 is written to the database; any other code, or no
                // answer, leaves it unchanged.
                if (group != null && group.getCode() == 1) {
                    TravelDbHelper db = TravelDbHelper.getInstance();
                    group.setCurrentUserId(userId);
                    // A group already stored for this user is left as it is; only a group missing
                    // locally is inserted.
                    if (db.queryUserGroupById(group.getId(), userId) == null) {
                        db.insertUserGroup(group);
                    }
                    if (group.getUserList() != null) {
                        // All members are written in a single transaction instead of one
                        // transaction per user.
                        db.beginTransaction();
                        for (SimpleUser user : group.getUserList()) {
                            db.saveUserInfo(user);
                        }
                        db.commitTransaction();
                    }
                }
            }
        });
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<UserGroup>() {
            @Override
            public void onFinished(UserGroup group) {
                // Skipped once the screen is finishing, so no view or adapter is touched on a
                // closing screen.
                if (group != null && group.getCode() == 1 && !isFinishing()) {
                    userGroup = group;
                    titleText.setText(group.getName());
                    adapter.setUsers(group.getUserList());
                    // The sync reports the groups with new messages through message 151, handled
                    // below.
                    GroupSyncManager.getInstance(getAppContext()).scheduleSync();
                }
            }
        });
        task.execute(UserGroup.class);
    }

    /**
     * Puts the 20 messages before the oldest one shown (or the newest 20) at the top of the list.
     */
    private void loadEarlierMessages() {
        // The bound is the time of the top row. If the oldest shown message has time 1000, the
        // query asks for the messages before 1000.
        long before = adapter.getCount() > 0 ? adapter.getItem(0).getMsgtime() : Long.MAX_VALUE;
        adapter.prependMessages(TravelDbHelper.getInstance().queryLastChatMessages(groupId, before, userId));
    }

    /**
     * Adds the messages of other users stored after the newest one shown.
     */
    private void loadNewMessages() {
        // lastReceivedTime is the lower bound and moves to the newest time seen. After messages at
        // 1200 and 1500 it goes from 1000 to 1500, so the next 151 does not add them again.
        List<ChatMessage> messages = TravelDbHelper.getInstance().queryNewMessages(groupId, lastReceivedTime, userId);
        for (ChatMessage message : messages) {
            lastReceivedTime = Math.max(lastReceivedTime, message.getMsgtime());
            adapter.addMessage(message);
        }
        if (!messages.isEmpty()) {
            scrollToBottom();
        }
        // Called even when nothing new arrived, because the open screen counts as read.
        markRead();
    }

    /**
     * Marks the group read in the database and tells the badge holders (message 154 with the id).
     */
    private void markRead() {
        TravelDbHelper db = TravelDbHelper.getInstance();
        db.markMessagesRead(groupId, userId);
        UserGroup stored = db.queryUserGroupById(groupId, userId);
        // The group row is written only while it still shows unread messages.
        if (stored != null && stored.getUnreadCount() > 0) {
            stored.setUnreadCount(0);
            db.updateUserGroup(stored);
        }
        Bundle bundle = new Bundle();
        // The key is the message number as text, the same scheme messages 155, 156, 157 and 161
        // use below.
        bundle.putString(String.valueOf(154), groupId);
        MainApplication.sendMessageToAll(new String[]{UserFragment.class.getName(),
                MessageListActivity.class.getName()}, 154, bundle);
    }

    private void scrollToBottom() {
        ListView list = listView.getRefreshableView();
        // Selects the last row of the ListView inside the pull-to-refresh wrapper.
        list.setSelection(list.getCount() - 1);
    }

    private ChatMessage newMessage(int type) {
        long now = System.currentTimeMillis();
        ChatMessage message = new ChatMessage();
        message.setMsgid(UUID.randomUUID().toString());
        message.setGroupid(groupId);
        message.setUserid(userId);
        message.setCurrentUserId(userId);
        message.setMsgtype(type);
        message.setMsgtime(now);
        // Status 1 is the in-flight state. A failed send shows status 2, which onItemLongClick
        // looks for before sending again.
        message.setMsgflag(1);
        message.setMsgstatus(1);
        message.setClickVoiceMsg("1");
        // The time label shows on the first message or after a gap of at least 180 s. With the
        // last row at 0 s, a message at 150 s shows no time and one at 180 s does.
        message.setShowMsgTime(adapter.getCount() == 0
                || now - adapter.getItem(adapter.getCount() - 1).getMsgtime() >= SHOW_TIME_GAP);
        return message;
    }

    /**
     * Stores the message, shows it, moves the group's preview to it and hands it to its sender.
     */
    private void send(ChatMessage message, String preview) {
        TravelDbHelper db = TravelDbHelper.getInstance();
        // Saved before sending, so the message stays in the chat even if the send fails or the
        // screen closes first.
        db.saveMessage(message);
        adapter.addMessage(message);
        scrollToBottom();

        userGroup.setCurrentUserId(userId);
        userGroup.setLastMsgText(preview);
        userGroup.setLastMsgTime(message.getMsgtime());
        // Writes the preview and time to the stored group. The preview is the text itself or a
        // label for images and voice.
        db.updateLastMsgTime(userGroup);

        // The callers fix the types: text is 0, images are 1 and voice is 3. Only voice goes to
        // AudioChatSender.
        if (message.getMsgtype() == 3) {
            audioSender.send(message);
        } else {
            chatSender.send(message);
        }
    }

    private void sendText() {
        String text = inputView.getInputText();
        // Whitespace-only input is ignored and left in the box. Other text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        ChatMessage message = newMessage(0);
        message.setMsgtext(text);
        inputView.setText("");
        send(message, text);
    }

    private void sendImage(String path) {
        // If compression yields no file, the original path is used. The same path serves as
        // thumbnail and image URL.
        String compressed = BitmapUtils.compressFile(getActivityContext(), path, 640);
        if (TextUtils.isEmpty(compressed)) {
            compressed = path;
        }
        ChatMessage message = newMessage(1);
        message.setMsgthumb(compressed);
        message.setMsgimgurl(compressed);
        send(message, getString(R.string.pic));
    }

    private void startRecord() {
        RecordManager.stop();
        adapter.stopAnimations();
        // The millisecond timestamp gives each recording its own file in the cache directory.
        recordPath = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
        // A failed start clears the path, so the release that follows sends nothing.
        if (!RecordManager.startRecord(recordPath)) {
            recordPath = null;
        }
    }

    /**
     * Recordings shorter than one second are dropped.
     */
    private void finishRecord(boolean send) {
        int seconds = RecordManager.stopRecord();
        // seconds is what stopRecord returns. A tap that returns 0 sends nothing, and a cancelled
        // touch never sends.
        if (send && recordPath != null && seconds >= 1) {
            ChatMessage message = newMessage(3);
            message.setAudio(recordPath);
            message.setDuration(String.valueOf(seconds));
            send(message, getString(R.string.voice_msg));
        }
        // Cleared in every case, so a later ACTION_UP without a new ACTION_DOWN cannot send the
        // same file again.
        recordPath = null;
    }

    private void openGroupInfo() {
        Intent intent = new Intent(this, ChatGroupInfoActivity.class);
        intent.putExtra("INTENT_GROUP_INFO", userGroup);
        // ChatGroupInfoActivity returns RESULT_OK only after the user left the group.
        startForResult(intent, REQUEST_GROUP_INFO, new IntentCallback() {
            @Override
            public void onActivityResult(boolean ok, Intent data) {
                if (ok) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_chat_info:
                openGroupInfo();
                break;
            case R.id.btn_chat_image:
                // Camera shots come back here; album picks arrive as message 451.
                DialogUtils.showPhotoPickerDialog(this, new StringCallback() {
                    @Override
                    public void onResult(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            sendImage(value);
                        }
                    }
                }, null, 9);
                break;
            case R.id.btn_chat_voice:
                // Switches between the text input and the hold-to-talk button.
                if (recordButton.getVisibility() == View.VISIBLE) {
                    recordButton.setVisibility(View.GONE);
                    inputView.setVisibility(View.VISIBLE);
                } else {
                    // The soft keyboard is hidden before the input view is removed from the
                    // layout.
                    DialogUtils.hideSoftInput(getActivityContext(), inputView);
                    inputView.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A long press on an own message that failed sends it again.
     */
    @Override
    public void onItemLongClick(View view, ChatMessage message) {
        // Only own messages in status 2 are sent again. The same object is set back to 1 and
        // passed to the sender for its type, keeping its id and time, so its existing row is
        // updated.
        if (message != null && message.getMsgstatus() == 2 && TextUtils.equals(message.getUserid(), userId)) {
            message.setMsgstatus(1);
            adapter.updateSendStatus(message);
            if (message.getMsgtype() == 3) {
                audioSender.send(message);
            } else {
                chatSender.send(message);
            }
        }
    }

    @Override
    public BundleCallback createMessageListener() {
        return new BundleCallback() {
            @Override
            public void onBundleResult(int messageId, Bundle bundle) {
                // Messages can arrive before bindData built the adapter, or after bindData failed.
                // Those, and messages without a bundle, are dropped.
                if (adapter == null || bundle == null) {
                    return;
                }
                switch (messageId) {
                    // New messages were downloaded for the groups listed.
                    case 151: {
                        // One sync can cover several groups; this screen reloads only if its own
                        // id is listed.
                        String[] ids = bundle.getStringArray("intent_str_update_group_ids");
                        if (ids != null) {
                            for (String id : ids) {
                                if (TextUtils.equals(id, groupId)) {
                                    loadNewMessages();
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    // Send result of ChatSender / AudioChatSender.
                    case 152: {
                        ChatMessage message = (ChatMessage) bundle.getSerializable("INTENT_CHAT_MESSAGE");
                        // Results for messages of other groups are ignored.
                        if (message != null && TextUtils.equals(message.getGroupid(), groupId)) {
                            adapter.updateSendStatus(message);
                        }
                        break;
                    }
                    // History cleared in the group info screen.
                    case 155:
                        if (TextUtils.equals(bundle.getString(String.valueOf(155)), groupId)) {
                            adapter.clearMessages();
                        }
                        break;
                    // Group renamed.
                    case 156: {
                        UserGroup group = (UserGroup) bundle.getSerializable(String.valueOf(156));
                        if (group != null && TextUtils.equals(group.getId(), groupId)) {
                            // userGroup keeps the new name, so a group info screen opened later
                            // shows it.
                            userGroup.setName(group.getName());
                            titleText.setText(group.getName());
                        }
                        break;
                    }
                    // Members added.
                    case 157: {
                        List<SimpleUser> users = (List<SimpleUser>) bundle.getSerializable(String.valueOf(157));
                        if (users != null && !users.isEmpty()) {
                            if (userGroup.getUserList() != null) {
                                // The new members are appended to the group's own list only when
                                // it has one. The adapter is given just the added users.
                                userGroup.getUserList().addAll(users);
                            }
                            adapter.setUsers(users);
                        }
                        break;
                    }
                    // Do-not-disturb switched in the group info screen.
                    case 161:
                        userGroup.setDistractionfreezone(bundle.getString(String.valueOf(161)));
                        break;
                    // Messages changed (handletype 1) or withdrawn (2) on the server.
                    case 164: {
                        List<ChatMessage> messages = (List<ChatMessage>) bundle.getSerializable(
                                Constants.IntentExtras.extraUpdatedMessage);
                        if (messages != null) {
                            for (ChatMessage message : messages) {
                                // A message of another group is skipped, and so is any change
                                // while the list is empty.
                                if (!TextUtils.equals(message.getGroupid(), groupId) || adapter.getCount() == 0) {
                                    continue;
                                }
                                // Operation types other than 1 and 2 are ignored.
                                if (message.getMsgOpType() == 1) {
                                    adapter.updateMessage(message, groupId, true);
                                } else if (message.getMsgOpType() == 2) {
                                    adapter.removeMessage(message, groupId, true);
                                }
                            }
                        }
                        break;
                    }
                    // The signed-in user changed: this chat belongs to the previous one.
                    case 201:
                        finish();
                        break;
                    // Images picked in the album.
                    case 451: {
                        LinkedHashSet<String> paths = (LinkedHashSet<String>) bundle.getSerializable(
                                Constants.IntentExtras.extraSelectImages);
                        if (paths != null) {
                            // Each picked image becomes its own message, in the order picked,
                            // since LinkedHashSet keeps insertion order.
                            for (String path : paths) {
                                sendImage(path);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen during a recording discards it instead of sending it.
        finishRecord(false);
        RecordManager.stop();
        if (adapter != null) {
            adapter.stopAnimations();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The null checks cover a bindData that returned false before these objects were
            // created.
            adapter.release();
        }
        if (chatSender != null) {
            chatSender.quit();
        }
        if (audioSender != null) {
            audioSender.quit();
        }
    }
}
