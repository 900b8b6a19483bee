/*
 * Shows one activity's detail screen from an ActivityOrGoodsDetailsModel passed in the launching
 * Intent, without fetching it first. onCreate binds the views and calls loadIntentData, which
 * stores the activity, its date groups of goods and its share channels. loadIntentData then fills
 * the image banner, host, description, review and booking-hint sections. The date/time picker
 * chooses one goods entry as selectedActivityModel, and each change rebinds booked users, wish
 * state, tags, price and the booking button. When the booking button's countdown expires, the
 * detail is refetched for the picker's current position. Wish, follow, share, booking and
 * navigation handlers read activityModel or selectedActivityModel, so loadIntentData must have set
 * both first.
 */
package com.peltemex.travel.discovery.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.ShowGuestTipsActivity;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.dynamic.ActivityGroupCache;
import com.peltemex.travel.dynamic.FavorManager;
import com.peltemex.travel.parser.ActivityDetailsParser;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.activity.ActivityBookActivity;
import com.peltemex.travel.adapter.BookUserDetailAdapter;
import com.peltemex.travel.adapter.HighLightAdapter;
import com.peltemex.travel.adapter.ImageMenuAdapter;
import com.peltemex.travel.adapter.ReviewAdapter;
import com.peltemex.travel.adapter.TipAdapter;
import com.peltemex.travel.adapter.holder.BannerImageHolder;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.ActivityOrGoodsDetailsModel;
import com.peltemex.travel.model.HighLightModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ReviewinfoSummaryModel;
import com.peltemex.travel.model.TagModel;
import com.peltemex.travel.model.UserModel;
import com.peltemex.travel.view.ActivityBookButtonView;
import com.peltemex.travel.view.ActivityDetailBookDateSelectionView;
import com.peltemex.travel.view.ActivityDetailMenuTextView;
import com.peltemex.travel.view.ActivityLabelView;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.model.RedPacket;
import com.peltemex.core.view.CheckableRelativeLayout;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.utils.ActivityLauncher;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.core.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityDetailActivity extends BaseActivity {

    private ActivityModel activityModel;     // 活动信息
    /**
     * 用户选择的某个时间段的活动组
     */
    private ActivityModel selectedActivityModel;
    /**
     * Date groups of goods from the passed-in response. The picker's group and child positions
     * index into this list, and reloadActivityDetail replaces entries in it in place.
     */
    private List<ActivityOrGoodsDetailsModel.GroupModel> groupList;

    /**
     * Share channels of the detail response; null when it has none.
     */
    private List<ShareModel> shareList;

    /**
     * Read from the intent. When true, the share button stays hidden and the bottom booking bar is
     * not made visible.
     */
    private boolean previewMode;

    @BindView(R.id.btn_back)
    TextView btn_back;
    @BindView(R.id.btn_share)
    ImageView btn_share;

    @BindView(R.id.sv_content)
    ScrollView sv_content;

    // 图片
    @BindView(R.id.rl_image_wall)
    FrameLayout rl_image_wall;
    @BindView(R.id.cb_images)
    ConvenientBanner<ImageAndTagWrapper> cb_images;

    // 活动简介
    @BindView(R.id.btn_collect)
    CheckedTextView btn_collect;
    /**
     * Wish state when it was last bound. onBackPressed compares it with btn_collect so the caches
     * are only updated when the state actually changed.
     */
    private boolean wishedInitially;

    @BindView(R.id.tv_activity_name)
    TextView tv_activity_name;
    @BindView(R.id.list_activity_tag)
    ActivityLabelView list_activity_tag;
    @BindView(R.id.tv_scan_num)
    SmartTextView tv_scan_num;
    @BindView(R.id.tv_book_num)
    SmartTextView tv_book_num;
    @BindView(R.id.list_book_user)
    GridView list_book_user;
    @BindView(R.id.lay_map)
    RelativeLayout lay_map;
    @BindView(R.id.tv_activity_address)
    TextView tv_activity_address;

    // 主办方信息
    @BindView(R.id.btn_follow_host)
    CheckedTextView btn_follow_host;
    @BindView(R.id.lay_follow_host)
    CheckableRelativeLayout lay_follow_host;
    @BindView(R.id.img_host)
    ImageView img_host;
    @BindView(R.id.btn_call_host)
    View btn_call_host;
    @BindView(R.id.tv_host_name)
    TextView tv_host_name;
    @BindView(R.id.divider_host_desc) View divider_host_desc;
    @BindView(R.id.tv_host_desc) SmartTextView tv_host_desc;
    @BindView(R.id.divider_activity_desc)
    View divider_activity_desc;
    @BindView(R.id.list_activity_desc)
    InScrollListView list_activity_desc;
    // 介绍
    @BindView(R.id.list_menu)
    ActivityDetailMenuTextView list_menu;
    @BindView(R.id.list_menu_image)
    InScrollGridView list_menu_image;

    // 点评
    @BindView(R.id.lay_review)
    LinearLayout lay_review;
    @BindView(R.id.rb_review)
    RatingBar rb_review;
    @BindView(R.id.tv_host_extra)
    TextView tv_host_extra;
    @BindView(R.id.tv_review_num)
    TextView tv_review_num;
    @BindView(R.id.list_host_review)
    InScrollListView list_host_review;
    @BindView(R.id.btn_query_review)
    TextView btn_query_review;

    // 底部
    @BindView(R.id.btn_goto_top)
    ImageView btn_goto_top;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.view_book)
    ActivityBookButtonView view_book;
    @BindView(R.id.lay_book_hint)
    LinearLayout lay_book_hint;
    @BindView(R.id.list_bookhint)
    InScrollListView list_bookhint;
    @BindView(R.id.btn_query_bookhint)
    TextView btn_query_bookhint;
    @BindView(R.id.btn_desk_book)
    TextView btn_desk_book;
    @BindView(R.id.lay_bottom_bar) View lay_bottom_bar;
    @BindView(R.id.view_select_datetime) ActivityDetailBookDateSelectionView view_select_datetime;
    @BindView(R.id.tv_time_hint) SmartTextView tvTimeHint;

    /**
     * Kept so onDestroy can remove the same listener instance from the scroll view's tree
     * observer.
     */
    private ScrollListener scrollListener;
    /**
     * Counts failed detail reloads for the whole life of the screen and is only ever incremented.
     * The first and second failures each retry; from the third failure on, no retry is made.
     */
    private int retryCount = 0;

    /**
     * Shows the booked-person line and the avatar grid for one goods entry; a null model leaves
     * both untouched. When the users fill at least one row, the user at the last column index is
     * flagged checked, and onBookUserClick treats that cell as "see all". For example, 6 columns
     * and 8 users flag index 5. This flag is set on the SimpleUser inside the model's own list, so
     * it stays on that goods' data.
     */
    private void bindBookedUsers(ActivityModel model) {
        if (model == null) return;

        // An empty bookCount gives an empty suffix, so the line becomes just the person count
        // followed by a space.
        String bookCount = TextUtils.isEmpty(model.bookCount) ? "" : getString(R.string.activity_detail_book_count, model.bookCount);
        String showBookCount = model.getPersonCount() + " " + bookCount;
        tv_book_num.setText(showBookCount); // 已成功预订：xx人
        // The first call installs an adapter with no data, so the grid has an adapter even when
        // the user list turns out empty and the grid is hidden.
        if (list_book_user.getAdapter() == null) {
            BookUserDetailAdapter bookedUserAdapter =  new BookUserDetailAdapter(getActivityContext(), false);
            list_book_user.setAdapter(bookedUserAdapter);
        }
        ArrayList<SimpleUser> bookedUsers = model.bookedUsers;
        if (bookedUsers == null || bookedUsers.isEmpty()) {
            list_book_user.setVisibility(View.GONE);
        } else {
            list_book_user.setVisibility(View.VISIBLE);
            int numColumns = list_book_user.getNumColumns();
            if (bookedUsers.size() >= numColumns) {
                bookedUsers.get(numColumns - 1).setCheckedFlg(true);
            }
            BookUserDetailAdapter bookedUserAdapter =  new BookUserDetailAdapter(getActivityContext(), false);
            bookedUserAdapter.setData(bookedUsers);
            list_book_user.setAdapter(bookedUserAdapter);
        }
    }

    /**
     * Sends the add or cancel wish request for the goods selected at call time, with optype 1 for
     * add and 0 for cancel. The button stays unclickable until the callback. Its checked state
     * changes only when UiUtils.checkResponse accepts the response, so a failed request keeps the
     * old state and still re-enables the button.
     */
    private void toggleCollect(final boolean collect) {
        final ActivityModel model = selectedActivityModel;

        Map<String, String> map = new HashMap<>(1);
        map.put("type", collect ? "add" : "cancel");
        Analytics.onEventWithParams("android.activity.detail.wish.click", map);

        btn_collect.setClickable(false);
        TravelHttpTask collectTask = TravelHttpTask.createInstance(getActivityContext(), "CollectActivity", new EmptyModelParser(), false);
        collectTask.putParameter("activityid", model.getServerid());
        collectTask.putParameter("goodsid", model.goodsId);
        collectTask.putParameter("optype", collect ? "1" : "0");
        collectTask.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel emptyBaseModel) {
                if (UiUtils.checkResponse(getActivityContext(), emptyBaseModel)) {
                    int msgResId = collect ? R.string.already_collect : R.string.already_cancel_collect;
                    UiUtils.showToast(getActivityContext(), msgResId);
                    btn_collect.setChecked(collect);
                }
                btn_collect.setClickable(true);
            }
        });
        collectTask.execute();
    }

    /**
     * Reads the wish flag (false when missing or unparsable) and the scan count from the given
     * goods. It also resets wishedInitially, so each newly selected goods becomes the baseline
     * that onBackPressed compares against.
     */
    private void bindWishAndScanNum(ActivityModel activityModel) {
        boolean wish = wishedInitially = ConvertUtils.parseBoolean(activityModel.wish, false);
        btn_collect.setChecked(wish);
        String scanNum = activityModel.scanNum;
        tv_scan_num.setText(scanNum);
    }

    /**
     * Follows or unfollows the seller through ActivityNavigator. The follow container stays
     * unclickable until the callback arrives. Only an accepted response flips the container's
     * checked state and switches the label between already_follow and follow.
     */
    private void toggleFollowHost(final boolean follow) {
        lay_follow_host.setClickable(false);

        Analytics.onEvent("android.activity.detail.follow.click");
        ActivityNavigator.followUser(activityModel.seller.getUserid(), follow, "2", new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel emptyBaseModel) {
                // The toast and the response check use whatever activity is current when the
                // callback arrives, not necessarily this one.
                Activity activity = MainApplication.getCurrentActivity();
                if (UiUtils.checkResponse(activity, emptyBaseModel)) {
                    UiUtils.showToast(activity, follow ? R.string.already_follow : R.string.already_cancel_follow);
                    lay_follow_host.toggle();

                    if (follow) {
                        btn_follow_host.setText(R.string.already_follow);
                    } else {
                        btn_follow_host.setText(R.string.follow);
                    }
                }
                lay_follow_host.setClickable(true);
            }
        });
    }

    /**
     * Order matters here. The response fields must be stored before setupDateSelection, which sets
     * selectedActivityModel from groupList, and the later steps (wish, price, booking button,
     * share) read that selection or shareList. A response missing its activity model or group list
     * ends the screen at once with a toast.
     */
    private void loadIntentData(Intent intent) {
        previewMode = intent.getBooleanExtra("intent_activity_preview", false);

        ActivityOrGoodsDetailsModel responseData = (ActivityOrGoodsDetailsModel) intent.getSerializableExtra("intent_activity_model");
        if (responseData != null && responseData.activityModel != null && responseData.groupList != null) {
            groupList = responseData.groupList;
            shareList = responseData.getShareList(false);
            this.activityModel = responseData.activityModel;
        } else {
            UiUtils.showToast(this, R.string.no_data_tips);
            finish();
            return;
        }

        // updateShareButton reads previewMode and shareList, so it runs only after both have been
        // set above.
        setupDateSelection();
        updateShareButton();

        scrollListener = new ScrollListener(UiUtils.getScreenHeight(this));
        sv_content.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        bindImageWall();
        tv_activity_name.setText(activityModel.activityName);
        // Wish state and scan count come from the selected goods, not from the activity-level
        // model.
        bindWishAndScanNum(selectedActivityModel);// 心愿、浏览数量可以更新
        tv_activity_address.setText(activityModel.addr);
        bindHostAndDetails();
        bindReviewSummary();

        // 各类提示
        List bookHints = activityModel.guideLineList == null ? null : activityModel.guideLineList.guidelines;
        // Up to three guidelines are listed inline, and more than three also reveals the "see all"
        // button. For example, 5 guidelines show the first 3 plus the button; 3 guidelines show
        // all 3 and the button is not made visible.
        if (bookHints == null || bookHints.isEmpty()) {
            lay_book_hint.setVisibility(View.GONE);
        } else {
            lay_book_hint.setVisibility(View.VISIBLE);
            TipAdapter adapter = new TipAdapter(this);
            // 只读取3个
            if (bookHints.size() > 3) {
                btn_query_bookhint.setVisibility(View.VISIBLE);
                adapter.setData(bookHints.subList(0, 3));
            } else {
                adapter.setData(bookHints);
            }
            list_bookhint.setAdapter(adapter);
        }

        // 下方购买信息
        if (!previewMode) {
            // The bar is only made visible outside preview mode. In preview mode its visibility is
            // whatever the layout sets.
            lay_bottom_bar.setVisibility(View.VISIBLE);
        }

        // 刷新detail
        view_book.setOnTimeExpiredListener(new TimingTextView.OnTimeExpiredListener() {
            @Override
            public void onTimeExpired() {
                // When the booking button's countdown expires, the detail is refetched for the
                // goods at the picker's current position.
                reloadActivityDetail();
            }
        });

        applyStatusBarPadding(); // 必须后于view_book.setOnTimeExpiredListener赋值，因为里面有updateState()
    }

    /**
     * The booking screen loads the selected goods itself, from its activity and goods id.
     */
    private void openBookActivity(boolean deskBook) {
        // The selected goods is read at click time, so the picker's current date and time decide
        // which activity id and goods id are passed. deskBook carries which button started the
        // booking.
        final ActivityModel model = selectedActivityModel;
        Intent intent = new Intent(getActivityContext(), ActivityBookActivity.class);
        intent.putExtra("INTENT_EXTRA_BOOK_DESK", deskBook);
        intent.putExtra("INTENT_EXTRA_ACTIVITY_ID", model.getServerid());
        intent.putExtra("INTENT_EXTRA_GOODS_ID", model.goodsId);
        startActivity(intent);
    }

    /**
     * Shows the selected goods' price through the unit_yuan format and lets view_book update
     * itself from that goods. The desk-book button is shown only when getBookDesk parses as true;
     * a missing or unparsable value counts as false.
     */
    private void applyStatusBarPadding() {
        final ActivityModel model = selectedActivityModel;
        tv_price.setText(getString(R.string.unit_yuan, IntentUtils.formatAmount(model.price)));
        view_book.updateState(model);

        if (ConvertUtils.parseBooleanOrFalse(model.getBookDesk())) {
            btn_desk_book.setVisibility(View.VISIBLE);
        } else {
            btn_desk_book.setVisibility(View.GONE);
        }
    }

    /**
     * Refetches the detail for the selected goods' activity id and goods id. On a valid response,
     * the goods at the picker's current group and child positions is taken from the fresh groups.
     * It is written into groupList at the same place and becomes the selection. Only booked users
     * and the booking button are rebound. If the lookup throws, for example because the fresh
     * response has fewer goods for that date, the exception is printed and the selection is left
     * as it was.
     */
    private void reloadActivityDetail() {
        final ActivityModel model = selectedActivityModel;
        TravelHttpTask task = TravelHttpTask.createInstance(this, "get_activity_detail", new ActivityDetailsParser(), false);
        task.putParameter("activityid", model.getServerid());
        task.putParameter("goodsid", model.goodsId);
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ActivityOrGoodsDetailsModel>() {
            @Override
            public void onFinished(ActivityOrGoodsDetailsModel result) {
                if (UiUtils.isResponseValid(getActivityContext(), result, false)) {
                    int group_position = view_select_datetime.getSelectionForDate();
                    int child_position = view_select_datetime.getSelectionForTime();

                    try {
                        ActivityModel activityModel = result.groupList.get(group_position).getGoodsList().get(child_position);
                        groupList.get(group_position).getGoodsList().set(child_position, activityModel);
                        selectedActivityModel = activityModel;
                        bindBookedUsers(activityModel); // 已报人数
                        view_book.updateState(activityModel); // price book
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    retryCount++;
                    if (retryCount < 3) {
                        reloadActivityDetail();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Hides the review section when there is no summary or no review in it. Otherwise it shows the
     * count, the score (an unparsable score becomes 0), and up to three reviews.
     */
    private void bindReviewSummary() {
        ReviewinfoSummaryModel reviewinfoSummaryModel = activityModel.reviewInfoSummary;
        if (reviewinfoSummaryModel == null || reviewinfoSummaryModel.getReviewList() == null) {
            lay_review.setVisibility(View.GONE);
        } else {
            lay_review.setVisibility(View.VISIBLE);
            tv_review_num.setText(getString(R.string.activity_review_count_format, reviewinfoSummaryModel.getTotalcount()));
            float score = ConvertUtils.parseFloat(reviewinfoSummaryModel.getScore(), 0.0F);
            rb_review.setRating(score);
            ReviewAdapter adapter = new ReviewAdapter(this);

            // 是否存在页尾的“查看更多”
            if (reviewinfoSummaryModel.getTotalcount()> 3) {
                // "See all" depends on the total count, while the inline list is trimmed
                // separately from the delivered reviews. For example, a total of 10 with 5
                // delivered shows 3 reviews and the button; a total of 3 shows no button.
                btn_query_review.setVisibility(View.VISIBLE);
            }

            // 展示部分评论
            if (reviewinfoSummaryModel.getReviewList().size() > 3) {
                adapter.setData(reviewinfoSummaryModel.getReviewList().subList(0, 3));
            } else {
                adapter.setData(reviewinfoSummaryModel.getReviewList());
            }
            list_host_review.setAdapter(adapter);
        }
    }

    /**
     * Fills the host card, the highlight list, the text menu and the menu image grid from the
     * activity-level model. The model's seller must be non-null, because its photo, name and
     * counts are read without a check.
     */
    private void bindHostAndDetails() {
        final ActivityModel activityModel = this.activityModel;
        final UserModel seller = activityModel.seller;
        int size = getActivityContext().getResources().getDimensionPixelSize(R.dimen.img_size_110);
        ImageLoader2.loadImage(img_host, seller.getPhoto(), size);
        tv_host_name.setText(getString(R.string.decor_label, seller.getName()));

        String desc = seller.getPersonalIntroduce();
        tv_host_desc.setText(desc);
        // The description divider is shown only when there is host text to separate.
        if (TextUtils.isEmpty(desc)) {
            divider_host_desc.setVisibility(View.GONE);
        } else {
            divider_host_desc.setVisibility(View.VISIBLE);
        }

        // A missing or unparsable followed flag counts as not followed. The container's checked
        // state set here is what followAction reads later.
        boolean followed = ConvertUtils.parseBooleanOrFalse(seller.getFollowed());
        lay_follow_host.setChecked(followed);
        if (followed) {
            btn_follow_host.setText(R.string.already_follow);
        } else {
            btn_follow_host.setText(R.string.follow);
        }

        // Joins only the non-empty counts, and prefixes the review and fan parts with "· ". For
        // example, activity count 5, no review count and 12 fans give the kaiju text for 5, then
        // "· " and the fenshi text for 12. If the activity count is empty, the line starts with "·
        // ".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(seller.getHostActivityNum())) {
            builder.append(getString(R.string.kaiju, seller.getHostActivityNum()));
        }
        if (!TextUtils.isEmpty(seller.getReviewNum())) {
            builder.append("· " + getString(R.string.dianping, seller.getReviewNum()));
        }
        if (!TextUtils.isEmpty(seller.getFansNum())) {
            builder.append("· " + getString(R.string.fenshi, seller.getFansNum()));
        }
        tv_host_extra.setText(builder.toString());

        List<HighLightModel> activityDetailDesc = activityModel.activityDetailDesc;
        // An empty or missing highlight list hides both the list and its divider.
        if (activityDetailDesc == null || activityDetailDesc.isEmpty()) {
            divider_activity_desc.setVisibility(View.GONE);
            list_activity_desc.setVisibility(View.GONE);
        } else {
            HighLightAdapter highlightAdapter = new HighLightAdapter(getActivityContext());
            highlightAdapter.setData(activityDetailDesc);
            list_activity_desc.setAdapter(highlightAdapter);

            divider_activity_desc.setVisibility(View.VISIBLE);
            list_activity_desc.setVisibility(View.VISIBLE);
        }

        list_menu.populate(activityModel.menuList);

        // Three image columns share the screen width less 36 dp. For example, a 1080 px screen at
        // density 3 gives (1080 - 108) / 3 = 324 px per item.
        final int menuItemWidth = (UiUtils.getScreenWidth(this) - UiUtils.dpToPx(this, 36.0F)) / 3;
        ImageMenuAdapter adapter = new ImageMenuAdapter(this, menuItemWidth);
        adapter.setData(activityModel.menuImages);
        list_menu_image.setAdapter(adapter);
        list_menu_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.onEvent("android.activity.detail.menu.picture.click");
                // A tap opens the whole menu image list at the tapped position, using the activity
                // captured when the adapter was bound.
                showActivityImages(activityModel.menuImages, position);
            }
        });
    }

    /**
     * The picker reports group and child positions into groupList. The goods at that place becomes
     * the selection, and everything that depends on it is rebound. setGroups returns the initially
     * selected goods, which is stored directly.
     */
    private void setupDateSelection() {
        view_select_datetime.setOnDateTimeChangedListener(new ActivityDetailBookDateSelectionView.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(int group_position, int child_position) {
                selectedActivityModel = groupList.get(group_position).getGoodsList().get(child_position);
                onSelectedGoodsChanged();
            }
        });
        selectedActivityModel = view_select_datetime.setGroups(groupList);
        tvTimeHint.setText(selectedActivityModel.deadline);
    }

    /**
     * Rebinds every view that depends on the selected goods. The name, address, images, host and
     * reviews come from the activity-level model and stay unchanged.
     */
    private void onSelectedGoodsChanged() {
        final ActivityModel model = selectedActivityModel;
        tvTimeHint.setText(model.deadline); // 提示时间
        bindBookedUsers(model);
        bindWishAndScanNum(model); // 浏览数量可以更新
        applyStatusBarPadding();

        // Tags are rebuilt because the insurance entries come from the selected goods.
        bindTags();
    }

    /**
     * Builds one tag view per activity tag, followed by one per insurance entry of the selected
     * goods; every element must be a TagModel for the cast below. Insurance-type tags get the gold
     * background, text colour and icons, and open their URL through UrlRouter when tapped. Other
     * tags get the grey style and no click. With no tags the row becomes INVISIBLE rather than
     * GONE, so it keeps its space.
     */
    private void bindTags() {
        final ActivityModel activityModel = this.activityModel;
        List tags = new ArrayList<>();
        if (activityModel.tagList != null) {
            tags.addAll(activityModel.tagList);
        }
        if (selectedActivityModel.getInsureList() != null) {
            tags.addAll(selectedActivityModel.getInsureList());
        }
        final int tagSize = tags.size();
        if (tagSize > 0) {
            list_activity_tag.setVisibility(View.VISIBLE);
            List<View> tagViews = new ArrayList<>(tagSize);
            final int paddingH = UiUtils.dpToPx(this, 8.0F);
            final int paddingH_insure = UiUtils.dpToPx(this, 3.0F);
            for (int i = 0; i < tagSize; i++) {
                TextView tagTv  = (TextView) View.inflate(getActivityContext(), R.layout.lay_activity_tag, null);
                final TagModel tag = (TagModel) tags.get(i);
                tagTv.setText(tag.getTagName());
                if (tag.getType() == TagModel.TYPE_INSURE) {
                    tagTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.onEvent("android.activity.detail.insure.click");
                            UrlRouter.from(getActivityContext()).open(tag.getUrl());
                        }
                    });
                    tagTv.setBackgroundResource(R.drawable.bg_activity_tag_insure);
                    tagTv.setTextColor(Color.rgb(212, 166, 88));
                    tagTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.logo_huolibao, 0, R.drawable.sanjiao_gold, 0);
                    tagTv.setPadding(paddingH_insure, 0, paddingH_insure, 0);
                } else {
                    tagTv.setBackgroundResource(R.drawable.bg_activity_tag);
                    tagTv.setTextColor(Color.rgb(100, 100, 100));
                    tagTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tagTv.setPadding(paddingH, 0, paddingH, 0);
                }
                tagViews.add(tagTv);
            }
            list_activity_tag.setChildViewsInternal(tagViews);
        } else {
            list_activity_tag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the banner to the full screen width and 60% of that width in height, for example 1080
     * px wide gives 648 px tall. Each page holder gets the same size. rl_image_wall's existing
     * layout params must be LinearLayout.LayoutParams for the cast to succeed. A tapped page opens
     * the full image list at that position. With no images the banner is hidden and left
     * unconfigured.
     */
    private void bindImageWall() {
        final ArrayList<ImageAndTagWrapper> activityImageList = activityModel.activityImageList;
        if (activityImageList == null || activityImageList.isEmpty()) {
            rl_image_wall.setVisibility(View.GONE);
        } else {
            rl_image_wall.setVisibility(View.VISIBLE);

            final int screenWidth = UiUtils.getScreenWidth(this);
            final int wallHeight = (int) (screenWidth * 0.6f);
            int layoutHeight = wallHeight;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_image_wall.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = layoutHeight;
                layoutParams.width = screenWidth;
            } else {
                layoutParams = new LinearLayout.LayoutParams(screenWidth, layoutHeight);
            }
            rl_image_wall.setLayoutParams(layoutParams);

            CBViewHolderCreator holderCreator = new CBViewHolderCreator() {
                @Override
                public BannerImageHolder createHolder() {
                    return new BannerImageHolder(screenWidth, wallHeight);
                }
            };
            cb_images
                    .setPages(holderCreator, activityImageList)
                    .setPageIndicator(new int[]{R.drawable.shape_indicator, R.drawable.shape_indicator_selected})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            showActivityImages(activityImageList, position);
                        }
                    });
        }
    }

    /**
     * Share is hidden, keeping its space, in preview mode or when the response had no share
     * channels.
     */
    private void updateShareButton() {
        if (previewMode || shareList == null || shareList.isEmpty()) {
            btn_share.setVisibility(View.INVISIBLE);
        } else {
            btn_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes sure shareList has a DYNAMIC entry, then fills in the selected goods' id and a
     * subtitle. The first DYNAMIC entry found is used as it is. Without one, a new entry is
     * appended, titled with the activity name and using the first non-empty image URL among the
     * existing entries (null if none). Because the new entry goes into shareList itself, a later
     * share finds it and only refreshes the goods id and subtitle. Nothing happens when shareList
     * is null or empty.
     */
    private void prepareShareModel() {
        final ActivityModel activityModel = this.activityModel;
        if (shareList != null && !shareList.isEmpty()) {
            ShareModel activityShareModel = null;
            boolean gotDynamicShareModel = false;
            String imageUrl = null;
            // 设置服务器返回的数据
            for (int i = 0; i < shareList.size(); i++) {
                activityShareModel = shareList.get(i);
                if (activityShareModel.getType() == ShareModel.ShareType.DYNAMIC) {
                    gotDynamicShareModel = true;
                    break;
                }
                // 记录第一个带有 image_url 的分享数据
                if (!TextUtils.isEmpty(activityShareModel.getImageUrl()) && imageUrl == null) {
                    imageUrl = activityShareModel.getImageUrl();
                }
            }
            if (!gotDynamicShareModel) { // 添加一个动态分享
                activityShareModel = new ShareModel();
                activityShareModel.setType(ShareModel.ShareType.DYNAMIC);
                ShareModel.ActivityModel shareActivityModel = new ShareModel.ActivityModel();

                shareActivityModel.setImageUrl(imageUrl);
                shareActivityModel.setTitle(activityModel.activityName);

                activityShareModel.setActivity(shareActivityModel);
                shareList.add(activityShareModel);
            }
            ShareModel.ActivityModel activity = activityShareModel.getActivity();
            activity.setGoodsId(selectedActivityModel.goodsId);
            // The subtitle is startAndEndTime parsed as a long (0 when unparsable) and formatted
            // by DateUtils. It is followed by a space and the city, or by nothing when the city is
            // null.
            activity.setSubtitle(DateUtils.formatDate(ConvertUtils.parseLongOrDefault(selectedActivityModel.startAndEndTime, 0L)) + " " + (this.activityModel.city == null ? "" : this.activityModel.city));
            return;
        }
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        // Rebinds tags and booked users for the current selection once the layout is ready.
        bindTags();
        bindBookedUsers(selectedActivityModel); // 已报人数
    }

    /**
     * Opens the fullscreen image viewer on the given list at position, with a zoom-in transition.
     */
    public void showActivityImages(ArrayList<ImageAndTagWrapper> imageModelList, int position) {
        Intent intent = new Intent(getActivityContext(), ActivityImagesShowActivity.class);
        intent.putExtra("intent_extra_current_item", position);
        intent.putExtra("intent_extra_image_list", imageModelList);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
    }

    @OnClick(R.id.btn_back)
    public void back() {
        onBackPressed();
    }

    /**
     * Booking requires login. Without it, the login screen opens with request code 1, and
     * bookAction runs again only if login returns OK. A logged-in user goes to the booking screen
     * for the selected goods, unless the activity carries a btnAction from the server, which is
     * opened instead.
     */
    @OnClick(R.id.view_book)
    public void bookAction() {
        Analytics.onEvent("android.activity.detail.book.click");
        if (!BindUserModel.isLogin()) { // 未登录时先登录，登录成功后重新预订
            ActivityLauncher.startForResult(this, new Intent(getActivityContext(), InnerLoginActivity.class), 1, new IntentCallback() {
                @Override
                public void onActivityResult(boolean resultOk, Intent data) {
                    if (resultOk) {
                        bookAction();
                    }
                }
            });
        } else {
            String btnAction = activityModel.btnAction;
            if (TextUtils.isEmpty(btnAction)) {
                openBookActivity(false);
            } else {
                // 由服务端指定的预订动作
                ActivityNavigator.openAction(btnAction, "");
            }
        }
    }

    /**
     * Desk booking always opens the booking screen in desk mode. It skips both the login check and
     * the btnAction handling that bookAction applies.
     */
    @OnClick(R.id.btn_desk_book)
    public void bookDesk() {
        Analytics.onEvent("android.activity.detail.bookall.click");
        openBookActivity(true);
    }

    /**
     * Calls the seller when a phone number is present; otherwise it opens a chat with the seller's
     * user id.
     */
    @OnClick(R.id.btn_call_host)
    public void contactAction() {
        Analytics.onEvent("android.activity.detail.contact.click");
        String phone = activityModel.seller.getPhone();
        String userid = activityModel.seller.getUserid();
        if (!TextUtils.isEmpty(phone)) {
            UiUtils.callPhone(userid, phone);
        } else {
            ActivityNavigator.openChat(userid, false);
        }
    }

    /**
     * Unfollowing an already-followed host needs confirmation, following does not. The unfollow
     * request is sent only when the dialog reports button 1.
     */
    @OnClick(R.id.lay_follow_host)
    public void followAction() {
        if (lay_follow_host.isChecked()) {
            UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.confirm_to_cancel_follow), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        toggleFollowHost(false);
                    }
                }
            });
        } else {
            toggleFollowHost(true);
        }
    }

    @OnClick(R.id.btn_goto_top)
    public void gotoTop() {
        Analytics.onEvent("android.activity.detail.gototop.click");
        // Jumps to the top at once, with no animation.
        sv_content.scrollTo(0, 0);
    }

    @Override
    public void onBackPressed() {
        // 心愿状态有变化时同步到缓存的活动列表和收藏列表
        if (btn_collect.isChecked() != wishedInitially) {
            // The change is recorded against the goods selected at exit. The cached activity
            // groups get the new wish value as "1" or "0", and the favour entry for the activity
            // id is removed whichever way the wish changed.
            final ActivityModel model = selectedActivityModel;
            ActivityGroupCache.getInstance().updateWish(model.getServerid(), model.goodsId, btn_collect.isChecked() ? "1" : "0");
            FavorManager.getInstance().removeFavor(model.getServerid());
        }

        super.onBackPressed();
    }

    /**
     * The last grid column is the "see all" cell. With 6 columns, position 5 opens the full
     * booked-user list and any other position opens that user's profile. The users come from the
     * grid's adapter, so they are the list that bindBookedUsers last set.
     */
    @OnItemClick(R.id.list_book_user)
    void onBookUserClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<SimpleUser> bookedUsers = (ArrayList) (((BookUserDetailAdapter) parent.getAdapter())).getData();
        if (position + 1 == list_book_user.getNumColumns()) {
            Analytics.onEvent("android.activity.detail.morebooked.click");
            Intent intent = new Intent(getActivityContext(), BookedUsersActivity.class);
            intent.putExtra("extra_users", bookedUsers);
            startActivity(intent);
        } else {
            Analytics.onEvent("android.activity.detail.bookeduser.click");
            ActivityNavigator.showUserInfo(bookedUsers.get(position).getId());
        }
    }

    @OnClick(R.id.btn_collect)
    public void onCollect() {
        // Removing a wish needs confirmation, adding one does not. The cancel request is sent only
        // when the dialog reports button 1.
        if (btn_collect.isChecked()) {
            UiUtils.showDialog(getActivityContext(), getString(R.string.tips), getString(R.string.query_remove_wish),
                    getString(R.string.remove), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                toggleCollect(false);
                            }
                        }
                    }, true);
        } else {
            toggleCollect(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_detail);
        // Views must be bound before loadIntentData, which writes to them straight away.
        ButterKnife.bind(this);

        loadIntentData(getIntent());
    }

    @Override
    protected void onDestroy() {
        // The listener is an inner class that holds this activity, so it is removed from the
        // observer before the activity goes away.
        sv_content.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cb_images.stopTurning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner turns automatically every 3000 ms only while the screen is resumed; onPause
        // stops it.
        cb_images.startTurning(3000L);
    }

    @OnClick(R.id.btn_query_review)
    public void queryAllReview() {
        Map<String, String> map = new HashMap<>(1);
        map.put("from", "activity");
        Analytics.onEventWithParams("android.activity.detail.allreviews.click", map);

        // Lists reviews for the selected goods' server id, with no red packet.
        ActivityNavigator.showReviewList(selectedActivityModel.getServerid(), (RedPacket) null, true);
    }

    @OnClick(R.id.btn_query_bookhint)
    public void scanBookHint() {
        Analytics.onEvent("android.activity.detail.guideline.click");
        Intent intent = new Intent(this, ShowGuestTipsActivity.class);
        // Passes the full guideline list, not just the three shown inline, along with the
        // activity's ad model.
        intent.putExtra("extra_tips", activityModel.guideLineList.guidelines);
        intent.putExtra("extra_ad", activityModel.getADModel());
        startActivity(intent);
    }

    @OnClick(R.id.img_host)
    public void scanHostDetail() {
        Analytics.onEvent("android.choicess.user.click");
        ActivityNavigator.showUserInfo(activityModel.seller.getUserid());
    }

    @OnClick(R.id.lay_map)
    public void scanMap() {
        // Opens the map screen with the activity's location, address text and name.
        Analytics.onEvent("android.activity.detail.map.click");
        ActivityModel activityModel = this.activityModel;
        Intent intent = new Intent(this, ActivityLocationActivity.class);
        intent.putExtra("intent_loc", activityModel.cnloc);
        intent.putExtra("intent_txt_loc", activityModel.addr);
        intent.putExtra("intent_activity_name", activityModel.activityName);
        startActivity(intent);
    }

    @OnClick(R.id.btn_share)
    public void share() {
        // The button is disabled while the share data is completed and the dialog is shown, then
        // re-enabled as soon as showShareDialog returns. The share type is stored application-wide
        // before the dialog opens.
        btn_share.setEnabled(false);
        prepareShareModel(); // 补充动态分享数据
        Analytics.onEvent("android.activity.detail.share.click");
        MainApplication.putExtra("key_share_type", "activityDetail");

        UiUtils.showShareDialog(getActivityContext(), shareList, ShareModel.ContentType.URL);
        btn_share.setEnabled(true);
    }

    /**
     * Shows the goto-top button once the content has scrolled at least topThreshold pixels, which
     * is one screen height, and otherwise keeps it INVISIBLE. For example, on a 1920 px tall
     * screen it appears at scrollY 1920.
     */
    private class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        private int topThreshold;

        public ScrollListener(int topThreshold) {
            this.topThreshold = topThreshold;
        }

        @Override
        public void onScrollChanged() {
            if (sv_content.getScrollY() >= topThreshold) {
                btn_goto_top.setVisibility(View.VISIBLE);
            } else {
                btn_goto_top.setVisibility(View.INVISIBLE);
            }
        }
    }
}
