/*
 * Lets the user pick one member of a group by keyword search and returns that member's id and
 * nickname to the caller as the activity result. The group arrives in the CHECK_AT_USER extra.
 * bindData runs an initial search and then a fresh search request on every text change. Each reply
 * refills the shared searchResults list, which the adapter and the item-click handler both read.
 * The cancel and clear buttons start hidden and appear once the user taps or types in the keyword
 * field.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.CheckAtUserAdapter;
import com.peltemex.travel.parser.UserListParser3;
import com.peltemex.travel.model.HttpResponseData_4612;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckAtUserActivity extends BaseActivityWrapper implements View.OnClickListener {

    private final String TAG = CheckAtUserActivity.class.getSimpleName();

    private final int requestType = 0;

    private UserGroup userGroup;

    private EditText keywordEdit;

    private TextView cancelButton, emptyView;

    private ImageView clearButton;

    private ListView userListView;

    private CheckAtUserAdapter userAdapter;

    private List<SimpleUser> searchResults;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_chat_at_users);
        keywordEdit = (EditText) findViewById(R.id.add_chat_groupuser_edit);// 输入关键字
        clearButton = (ImageView) findViewById(R.id.add_chat_groupuser_del);
        userListView = (ListView) findViewById(R.id.add_chat_groupuser_lv);
        cancelButton = (TextView) findViewById(R.id.add_chat_groupuser_cancle);// 取消按钮
        emptyView = (TextView) findViewById(R.id.at_alert_none_data);// 无搜索内容时显示
        keywordEdit.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        // Touching the list hides the soft keyboard; returning false lets the list still scroll
        // and receive item clicks.
        userListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DialogUtils.hideSoftInput(getActivityContext(), userListView);
                return false;
            }
        });
    }

    @Override
    protected boolean bindData() {
        boolean ret = false;
        // With no group extra, false is returned and neither the text watcher nor the click
        // listener is attached.
        userGroup = (UserGroup) getIntent().getSerializableExtra("CHECK_AT_USER");
        if (userGroup != null) {
            searchResults = new ArrayList<SimpleUser>();
            // 获取数据
            userAdapter = new CheckAtUserAdapter(getActivityContext());
            // The first search sends whatever the keyword field holds at this point.
            searchUsers();
            keywordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit shows both buttons, even when it leaves the field empty.
                    cancelButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    // Every keystroke sends its own request, and each reply rebuilds the list when
                    // it arrives.
                    searchUsers();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // A space is appended to both values: an id of "42" is returned as "42 ". The
                    // position indexes searchResults, the same list given to the adapter.
                    intent.putExtra("cid", searchResults.get(position).getId() + " ");
                    intent.putExtra("name", searchResults.get(position).getNickname() + " ");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            ret = true;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_chat_groupuser_edit:
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case R.id.add_chat_groupuser_cancle:
                cancelButton.setVisibility(View.GONE);
                break;
            case R.id.add_chat_groupuser_del:
                // Empties the field and then searches again with an empty keyword.
                keywordEdit.getText().clear();
                searchUsers();
                break;
            default:
                break;
        }
    }

    // 搜索用户
    private void searchUsers() {
        TravelHttpTask task = TravelHttpTask.createInstance(this, "search_user_by_keyword", new UserListParser3(),
                false);
        // The request carries the current keyword, the group id and searchtype "1".
        task.putParameter("keyword", keywordEdit.getText().toString());
        task.putParameter("groupid", userGroup.getId());
        task.putParameter("searchtype", "1");
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<HttpResponseData_4612>() {
            @Override
            public void onFinished(HttpResponseData_4612 result) {

                // Clearing first means a failed or null reply leaves the list empty.
                if (searchResults != null && searchResults.size() > 0) {
                    searchResults.clear();
                }

                // Visibility changes only on a code-1 reply: users show the list, no users show
                // the empty view; other replies leave both views as they were.
                if (result != null && result.getCode() == 1) {
                    if (result.getUserList() != null && result.getUserList().size() > 0) {
                        userListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        for (int i = 0; i < result.getUserList().size(); i++) {
                            searchResults.add(result.getUserList().get(i));
                        }
                    } else {
                        userListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // The adapter is reattached and refreshed after every reply, whatever the outcome.
                userAdapter.setData(searchResults);
                userListView.setAdapter(userAdapter);
                userAdapter.notifyDataSetChanged();
            }

        });
        task.execute();
    }

}
