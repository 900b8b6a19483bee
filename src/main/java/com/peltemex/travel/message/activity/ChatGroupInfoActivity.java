/*
 * Shows a chat group's details (name, do-not-disturb switch and member grid) from the group in the
 * "INTENT_GROUP_INFO" extra. From here the user can rename the group, clear its local messages,
 * leave it, add members and, when the group reports the user as host, remove members. onCreate
 * runs initView to find views and attach listeners, then applyStatusBarPadding fills them from the
 * group; if the group is missing it shows a toast and finishes. Removing members uses deleteMode:
 * the delete button sets it to 1, and while it is 1, taps on non-host members send removal
 * requests. A second delete tap, the back key, either overlay view or a touch on an empty grid
 * spot returns it to 0. Changes are reported to other screens through
 * MainApplication.dispatchResult with numeric codes, and results from other screens come back
 * through getMessageCallback.
 */
package com.peltemex.travel.message.activity;

import android.content.Context;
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

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.db.ChatDatabase;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.request.CollectActivityRequest;
import com.peltemex.travel.discovery.activity.DiscoveryActivity;
import com.peltemex.travel.message.adapter.GroupMemberAdapter;
import com.peltemex.travel.message.adapter.MessageCallbacks;
import com.peltemex.travel.message.model.ChatMessage;
import com.peltemex.travel.message.model.SimpleUser;
import com.peltemex.travel.message.model.UserGroup;
import com.peltemex.travel.message.service.ChatService;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.Analytics;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.utils.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 聊天群组信息
 */
public class ChatGroupInfoActivity extends BaseActivity implements View.OnClickListener, MessageCallbacks.OnMessageClickListener {

    /**
     * The same object is handed to the add-members and rename screens and is updated in place by
     * removals and rename results.
     */
    private UserGroup group;
    private ToggleButton notifySwitch;
    private TextView groupNameView;
    private RelativeLayout groupNameRel, clearMsgRel;
    private InScrollGridView memberGrid; // 成员
    private GroupMemberAdapter memberAdapter;
    private View delView;
    private ImageView delUserButton, addUserButton;
    private RelativeLayout exitRel;
    private LinearLayout bottomLayout;
    /**
     * 0 is normal browsing and 1 is delete mode. The value is passed to the adapter and checked by
     * grid taps and the back key.
     */
    private int deleteMode = 0;
    private final String TAG = "ChatGroupInfoActivity";
    private Context context;
    private FrameLayout addFrame;
    private TextView backButton;
    private int clickedPosition; // 点击了用户
    /**
     * Counts delete-button taps since delete mode was last left; the second tap leaves delete
     * mode. Reset in exitDeleteMode and onResume.
     */
    private int deleteClicks = 0; // 删除按钮的点击次数

