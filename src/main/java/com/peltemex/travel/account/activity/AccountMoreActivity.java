/*
 * Shows the "more" menu: back, a catalog button that opens WelcomeActivity, an update check, a
 * contact entry and a version label. The contact entry first looks for a suggestion group whose id
 * is kept in the config_travel store and that is also found in the local database, and opens that
 * group's chat. Otherwise it falls back to a private chat.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.launch.WelcomeActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.utils.ActivityNavigator;

import java.util.List;

public class AccountMoreActivity extends BaseActivity{

    private TextView versionView;

    /**
     * Created with the activity, so it exists before onCreate attaches it to the four buttons.
     */
    private View.OnClickListener clickListener = new MoreClickListener(this);

    // Opens the stored suggestion group if it is cached, otherwise starts a private chat.
    static void openSuggestionChat(AccountMoreActivity activity) {
        // An empty or missing id skips the database lookup and goes straight to the private chat.
        String groupId = SPHelper.getString("config_travel", "FIELD_SUGGESTION_GROUP_ID");
        if (!TextUtils.isEmpty(groupId)) {
            List<UserGroup> groups = TravelDbHelper.getInstance()
                    .queryUserGroupsByIds(new String[]{groupId}, BindUserModel.getStoredUserId());
            // Only the first group found is passed on, as the intent_group_info extra; a null or
            // empty result falls through to the private chat.
            if (groups != null && !groups.isEmpty()) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("intent_group_info", groups.get(0));
                activity.startActivity(intent);
                return;
            }
        }
        // Reached only when no cached group could be opened; the return above keeps the group path
        // from also starting this chat.
        TravelNavigator.startPrivateChat("9999", false);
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
        // The version shown comes from a fixed literal formatted into the _n_version_name string,
        // not from the installed package.
        versionView.setText(getString(R.string._n_version_name, "1.1"));
    }

    static class MoreClickListener implements View.OnClickListener {
        private final AccountMoreActivity activity;

        MoreClickListener(AccountMoreActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ids that are not listed fall through without any action.
            switch (v.getId()) {
                case R.id.btn_menu:
                    activity.finish();
                    break;
                case R.id.btn_catalog:
                    activity.startActivity(new Intent(activity, WelcomeActivity.class));
                    break;
                case R.id.btn_check_version:
                    ActivityNavigator.checkUpdate(false, true);
                    break;
                case R.id.btn_contact_us:
                    openSuggestionChat(activity);
                    break;
            }
        }
    }
}
