/*
 * Lets the user rename a group chat. onCreate binds the views, then initData fills the field with
 * the group passed as a serialized extra and enables confirm only while the field is non-empty.
 * Confirm sends the new name to the server. On success the name is written into the group object
 * and the local database, broadcast to the message list and chat screens, and returned to the
 * caller before the screen closes. Touching the field slides the bottom panel away, and touching
 * the panel hides the keyboard.
 */
package com.peltemex.travel.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.UiUtils;

public class ModifyGroupNameActivity extends BaseActivity implements
        View.OnClickListener {

    private final String TAG = "ModifyGroupNameActivity";

    private RelativeLayout bottomLayout;
    private TextView backView;

    private ImageButton confirmButton;

    private EditText nameEdit;
    private ImageView clearButton;

    private UserGroup group;

    /**
     * Intent extra key under which callers must pass the UserGroup to edit.
     */
    public static String EXTRA_GROUP = "MODIFY_GROUP_NAME";

    /**
     * Slides the panel down by its own height, e.g. a 120 px panel ends 120 px lower; the
     * anticipate interpolator first moves it slightly the other way. The field's touch listener
     * passes 0, so the slide completes at once.
     */
    private synchronized void hideBottomPanel(long animDuration) {
        int t = bottomLayout.getHeight();

        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, t);
        anim.setInterpolator(getActivityContext(), android.R.anim.anticipate_interpolator);
        anim.setDuration(animDuration);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation puts the view back at its layout position, and the
                // margins are then zeroed. The cast requires the panel's parent to be a
                // LinearLayout; otherwise this throws ClassCastException.
                bottomLayout.clearAnimation();
                LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                rp.bottomMargin = 0;
                rp.topMargin = 0;
                bottomLayout.setLayoutParams(rp);
            }
        });

        bottomLayout.startAnimation(anim);
    }

    private boolean initData() {
        group = (UserGroup) getIntent().getSerializableExtra(EXTRA_GROUP);
        if (group == null) {
            UiUtils.showToast(getActivityContext(), getString(R.string.no_data_tips));
            finish();
            return false;
        }

        // Confirm starts disabled, and the text is set before the watcher is attached, so loading
        // the current name does not enable it; only an edit does.
        confirmButton.setEnabled(false);

        nameEdit.setText(group.getName());
        // Puts the cursor after the existing name.
        nameEdit.setSelection(nameEdit.length());
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even only spaces, enables confirm; an empty field disables
                // it and hides the clear button.
                if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(true);
                } else {
                    clearButton.setVisibility(View.GONE);
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return true;
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.modify_groupname_edit);
        clearButton = (ImageView) findViewById(R.id.modify_groupname_del);
        bottomLayout = (RelativeLayout) findViewById(R.id.rel_fill_bottom);
        backView = (TextView) findViewById(R.id.btn_back);
        confirmButton = (ImageButton) findViewById(R.id.btn_confirm);


        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so that this touch still gives the field focus and places the
                // cursor.
                hideBottomPanel(0);
                return false;
            }
        });
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UiUtils.hideKeyboard(getActivityContext(), bottomLayout);
                return false;
            }
        });
    }

    private void saveGroupName() {
        final String newName = nameEdit.getText().toString();

        // An unchanged name closes the screen without a request and without setResult, so the
        // caller gets the default canceled result. The comparison is exact: "Trip " differs from
        // "Trip" and is sent.
        if (TextUtils.equals(newName, group.getName())) {
            finish();
            return;
        }
        TravelHttpTask httpTask = TravelHttpTask.createInstance(getActivityContext(), "modify_group_name",
                new EmptyModelParser());

        httpTask.setWaitDesc("正在修改群名称...");
        httpTask.putParameter("groupid", group.getId());
        httpTask.putParameter("name", newName);
        httpTask.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                // If the response check fails, nothing here changes: the screen stays open with
                // the typed name and the database is not updated.
                if (UiUtils.checkResponse(getActivityContext(), result)) {
                    Intent intent = new Intent();
                    group.setName(newName);
                    group.setId(group.getId());
                    group.setCurrentUserId(BindUserModel.getStoredUserId());
                    TravelDbHelper.getInstance().updateGroupName(group);
                    // The extras bundle is taken right after the group is added under the key
                    // "156" and before "group_name" is added. The broadcast to the message list and
                    // chat screens therefore carries only the group, while the result intent
                    // carries both.
                    intent.putExtra(String.valueOf(156), group);
                    Bundle bundle = intent.getExtras();

                    intent.putExtra("group_name", newName);
                    // Message code 156 is the same number used as the extra key above, and the
                    // receivers are addressed by class name.
                    MainApplication.sendMessageToAll(new String[]{MessageListActivity.class.getName(),
                            ChatActivity.class.getName()}, 156, bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        httpTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_confirm:
                Analytics.trackEvent("android.message.groupinfo.groupname.save.click");
                saveGroupName();
                break;
            case R.id.modify_groupname_del:
                // Clearing fires the watcher, which hides this button and disables confirm.
                nameEdit.getText().clear();
                break;

            case R.id.btn_back:
                // Back sets RESULT_CANCELED explicitly, while the unchanged-name path in
                // saveGroupName sets no result at all.
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_group_modify);
        // initViews must come before initData, which reads confirmButton, nameEdit and
        // clearButton.
        initViews();
        initData();
    }
}
