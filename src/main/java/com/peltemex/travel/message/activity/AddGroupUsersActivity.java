/*
 * Lets the user search users by keyword and tick some of them to add to the group passed in the
 * "ADD_GROUP_USERS" intent extra. onCreate calls initView to find the views and attach listeners,
 * then applyStatusBarPadding to read the group and attach the adapter. The text watcher only fires
 * on later typing, so the adapter already exists when it runs. Each non-empty edit sends a search
 * whose successful reply replaces the adapter's list and resets the selection count, and row taps
 * flip each user's checked flag while keeping that count in step. Confirm posts the ticked ids and
 * nicknames; on success it refreshes group sync, sends the picked users under code 157 to the
 * classes named ChatGroupInfoActivity and ChatActivity, and closes.
 */
package com.peltemex.travel.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.ChatGroupInfoActivity;
import com.peltemex.travel.adapter.AddGroupUsersAdapter;
import com.peltemex.travel.chatsync.GroupSyncManager;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.parser.UserListParser3;
import com.peltemex.travel.model.HttpResponseData_4612;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加群成员界面
 */
public class AddGroupUsersActivity extends BaseActivity implements View.OnClickListener {
    /**群组*/
    private UserGroup group;
    /**清除点击*/
    private ImageView clearButton;
    /**搜索用户输入框*/
    private EditText searchEdit;
    /**点击确定*/
    private ImageButton confirmButton;
    /**点击返回*/
    private TextView backButton;
    /**用户列表*/
    private ListView userListView;
    /**
     * Its getData() list is changed in place by the search reply and the empty-text branch, and
     * read by addUsers, so it is the single source of the shown and checked users.
     */
    private AddGroupUsersAdapter userAdapter;
    /**没有数据提示*/
    private TextView emptyResultView;
    /**点击了几个个成员*/
    private int selectedCount = 0;
    private final String TAG = "AddGroupUsersActivity";
    /**
     * 获得上下文
     */
    private Context context;

