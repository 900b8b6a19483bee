/*
 * Shows a page of buttons described by a JSON array in the "param" intent extra. onCreate sets the
 * layout, wires the back button, turns each array element into a ButtonItem with its icon, title,
 * url and id, and binds the resulting GroupModel to the GroupsView.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.ButtonItem;
import com.peltemex.travel.model.GroupModel;
import com.peltemex.travel.view.GroupsView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成为达人页面
 */
public class WantToBeHostActivity extends BaseActivity implements View.OnClickListener {

    private GroupsView groupsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_to_be_host);
        initViews();
        loadGroups();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        groupsView = (GroupsView) findViewById(R.id.groups_view);
    }

    /**
     * 从intent参数加载按钮分组
     */
    private void loadGroups() {
        // The extra may be absent, and parseGroups handles that case.
        String param = getIntent().getStringExtra("param");
        groupsView.bindGroup(parseGroups(param));
    }

    private GroupModel parseGroups(String data) {
        // A missing, empty or malformed string returns null, and that null is passed to bindGroup
        // unchanged.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                GroupModel groupModel = new GroupModel();
                ArrayList<ButtonItem> buttons = new ArrayList<>();
                // If any element lacks one of the four keys, getString throws. Buttons already
                // parsed are then discarded and the method returns null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ButtonItem buttonItem = new ButtonItem();
                    buttonItem.setIcon(jsonObject.getString("icon"));
                    buttonItem.setTitle(jsonObject.getString("title"));
                    buttonItem.setClickUrl(jsonObject.getString("url"));
                    buttonItem.setId(jsonObject.getString("id"));
                    buttons.add(buttonItem);
                }
                // An empty JSON array still produces a GroupModel, with an empty button list.
                groupModel.setButtons(buttons);
                return groupModel;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
