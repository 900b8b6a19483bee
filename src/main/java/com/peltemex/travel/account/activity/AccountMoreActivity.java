package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.async.HttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.data.GroupStore;
import com.peltemex.travel.message.activity.ChatActivity;
import com.peltemex.travel.message.model.UserGroup;
import com.peltemex.travel.message.parser.PrivateChatParser;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.core.utils.SPHelper;

import java.util.List;

public class AccountMoreActivity extends BaseActivity{

    private TextView versionView;

    private View.OnClickListener clickListener = new MoreClickListener(this);

    // Opens the stored suggestion group if it is cached, otherwise starts a private chat.
    static void openSuggestionChat(AccountMoreActivity activity) {
        String groupId = SPHelper.getString("config_travel", "FIELD_SUGGESTION_GROUP_ID");
        if (!TextUtils.isEmpty(groupId)) {
            List<UserGroup> groups = GroupStore.getInstance(activity)
                    .queryGroups(new String[]{groupId}, BindUserModel.getStoredUserId(activity));
            if (groups != null && !groups.isEmpty()) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("intent_group_info", groups.get(0));
                activity.startActivity(intent);
                return;
            }
        }
        // Reached when no group id is stored or no cached group matches. It asks the server for a
        // private chat with a fixed recipient id.
        HttpTask task = HttpTask.create(activity, "private_chat",
                new PrivateChatParser(activity));
        task.setLoadingMessage(activity.getString(R.string.notice_connecting));
        task.addParam("touserid", "9999");
        task.setOnFinishedListener(new PrivateChatListener(activity));
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_more);
        findViewById(R.id.btn_menu).setOnClickListener(clickListener);
        findViewById(R.id.btn_catalog).setOnClickListener(clickListener);
        findViewById(R.id.btn_check_version).setOnClickListener(clickListener);
        findViewById(R.id.btn_contact_us).setOnClickListener(clickListener);

        versionView = (TextView) findViewById(R.id.tv_version);
        versionView.setText(getString(R.string._n_version_name, "1.1"));
    }

}
