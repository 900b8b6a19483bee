/*
 * Runs the settings screen for one chat group: its name, member grid, do-not-disturb switch,
 * clearing its history, leaving it, and removing members. The UserGroup arrives as the
 * INTENT_GROUP_INFO extra. bindData fills the views that initContentView looked up and decides
 * which controls show, and every later handler reads that same userGroup field. Member removal is
 * a two-state edit mode held jointly by editMode, clickCount, the adapter's mode and two overlay
 * views; the delete button enters it and resetEditMode leaves it. Server calls go through
 * TravelHttpTask, and successful changes are pushed to other screens by
 * MainApplication.sendMessageToAll with numeric message ids.
 */
package com.peltemex.travel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.ChatMessageAdapter;
import com.peltemex.travel.adapter.GroupInfoAdapter;
import com.peltemex.travel.chatsync.GroupSyncManager;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.message.activity.AddGroupUsersActivity;
import com.peltemex.travel.message.activity.ModifyGroupNameActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class ChatGroupInfoActivity extends BaseActivityWrapper implements View.OnClickListener,
        ChatMessageAdapter.ItemLongClickListener {

    private final String TAG = ChatGroupInfoActivity.class.getSimpleName();

    /**
     * Both edit-mode values are handed to userAdapter.setMode, so the grid redraws to match the
     * current mode.
     */
    private final static int EDIT_MODE_NONE = 0;

    private final static int EDIT_MODE_USER_DELETE = 1;

    private ToggleButton messageSwitch;

    private TextView groupNameText;

    private InScrollGridView userGridView;

    private UserGroup userGroup;

    private GroupInfoAdapter userAdapter;

    private RelativeLayout groupNameLayout, clearMsgLayout;

    private ImageView delUserButton, addUserButton;

    private int editMode = EDIT_MODE_NONE;

    /**
     * Counts delete-button taps since the last reset; the second tap leaves delete mode again.
     */
    private int clickCount = 0;

    private View delView;

    private LinearLayout bottomLayout;

    private int selectedPosition;

    private RelativeLayout exitLayout;

    private FrameLayout addFrameLayout;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_chat_group_info);

        messageSwitch = (ToggleButton) findViewById(R.id.switch_message);// 新消息提醒开关
        groupNameText = (TextView) findViewById(R.id.tv_groupname);// 群名称 text
        groupNameLayout = (RelativeLayout) findViewById(R.id.user_group_name_rel);// 群名称布局
        clearMsgLayout = (RelativeLayout) findViewById(R.id.user_group_clear_msg);// 清空消息记录布局
        delUserButton = (ImageView) findViewById(R.id.del_group_user_btn);
        addUserButton = (ImageView) findViewById(R.id.add_group_user_btn);
        delView = findViewById(R.id.user_group_del_view);
        bottomLayout = (LinearLayout) findViewById(R.id.user_group_bottom_ll);// 清除按钮区域
        exitLayout = (RelativeLayout) findViewById(R.id.del_exit);
        addFrameLayout = (FrameLayout) findViewById(R.id.add_group_framelayout);
        // Starts visible and is hidden only when message 159 arrives with a non-null bundle.
        addFrameLayout.setVisibility(View.VISIBLE);
        exitLayout.setOnClickListener(this);
        addUserButton.setOnClickListener(this);
        delView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        delUserButton.setOnClickListener(this);
        groupNameLayout.setOnClickListener(this);
        clearMsgLayout.setOnClickListener(this);
        userGridView = (InScrollGridView) findViewById(R.id.gv_taglist);
        // Pauses image loading while the grid is scrolled or flung, and resumes it when scrolling
        // stops.
        userGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // A touch that lands on no grid cell cancels delete mode.
        userGridView.setOnTouchInvalidPositionListener(new InScrollGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                resetEditMode();
                return false;
            }
        });

        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // Removal happens only for a non-null, non-host member while in delete mode; any
                // other tap, including tapping the host in delete mode, opens that user's detail
                // page within this group.
                if (userGroup.getUserList().get(position) != null
                        && !ConvertUtils
                        .parseBoolean(userGroup.getUserList().get(position).getHost(), false)
                        && editMode == EDIT_MODE_USER_DELETE) {
                    removeUser(position);
                } else {
                    AnalyticsHelper.logEvent("android.message.groupinfo.photo.click");
                    String userId = ((SimpleUser) parent.getItemAtPosition(position)).getId();
                    TravelNavigator.openUserDetailInGroup(userId, userGroup.getId());
                }

            }
        });
    }

    @Override
    protected boolean bindData() {
        boolean ret = false;
        // Without the group extra nothing is bound and false is returned, so userAdapter stays
        // null.
        userGroup = (UserGroup) getIntent().getSerializableExtra("INTENT_GROUP_INFO");
        if (userGroup != null) {
            groupNameText.setText(userGroup.getName());
            // The switch mirrors the group's distractionfreezone flag; any value the helper does
            // not read as true leaves it unchecked.
            if (ConvertUtils.parseBooleanOrFalse(userGroup.getDistractionfreezone())) {
                messageSwitch.setChecked(true);
            } else {
                messageSwitch.setChecked(false);
            }
            // This is a click listener rather than a checked-change listener, so the setChecked
            // calls above send no request; only a user tap does.
            messageSwitch.setOnClickListener(new View.OnClickListener() {// 设置是否消息免打扰
                        @Override
                        public void onClick(View view) {
                            AnalyticsHelper.logEvent("android.message.groupinfo.notify.click");
                            toggleMessageNotify();
                        }
                    });

            userAdapter = new GroupInfoAdapter(ChatGroupInfoActivity.this);
            List<SimpleUser> userList = userGroup.getUserList();
            // Both member buttons start hidden, and the checks below can show them again.
            addUserButton.setVisibility(View.GONE);
            delUserButton.setVisibility(View.GONE);
            if (userList != null && !userList.isEmpty()) {
                setToolbarTitle(getString(R.string.group_info, userGroup.getUserList().size()));
                int hostIndex = -1;
                for (int i = 0; i < userList.size(); i++) {
                    SimpleUser user = userList.get(i);
                    // The add button appears only if the stored bound user's id matches one of the
                    // members.
                    if (TextUtils.equals(user.getId(), BindUserModel.getStoredBindUser().getUserid())) {
                        addUserButton.setVisibility(View.VISIBLE);
                    }
                    // When several members carry the host flag, hostIndex ends on the last of
                    // them.
                    if (ConvertUtils.parseBooleanOrFalse(user.getHost())) {
                        hostIndex = i;
                    }
                }
                // Moves the host to the first cell by swapping, e.g. [A, B(host), C] gives
                // hostIndex 1 and becomes [B, A, C]; a host already at index 0 needs no swap.
                if (hostIndex != -1 && hostIndex != 0) {
                    SimpleUser user0 = userList.get(0);
                    userList.set(0, userList.get(hostIndex));
                    userList.set(hostIndex, user0);
                }
                userAdapter.setData(userList);
                userGridView.setAdapter(userAdapter);
                userGridView.setVisibility(View.VISIBLE);
            } else {
                setToolbarTitle(getString(R.string.group_info, 0));
                userGridView.setVisibility(View.GONE);
            }
            // Delete access follows the group-level ishost flag, not the per-member host flags
            // checked above.
            if (ConvertUtils.parseBoolean(userGroup.getIshost(), false)) {
                delUserButton.setVisibility(View.VISIBLE);
            } else {
                delUserButton.setVisibility(View.GONE);
            }
            // Leaving is only clickable when the group's delete flag parses true; otherwise the
            // row is greyed, unfocusable and disabled.
            if (ConvertUtils.parseBoolean(userGroup.getDelete(), false)) {
                exitLayout.setBackgroundResource(R.drawable.orange_bg_selected);
                exitLayout.setFocusable(true);
                exitLayout.setEnabled(true);
            } else {
                exitLayout.setBackgroundResource(R.drawable.hui_button_xhdpi);
                exitLayout.setFocusable(false);
                exitLayout.setEnabled(false);
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public BundleCallback createMessageListener() {
        return new BundleCallback() {
            @Override
            public void onBundleResult(int messageId, Bundle bundle) {
                // Case 157 appends the users stored in the bundle under key "157" to the grid and
                // recounts the title. Case 159 hides the add area.
                switch (messageId) {
                    case 157:
                        if (bundle != null) {
                            List<SimpleUser> users = (List<SimpleUser>) bundle.getSerializable(String
                                    .valueOf(messageId));
                            if (users != null && !users.isEmpty()) {
                                userAdapter.getItems().addAll(users);
                                userAdapter.notifyDataSetChanged();
                                setToolbarTitle(getString(R.string.group_info, userAdapter.getCount()));
                            }
                        }
                        break;
                    case 159:
                        if (bundle != null) {
                            addFrameLayout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used to open ModifyGroupNameActivity. The new name is written
        // into userGroup too, so later screens and requests given this object see it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        String name = data.getStringExtra("group_name");
                        groupNameText.setText(name);
                        userGroup.setName(name);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_group_name_rel:
                AnalyticsHelper.logEvent("android.message.groupinfo.groupname.click");
                startActivityForResult(new Intent(ChatGroupInfoActivity.this, ModifyGroupNameActivity.class).putExtra(
                        ModifyGroupNameActivity.EXTRA_GROUP, userGroup), 0);
                break;
            case R.id.user_group_clear_msg:
                AnalyticsHelper.logEvent("android.message.groupinfo.clear.record.click");
                DialogUtils.showTwoButtonDialog(getActivityContext(), getActivityContext().getString(R.string.tips),
                        getActivityContext().getString(R.string.user_is_del_msg), getActivityContext().getString(
                                R.string.confirm), getActivityContext().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the dialog's which == 1 result proceeds to clearing.
                                if (which == 1) {

                                    TravelDbHelper helper = TravelDbHelper.getInstance();
                                    // The message delete and the last-message text update sit
                                    // inside one transaction.
                                    helper.beginTransaction();
                                    helper.deleteGroupMessages(userGroup.getId(), BindUserModel.getStoredUserId());
                                    TravelDbHelper.getInstance().updateLastMsgText(userGroup);
                                    helper.commitTransaction();
                                    Bundle bundle = new Bundle();
                                    // The group id is stored under the key "155", the same number
                                    // as the message id.
                                    bundle.putString(String.valueOf(155), userGroup.getId());
                                    MainApplication.sendMessageToAll(new String[]{
                                            UserFragment.class.getName(), MessageListActivity.class.getName(),
                                            ChatActivity.class.getName()}, 155, bundle);
                                }
                            }
                        }, true);
                break;
            case R.id.del_group_user_btn:
                // First tap: clickCount becomes 1 and delete mode starts. Second tap: clickCount
                // becomes 2, the mode is briefly set and then resetEditMode brings it back to none
                // and the count to 0.
                clickCount++;
                editMode = EDIT_MODE_USER_DELETE;
                userAdapter.setMode(editMode);
                userAdapter.notifyDataSetChanged();
                delView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (clickCount > 1) {
                    resetEditMode();
                }
                break;
            case R.id.add_group_user_btn:
                AnalyticsHelper.logEvent("android.message.groupinfo.addmember.click");
                Intent intent = new Intent(this, AddGroupUsersActivity.class);
                // Passes the whole group under ADD_GROUP_USERS and expects no result back.
                intent.putExtra("ADD_GROUP_USERS", userGroup);
                startActivity(intent);
                break;
            case R.id.user_group_bottom_ll:
                resetEditMode();
                break;
            case R.id.user_group_del_view:
                resetEditMode();
                break;
            case R.id.del_exit:
                AnalyticsHelper.logEvent("android.message.groupinfo.quit.click");
                DialogUtils.showTwoButtonDialog(getActivityContext(), getActivityContext().getString(R.string.tips),
                        getActivityContext().getString(R.string.hint_exit_and_remove_group), getActivityContext()
                                .getString(R.string.confirm), getActivityContext().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    // 退出群聊
                                    exitGroup();
                                }
                            }
                        }, true);
                break;
            default:
                break;
        }
    }

    /**
     * Puts every piece of edit-mode state back at once: the mode, the tap count, the adapter's
     * mode and both overlays. It needs userAdapter, which bindData creates only when a group was
     * supplied.
     */
    private void resetEditMode() {
        editMode = EDIT_MODE_NONE;
        clickCount = 0;
        userAdapter.setMode(editMode);
        userAdapter.notifyDataSetChanged();
        delView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    // 退出群聊
    private void exitGroup() {
        // Sends an exit_group request for this group. Only a reply with code 1 removes the group
        // locally, tells MessageListActivity under message 158, returns RESULT_OK with the group
        // id and closes the screen; any other reply leaves everything unchanged.
        TravelHttpTask exitUserGroupTask = TravelHttpTask.createInstance(getActivityContext(), "exit_group",
                new EmptyModelParser(), false);
        exitUserGroupTask.putParameter("groupid", userGroup.getId());

        exitUserGroupTask.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel resp) {
                if (resp != null && resp.getCode() == 1) {
                    TravelDbHelper.getInstance().deleteUserGroup(userGroup.getId());
                    Intent intent = new Intent();
                    String deleteGroup = userGroup.getId();
                    // The removed group's id goes under the key "158", matching the broadcast
                    // message id.
                    intent.putExtra(
                            String.valueOf(158),
                            deleteGroup
                    );
                    Bundle newBundle = intent.getExtras();
                    MainApplication.sendMessageToAll(new String[]{
                            MessageListActivity.class.getName()}, 158, newBundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        exitUserGroupTask.execute();
    }

    private void toggleMessageNotify() {
        // Disabling the switch blocks a second tap while the request is in flight.
        messageSwitch.setEnabled(false);
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "setting_msg_notify",
                new EmptyModelParser(), false);
        task.putParameter("groupid", userGroup.getId());
        // A ToggleButton flips its checked state before its click listener runs, so this sends the
        // new state: now checked sends "1", now unchecked sends "0".
        task.putParameter("optype", messageSwitch.isChecked() ? "1" : "0");
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel resp) {
                if (resp != null && resp.getCode() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra(
                            String.valueOf(161),
                            messageSwitch.isChecked() ? "1" : "0");
                    Bundle newBundle = intent.getExtras();
                    MainApplication.sendMessageToAll(new String[]{
                            ChatActivity.class.getName()}, 161, newBundle);
                } else {
                    // On failure or a null reply, toggling back restores the state from before the
                    // tap; toggle does not fire the click listener, so no new request goes out.
                    messageSwitch.toggle();
                }
                // The switch is re-enabled after success and failure alike.
                messageSwitch.setEnabled(true);
            }
        });
        task.execute();
    }

    // 删除模式下按返回键退出删除模式
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In delete mode, Back leaves delete mode and consumes the key; otherwise the key takes
        // its normal path.
        if (editMode == EDIT_MODE_USER_DELETE && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            resetEditMode();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    // 移除用户
    private void removeUser(int position) {
        // Holds the member object at request time, so the reply removes that object whatever the
        // list looks like by then.
        final SimpleUser removedUser = userGroup.getUserList().get(position);
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "remove_group_users",
                new EmptyModelParser());
        task.setEnableWaitIndicator(false);
        task.putParameter("groupid", userGroup.getId());
        // Exactly one member's id and nickname are sent per request.
        task.putParameter("userids", userGroup.getUserList().get(position).getId());
        task.putParameter("names", userGroup.getUserList().get(position).getNickname());
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                if (result != null && result.getCode() == 1) {
                    // A successful removal also asks GroupSyncManager to refresh, then updates the
                    // grid and recounts the title from the adapter.
                    GroupSyncManager.getInstance(getActivityContext()).requestRefresh();
                    // Removes the member captured when the request was made, so a tap between
                    // request and reply does not change which member goes.
                    userGroup.getUserList().remove(removedUser);
                    userAdapter.notifyDataSetChanged();
                    setToolbarTitle(getString(R.string.group_info, userAdapter.getCount()));
                }
            }
        });
        task.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the delete-button tap count from zero.
        clickCount = 0;
    }

    @Override
    public void onItemLongClick(View targetView, ChatMessage msgModel) {
    }
}
