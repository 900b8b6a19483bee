/*
 * Shows the detail page for a single goods item. It takes its data from a serialized
 * ActivityOrGoodsDetailsModel in the launching Intent and fills the goods, buyer, shop, menu,
 * booking-hint, recommendation and price sections from it. bindData must run after the views are
 * bound, because every section reads the activity field it assigns. After that, scrolling the
 * ScrollView fades the toolbar background in and shows a go-to-top button. The wish state captured
 * at bind time is compared on back press so a changed wish is pushed to the shared caches. In
 * preview mode, clicks on the bound views do nothing and the options menu is not inflated.
 */
package com.peltemex.travel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.callback.ResultCallback;
import com.peltemex.travel.dynamic.ActivityGroupCache;
import com.peltemex.travel.dynamic.FavorManager;
import com.peltemex.travel.adapter.TipAdapter;
import com.peltemex.travel.adapter.PicRecyclerAdapter;
import com.peltemex.travel.adapter.RecommendActivityAdapter;
import com.peltemex.travel.model.ActivityDetailMenuModel;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.ActivityOrGoodsDetailsModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.GuideLineList;
import com.peltemex.travel.model.PicModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.model.TagModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.view.ActivityDetailMenuTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnScrollChangedListener so the ScrollView's view tree observer can call
 * onScrollChanged on every scroll; the listener is added in bindData and removed in onDestroy.
 */
