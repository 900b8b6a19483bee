/*
 * Lets the user check several insured persons from the shared person list in the insure model from
 * MainApplication and sends their ids back to ActivityBookActivity. hasData adds a footer with
 * insurer details, fills the adapter and checks the rows whose ids came in through the intent.
 * Before the add or edit screens open, the checked ids are saved in pendingPersonIds. When control
 * returns through onNewIntent or onActivityResult, the adapter is reloaded from the shared list
 * and the checks are reapplied by id, because positions can shift once the list changes. The ok
 * button's enabled state follows each item click and is reset after every reload.
 */
package com.peltemex.travel.discovery.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.ActivityBookActivity;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.adapter.InsurePersonAdapter;
import com.peltemex.travel.model.InsureInfoModel;
import com.peltemex.travel.model.InsurePersonModel;
import com.peltemex.travel.model.InsureRelativeModel;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险联系人选择
 */
public class MyInsures extends BaseActivityWrapper implements View.OnClickListener {
    private ListView listInsure;
    private View emptyTips;
    private View btnOk;
    private InsurePersonAdapter adapter;
    /**
     * Snapshot of the checked person ids, taken before the add or edit screens open; null until
     * the first snapshot, and both return paths read it directly.
     */
    private List<String> pendingPersonIds;

    private void fillInsureView(View rootView, InsureInfoModel insureInfo) {
        if (insureInfo != null) {
            String url = insureInfo.getLogo();
            // When the size string cannot be parsed into a pair, a fallback of 190 by 44 pixels is
            // used.
            int[] insureLogoSize = StringUtils.parseSizeBySeparator(insureInfo.getSize(), "x");
            if (insureLogoSize == null) {
                insureLogoSize = new int[] { 190, 44 };
            }

            ImageView icon = (ImageView) rootView.findViewById(R.id.icon_insure);
            TextView name = (TextView) rootView.findViewById(R.id.label_insure);
            TextView btnDetail = (TextView) rootView.findViewById(R.id.btn_insure_detail);

            // The view gets the same width and height used to request the image, so the logo is
            // shown at its loaded size.
            icon.setLayoutParams(new LinearLayout.LayoutParams(insureLogoSize[0], insureLogoSize[1]));

            ImageLoader2.loadImage(icon, url, insureLogoSize[0], insureLogoSize[1],R.drawable.insure);
            name.setText(insureInfo.getName());
            // The link is stored on the button's tag and read back in its click listener to be
            // opened by UrlRouter.
            btnDetail.setTag(insureInfo.getClickLink());
            btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    UrlRouter.from(getActivityContext()).open(url);
                }
            });
        }
    }

    /**
     * Clears every row, then checks the first row whose id matches each pending id; ids with no
     * row are skipped. Example: rows [a,b,c] with pending [c,x] leave only position 2 checked.
     */
    private void restoreSelection(List<String> pendingIds) {
        List<InsurePersonModel> models = adapter.getData();
        int n = models.size();
        int m = pendingIds.size();
        for (int i = 0; i < n; i++) {
            listInsure.setItemChecked(i, false);
        }
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                InsurePersonModel model = models.get(j);
                if (TextUtils.equals(model.getPersonId(), pendingIds.get(i))) {
                    LogUtils.logDebug("新增选中项为：%d, %s", j, model.getName());
                    listInsure.setItemChecked(j, true);
                    break;
                }
            }
        }            
    }

    /**
     * Walks only positions 0 to size-1 of the data, so the footer is never read; returns an empty
     * list rather than null when nothing is checked.
     */
    private ArrayList<String> getSelectedPersonIds() {
        SparseBooleanArray checkedItems = listInsure.getCheckedItemPositions();
        ArrayList<String> selectedIds = new ArrayList<String>();
        List<InsurePersonModel> persons = adapter.getData();
        if (!persons.isEmpty() && listInsure.getCheckedItemCount() > 0) {
            for (int i = 0; i < persons.size(); i++) {
                if (checkedItems.get(i)) {
                    selectedIds.add(persons.get(i).getPersonId());
                }
            }
        }
        return selectedIds;
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_my_insures);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        listInsure = (ListView) findViewById(R.id.list_insure);
        // Multiple-choice mode makes the ListView keep a checked flag per position, which
        // getCheckedItemPositions reads back.
        listInsure.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        emptyTips = findViewById(R.id.lay_no_insure_tips);
        listInsure.setEmptyView(emptyTips);
        listInsure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray checkedItems = listInsure.getCheckedItemPositions();
                int size = adapter.getData().size();
                boolean hasSelection = false;
                // Only data positions are scanned; ok is enabled as soon as one checked row is
                // found.
                for (int i = 0; i < size; i++) {
                    if (checkedItems.get(i)) {
                        hasSelection = true;
                        break;
                    }
                }
                btnOk.setEnabled(hasSelection);
            }
        });
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {
        InsureRelativeModel relativeModel = MainApplication.getInsureModel();

        List<String> selectIds = getIntent().getStringArrayListExtra("INTENT_EXTRA_INSURE_SELECT");
        String exPersonId = getIntent().getStringExtra("extra_person_id");
        // Without a selection list, a one-element list holding "extra_person_id" is used instead.
        if (selectIds == null) {
            selectIds = new ArrayList<String>();
            selectIds.add(exPersonId);
        }
        
        View footer = View.inflate(this, R.layout.insure_item_detail, null);
        fillInsureView(footer, relativeModel.getInsureInfo());
        // The footer is added before setAdapter, as older ListView versions require, and false
        // makes it unselectable.
        listInsure.addFooterView(footer, null, false);
        adapter = new InsurePersonAdapter(this, relativeModel.getCardListInfo());
        // Editing a row saves the checked ids first, the same as btn_add does, so onActivityResult
        // can restore them.
        adapter.setListener(new InsurePersonAdapter.OnEditListener() {
            @Override
            public void onEdit() {
                pendingPersonIds = getSelectedPersonIds();
            }
        });
        List<InsurePersonModel> insurePersons = relativeModel.getPersonListInfo().getPersonList();

        adapter.setData(insurePersons);
        listInsure.setAdapter(adapter);

        if (selectIds.size() > 0 && insurePersons != null) {
            restoreSelection(selectIds);
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == RESULT_OK) {
            // A returned "extra_person_id" marks a removed person, since InsureEditActivity sets
            // it only after deletion; that id is dropped from the pending ids before the checks
            // are reapplied.
            List<String> pendingIds = pendingPersonIds;
            String personId = data != null ? data.getStringExtra("extra_person_id") : null;
            adapter.setData(MainApplication.getInsureModel().getPersonListInfo().getPersonList());
            adapter.notifyDataSetChanged();
            if (requestCode == 1) {
                if (!TextUtils.isEmpty(personId)) {
                    // Removes only the first matching entry.
                    for (int i = 0; i < pendingIds.size(); i++) {
                        if (TextUtils.equals(personId, pendingIds.get(i))) {
                            pendingIds.remove(i);
                            break;
                        }
                    }
                    restoreSelection(pendingIds);
                }
                // An edit that returns no id keeps the pending list unchanged, so the checks are
                // not reapplied and ok follows whether any pending id remains.
                btnOk.setEnabled(pendingIds.isEmpty() ? false : true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                UiUtils.showDialog(this, getString(R.string.tips), getString(R.string.query_exit),
                        getString(R.string.confirm), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    Intent intent = new Intent(getActivityContext(), ActivityBookActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP brings back an existing
                                    // ActivityBookActivity through its onNewIntent instead of
                                    // creating a new one; leaving this way sends no selection.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, false);
                break;
            case R.id.btn_ok:
                Intent intent = new Intent(getActivityContext(), ActivityBookActivity.class);
                intent.putExtra("INTENT_SOURCE", MyInsures.class.getName());
                intent.putExtra("INTENT_EXTRA_INSURE_SELECT", getSelectedPersonIds());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_add:
                pendingPersonIds = getSelectedPersonIds();
                // Started without a result code; the new person's id comes back through
                // onNewIntent as "extra_person_id".
                Intent i = new Intent(this, InsureAddActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Appends the added person's id to the snapshot and rechecks rows by id; ok is enabled
        // whether or not an id arrived.
        List<String> pendingIds = pendingPersonIds;
        String personId = intent.getStringExtra("extra_person_id");
        adapter.setData(MainApplication.getInsureModel().getPersonListInfo().getPersonList());
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(personId)) {
            pendingIds.add(personId);
            restoreSelection(pendingIds);
        }
        btnOk.setEnabled(true);
    }
}
