/*
 * Shows an account detail screen built from a serialized HBAccountDetailModel passed in the
 * launching Intent: two balance figures at the top and a two-tab list below. onCreate sets the
 * layout, initViews caches the views and builds a shared empty-state label, and loadData reads the
 * extra, fills the balances and draws the first tab, or shows a toast and finishes when no model
 * arrives. Tab clicks update currentTab and call refreshList, which clears listContainer and
 * rebuilds it from the account items (tab 0) or the history items (tab 1). Both list builders
 * append the single emptyView when they add no rows.
 */
package com.peltemex.travel.account.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HBAccountBalanceModel;
import com.peltemex.travel.account.model.HBAccountDetailModel;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.utils.UiUtils;

import java.io.Serializable;
import java.util.List;

public class AccountDetailActivity extends BaseActivity {

    /**
     * Set only by loadData from the Intent extra; refreshList reads it without a null check, so it
     * must be set before any tab click rebuilds the list.
     */
    private HBAccountDetailModel detail;

    private TextView inRecordTab;
    private TextView outRecordTab;
    private View inRecordIndicator;
    private View outRecordIndicator;
    private LinearLayout listContainer;
    private TextView balanceText;
    private TextView earnText;
    /**
     * Shared by both list builders for the empty label; its margins are set once in initViews.
     */
    private LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * One label instance reused across refreshes; this works because refreshList calls
     * removeAllViews first, and Android refuses to add a view that still has a parent.
     */
    private TextView emptyView;

    /**
     * 0 selects the account item list and 1 the history list; it starts at 0 to match the list
     * loadData draws first.
     */
    private int currentTab = 0;

    // Parses an "r,g,b,a" string; falls back to defaultColor when it is malformed.
    private int parseRgbaColor(String color, int defaultColor) {
        if (color != null) {
            try {
                // For "255,0,0,1" the four parts give r=255, g=0, b=0 and alpha 1*255=255, an
                // opaque red; a split length other than four, or a part that is not an integer,
                // ends at defaultColor.
                String[] rgba = color.split(",");
                if (rgba != null && rgba.length == 4) {
                    int r = Integer.parseInt(rgba[0]);
                    int g = Integer.parseInt(rgba[1]);
                    int b = Integer.parseInt(rgba[2]);
                    int al = Integer.parseInt(rgba[3]);
                    return Color.argb(al * 255, r, g, b);
                }
            } catch (Exception exp) {
            }
        }
        return defaultColor;
    }

    /**
     * Uses INVISIBLE rather than GONE, so an empty field still keeps its space in the row layout.
     */
    private void setTextOrHide(TextView text, String str) {
        if (TextUtils.isEmpty(str)) {
            text.setVisibility(View.INVISIBLE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(str);
        }
    }

    /**
     * Appends one inflated card per non-null item to listContainer, each holding a title, a time
     * and one row per non-null ItemInfo. A null account, a null item list or a list of only nulls
     * leaves count at 0 and adds emptyView instead. It never clears the container, so callers must
     * remove old rows first.
     */
    private void showAccountItems(HBAccountDetailModel.Account account) {
        int count = 0;
        if (account != null) {
            List<HBAccountDetailModel.Account.AccountItem> items = account.getItems();
            if (items != null) {
                View view;
                // One params object is shared by every card, giving each a 10dp top margin
                // converted to pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = UiUtils.dip2px(this, 10f);

                for (HBAccountDetailModel.Account.AccountItem item : items) {
                    if (item != null) {
                        view = LayoutInflater.from(this).inflate(R.layout.account_detail_template_1, null, false);

                        final String title = item.getTitle();
                        // Items titled exactly "充值" leave tv_s untouched, so their rows fill only
                        // the t, u and v columns.
                        final boolean chargeMode = "充值".equals(title);

                        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
                        ((TextView) view.findViewById(R.id.tv_time)).setText(item.getTime());

                        LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.ll_container);
                        List<HBAccountDetailModel.Account.AccountItem.ItemInfo> itemInfos = item.getItemInfos();
                        if (itemInfos != null) {
                            for (HBAccountDetailModel.Account.AccountItem.ItemInfo info : itemInfos) {
                                if (info != null) {
                                    final View detailView = LayoutInflater.from(this).inflate(R.layout.account_detail_template_1_item, null, false);
                                    ((TextView) detailView.findViewById(R.id.tv_title)).setText(info.getT());
                                    if (!chargeMode) {
                                        final TextView tvS = (TextView) detailView.findViewById(R.id.tv_s);
                                        tvS.setVisibility(View.VISIBLE);
                                        tvS.setText(info.getS());
                                        // Colors the s text from the info's r,g,b,a string,
                                        // falling back to the txt_green resource color when that
                                        // string is null or malformed.
                                        tvS.setTextColor(parseRgbaColor(info.getC(), getResources().getColor(R.color.txt_green)));
                                    }
                                    ((TextView) detailView.findViewById(R.id.tv_u)).setText(info.getU());
                                    ((TextView) detailView.findViewById(R.id.tv_v)).setText(info.getV());
                                    // Gives the last row the content background; with three infos,
                                    // only the one that indexOf finds at index 2 (size - 1)
                                    // matches.
                                    if (itemInfos.indexOf(info) == (itemInfos.size() - 1)) {
                                        detailView.setBackgroundResource(R.color.bg_activity_content);
                                    }
                                    itemContainer.addView(detailView);
                                }
                            }
                        }

                        // Counts only non-null items, so a list holding only nulls still gets the
                        // empty label.
                        count++;
                        listContainer.addView(view, params);
                    }
                }
            }
        }

        if (count == 0) {
            listContainer.addView(emptyView, emptyParams);
        }
    }