public class GoodsDetailActivity extends BaseActivityWrapper implements ViewTreeObserver.OnScrollChangedListener {
    @BindView(R.id.tv_shop_title)
    TextView tvShopTitle;
    @BindView(R.id.tv_shop_desc)
    TextView tvShopDesc;
    @BindView(R.id.tv_shop_sub_title)
    TextView tvShopSubTitle;
    @BindView(R.id.iv_shop_story)
    ImageView ivShopStory;
    @BindView(R.id.flex_tags)
    FlexboxLayout flexTags;

    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_name_sub)
    TextView tvGoodsNameSub;
    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.tv_buyer_tag)
    TextView tvBuyerTag;
    @BindView(R.id.tv_user_desc)
    TextView tvUserDesc;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.tv_menu_sub_title)
    TextView tvMenuSubTitle;
    @BindView(R.id.tv_menu_title)
    TextView tvMenuTitle;
    @BindView(R.id.tv_menu_desc)
    TextView tvMenuDesc;
    @BindView(R.id.tv_person_count)
    TextView tvPersonCount;
    @BindView(R.id.list_menu)
    ActivityDetailMenuTextView listMenu;
    @BindView(R.id.rv_menu_photo)
    RecyclerView rvMenuPhoto;
    @BindView(R.id.iv_menu_photo)
    ImageView ivMenuPhoto;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.line_toolbar)
    View lineToolbar;

    @BindView(R.id.txt_shop_name)
    TextView txtShopName;
    @BindView(R.id.iv_shop_photo)
    ImageView ivShopPhoto;
    @BindView(R.id.icon_addr)
    ImageView iconAddr;
    @BindView(R.id.txt_shop_addr)
    TextView txtShopAddr;
    @BindView(R.id.icon_goods)
    ImageView iconGoods;

    @BindView(R.id.txt_price_num)
    TextView txtPriceNum;
    @BindView(R.id.txt_price_unit)
    TextView txtPriceUnit;
    @BindView(R.id.btn_book)
    Button btnBook;
    @BindView(R.id.title_bookhint)
    TextView titleBookhint;
    @BindView(R.id.list_bookhint)
    InScrollListView listBookhint;

    @BindView(R.id.head_recommend)
    TextView headRecommend;
    @BindView(R.id.lay_recommend)
    LinearLayout layRecommend;
    @BindView(R.id.lay_hint)
    LinearLayout layHint;
    @BindView(R.id.list_recommend)
    InScrollGridView listRecommend;

    @BindView(R.id.rv_shop_photo)
    RecyclerView rvShopPhoto;
    @BindView(R.id.bottom_bar)
    RelativeLayout bottomBar;
    @BindView(R.id.btn_goto_top)
    ImageView btnGotoTop;
    @BindView(R.id.btn_call_server)
    TextView btnCallServer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_call_phone)
    TextView btnCallPhone;

    /**
     * Set once in bindData from the Intent model; null until then, which onCreateOptionsMenu
     * checks before reading it.
     */
    private ActivityModel activity;// 活动信息
    /**
     * Share targets from the detail model; when null or empty, the share menu item is hidden.
     */
    private ArrayList<ShareModel> shareList;// 分享列表
    private int screenWidth;
    private int screenHeight;
    /**
     * Snapshot of activity.wish at the end of bindData, compared in onBackPressed to detect a
     * toggle made on this page.
     */
    private String initialWish;// 进入页面时的想去状态

    /**
     * Read from the extra_preview Intent flag; when true, view clicks and the options menu are
     * disabled.
     */
    private boolean preview = false;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_goods_detail);
        ButterKnife.bind(this);
        // The divider under the toolbar starts hidden.
        findViewById(R.id.line_toolbar).setVisibility(View.GONE);

        // Both photo strips scroll horizontally; the adapter is attached later by loadPhotos only
        // when there is more than one picture.
        rvMenuPhoto.setLayoutManager(new LinearLayoutManager(getActivityContext(), RecyclerView.HORIZONTAL, false));
        rvShopPhoto.setLayoutManager(new LinearLayoutManager(getActivityContext(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Starts at -1, which no computed alpha (0 to 255) can equal, so the first setToolbarAlpha
     * call always applies its value.
     */
    int lastToolbarAlpha = -1;
    /**
     * Created lazily by setToolbarAlpha and then reused for every later alpha change.
     */
    private Drawable toolbarBackground;
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to opaque; set to
     * 30dp in bindData.
     */
    private int titleScrollRange;

    /**
     * On the first call it paints the toolbar white, then installs a new drawable built from that
     * background's constant state, so later setAlpha calls act on that installed instance. The
     * alpha is then applied unless it matches the last value and force is false.
     */
    private void setToolbarAlpha(float alpha, boolean force) {
        if (null == toolbarBackground) {
            toolbar.setBackgroundColor(Color.rgb(255, 255, 255));
            toolbarBackground = toolbar.getBackground().getConstantState().newDrawable();
            toolbar.setBackgroundDrawable(toolbarBackground);
        }

        // The cast truncates, so 0.5f gives 127, not 128.
        int scrollAlpha = (int) (255 * alpha);
        if (lastToolbarAlpha == scrollAlpha && !force) {
            LogUtils.logVerbose("setToolbarUI: lastAlpha == alpha");
        } else {
            lastToolbarAlpha = scrollAlpha;
            toolbarBackground.setAlpha(scrollAlpha);
        }
    }

    /**
     * 图片显示
     */
    private void loadPhotos(RecyclerView targetRecyclerView, ArrayList<PicModel> urlList, ImageView targetImageView) {
        // Picks a layout by picture count. One picture fills the content width in the single
        // ImageView, which opens the image viewer when tapped. Two or more go into the horizontal
        // RecyclerView with two half-width tiles per screen. A null or empty list hides only the
        // RecyclerView and leaves the ImageView's visibility as it was.
        if (urlList != null
                && !urlList.isEmpty()) {
            if (urlList.size() == 1) {
                // Example with a 1080px screen at density 3: 50dp is 150px, so the image is 930 by
                // 697 after the 0.75 ratio is truncated.
                int maxWidth = screenWidth - DialogUtils.dpToPx(getActivityContext(), 50);
                int width = maxWidth;
                int height = (int) (width * 0.75f);
                ImageLoaderUtils.setViewSize(targetImageView, width, height);
                ImageLoaderUtils.displayImageWithDefault(targetImageView, urlList.get(0).getUrl(), width, height);
                targetRecyclerView.setVisibility(View.GONE);
                targetImageView.setVisibility(View.VISIBLE);
                targetImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TravelNavigator.showImages(GoodsDetailActivity.this, urlList, 0, true);
                    }
                });
            } else {
                // Same example: (1080 - 180) / 2 gives 450px wide tiles and 337px high rows. The
                // RecyclerView height is set to the tile height before its adapter is attached.
                int width = (screenWidth - DialogUtils.dpToPx(getActivityContext(), 60)) / 2;
                int height = (int) (width * 0.75f);
                targetRecyclerView.getLayoutParams().height = height;
                targetRecyclerView.setAdapter(new PicRecyclerAdapter(this, urlList, width, height));
                targetRecyclerView.setVisibility(View.VISIBLE);
                targetImageView.setVisibility(View.GONE);
            }
        } else {
            targetRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 预定须知
     */
    private void showBookHints(GuideLineList guideLineList) {
        // A null model, a null list or an empty list hides both the title and the list. Otherwise
        // both keep their layout visibility and only the contents are filled.
        if (null == guideLineList || null == guideLineList.guidelines || guideLineList.guidelines.isEmpty()) {
            titleBookhint.setVisibility(View.GONE);
            listBookhint.setVisibility(View.GONE);
        } else {
            titleBookhint.setText(R.string.label_buy_hint);
            TipAdapter adapter = new TipAdapter(this);
            adapter.setData(guideLineList.guidelines);
            listBookhint.setAdapter(adapter);
        }
    }

    /**
     * 显示价钱
     */
    private void showPrice(String price, String priceDesc, String status, String orderBtnText) {
        txtPriceNum.setText(price);
        txtPriceUnit.setText(priceDesc);
        btnBook.setText(orderBtnText);

        // Only the exact string "0" disables booking. Any other status, including null, leaves the
        // button's enabled state unchanged.
        if ("0".equals(status)) {
            btnBook.setEnabled(false);
        }
    }

    /**
     * 显示菜单信息
     */
    private void showMenu(ArrayList<ActivityDetailMenuModel> menuList, ArrayList<PicModel> menuPicList) {
        // Reads the activity field directly, so it must be called after bindData has assigned it.
        tvMenuTitle.setText(activity.menuTitle);
        tvMenuDesc.setText(activity.menuDesc);
        tvPersonCount.setText(activity.mealNum);
        tvMenuSubTitle.setText(activity.menuTitleen);

        listMenu.populate(menuList);
        loadPhotos(rvMenuPhoto, menuPicList, ivMenuPhoto);
    }

    /**
     * 为您推荐
     */
    private void showRecommend(List<ActivityModel> recommendList) {
        // An empty or null list hides the whole recommendation container, not only the grid.
        if (recommendList != null && !recommendList.isEmpty()) {
            headRecommend.setText(R.string.recommend_for_you);
            RecommendActivityAdapter adapter = new RecommendActivityAdapter(this);
            // Two columns with 30dp of total spacing. At 1080px and density 3 this gives 495px
            // wide images and round(371.25) = 371px high.
            float width = Math.round((screenWidth - DialogUtils.dpToPx(this, 30)) / 2.f);
            adapter.setImageSize((int) width, Math.round(width * 0.75f));
            adapter.setData(recommendList);
            listRecommend.setAdapter(adapter);
        } else {
            layRecommend.setVisibility(View.GONE);
        }
    }

    /**
     * 显示所有的标签
     */
    private void showTags(List<TagModel> tabList) {
        // Builds one bordered 10dp TextView per tag and appends it to the flexbox after any views
        // already there, with 5dp horizontal margins. A null or empty list hides the flexbox
        // instead.
        if (tabList != null && !tabList.isEmpty()) {
            int colorSubtitle = getResources().getColor(R.color.txt_sub_title);
            int tagPaddingH = DialogUtils.dpToPx(this, 5);
            int tagPaddingV = DialogUtils.dpToPx(this, 3);
            int tagMarginH = DialogUtils.dpToPx(this, 5);// 标签margin

            for (TagModel tag : tabList) {
                TextView tvTag = new TextView(this);
                tvTag.setTextColor(colorSubtitle);
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tvTag.setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV);
                tvTag.setText(tag.getTagName());
                tvTag.setBackgroundResource(R.drawable.border_sub_title_color);

                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = tagMarginH;
                params.rightMargin = tagMarginH;
                flexTags.addView(tvTag, params);
            }
        } else {
            flexTags.setVisibility(View.GONE);
        }
    }

    /**
     * 显示店铺介绍、店铺故事和店铺图片
     */
    private void initToolbar() {
        // Despite the name, fills the shop section. The intro texts and tags show only when a
        // restaurant is present, so without one the tags are not shown.
        if (activity.restaurant != null) {// 店铺介绍
            tvShopTitle.setText(activity.restaurant.title);
            tvShopDesc.setText(activity.restaurant.desc);
            tvShopSubTitle.setText(activity.restaurant.titleen);
            showTags(activity.tagList);
        }

        if (activity.restaurantStory != null) {// 店铺故事
            final ActivityModel.RestaurantStory restaurantStory = activity.restaurantStory;
            // The story image is loaded and made clickable only when a story is present. Tapping
            // it opens StoryActivity with the story as an extra, using a fade transition.
            ImageLoaderUtils.displayCachedImage(restaurantStory.img.getUrl(), ivShopStory);
            ivShopStory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsDetailActivity.this, StoryActivity.class);
                    intent.putExtra("restaurantStory", restaurantStory);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
                }
            });
        }

        // Shop photos are laid out whether or not a restaurant is present.
        loadPhotos(rvShopPhoto, activity.picList, ivShopPhoto);
    }

    /**
     * 点击预订按钮
     */
    private void onBookClick() {
        // When the user is not logged in, it opens the login flow and calls itself again after a
        // successful login, so the booking continues without a second tap. When logged in, an
        // empty btnAction opens the booking page with the server id and goods id; otherwise the
        // action string is run through TravelActions.
        AnalyticsHelper.logEvent("android.goods.detail.book.click");
        if (!BindUserModel.isLogin()) {
            TravelNavigator.openLoginWithCallback(this, 1, new IntentCallback() {
                @Override
                public void onActivityResult(boolean isSuccess, Intent data) {
                    if (isSuccess) {
                        onBookClick();
                    }
                }
            });
        } else {
            String action = activity.btnAction;
            if (TextUtils.isEmpty(action)) {
                TravelNavigator.openActivityBook(this, activity.getServerid(), activity.goodsId);
            } else {
                TravelActions.performButtonAction(action, "");
            }
        }
    }

    @Override
    protected boolean bindData() {
        // Returns false without touching any view when the Intent has no model or the model has no
        // activity.
        preview = getIntent().getBooleanExtra("extra_preview", false);
        ActivityOrGoodsDetailsModel detailModel = (ActivityOrGoodsDetailsModel) getIntent()
                .getSerializableExtra("extra_activity_model");

        if (null == detailModel || null == detailModel.activityModel) {
            return false;
        }

        shareList = detailModel.getShareList(true);

        // Screen size and scroll range must be set before the show methods below, which compute
        // image sizes from screenWidth.
        screenWidth = DialogUtils.getScreenWidth(this);
        screenHeight = DialogUtils.getScreenHeight(this);
        titleScrollRange = DialogUtils.dpToPx(getActivityContext(), 30);

        activity = detailModel.activityModel;
        setToolbarTitle(activity.title);
        tvGoodsName.setText(activity.activityName);
        tvGoodsNameSub.setText(activity.subname);
        tvBuyerTag.setText(activity.buyerTag);

        // Main image at 0.6 ratio. At 1080px and density 3 this is 930 by 558.
        int width = screenWidth - DialogUtils.dpToPx(getActivityContext(), 50);
        int height = (int) (width * 0.6);
        ImageLoaderUtils.displayImageWithDefault(ivGoods, activity.imgUrl, width, height);

        if (activity.buyer != null) {
            ImageLoaderUtils.displayAvatar(ivUserIcon, activity.buyer.photo, DialogUtils.dpToPx(getActivityContext(), 45));
            tvUserName.setText(activity.buyer.name);
            tvUserDesc.setText(activity.buyer.desc);
        }

        // The shop section, menu and the other show calls run only after activity is assigned,
        // because they read it.
        initToolbar();
        showMenu(activity.menuList, activity.menuPicList);

        if (activity.seller != null) {
            txtShopName.setText(activity.seller.getName());

            // The call button becomes visible only for a non-empty contact number. A tap first
            // goes through the login requirement, then opens the call dialog for that number.
            final String contactNumber = activity.seller.getContactnumber();
            if (!TextUtils.isEmpty(contactNumber)) {
                btnCallPhone.setVisibility(View.VISIBLE);
                btnCallPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TravelNavigator.requireLogin(GoodsDetailActivity.this, BindUserModel.getStoredUserId(), new IntentCallback() {
                            @Override
                            public void onActivityResult(boolean isSuccess, Intent data) {
                                DialogUtils.showCallDialog(getActivityContext(), contactNumber);
                            }
                        });
                    }
                });
            }
        }

        txtShopAddr.setText(activity.addr);
        showBookHints(activity.guideLineList);
        showRecommend(detailModel.recommendActivities);
        showPrice(activity.price, activity.priceDesc, activity.status, activity.orderBtnText);

        // Registered last, after all content is filled, and paired with the removal in onDestroy.
        svContent.getViewTreeObserver().addOnScrollChangedListener(this);

        initialWish = activity.wish;

        return true;
    }

    @Override
    public void onBackPressed() {
        // TextUtils.equals treats two nulls as equal. When the wish has changed since bindData,
        // the cached group entry gets the new wish and the favorite entry for this server id is
        // removed before the screen closes.
        if (!TextUtils.equals(initialWish, activity.wish)) {
            ActivityGroupCache.getInstance().updateWish(activity.getServerid(), activity.goodsId, activity.wish);
            FavorManager.getInstance().removeFavor(activity.getServerid());
        }
        super.onBackPressed();
    }

    /**
     * Handles the four annotated views. In preview mode every click is ignored.
     */
    @OnClick({R.id.icon_addr, R.id.btn_call_server, R.id.btn_book, R.id.btn_goto_top})
    public void onClick(View v) {
        if (!preview) {
            switch (v.getId()) {
                case R.id.icon_addr:// 查看地图
                    AnalyticsHelper.logEvent("android.goods.detail.map.click");
                    TravelNavigator.openActivityLocation(this, activity.cnloc, activity.addr, activity.activityName);
                    break;
                case R.id.btn_call_server:// 联系客服
                    AnalyticsHelper.logEvent("android.goods.detail.contact.help.click");
                    TravelNavigator.openCustomerService();
                    break;
                case R.id.btn_book:// 预定
                    onBookClick();
                    break;
                case R.id.btn_goto_top:
                    AnalyticsHelper.logEvent("android.activity.detail.gototop.click");
                    // Jumping to the top fires onScrollChanged, which fades the toolbar back out
                    // and hides this button again.
                    svContent.scrollTo(0, 0);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContentView also binds. Binding again after super.onCreate reassigns the same fields
        // from the current content view.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In preview mode, or before bindData has set activity, the default menu is kept without
        // the collect and share items.
        if (preview) {
            return super.onCreateOptionsMenu(menu);
        }
        if (activity == null) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.menu_activity_detail, menu);
        MenuItem infoItem = menu.findItem(R.id.collect);
        infoItem.setVisible(true);
        // A missing or unparsable wish counts as not wished, which shows the black outline icon.
        boolean isWish = ConvertUtils.parseBoolean(activity.wish, false);
        infoItem.setIcon(isWish ? R.drawable.collected_titlebar : R.drawable.collect_black_titlebar);
        MenuItem shareItem = menu.findItem(R.id.share);
        // The share item is hidden when there is nothing to share. The collect item is always made
        // visible.
        if (shareList == null || shareList.isEmpty()) {
            shareItem.setVisible(false);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        svContent.getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.collect:
                // The icon is recomputed from activity.wish only on success. On error the icon
                // stays as it was.
                DialogUtils.toggleWish(this, activity, new ResultCallback<EmptyBaseModel>() {
                    @Override
                    public void onSuccess(EmptyBaseModel value) {
                        item.setIcon(ConvertUtils.parseBooleanOrFalse(activity.wish)
                                ? R.drawable.collected_titlebar
                                : R.drawable.collect_black_titlebar);
                    }

                    @Override
                    public void onError() {
                    }
                });
                break;
            case R.id.share:
                AnalyticsHelper.logEvent("android.activity.detail.share.click");
                // The share type is stored in the application before the dialog opens, so it is in
                // place while the dialog is shown.
                MainApplication.putExtra("key_share_type", "activityDetail");
                DialogUtils.showShareDialog(getActivityContext(), shareList,
                        ShareModel.ContentType.URL);
                break;
            default:
                break;
        }
        // Every item, handled or not, still falls through to the base implementation and returns
        // its result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChanged() {
        // Overscroll can report negative values, so they are clamped to 0. Alpha then rises
        // linearly over titleScrollRange. For example, with a 90px range (30dp at density 3),
        // scrollY 45 gives 0.5 and a toolbar alpha of 127.
        int scrollY = svContent.getScrollY();
        if (scrollY <= 0) {
            scrollY = 0;
        }
        float alpha;
        if (scrollY >= titleScrollRange) {
            alpha = 1.f;
        } else {
            alpha = (float) scrollY / titleScrollRange;
        }
        setToolbarAlpha(alpha, false);

        // The go-to-top button shows only after scrolling at least one screen height. INVISIBLE
        // keeps its layout space, so the bottom bar does not shift.
        if (scrollY >= screenHeight) {
            btnGotoTop.setVisibility(View.VISIBLE);
        } else {
            btnGotoTop.setVisibility(View.INVISIBLE);
        }
    }
}
