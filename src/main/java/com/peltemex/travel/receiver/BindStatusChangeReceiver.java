/*
 * Handles the broadcast sent when the bound user changes. It caches the stored bound user's
 * profile in the local database and asks the group sync manager to refresh. It resets the tab
 * indices and sends message 201 to the listed screens. It refreshes or clears the stored authcode,
 * then uploads the saved Baidu token again. Apart from the change type, every step reads its input
 * from stored data rather than from the intent.
 */
package com.peltemex.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.DynamicListActivity;
import com.peltemex.travel.activity.FanlistActivity;
import com.peltemex.travel.activity.FollowListActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.chatsync.GroupSyncManager;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.AuthcodeModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.parser.AuthcodeRequest;
import com.peltemex.travel.utils.EnvironmentUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.async.TravelHttpTask;

public class BindStatusChangeReceiver extends BroadcastReceiver {

    /**
     * Action string built from this class's canonical name; onReceive ignores any intent with
     * another action.
     */
    public static final String bindChangeAction = BindStatusChangeReceiver.class.getCanonicalName() + ".BIND_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!bindChangeAction.equals(intent.getAction()))
            return;
        BindUserModel model = BindUserModel.getStoredBindUser();
        // When no bound user is stored, caching is skipped, but every refresh below still runs.
        if (null != model) {
            SimpleUser user = new SimpleUser();
            user.setId(model.getUserid());
            user.setPhoto(model.getPhoto());
            user.setNickname(model.getNickname());
            // 缓存用户信息
            TravelDbHelper.getInstance().saveUserInfo(user);
        }
        _refreshGroupList(context);
        _refreshView();
        // A missing type extra defaults to 1, which clears the authcode.
        refreshAuthcode(context, intent.getIntExtra("INTENT_INT_BIND_CHANGE_TYPE", 1));

        pushBaiduToken();
    }

    private void pushBaiduToken() {
        TravelActions.uploadToken(EnvironmentUtils.getBaiduToken());
    }

    private void _refreshGroupList(Context context) {
        //重新刷新群组列表
        GroupSyncManager manager = GroupSyncManager.getInstance(context);
        manager.requestRefresh();
    }

    /**
     * All three tab levels are reset before message 201 goes out to the listed screens.
     */
    private void _refreshView() {
        // 重置Tab索引
        MainApplication.setTabIndex(0);
        MainApplication.setSubTabIndex(0);
        MainApplication.setThirdTabIndex(0);

        // 消息、用户
        MainApplication.sendMessageToAll(new String[]{
                ChatActivity.class.getName(),
                MainActivity.class.getName(),
                MessageListActivity.class.getName(),
                UserFragment.class.getName(),
                DynamicListActivity.class.getName(),
                FollowListActivity.class.getName(),
                FanlistActivity.class.getName()
        }, 201, null);

    }

    private void refreshAuthcode(Context context, int type) {
        // 类型为1时清空authcode，不再请求
        if (1 == type) {
            // Clearing writes an empty string instead of removing the key.
            SPHelper.setString(Constants.ConfigKeys.configUserBind, "FIELD_AUTHCODE", "");
            return;
        }

        BindUserModel bindUserModel = BindUserModel.getStoredBindUser();
        // Without a stored phone number no request is made, and any earlier authcode stays in
        // place.
        if (null != bindUserModel && !TextUtils.isEmpty(bindUserModel.getPhone())) {
            TravelHttpTask task = TravelHttpTask.createInstance(context, "login_hbgj", new AuthcodeRequest(), false);
            task.putParameter("phone", bindUserModel.getPhone());
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<AuthcodeModel>() {
                @Override
                public void onFinished(AuthcodeModel result) {
                    if (null != result) {
                        // Only a response with code 1 and a non-empty authcode overwrites the
                        // stored value; a null result or any other code keeps the previous one.
                        if (result.getCode() == 1
                                && !TextUtils.isEmpty(result.getAuthcode())) {
                            String authcode = result.getAuthcode();
                            SPHelper.setString(Constants.ConfigKeys.configUserBind, "FIELD_AUTHCODE", authcode);
                        }
                    }
                }
            });
            // Runs asynchronously, so onReceive returns before the authcode is saved.
            task.execute();
        }
    }
}