    /**
     * Like showAccountItems, this skips null entries in the list.
     */
    private void showHistoryItems(HBAccountDetailModel.History account) {
        int count = 0;
        if (account != null) {
            List<HBAccountDetailModel.History.HistoryItem> items = account.getItems();
            if (items != null) {
                View view;

                for (HBAccountDetailModel.History.HistoryItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    view = LayoutInflater.from(this).inflate(R.layout.account_detail_template_2_item, null, false);

                    // Each of the six fields is hidden when its string is null or empty, so a
                    // history row shows only the values it has; tv_txt is then colored from the
                    // item's rgba string, with txt_blue as the fallback.
                    setTextOrHide((TextView) view.findViewById(R.id.tv_t), item.getT());
                    setTextOrHide((TextView) view.findViewById(R.id.tv_u), item.getU());
                    setTextOrHide((TextView) view.findViewById(R.id.tv_v), item.getV());
                    setTextOrHide((TextView) view.findViewById(R.id.tv_order), item.getOrder());
                    setTextOrHide((TextView) view.findViewById(R.id.tv_txt), item.getTxt());
                    setTextOrHide((TextView) view.findViewById(R.id.tv_time), item.getTime());

                    ((TextView) view.findViewById(R.id.tv_txt)).setTextColor(
                            parseRgbaColor(item.getC(), getResources().getColor(R.color.txt_blue)));

                    listContainer.addView(view);
                    count++;
                }
            }
        }
        if (count == 0) {
            listContainer.addView(emptyView, emptyParams);
        }
    }

    private void initViews() {
        inRecordTab = (TextView) findViewById(R.id.tv_in_account_record);
        outRecordTab = (TextView) findViewById(R.id.tv_out_account_record);
        inRecordIndicator = findViewById(R.id.iv_in_account_record);
        outRecordIndicator = findViewById(R.id.iv_out_account_record);
        listContainer = (LinearLayout) findViewById(R.id.ll_container);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        earnText = (TextView) findViewById(R.id.tv_earn);

        emptyView = new TextView(this);
        emptyView.setText("暂无记录");
        emptyView.setTextColor(getResources().getColor(R.color.txt_fg_gray));
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        // setMargins takes raw pixels here, unlike the dip2px margin used for account cards.
        emptyParams.setMargins(30, 60, 30, 0);

        // The back button shares the tab listener, which routes by view id; the listener field is
        // already set because field initializers run when the activity is constructed, before
        // onCreate.
        findViewById(R.id.rl_in_account_record).setOnClickListener(tabClickListener);
        findViewById(R.id.rl_out_account_record).setOnClickListener(tabClickListener);
        findViewById(R.id.btn_back).setOnClickListener(tabClickListener);
    }

    private void loadData() {
        // The key is matched exactly as written; a missing extra, or one of another type, leaves
        // detail null.
        Serializable model = getIntent().getSerializableExtra("AccoutDetailActivity.INTENT_HB_ACCOUNT_DETAIL");
        if (model != null && model instanceof HBAccountDetailModel) {
            detail = (HBAccountDetailModel) model;
        }

        if (detail == null) {
            UiUtils.showToast(getActivityContext(), "没有账户信息");
            // Ends the screen so nothing is drawn when no model was passed.
            finish();
        } else {
            // Balances are matched by their n label: the one equal to "可消费余额" fills balanceText,
            // the one equal to "可赚的钱" fills earnText, other labels are ignored, and a later
            // duplicate overwrites an earlier one.
            List<HBAccountBalanceModel> balances = detail.getBalanceList();
            if (balances != null) {
                for (HBAccountBalanceModel balance : balances) {
                    if (balance != null) {
                        if ("可消费余额".equals(balance.getN())) {
                            balanceText.setText(balance.getV());
                        } else if ("可赚的钱".equals(balance.getN())) {
                            earnText.setText(balance.getV());
                        }
                    }
                }
            }

            HBAccountDetailModel.Account account = detail.getAccount();
            HBAccountDetailModel.History history = detail.getHistory();

            // Draws the initial tab 0 list; when only history exists, showAccountItems receives
            // null and shows the empty label.
            if (account != null || history != null) {
                showAccountItems(account);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initViews can only find views after setContentView, and loadData writes
        // into the views initViews cached.
        setContentView(R.layout.account_detail_activity);
        initViews();
        loadData();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    break;
                case R.id.rl_in_account_record:
                    // Clicking the tab already shown does nothing, so the list is rebuilt only on
                    // an actual switch.
                    if (currentTab != 0) {
                        inRecordTab.setTextColor(getResources().getColor(R.color.txt_green));
                        outRecordTab.setTextColor(getResources().getColor(R.color.txt_fg_gray));
                        inRecordIndicator.setVisibility(View.VISIBLE);
                        outRecordIndicator.setVisibility(View.GONE);
                        currentTab = 0;
                        refreshList();
                    }
                    break;
                case R.id.rl_out_account_record:
                    if (currentTab != 1) {
                        outRecordTab.setTextColor(getResources().getColor(R.color.txt_green));
                        inRecordTab.setTextColor(getResources().getColor(R.color.txt_fg_gray));
                        outRecordIndicator.setVisibility(View.VISIBLE);
                        inRecordIndicator.setVisibility(View.GONE);
                        currentTab = 1;
                        refreshList();
                    }
                    break;
            }
        }
    };

    protected void refreshList() {
        // Clears old rows and the empty label before rebuilding, since the builders only append.
        listContainer.removeAllViews();

        HBAccountDetailModel.Account account = detail.getAccount();
        HBAccountDetailModel.History history = detail.getHistory();
        if (currentTab == 0) {
            showAccountItems(account);
        } else if (currentTab == 1) {
            showHistoryItems(history);
        }
    }
}