    // 删除了群用户
    private void removeUser(final int position) {
        final SimpleUser removedUser = group.getUserList().get(position);
        // The user id and nickname are read from the tapped position at send time.
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "remove_group_users", new CollectActivityRequest());
        task.setEnableWaitIndicator(false);
        task.putParameter("groupid", group.getId());
        task.putParameter("userids", group.getUserList().get(position).getId());
        task.putParameter("names", group.getUserList().get(position).getNickname());
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel response) {
                if (response != null && response.getCode() == 1) {
                    // On code 1, asks ChatService to query the chat group again, then drops the
                    // member locally and rewrites the title count, for example from 5 to 4.
                    ChatService.getInstance(getActivityContext()).startQueryChatGroup();
                    // This removes the same user that was sent in the request, even if another
                    // item was tapped before the reply arrived.
                    group.getUserList().remove(removedUser);
                    memberAdapter.notifyDataSetChanged();
                    backButton.setText(getString(R.string.group_info, memberAdapter.getCount()));
                }
            }
        });
        task.execute();
    }

    /**
     * Returns false only when the extra is missing, which makes onCreate show a toast and finish;
     * otherwise it fills the views and returns true.
     */
    private boolean applyStatusBarPadding() {
        this.group = (UserGroup) getIntent().getSerializableExtra("INTENT_GROUP_INFO");
        if (group == null)
            return false;

        groupNameView.setText(group.getName());
        // An unparsable or missing value counts as false, so the switch starts off.
        if (ConvertUtils.parseBooleanOrFalse(group.getDistractionfreezone()))
            notifySwitch.setChecked(true);
        else
            notifySwitch.setChecked(false);

        notifySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("android.message.groupinfo.notify.click");
                toggleNotify();
            }
        });

        memberAdapter = new GroupMemberAdapter(this);
        List<SimpleUser> users = group.getUserList();
        // Both buttons start hidden. Add becomes visible only if the stored user is found among
        // the members, and delete only if getIshost parses as true.
        addUserButton.setVisibility(View.GONE);
        delUserButton.setVisibility(View.GONE);
        // 是否显示成员单排
        if (users == null || users.isEmpty()) {
            backButton.setText(getString(R.string.group_info, 0));
            memberGrid.setVisibility(View.GONE);
        } else {
            backButton.setText(getString(R.string.group_info, group.getUserList().size()));
            int pId = -1;
            for (int i = 0; i < users.size(); i++) {
                SimpleUser user = users.get(i);
                if (TextUtils.equals(user.getId(), BindUserModel.getStoredBindUser().getUserid())) {
                    addUserButton.setVisibility(View.VISIBLE); // 添加成员按钮
                }
                if (ConvertUtils.parseBooleanOrFalse(user.getHost())) {
                    pId = i; // 假如是管理员
                }
            }
            // Moves the host to the front by swapping. For [A,B,H,C] with H as host at index 2,
            // the list becomes [H,B,A,C]. If several users are flagged as host, the last one found
            // wins, because pId is overwritten each time.
            if (pId != -1 && pId != 0) { // 管理员排到第一位
                SimpleUser user = users.get(0);
                users.set(0, users.get(pId));
                users.set(pId, user);
            }
            memberAdapter.setData(users);
            memberGrid.setAdapter(memberAdapter);
            memberGrid.setVisibility(View.VISIBLE);
        }
        // 删除是否显示
        if (ConvertUtils.parseBoolean(group.getIshost(), false)) {
            delUserButton.setVisibility(View.VISIBLE);
        } else {
            delUserButton.setVisibility(View.GONE);
        }
        // When getDelete parses as true, the exit row is orange and clickable; otherwise it is
        // grey and disabled, so its click never reaches onClick.
        if (ConvertUtils.parseBoolean(group.getDelete(), false)) {
            exitRel.setBackgroundResource(R.drawable.orange_bg_selected);
            exitRel.setFocusable(true);
            exitRel.setEnabled(true);
        } else {
            exitRel.setBackgroundResource(R.drawable.hui_button_xhdpi);
            exitRel.setFocusable(false);
            exitRel.setEnabled(false);
        }
        return true;
    }

    private void initView() {
        notifySwitch = (ToggleButton) findViewById(R.id.switch_message); // 免打扰开关
        groupNameView = (TextView) findViewById(R.id.tv_groupname);
        groupNameRel = (RelativeLayout) findViewById(R.id.user_group_name_rel);
        clearMsgRel = (RelativeLayout) findViewById(R.id.user_group_clear_msg);
        delUserButton = (ImageView) findViewById(R.id.del_group_user_btn);
        addUserButton = (ImageView) findViewById(R.id.add_group_user_btn);
        delView = findViewById(R.id.user_group_del_view);
        bottomLayout = (LinearLayout) findViewById(R.id.user_group_bottom_ll);
        exitRel = (RelativeLayout) findViewById(R.id.del_exit);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        addFrame=(FrameLayout)findViewById(R.id.add_group_framelayout);
        addFrame.setVisibility(View.VISIBLE);
        exitRel.setOnClickListener(this);
        addUserButton.setOnClickListener(this);
        delView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        delUserButton.setOnClickListener(this);
        groupNameRel.setOnClickListener(this);
        clearMsgRel.setOnClickListener(this);
        memberGrid = (InScrollGridView) findViewById(R.id.gv_taglist);
        // Image loading through Universal Image Loader pauses while the grid scrolls and while it
        // flings.
        memberGrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        memberGrid.setOnTouchInvalidPositionListener(new InScrollGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int position) {
                // 退出删除模式
                exitDeleteMode();
                return false;
            }
        });
        // 成员点击
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedPosition = position;
                // Removal happens only when delete mode is on, the entry is non-null and the
                // member is not host. Every other tap, including a tap on the host during delete
                // mode, logs an event and opens that user's profile.
                if (group.getUserList().get(position) != null
                        && !ConvertUtils.parseBoolean(group.getUserList().get(position).getHost(), false)
                        && deleteMode == 1) {
                    removeUser(position);
                } else {
                    Analytics.logEvent("android.message.groupinfo.photo.click");
                    ActivityNavigator.openUserProfile(((SimpleUser) parent.getItemAtPosition(position)).getId(), group.getId());
                }
            }
        });
    }

    /**
     * 退出删除的模式
     */
    private void exitDeleteMode() {
        // Resets both the mode and the tap count, so the next delete tap starts a fresh cycle.
        deleteMode = 0;
        deleteClicks = 0;
        memberAdapter.setDeleteMode(deleteMode);
        memberAdapter.notifyDataSetChanged();
        delView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     *退出群组
     */
    private void exitGroup() {
        // On code 1, removes the group from the local database and sends its id under code 158 to
        // DiscoveryActivity. It then returns RESULT_OK with the same intent as this screen's
        // result and closes.
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "exit_group", new CollectActivityRequest(), false);
        task.putParameter("groupid", group.getId());
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel response) {
                if (response != null && response.getCode() == 1) {
                    ChatDatabase.getInstance().deleteGroup(group.getId());
                    Intent data = new Intent();
                    String id = group.getId();
                    data.putExtra(String.valueOf(158), id);
                    Bundle extras = data.getExtras();
                    MainApplication.dispatchResult(new String[]{DiscoveryActivity.class.getName()}, 158, extras);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        task.execute();
    }

    /**
     * 设置群的免打扰开关
     */
    private void toggleNotify() {
        // The switch is locked while the request runs. A ToggleButton has already flipped its
        // state when the click listener runs, so optype carries the new state: switching on sends
        // "1".
        notifySwitch.setEnabled(false);
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "setting_msg_notify", new CollectActivityRequest(), false);
        task.putParameter("groupid", group.getId());
        task.putParameter("optype", notifySwitch.isChecked() ? "1" : "0");
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel model) {
                if (model != null && model.getCode() == 1) {
                    Intent data = new Intent();
                    // On success, ChatActivity receives the new state under code 161, keyed by
                    // "161".
                    data.putExtra(String.valueOf(161), notifySwitch.isChecked() ? "1" : "0");
                    Bundle bundle = data.getExtras();
                    MainApplication.dispatchResult(new String[]{ChatActivity.class.getName()}, 161, bundle);
                } else {
                    // On failure the switch is flipped back to its state before the tap. It is
                    // unlocked on both paths.
                    notifySwitch.toggle();
                }
                notifySwitch.setEnabled(true);
            }
        });
        task.execute();
    }

    @Override
    public void onMessageClick(View v, ChatMessage message) {
    }

    /**
     * Code 157 carries users added on the add-members screen, under key "157". They are appended
     * to the grid and the title count is updated. Code 159 with a non-null bundle hides the
     * add-member frame.
     */
    @Override
    public ActivityResultListener getMessageCallback() {
        // 消息回调
        return new ActivityResultListener() {
            @Override
            public void onResult(int resultCode, Bundle bundle) {
                switch (resultCode) {
                    case 157:
                        if (bundle != null) {
                            @SuppressWarnings("unchecked")
                            List<SimpleUser> users = (List<SimpleUser>) bundle.getSerializable(String.valueOf(resultCode));
                            if (users != null && !users.isEmpty()) {
                                memberAdapter.getData().addAll(users);
                                memberAdapter.notifyDataSetChanged();
                                backButton.setText(getString(R.string.group_info, memberAdapter.getCount()));
                            }
                        }
                        break;
                    case 159:
                        if (bundle != null) {
                            addFrame.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 (rename) is handled. The new name from "group_name" updates both the
        // label and the group object.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 0:
                if (data != null) {
                    String name = data.getStringExtra("group_name");
                    groupNameView.setText(name);
                    group.setName(name);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.add_group_user_btn: // 添加成员
                Analytics.logEvent("android.message.groupinfo.addmember.click");
                Intent addUsersIntent = new Intent(this, AddGroupUsersActivity.class);
                addUsersIntent.putExtra("ADD_GROUP_USERS", group);
                // Started without expecting a result; newly added members come back as a code 157
                // message instead.
                context.startActivity(addUsersIntent);
                break;
            case R.id.del_group_user_btn: // 删除成员
                // Acts as a toggle. The first tap enters delete mode with the count at 1; the
                // second tap sets the mode again, but the count is now 2, so exitDeleteMode
                // immediately leaves it.
                deleteClicks += 1;
                deleteMode = 1;
                memberAdapter.setDeleteMode(deleteMode);
                memberAdapter.notifyDataSetChanged();
                delView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (deleteClicks > 1)
                    exitDeleteMode();
                break;
            case R.id.user_group_name_rel: // 群名称
                Analytics.logEvent("android.message.groupinfo.groupname.click");
                Intent intent = new Intent(this, ModifyGroupNameActivity.class);
                intent.putExtra(ModifyGroupNameActivity.EXTRA_GROUP, group);
                startActivityForResult(intent, 0);
                break;
            case R.id.user_group_clear_msg:// 清理记录
                Analytics.logEvent("android.message.groupinfo.clear.record.click");
                UiUtils.showConfirmDialog(getActivityContext(), getActivityContext().getString(R.string.tips),
                        getActivityContext().getString(R.string.user_is_del_msg), getActivityContext().getString(R.string.confirm),
                        getActivityContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Proceeds only when the dialog reports which == 1. It clears the
                                // group's messages for the stored user and re-saves the group
                                // between begin and end of a transaction, then sends the group id
                                // under code 155 to DiscoveryActivity and ChatActivity.
                                if (which == 1) {
                                    ChatDatabase database = ChatDatabase.getInstance();
                                    database.beginTransaction();
                                    database.clearGroupMessages(group.getId(), BindUserModel.getStoredUserId());
                                    ChatDatabase.getInstance().saveGroup(group);
                                    database.endTransaction();
                                    Bundle bundle = new Bundle();
                                    bundle.putString(String.valueOf(155), group.getId());
                                    MainApplication.dispatchResult(new String[]{DiscoveryActivity.class.getName(), ChatActivity.class.getName()}, 155, bundle);
                                }
                            }
                        }, true);
                break;
            case R.id.del_exit: // 退出群
                Analytics.logEvent("android.message.groupinfo.quit.click");
                UiUtils.showConfirmDialog(getActivityContext(), getActivityContext().getString(R.string.tips), getActivityContext()
                        .getString(R.string.hint_exit_and_remove_group), getActivityContext().getString(R.string.confirm), getActivityContext()
                        .getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            // Leaves the group only when the dialog reports which == 1.
                            exitGroup();
                        }
                    }
                }, true);
                break;
            // Tapping either the overlay view or the bottom bar leaves delete mode.
            case R.id.user_group_del_view:
                exitDeleteMode();
                break;
            case R.id.user_group_bottom_ll:
                exitDeleteMode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_chat_group_info);
        // 初始化
        initView();
        if (!applyStatusBarPadding()) {
            UiUtils.showToast(this, R.string.no_data_tips);
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 判断删除模式
        if (deleteMode == 1 && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            exitDeleteMode();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen restarts the delete-tap count; deleteMode itself is left as it
        // was.
        deleteClicks = 0;
    }
}
