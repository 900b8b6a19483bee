/*
 * Shows one insurance detail passed in the intent. A header shows how many people are insured;
 * footers show the insurance type with its price and the insurer's logo, name and link; the list
 * itself holds the insured people. hasData fails when the extra is missing. Otherwise it inflates
 * and binds the header and both footers, adds them to the ListView, and only then sets the
 * adapter.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.adapter.InsureDetailAdapter;
import com.peltemex.travel.model.InsureDetailModel;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.UrlRouter;
import com.peltemex.core.utils.StringUtils;

public class InsureDetailActivity extends BaseActivityWrapper implements View.OnClickListener {

    private View emptyView;

    private ListView listView;

    private InsureDetailAdapter adapter;

    private void bindInsureCount(View headView, InsureDetailModel model){
        TextView tvInsureNum = (TextView) headView.findViewById(R.id.tv_insure_num);
        // For example, a list of 3 people shows "3名被保人".
        tvInsureNum.setText(model.getInsureList().size() + "名被保人");
    }

    private void bindInsureInfo(View footView, InsureDetailModel model){
        TextView title = (TextView) footView.findViewById(R.id.insure_name);
        title.setText(model.getType());
        TextView price = (TextView) footView.findViewById(R.id.insure_price);
        // For example, a price of 50 shows " ¥50/人".
        price.setText(" ¥" + model.getPrice() + "/人");
    }

    private void bindInsureItem(View insureView, InsureDetailModel model){
        // Does nothing for a null model, leaving the inflated layout unbound.
        if (model != null){
            String imageUrl = model.getLogo();
            int[] iconSize = StringUtils.parseSizeBySeparator(model.getSize(), "x");
            if (iconSize == null){
                // When the size string cannot be parsed, 190 by 44 pixels is used.
                iconSize = new int[]{190, 44};
            }
            ImageView insureIcon = (ImageView) insureView.findViewById(R.id.icon_insure);
            TextView insureLabel = (TextView) insureView.findViewById(R.id.label_insure);
            TextView insureDetailButton = (TextView) insureView.findViewById(R.id.btn_insure_detail);
            insureIcon.setLayoutParams(new LinearLayout.LayoutParams(iconSize[0], iconSize[1]));
            ImageLoader2.loadImage(insureIcon, imageUrl, iconSize[0], iconSize[1], R.drawable.insure);
            insureLabel.setText(model.getName());
            insureDetailButton.setTag(model.getUrl());
            // The URL is read back from the tag when the button is clicked.
            insureDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    UrlRouter.from(getActivityContext()).open(url);
                }
            });
        }
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_insure_detail);
        findViewById(R.id.btn_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_insure);
        emptyView = findViewById(R.id.lay_no_insure_tips);
        // ListView judges emptiness from the wrapped adapter, so when the insured list is empty
        // this view replaces the list, headers and footers included.
        listView.setEmptyView(emptyView);
    }

    @Override
    protected boolean hasData() {
        Intent intent = getIntent();

        //1. 验证数据合法性
        InsureDetailModel idm = (InsureDetailModel) intent.getSerializableExtra("extra_insure_detail");
        if (idm == null) {
            return false;
        }
        //2. 填充数据
        View headView = View.inflate(this, R.layout.head_insure_detail, null);
        View footView = View.inflate(this, R.layout.foot_insure_detail, null);
        View insureView = View.inflate(this, R.layout.insure_item_detail, null);

        bindInsureCount(headView, idm);
        bindInsureInfo(footView, idm);
        bindInsureItem(insureView, idm);

        //ListView add head and foot view
        listView.addHeaderView(headView, null, false);
        listView.addFooterView(footView, null, false);
        // The insurer block goes below the price footer because footers appear in the order they
        // are added.
        listView.addFooterView(insureView , null, false);
        adapter = new InsureDetailAdapter(this);
        adapter.setData(idm.getInsureList());
        listView.setAdapter(adapter);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
