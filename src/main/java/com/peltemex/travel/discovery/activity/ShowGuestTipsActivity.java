/*
 * Shows booking tips, passed in the extra_tips string list, in a ListView, and shows a toast and
 * finishes when that list is missing or empty. onCreate sets the layout and calls ButterKnife.bind
 * before applyStatusBarPadding, because that method uses list_bookhint.
 */
package com.peltemex.travel.discovery.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.discovery.adapter.BookHintAdapter;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;

public class ShowGuestTipsActivity extends BaseActivity {
    /**
     * Package-visible rather than private, so the binder in the same package can assign it.
     */
    @Bind(R.id.btn_back)
    TextView btn_back;
    @Bind(R.id.list_bookhint)
    ListView list_bookhint;

    @OnClick(R.id.btn_back)
    public void backAction() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_guest_tips);

        ButterKnife.bind(ShowGuestTipsActivity.this);
        applyStatusBarPadding();
    }

    protected void applyStatusBarPadding() {
        ArrayList<String> tips = getIntent().getStringArrayListExtra("extra_tips");
        if (tips != null && !tips.isEmpty()) {
            BookHintAdapter adapter = new BookHintAdapter(this);
            adapter.setTips(tips);
            list_bookhint.setAdapter(adapter);
        } else {
            // With no tips to show, the user gets the no_data_tips toast and the screen closes at
            // once.
            UiUtils.showToast(ShowGuestTipsActivity.this, R.string.no_data_tips);
            finish();
        }
    }
}
