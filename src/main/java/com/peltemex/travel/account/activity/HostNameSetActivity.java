/*
 * Lets the user enter either a nickname or a real name and returns it to the calling screen. The
 * calling intent's boolean extra picks which labels and hints are shown. Its "name" extra
 * pre-fills the field. A text watcher keeps the OK button enabled only while the field holds text.
 * OK hands the text back as the "name" extra with RESULT_OK, and back returns RESULT_CANCELED.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.view.EditTextWithX;

public class HostNameSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView backButton;
    private View okButton;
    private EditTextWithX nameInput;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_host_name);
        // Binds the views and listeners. It has to run before initData, which writes to
        // backButton, nameInput and hintView and would otherwise find them null.
        applyStatusBarPadding();
        initData();
    }


    private void applyStatusBarPadding() {

        hintView = (TextView) findViewById(R.id.hint);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        nameInput = (EditTextWithX) findViewById(R.id.name);
        // Re-checks after every edit, so clearing the field disables OK again even if it started
        // pre-filled.
        nameInput.addTextWatcher(new TextWatcher() {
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
        });
    }

    private void initData() {
        // The flag defaults to false when absent, so the screen falls back to real-name mode.
        boolean isSetNickName = getIntent().getBooleanExtra("intent_extra_host_nick_name", false);
        String name = getIntent().getStringExtra("name");
        if (isSetNickName) {
            backButton.setText(R.string.host_nick_name);
            nameInput.setHint(R.string.hint_input_nick_name);
            hintView.setText(R.string.hint_set_host_nick_name);
        } else {
            backButton.setText(R.string.name);
            nameInput.setHint(R.string.hint_input_real_name);
            hintView.setText(R.string.hint_set_real_name);
        }

        // Sets the starting enabled state from the pre-filled value. For example, a null or ""
        // name leaves OK disabled until the user types.
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // Back returns no data, so the caller keeps its existing name.
                setResult(RESULT_CANCELED);
                this.finish();
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                // getText() gives a String, which the caller reads with getStringExtra.
                intent.putExtra("name", nameInput.getText());
                setResult(RESULT_OK, intent);
                this.finish();
                break;
        }
    }
}