    /**
     * Needs initView to have run first, since it uses userListView, confirmButton and
     * emptyResultView; returns true in every case.
     */
    private boolean applyStatusBarPadding() {
        group = (UserGroup) getIntent().getSerializableExtra("ADD_GROUP_USERS");
        if (group == null) {
            UiUtils.showToast(getActivityContext(), getString(R.string.no_data_tips));
            finish();
        }

        new ArrayList<SimpleUser>();
        userAdapter = new AddGroupUsersAdapter(this);

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the flag and moves the count with it: tapping the same row twice
                // gives 0 → 1 → 0, enabling confirm and then disabling it again.
                SimpleUser user = (SimpleUser) parent.getItemAtPosition(position);
                if (!user.isCheckedFlg()) {
                    user.setCheckedFlg(true);
                    selectedCount++;
                } else {
                    user.setCheckedFlg(false);
                    selectedCount--;
                }
                userAdapter.notifyDataSetChanged();
                confirmButton.setEnabled(selectedCount > 0);
            }
        });
        userListView.setAdapter(userAdapter);
        // The empty view shows whenever the adapter has no rows, for example before the first
        // search or after the text is cleared.
        userListView.setEmptyView(emptyResultView);
        return true;
    }

    private void initView() {
        clearButton = (ImageView) findViewById(R.id.add_groupuser_del);
        searchEdit = (EditText) findViewById(R.id.add_groupuser_edit);
        confirmButton = (ImageButton) findViewById(R.id.add_groupuser_btn_confirm);
        backButton=(TextView)findViewById(R.id.add_groupuser_btn_back);
        userListView = (ListView) findViewById(R.id.add_groupuser_lv);
        emptyResultView = (TextView) findViewById(R.id.add_groupuser_result_none);
        clearButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Confirm stays off until a row tap makes selectedCount greater than zero.
        confirmButton.setEnabled(false);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit turns confirm off. A successful search reply then resets selectedCount
                // to zero, so confirm stays off until a row is tapped again.
                confirmButton.setEnabled(false);
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    searchUsers();
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // Empty text empties the list locally without a request and hides the clear
                    // icon.
                    userAdapter.getData().clear();
                    userAdapter.notifyDataSetChanged();
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 请求搜索结果
    private void searchUsers() {
        // Sends the current text as keyword, the group id, and searchtype "0" to the
        // "search_user_by_keyword" call.
        TravelHttpTask task = TravelHttpTask.createInstance(this, "search_user_by_keyword", new UserListParser3(), false);
        task.putParameter("keyword", searchEdit.getText().toString());
        task.putParameter("groupid", group.getId());
        task.putParameter("searchtype", "0");
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<HttpResponseData_4612>() {
            @Override
            public void onFinished(HttpResponseData_4612 data) {
                // Only a reply with code 1 replaces the list; any other reply, or a null one,
                // leaves the shown users as they were.
                if (data != null && data.getCode() == 1) {
                    userAdapter.getData().clear();
                    selectedCount = 0;
                    if (data.getUserList() != null && data.getUserList().size() > 0) {
                        for (int i = 0, j = data.getUserList().size(); i < j; i++) {
                            userAdapter.getData().add(data.getUserList().get(i));
                        }
                    }
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        task.execute();
    }

    private void addUsers() {
        final List<SimpleUser> users = userAdapter.getData();

        // Collects checked users in list order. With 3 of 5 rows ticked, j ends at 3, and ids such
        // as a, b and c are joined into "a,b,c"; names are joined the same way.
        String[] mIds = new String[selectedCount];
        String[] names = new String[selectedCount];
        int j = 0;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isCheckedFlg()) {
                mIds[j] = users.get(i).getId();
                names[j] = users.get(i).getNickname();
                j++;
            }
        }
        String id = TextUtils.join(",", mIds);
        String name = TextUtils.join(",", names);

        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "add_users_into_group", new EmptyModelParser());
        task.setWaitDesc("正在添加群成员...");
        task.putParameter("groupid", group.getId());
        task.putParameter("userids", id);
        task.putParameter("names", name);
        // The inviter is the stored bound user's id.
        task.putParameter("inviteuserid", BindUserModel.getStoredBindUser().getUserid());
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel response) {
                // context is the field set to this activity in onCreate.
                if (UiUtils.checkResponse(context, response)) {
                    GroupSyncManager.getInstance(getActivityContext()).requestRefresh();

                    // Gathers the checked users again from the same list captured before the
                    // request.
                    ArrayList<SimpleUser> pickedUsers = new ArrayList<SimpleUser>();
                    for (int i = 0; i < users.size(); i++) {
                        if (users.get(i).isCheckedFlg()) {
                            pickedUsers.add(users.get(i));
                        }
                    }
                    Intent intent = new Intent();
                    // The extra key is the code as text ("157"), which is how receivers read the
                    // list back out of the bundle.
                    intent.putExtra(String.valueOf(157), pickedUsers);
                    Bundle bundle = intent.getExtras();
                    MainApplication.sendMessageToAll(new String[]{ChatGroupInfoActivity.class.getName(), ChatActivity.class.getName()}, 157, bundle);
                    finish();
                }
            }
        });
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_groupuser_btn_confirm:
                // 提交点击
                addUsers();
                break;
            case R.id.add_groupuser_btn_back:
                // 清除已选中的人
                selectedCount = 0;
                finish();
                break;
            case R.id.add_groupuser_edit:
                // Sets the search text to black whenever the box is tapped.
                searchEdit.setTextColor(context.getResources().getColor(R.color.txt_color_black));
                break;
            case R.id.add_groupuser_del:
                // Clearing the text fires the watcher's empty branch, which empties the list and
                // hides this clear icon.
                searchEdit.getText().clear();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_users);
        // Stored before any click can use it; onClick reads its resources.
        context = this;
         // 初始化界面
        initView();
        // 读取群组并设置用户列表
        applyStatusBarPadding();
    }
}
