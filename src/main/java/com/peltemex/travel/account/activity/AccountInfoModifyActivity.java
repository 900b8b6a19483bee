/*
 * Edits one field of the stored bound user (nickname, contact number, occupation or introduction),
 * chosen by the integer extra "extra_type" with values 0 to 3, and posts the change through the
 * "update_user_info" request. onCreate binds the views, then loadUserInfo fills the input for that
 * field and hides the other input. A single text watcher keeps the OK button enabled only while
 * the active input has text. On OK, submitModify reads the same extra again, sends the edited
 * value together with the stored profile values, and on a successful response sets RESULT_OK and
 * finishes.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.view.EditTextWithX;
import com.peltemex.utils.UiUtils;

public class AccountInfoModifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView hintView;
    private View okButton;
    private EditText inputEdit;
    private EditTextWithX inputWithDelete;

    /**
     * Set by loadUserInfo only when a stored user exists and its login state is not 100.
     * submitModify reads sex, region, age and the fields not being edited from it.
     */
    private BindUserModel userModel;


    /**
     * Binds the title, the OK button and both inputs, and attaches one InputTextWatcher to both
     * inputs so whichever one stays visible controls the OK button. It must run before
     * loadUserInfo, which uses every field set here.
     */
    private void applyStatusBarPadding() {
        titleView = (TextView) findViewById(R.id.btn_back);
        titleView.setOnClickListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        InputTextWatcher watcher = new InputTextWatcher();

        inputWithDelete = (EditTextWithX) findViewById(R.id.input_with_delete);
        inputWithDelete.addTextWatcher(watcher);

        inputEdit = (EditText) findViewById(R.id.input);
        inputEdit.addTextChangedListener(watcher);

        hintView = (TextView) findViewById(R.id.hint);
    }

    private void loadUserInfo() {
        BindUserModel userModel = BindUserModel.getStoredBindUser();
        // A missing user or login state 100 closes the screen instead of showing the form.
        if (userModel != null && userModel.getLoginState() != 100) {
            this.userModel = userModel;

            // A missing extra defaults to 0, the nickname case. Any value outside 0 to 3 leaves
            // both inputs visible and the OK button in its layout state.
            int modifyType = getIntent().getIntExtra("extra_type", 0);

            switch (modifyType) {
                case 0:
                    inputWithDelete.setText(userModel.getNickname());
                    hintView.setText(getString(R.string.modify_nick_tips));
                    // The enable state is set from the prefilled value, so a blank stored field
                    // starts with OK disabled.
                    if (TextUtils.isEmpty(userModel.getNickname())) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(true);
                    }
                    titleView.setText(R.string.nick);
                    inputEdit.setVisibility(View.GONE);
                    break;

                case 1:
                    inputWithDelete.setText(userModel.getContactnumber());
                    if (TextUtils.isEmpty(userModel.getContactnumber())) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(true);
                    }
                    titleView.setText(R.string.phone);
                    hintView.setText(getString(R.string.hint_input_phone));
                    inputEdit.setVisibility(View.GONE);
                    break;

                case 2:
                    inputWithDelete.setText(userModel.getOccupation());
                    if (TextUtils.isEmpty(userModel.getOccupation())) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(true);
                    }
                    titleView.setText(R.string.occupation);
                    hintView.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.GONE);
                    break;

                case 3:
                    // Only this case uses inputEdit; the other three cases use inputWithDelete and
                    // hide inputEdit.
                    inputEdit.setText(userModel.getIntoduce());
                    if (TextUtils.isEmpty(userModel.getIntoduce())) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(true);
                    }
                    titleView.setText(R.string.person_introduce);
                    hintView.setVisibility(View.GONE);
                    inputWithDelete.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

        } else {
            finish();
        }
    }

    private void submitModify() {
        // The type is read again rather than kept in a field, so it always matches the value
        // loadUserInfo used for the same intent.
        int type = getIntent().getIntExtra("extra_type", 0);
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "update_user_info", new SimpleResultParser());
        task.putParameter("nickname", type == 0 ? inputWithDelete.getText() : "");
        task.putParameter("sex", String.valueOf(userModel.getSex()));
        // For each field, the input is used only when its type is being edited. For type 1, for
        // example, the typed contact number is sent with the stored introduction and occupation.
        task.putParameter("personalprofile", type == 3 ? inputEdit.getText().toString() : userModel.getIntoduce());
        task.putParameter("contactnumber", type == 1 ? inputWithDelete.getText() : userModel.getContactnumber());
        task.putParameter("region", userModel.getRegion());
        task.putParameter("age", userModel.getAge());
        task.putParameter("professional", type == 2 ? inputWithDelete.getText() : userModel.getOccupation());
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel simpleModel) {
                // When the check fails, the activity stays open and the user can submit again.
                if (UiUtils.checkResponse(getActivityContext(), simpleModel)) {
                    UiUtils.showToast(getActivityContext(), getString(R.string.update_success));
                    // The result is set before finish so that it reaches the launching activity.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        task.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_ok:
                submitModify();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_account_info);
        // Views must be bound before loadUserInfo uses them.
        applyStatusBarPadding();
        loadUserInfo();
    }

    /**
     * Shared by both inputs. Only afterTextChanged acts: empty text (null or length 0) disables
     * OK, and any other text enables it.
     */
    class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }
    }
}
