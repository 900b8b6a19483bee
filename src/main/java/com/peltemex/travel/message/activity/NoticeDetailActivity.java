/*
 * Shows one notice in a list and, when the caller allows it, lets the user edit or delete it.
 * Results go back to the caller with code 3000 after a delete and 3001 when the notice changed,
 * either because it was marked read or because it was edited. Editing opens NoticeAddActivity with
 * request 101. The fields it returns are copied into the same notice object the adapter displays,
 * and the adapter is then refreshed.
 */
package com.peltemex.travel.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.peltemex.travel.R;
import com.peltemex.travel.async.BaseHttpTask;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.adapter.NoticeAdapter;
import com.peltemex.travel.model.NoticeModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ConvertUtils;

public class NoticeDetailActivity extends BaseActivityWrapper implements View.OnClickListener {

    private String groupId;
    private NoticeModel notice;
    private ImageView editView;
    private ImageView deleteView;
    private RecyclerView listView;
    private NoticeAdapter adapter;


    private void deleteNotice() {
        TravelHttpTask task = TravelHttpTask.createInstance(this, "DeleteNotice", true);
        task.putParameter("groupid", groupId);
        // notice is non-null here because hasData refused to start without it.
        task.putParameter("noticeid", notice.id);
        task.setOnFinishedListener(new BaseHttpTask.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel model) {
                if (UiUtils.checkResponse(getActivityContext(), model)) {
                    // Result 3000 carries the original intent, so the caller can read its extras,
                    // such as a row position, and drop the row.
                    setResult(3000, getIntent());
                    finish();
                }
            }
        });
        task.execute(EmptyBaseModel.class);
    }

    private void openEditor() {
        // Passes this screen's own intent along, so the groupId extra that NoticeAddActivity
        // requires goes with it.
        Intent editIntent = getIntent();
        editIntent.putExtra("notice", notice);
        editIntent.setClass(this, NoticeAddActivity.class);
        startActivityForResult(editIntent, 101);
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_notice_detail);
        editView = (ImageView) findViewById(R.id.iv_edit);
        editView.setOnClickListener(this);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.rv_notice_detail);
        listView.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        findViewById(R.id.tv_title).setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {
        groupId = getIntent().getStringExtra("groupId");
        // Both a group id and a notice are required; otherwise hasData fails.
        notice = (NoticeModel) getIntent().getSerializableExtra("notice");
        if (TextUtils.isEmpty(groupId) || notice == null) {
            return false;
        }
        // Edit and delete are made visible only when the caller passes true.
        boolean canAdd = getIntent().getBooleanExtra("canAdd", false);
        adapter = new NoticeAdapter(getActivityContext(), notice);
        listView.setAdapter(adapter);
        if (canAdd) {
            deleteView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
        }
        // An unread notice is marked "0", and result 3001 is set right away, so leaving without
        // further action still reports the read state.
        if (ConvertUtils.parseBooleanOrFalse(notice.isNew)) {
            notice.isNew = "0";
            Intent intent = getIntent();
            intent.putExtra("notice", notice);
            setResult(3001, intent);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the editor always comes with an intent, so data is not null here.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data.hasExtra("notice")) {
                NoticeModel newNotice = (NoticeModel) data.getSerializableExtra("notice");
                // Fields are copied into the existing object rather than replacing it, because the
                // adapter was built with this instance. The id is kept.
                notice.title = newNotice.title;
                notice.content = newNotice.content;
                notice.imgList = newNotice.imgList;
                notice.isNew = newNotice.isNew;
                adapter.notifyDataSetChanged();
            }
            // The editor's result intent is this screen's intent plus the new notice, so it is
            // forwarded as the 3001 result.
            setResult(3001, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                onBackPressed();
                break;
            case R.id.iv_delete:
                UiUtils.showDialog(getActivityContext(), getString(R.string.tips), getString(R.string.delete_notice_confirm), getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Deletion runs only when the dialog reports a which value of 1.
                            case 1:
                                deleteNotice();
                                break;
                        }
                    }
                }, true);
                break;
            case R.id.iv_edit:
                openEditor();
                break;
        }
    }
}
