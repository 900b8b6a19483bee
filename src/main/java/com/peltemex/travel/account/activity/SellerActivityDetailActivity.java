/*
 * Shows one seller activity: its cover, name, online status and its goods split into two tabs.
 * onCreate reads the activity id from the intent and calls loadOrders, which passes firstLoad and
 * attaches OrdersLoadCallback; markLoaded clears firstLoad. showActivityDetail fills the header
 * from activityModel, sorts the goods by mode into onlineGoods and offlineGoods, and calls
 * refreshTabs. refreshTabs points the single shared adapter at the current tab's list. Clicks go
 * through DetailClickListener and GoodsItemClickListener.
 */
package com.peltemex.travel.account.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.SellerActivityOrdersModel;
import com.peltemex.travel.account.model.SellerActivityOrdersModel.Goods;
import com.peltemex.travel.common.base.BasePresenter;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.utils.bitmapcache.CacheableImageView;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class SellerActivityDetailActivity extends BaseActivity {
    CacheableImageView coverImage;
    TextView nameView;
    TextView statusView;
    private TextView tabOneText;
    private View tabOnePanel;
    private TextView tabTwoText;
    private View tabTwoPanel;
    private ListView goodsListView;
    
    SellerActivityOrdersModel activityModel;
    private String activityId;
    
    Handler handler = new Handler();
    
    GoodsAdapter goodsAdapter;
    
    /**
     * Goods with mode 0 fill tab one and goods with mode 1 fill tab two.
     */
    List<Goods> onlineGoods = new ArrayList<Goods>();
    List<Goods> offlineGoods = new ArrayList<Goods>();
    
    /**
     * 0 selects tab one; refreshTabs treats any other value as tab two.
     */
    int currentTab = 0;
    /**
     * Passed to the orders request and cleared through markLoaded.
     */
    boolean firstLoad = true;
    
    private View.OnClickListener clickListener = new DetailClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new GoodsItemClickListener(this);

    /**
     * Supplies an ActivityDetailPresenter bound to this screen.
     */
    public final BasePresenter createPresenter() {
        return new ActivityDetailPresenter(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_layout);
        findViewById(R.id.launcher).setOnClickListener(clickListener);
        coverImage = (CacheableImageView) findViewById(R.id.cover_img);
        nameView = (TextView) findViewById(R.id.name);
        statusView = (TextView) findViewById(R.id.status);
        tabOneText = (TextView) findViewById(R.id.tab_one_text);
        tabOnePanel = findViewById(R.id.tab_one_panel);
        tabTwoText = (TextView) findViewById(R.id.tab_two_text);
        tabTwoPanel = findViewById(R.id.tab_two_panel);
        goodsListView = (ListView) findViewById(R.id.goods_list);
        
        findViewById(R.id.tab_one).setOnClickListener(clickListener);
        findViewById(R.id.tab_two).setOnClickListener(clickListener);
        findViewById(R.id.manage_btn).setOnClickListener(clickListener);
        
        // Sent as "activityid" with the orders request.
        activityId = getIntent().getStringExtra("INTENT_EXTRA_ACTIVITY_ID");
        
        goodsAdapter = new GoodsAdapter(this, this);
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setOnItemClickListener(itemClickListener);

        loadOrders();
    }

    /**
     * 加载订单
     */
    final void loadOrders() {
        TravelHttpTask<SellerActivityOrdersModel> task = TravelHttpTask.createInstance(this, "get_seller_orders",
                firstLoad);
        task.putParameter("activityid", activityId);
        task.setOnFinishedListener(new OrdersLoadCallback(this));
        task.execute(SellerActivityOrdersModel.class);
    }

    final void refreshTabs() {
        // The selected tab gets the main color and a visible panel, the other gets the title color
        // and is hidden, and the shared adapter is switched to the selected tab's goods.
        if (currentTab == 0) {
            tabOneText.setTextColor(getResources().getColor(R.color.main_color));
            tabOnePanel.setVisibility(View.VISIBLE);

            tabTwoText.setTextColor(getResources().getColor(R.color.title_text_color));
            tabTwoPanel.setVisibility(View.GONE);
            
            goodsAdapter.setData(onlineGoods);
        }else {
            tabOneText.setTextColor(getResources().getColor(R.color.title_text_color));
            tabOnePanel.setVisibility(View.GONE);

            tabTwoText.setTextColor(getResources().getColor(R.color.main_color));
            tabTwoPanel.setVisibility(View.VISIBLE);
            
            goodsAdapter.setData(offlineGoods);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * 显示活动信息并按模式拆分商品列表
     *
     * @param activity
     *            当前页面
     */
    static void showActivityDetail(SellerActivityDetailActivity activity) {
        // Reads activityModel without a null check, so it must be set before this runs.
        ImageLoaderUtils.displayImage(activity.coverImage, activity.activityModel.getUrl(),
                UiUtils.getScreenWidth(activity), activity.getResources().getDimensionPixelOffset(2131230812));
        activity.nameView.setText(activity.activityModel.getName());
        // Status text, text color and background all depend on isOnline. The background comes from
        // ColorUtils with key "0" or "1".
        if (activity.activityModel.isOnline()) {
            activity.statusView.setText("\u4e0a\u7ebf\u4e2d");
            activity.statusView.setTextColor(-16725657);
            activity.statusView.setBackgroundResource(ColorUtils.getDrawableResId(activity, "0"));
        } else {
            activity.statusView.setText("\u5df2\u4e0b\u7ebf");
            activity.statusView.setTextColor(-32768);
            activity.statusView.setBackgroundResource(ColorUtils.getDrawableResId(activity, "1"));
        }
        List<Goods> goodsList = activity.activityModel.getGoodslist();
        // If the goods list is null, the previous tab lists are kept. Goods whose mode is neither
        // 0 nor 1 appear in no tab.
        if (goodsList != null) {
            activity.onlineGoods.clear();
            activity.offlineGoods.clear();
            for (Goods goods : goodsList) {
                if (goods.getMode() == 0) {
                    activity.onlineGoods.add(goods);
                    continue;
                }
                if (goods.getMode() == 1) {
                    activity.offlineGoods.add(goods);
                }
            }
        }
        // Rebinding the current tab makes the new lists show.
        activity.refreshTabs();
    }

    /**
     * 首次加载完成
     *
     * @param activity
     *            当前页面
     */
    static void markLoaded(SellerActivityDetailActivity activity) {
        activity.firstLoad = false;
    }

}
