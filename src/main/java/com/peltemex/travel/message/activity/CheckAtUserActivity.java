/*
 * Lets the user pick a member of a group chat to @-mention and returns that member to the caller.
 * The group arrives as a serialized intent extra; onCreate binds the views first, then initData
 * reads the group, runs a first search and attaches the listeners. Each text change in the search
 * box sends a keyword search limited to that group, and each response replaces the contents of the
 * shared users list that the adapter shows. Tapping a row puts that user's id and nickname into
 * the result intent and closes the screen.
 */
package com.peltemex.travel.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.message.adapter.GroupUserAdapter;
import com.peltemex.travel.message.model.HttpResponseData_4612;
import com.peltemex.travel.message.model.SimpleUser;
import com.peltemex.travel.message.model.UserGroup;
import com.peltemex.travel.message.request.SearchUserParser;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群内要@的成员
 *
 */
public class CheckAtUserActivity extends BaseActivity implements
View.OnClickListener {

    private final String TAG = CheckAtUserActivity.class.getSimpleName();

    private ListView userListView;
    private GroupUserAdapter adapter;
    private List<SimpleUser> users;

    private final int mode = 0;
    private UserGroup userGroup;

    private EditText searchEdit;
    private RelativeLayout actionBar;
    private TextView cancelView;
    private TextView backView;
    private TextView emptyView;
    private ImageView clearButton;

    /**
     * Looks up the search bar, list, action bar and empty-state views. It must run before
     * initData, because the listeners and searchUsers there read these fields. The cancel and
     * clear controls start hidden and are shown once the user types.
     */
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.add_chat_groupuser_edit);
        clearButton = (ImageView) findViewById(R.id.add_chat_groupuser_del);
        userListView = (ListView) findViewById(R.id.add_chat_groupuser_lv);
        actionBar = (RelativeLayout) findViewById(R.id.add_chat_groupuser_actionbar);
        cancelView = (TextView) findViewById(R.id.add_chat_groupuser_cancle);
        backView = (TextView) findViewById(R.id.add_chat_groupuser_btn_back);
        emptyView = (TextView) findViewById(R.id.at_alert_none_data);
        searchEdit.setOnClickListener(this);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        // Touching the list closes the soft keyboard; returning false leaves the touch unconsumed,
        // so scrolling and item clicks still work.
        userListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UiUtils.hideKeyboard(getActivityContext(), userListView);
                return false;
            }
        });
    }

    private boolean initData() {
        userGroup = (UserGroup) getIntent().getSerializableExtra("CHECK_AT_USER");
        // Without a group there is nothing to search in, so the screen shows a toast and closes
        // before any request is made.
        if (userGroup == null) {
            UiUtils.showToast(getActivityContext(), getString(R.string.no_data_tips));
            finish();
            return false;
        }

        users = new ArrayList<>();

        // 群成员列表适配器
        adapter = new GroupUserAdapter(getActivityContext());

        // Runs while the search text is still empty, so the list first shows what the server
        // returns for an empty keyword in this group.
        searchUsers();

        // The watcher is attached after the first search, so only the user's edits start further
        // searches; each keystroke sends a new request.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cancelView.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
                searchUsers();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // position indexes users, the list last handed to the adapter, so rows and entries stay
        // aligned because each response refills that same list before setAdapter.
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // Both extras get a trailing space appended, e.g. id 42 and nickname Ann become
                // "42 " and "Ann ".
                intent.putExtra("cid", users.get(position).getId() + " ");
                intent.putExtra("name", users.get(position).getNickname() + " ");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        return false;
    }

    public CheckAtUserActivity() {
        super();
    }

    /**
     * Sends the current search text together with the group id. The response handler clears users
     * first, so each result replaces the previous one rather than adding to it.
     */
    private void searchUsers() {
        TravelHttpTask httpTask = TravelHttpTask.createInstance(this, "search_user_by_keyword",
                new SearchUserParser(), false);
        httpTask.putParameter("keyword", searchEdit.getText().toString());
        httpTask.putParameter("groupid", userGroup.getId());
        httpTask.putParameter("searchtype", "1");

        httpTask.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<HttpResponseData_4612>() {
            @Override
            public void onFinished(HttpResponseData_4612 result) {
                if (users != null && users.size() > 0) {
                    users.clear();
                }
                // If the result is null or its code is not 1, users stays empty and the list and
                // empty view keep their current visibility, so the adapter shows zero rows.
                if (result != null && result.getCode() == 1) {
                    if (result.getUserList() != null && result.getUserList().size() > 0) {
                        userListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // Copies the entries one by one into the shared list instead of replacing
                        // the reference that the adapter and the click handler hold.
                        for (int i = 0; i < result.getUserList().size(); i++) {
                            users.add(result.getUserList().get(i));
                        }
                    } else {
                        userListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                adapter.setUsers(users);
                userListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        httpTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text fires the watcher, which shows the cancel and clear views and
            // starts a search. This case then sends one more search with the same empty keyword
            // and hides the action bar.
            case R.id.add_chat_groupuser_del:
                searchEdit.getText().clear();
                searchUsers();
                actionBar.setVisibility(View.GONE);
                break;

            case R.id.add_chat_groupuser_btn_back:
                finish();
                break;

            // Tapping into the search field swaps the action bar for the cancel control. Cancel
            // reverses this without touching the search text or the results.
            case R.id.add_chat_groupuser_edit:
                cancelView.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.GONE);
                break;

            case R.id.add_chat_groupuser_cancle:
                cancelView.setVisibility(View.GONE);
                actionBar.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_at_users);
        initViews();
        initData();
    }
}
