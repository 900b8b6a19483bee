/*
 * Shows one discovery post (the DynamicModel passed in the intent) and lets the user follow its
 * author, praise it, review it or reply to a review, share it, or delete it. applyStatusBarPadding
 * inflates and finds the views, then hasData fills them from the model, picks the top action
 * button and wires the review, keyboard and image handlers. User actions go through
 * ActivityNavigator helpers or TravelHttpTask requests, whose finished callbacks update the shared
 * dynamicModel, the adapters and the checked buttons. When the post is deleted, or on back press
 * after the follow or praise state or the reviews changed, message code 351 is sent to
 * DynamicListActivity and UserDynamicActivity.
 */
package com.peltemex.travel.discovery.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.ActivityResultCallback;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.adapter.ImageWallAdapter;
import com.peltemex.travel.adapter.PraiseUserAdapter2;
import com.peltemex.travel.adapter.ReviewAdapter2;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.activity.DynamicListActivity;
import com.peltemex.travel.model.PraiseUserForDynamic;
import com.peltemex.travel.model.ReviewsForDynamicDetail;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.view.CommonInputViewWithEmoji;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.utils.Analytics;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.EmojiManager;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.core.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发现详情
 */

public class DynamicDetailActivity extends BaseActivityWrapper implements View.OnClickListener {

    /**
     * 是否有改变。是否回去刷新
     */
    private boolean changed;

    /**
     * 变量按钮，可以用于分享，删除，更多
     */
    private ImageButton actionButton;
    /**
     * 顶部按钮类型
     */
    private ButtonType buttonType;

    /**
     * Header widgets, found in a separately inflated layout that is added as a header view of the
     * review list, so they scroll together with the reviews.
     */
    private ImageView userHeadView;
    private TextView userNameView;
    private TextView releaseTimeView;
    private CheckedTextView followButton;
    private ImageView coverImage;
    private InScrollGridView imageGrid;
    private SmartTextView contentText;

    private View activityLayout;
    private ImageView activityImage;
    private TextView activityNameView;
    private TextView activityDateView;

    private View praiseLayout;
    private InScrollGridView praiseUsersGrid;

    /**
     * Only its pull-from-end mode is used, to fetch further pages of reviews; the mode is switched
     * to DISABLED once the server reports the last page.
     */
    private PullToRefreshListView reviewListView;
    private ReviewAdapter2 reviewAdapter;

    /**
     * Checked when the current user has praised the post; its text is kept in step with the
     * checked state.
     */
    private CheckedTextView praiseButton;
    private View reviewBarLayout;
    private CommonInputViewWithEmoji reviewInput;

    /**
     * Set in hasData from the intent extra and replaced whole by the background refetch in
     * submitReview. It also carries the review paging state (passBack, finished) that loadReviews
     * reads and writes.
     */
    private DynamicModel dynamicModel;
    /**
     * Checked states captured at the end of hasData; onBackPressed compares the live buttons
     * against them to decide whether to notify the list screens.
     */
    private boolean initialFollowed;
    private boolean initialPraised;

    /**
     * Target of the next review: both null for a plain review (startReply), and set by
     * onReplyReview for a reply. submitReview sends each of them only when it is non-null.
     */
    private String replyUserId;
    private String replyUserName;
    /**
     * replyPosition is the ListView position of the review being answered, headers included, and
     * replyHeight is that row's measured height. The keyboard layout listener uses both to keep
     * that row visible above the keyboard.
     */
    private int replyPosition;
    private int replyHeight;

    /**
     * Acts according to buttonType, which hasData chose once: share, ask to confirm deletion, or
     * offer a list with both choices.
     */
    private void onActionClick(View v) {
        Analytics.onEvent("android.dynamic.detail.share.click");

        switch (buttonType) {
            case TYPE_SHARE:
                // The button is disabled only for the duration of the showShareDialog call and is
                // enabled again right after it returns.
                v.setEnabled(false);
                MainApplication.putExtra("key_share_type", "dynamic");
                UiUtils.showShareDialog(getActivityContext(), getShareList(), ShareModel.ContentType.URL);
                v.setEnabled(true);
                break;
            case TYPE_REMOVE:
                UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.confirm_to_delete_dynamic), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a which value of 1 leads to deleteDynamic; any other value
                                // from the dialog does nothing.
                                if (which == 1) {
                                    deleteDynamic();
                                }
                            }
                        });
                break;
            case TYPE_MORE:
                String[] data = new String[]{
                        getString(R.string.remove),
                        getString(R.string.share)
                };
                // The list holds remove at index 0 and share at index 1, so index 1 opens sharing
                // and any other index, 0 included, asks to confirm deletion.
                UiUtils.showListDialog(getActivityContext(), null, Arrays.asList(data), -1, new UiUtils.OnCardSelectedListener() {
                    @Override
                    public void onCardSelected(int index) {
                        if (index == 1) {
                            MainApplication.putExtra("key_share_type", "dynamic");
                            UiUtils.showShareDialog(getActivityContext(), getShareList(), ShareModel.ContentType.URL);
                        } else {
                            UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.confirm_to_delete_dynamic), true,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 1) {
                                                deleteDynamic();
                                            }
                                        }
                                    });
                        }
                    }
                });
                break;
        }

    }


    /**
     * Share channels of the dynamic; null when it has none.
     */
    private ArrayList<ShareModel> getShareList() {
        return dynamicModel.share == null ? null : dynamicModel.share.getShareModelList();
    }

    /**
     * 设置关注状态
     */
    private void setFollowState(final CheckedTextView followButton, String userId, final boolean follow) {
        // Taps are ignored while the request runs. onFinished restores clickability whatever the
        // result, including a failed check.
        followButton.setClickable(false);
        ActivityNavigator.followUser(userId, follow, "4", new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                // The toast goes to whichever activity is current when the response arrives, which
                // is not necessarily this one.
                Activity activity = MainApplication.getCurrentActivity();
                if (UiUtils.checkResult(activity, result)) {
                    UiUtils.showToast(activity, follow ? R.string.already_follow : R.string.already_cancel_follow);

                    // The checked state is toggled only after a successful response. The label is
                    // taken from the follow argument and not from the toggled state.
                    followButton.toggle();
                    followButton.setText(follow ? R.string.already_follow : R.string.follow);
                }

                followButton.setClickable(true);
            }
        });
    }

    /**
     * operation is "1" to praise and "0" to cancel, as chosen in onPraiseClick. On success the
     * button is toggled and the local praise list is edited to match instead of reloading the
     * post: a cancel removes the first entry whose id equals the stored bound user id, and a
     * praise appends an entry built from the stored bound user. showPraiseUsers then rebuilds the
     * grid from that list.
     */
    private void sendPraise(final String operation) {
        ActivityNavigator.praiseDynamic(dynamicModel.dynamicId, dynamicModel.user.getId(), operation,
                new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
                    @Override
                    public void onFinished(EmptyBaseModel result) {
                        Activity activity = MainApplication.getCurrentActivity();
                        if (UiUtils.checkResult(activity, result)) {
                            ArrayList<PraiseUserForDynamic> praiseUsers = dynamicModel.praiseUsers;
                            BindUserModel bindUserModel = BindUserModel.getStoredBindUser();

                            praiseButton.toggle();
                            // After the toggle, an unchecked button means this call just cancelled
                            // a praise.
                            if (!praiseButton.isChecked()) {
                                int index = -1;
                                UiUtils.showToast(getActivityContext(), R.string.already_cancel_praise);
                                praiseButton.setText(R.string.praise);
                                int len = praiseUsers.size();
                                for (int i = 0; i < len; i++) {
                                    if (TextUtils.equals(praiseUsers.get(i).getId(), bindUserModel.getUserid())) {
                                        index = i;
                                        break;
                                    }
                                }
                                // If the bound user is not found in the list, the list is left as
                                // it is.
                                if (index != -1) {
                                    praiseUsers.remove(index);
                                }
                            } else {
                                UiUtils.showToast(getActivityContext(), R.string.praised);
                                praiseButton.setText(R.string.praised);
                                PraiseUserForDynamic simpleUser = new PraiseUserForDynamic();
                                simpleUser.setId(bindUserModel.getUserid());
                                simpleUser.setName(bindUserModel.getNickname());
                                simpleUser.setPhoto(bindUserModel.getPhoto());
                                // The praise list is null when nobody has praised yet. The new
                                // list is stored back into dynamicModel so that later calls and
                                // the grid adapter share the same list.
                                if (praiseUsers == null) {
                                    praiseUsers = new ArrayList<>();
                                    dynamicModel.praiseUsers = praiseUsers;
                                }
                                praiseUsers.add(simpleUser);
                            }

                            showPraiseUsers(praiseUsers);
                        }
                    }
                });
    }

    /**
     * Hides the praise row for a null or empty list. Otherwise it fits as many 40dp cells as the
     * row width allows, shows at most that many users, and flags the last visible user when the
     * list fills or overflows the row.
     */
    private void showPraiseUsers(ArrayList<PraiseUserForDynamic> models) {
        if (models == null || models.isEmpty()) {
            praiseLayout.setVisibility(View.GONE);
        } else {
            praiseLayout.setVisibility(View.VISIBLE);
            ImageView imgPraise = (ImageView) findViewById(R.id.img_praise);

            // Width left beside the praise icon. Example: a 1080px screen, dip2px(20)=60 and an
            // icon measured at 60px give 960px; with dip2px(40)=120 that fits 8 cells. Ten
            // praisers then show the first 8 and flag the 8th, while five praisers are all shown
            // with no flag.
            int width = UiUtils.getScreenWidth(this) - UiUtils.dip2px(this, 20.0F) - imgPraise.getMeasuredWidth();
            int totalWidth = width / UiUtils.dip2px(this, 40.0F);

            List<PraiseUserForDynamic> subList;
            if (models.size() >= totalWidth) {
                // subList is a view backed by models. Setting the flag changes the shared
                // user object in the model's praise list.
                subList = models.subList(0, totalWidth);
                if (subList != null) {
                    subList.get(subList.size() - 1).setCheckedFlg(true);
                }
            } else {
                subList = models;
            }

            // The column count always equals the cell count computed above, even when fewer users
            // are shown.
            praiseUsersGrid.setNumColumns(totalWidth);
            PraiseUserAdapter2 adapter = new PraiseUserAdapter2(this, dynamicModel.dynamicId);
            // The adapter receives both the full praise list and the sublist that is actually
            // displayed.
            adapter.setPraisedUsers(models);
            adapter.setData(subList);
            praiseUsersGrid.setAdapter(adapter);
        }
    }

    /**
     * Loads reviews for the post. With refresh true it replaces the adapter's list and jumps back
     * near the top; with refresh false it appends the next page. Both cases store the returned
     * paging state and set the pull mode from it.
     */
    private void loadReviews(final boolean refresh) {
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetDynamicReview", false);
        task.putParameter("dynamicid", dynamicModel.dynamicId);
        // A refresh sends an empty reservefield. A later-page load sends the passBack value saved
        // from the previous response, so pages follow on from each other.
        task.putParameter("reservefield", refresh ? "" : dynamicModel.passBack);
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ReviewsForDynamicDetail>() {
            @Override
            public void onFinished(ReviewsForDynamicDetail result) {
                // Only onPullUpToRefresh calls this with refresh false; the refresh true calls
                // come from submitReview, so only the pull-up case has a pull indicator to end.
                if (!refresh) {
                    reviewListView.onRefreshComplete();
                }

                Activity activity = MainApplication.getCurrentActivity();
                if (UiUtils.checkResult(activity, result)) {
                    // A null review list leaves the adapter's data as it was, even on refresh, but
                    // the paging state below is still updated.
                    if (result.getReviews() != null) {
                        if (refresh) {
                            reviewAdapter.getDataList().clear();
                        }
                        reviewAdapter.getDataList().addAll(result.getReviews());
                    }
                    reviewAdapter.notifyDataSetChanged();
                    //跳到listview第一条
                    if (refresh) {
                        // Selects list position 1 rather than 0 after a refresh.
                        reviewListView.getRefreshableView().setSelection(1);
                    }

                    // onPullUpToRefresh reads finished, and the next later-page load sends
                    // passBack.
                    dynamicModel.finished = result.isFinished();
                    dynamicModel.passBack = result.getPassBack();
                    if (result.isFinished()) {
                        reviewListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        reviewListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }

                }
            }
        });
        task.execute(ReviewsForDynamicDetail.class);
    }

    /**
     * Unfollowing asks for confirmation first; following starts at once.
     */
    private void onFollowClick(View v) {
        final CheckedTextView followButton = (CheckedTextView) v;
        if (followButton.isChecked()) {
            UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.confirm_to_cancel_follow), true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        setFollowState(followButton, dynamicModel.user.getId(), false);
                    }
                }
            });
        } else {
            setFollowState(followButton, dynamicModel.user.getId(), true);
        }
    }

    /**
     * Opens the input for a plain review: it clears any reply target left by onReplyReview, resets
     * the hint, and hides the praise/review bar while the input is shown.
     */
    private void startReply() {
        Analytics.onEvent("android.dynamic.detail.review.click");

        replyUserId = null;
        replyUserName = null;
        reviewInput.setTextHint(getString(R.string.review));
        reviewInput.showInput();
        reviewBarLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the input text as a review, or as a reply when a reply target is set. On success the
     * background listener refetches the whole post into dynamicModel, and the UI listener restores
     * the bar, hides the input and reloads the first page of reviews.
     */
    private void submitReview() {
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(),
                "ReviewDynamic", new EmptyModelParser(), false);
        task.putParameter("dynamicid", dynamicModel.dynamicId);
        task.putParameter("beuserid", dynamicModel.user.getId());
        if (replyUserId != null) {
            task.putParameter("replyuserid", replyUserId);
        }
        if (replyUserName != null) {
            task.putParameter("replyusername", replyUserName);
        }
        // The text is read from the input when the request is built, not when it finishes.
        task.putParameter("text", reviewInput.getInputText());
        task.setOnFinishedBackgroundListener(new TaskCallbacks.OnBackgroundFinishedListener<EmptyBaseModel>() {
            @Override
            public void onBackgroundFinished(EmptyBaseModel result) {
                if (UiUtils.validateResult(MainApplication.getCurrentActivity(), result, false)) {
                    DynamicModel dynamicModel = ActivityNavigator.getDynamicDetail(DynamicDetailActivity.this.dynamicModel.dynamicId, null, true,
                            false);
                    if (UiUtils.validateResult(MainApplication.getCurrentActivity(), dynamicModel, false)) {
                        DynamicDetailActivity.this.dynamicModel = dynamicModel;
                    }
                }
            }
        });
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                Activity activity = MainApplication.getCurrentActivity();
                if (UiUtils.checkResult(activity, result)) {
                    // Marks the post as changed so that onBackPressed notifies the list screens
                    // even if follow and praise are back at their initial states.
                    changed = true;

                    UiUtils.showToast(activity, R.string.review_success);
                    reviewBarLayout.setVisibility(View.VISIBLE);
                    reviewInput.hide();
                    loadReviews(true);
                }
            }
        });
        task.execute();
    }

    /**
     * 删除动态
     */
    private void deleteDynamic() {
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(),
                "DeleteDynamic", new EmptyModelParser(), false);
        task.putParameter("dynamicid", dynamicModel.dynamicId);
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                Activity activity = MainApplication.getCurrentActivity();
                if (UiUtils.checkResult(activity, result)) {
                    UiUtils.showToast(activity, R.string.delete_success);
                    MainApplication.sendMessageToAll(new String[]{
                            DynamicListActivity.class.getName(),
                            UserDynamicActivity.class.getName()}, 351, null);
                    finish();
                }
            }
        });
        task.execute();
    }

    /**
     * operation is computed from the checked state at tap time, before any dialog: "0" to cancel
     * an existing praise, "1" to add one. Only cancelling asks for confirmation.
     */
    private void onPraiseClick() {
        final String operation = praiseButton.isChecked() ? "0" : "1";
        if (praiseButton.isChecked()) {
            UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.confirm_to_cancel_praise), true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                sendPraise(operation);
                                Analytics.onEvent("android.dynamic.detail.unlike.click");
                            }
                        }
                    });
        } else {
            Analytics.onEvent("android.dynamic.detail.like.click");
            sendPraise(operation);
        }

    }

    /**
     * Inflates the layout, finds every view and sets the click and pull listeners. hasData
     * dereferences these fields (actionButton, reviewInput, followButton and others), so this must
     * run before it.
     */
    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_dynamic_detail);

        findViewById(R.id.btn_back).setOnClickListener(this);

        actionButton = (ImageButton) findViewById(R.id.btn_variable);
        actionButton.setOnClickListener(this);

        // Inflated without a parent and added to the review ListView as a header, so the post
        // details scroll together with the reviews.
        View dynamicDetailInfoLayout = View.inflate(this, R.layout.headview_dynamic_detail, null);
        userHeadView = (ImageView) dynamicDetailInfoLayout.findViewById(R.id.iv_user_head);
        userHeadView.setOnClickListener(this);

        userNameView = (TextView) dynamicDetailInfoLayout.findViewById(R.id.tv_user_name);
        releaseTimeView = (TextView) dynamicDetailInfoLayout.findViewById(R.id.tv_release_time);
        followButton = (CheckedTextView) dynamicDetailInfoLayout.findViewById(R.id.btn_follow);
        coverImage = (ImageView) dynamicDetailInfoLayout.findViewById(R.id.iv_cover);
        imageGrid = (InScrollGridView) dynamicDetailInfoLayout.findViewById(R.id.grid_images);
        contentText = (SmartTextView) dynamicDetailInfoLayout.findViewById(R.id.tv_content);

        activityLayout = dynamicDetailInfoLayout.findViewById(R.id.ll_activity);
        activityImage = (ImageView) dynamicDetailInfoLayout.findViewById(R.id.iv_activity_image);
        activityNameView = (TextView) dynamicDetailInfoLayout.findViewById(R.id.tv_activity_name);
        activityDateView = (TextView) dynamicDetailInfoLayout.findViewById(R.id.tv_activity_date);

        praiseLayout = dynamicDetailInfoLayout.findViewById(R.id.ll_praise);
        praiseUsersGrid = (InScrollGridView) dynamicDetailInfoLayout.findViewById(R.id.grid_praise_users);

        reviewListView = (PullToRefreshListView) findViewById(R.id.ptrlv_reviews);
        reviewListView.getRefreshableView().addHeaderView(dynamicDetailInfoLayout);

        praiseButton = (CheckedTextView) findViewById(R.id.btn_praise);
        praiseButton.setOnClickListener(this);
        findViewById(R.id.btn_review).setOnClickListener(this);
        reviewBarLayout = findViewById(R.id.lay_praise_review);
        reviewInput = (CommonInputViewWithEmoji) findViewById(R.id.civ_review);
        // The input is initialised here; its send listener is set later in hasData.
        reviewInput.init();

        // Pull-down is left empty; only the pull-from-end mode is ever set, so only
        // onPullUpToRefresh does work.
        reviewListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // While more pages exist, the next page is loaded. Once the last page is reached,
                // the user gets a toast, the indicator is ended here because no load will end it,
                // and pulling is disabled.
                if (!dynamicModel.finished) {
                    loadReviews(false);
                } else {
                    Toast.makeText(getActivityContext(), R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
                    refreshView.onRefreshComplete();
                    reviewListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
    }

    /**
     * Returns false, leaving the views unfilled, when the intent lacks the extra_dynamic_detail
     * model. Otherwise it stores the model and fills the whole screen: the action button, the
     * review list and its listeners, the author row, images, follow state, text, the linked
     * activity, the praise row and the praise state.
     */
    @Override
    protected boolean hasData() {
        DynamicModel dynamicModel = (DynamicModel) getIntent().getSerializableExtra("extra_dynamic_detail");

        boolean hasData;
        if (dynamicModel != null) {
            hasData = true;

            this.dynamicModel = dynamicModel;
            // True only when the share list is non-null and has at least one entry.
            boolean hasRelatedShare = getShareList() != null && !getShareList().isEmpty();

            //初始化顶部按钮类型
            if (TextUtils.equals(dynamicModel.user.getId(), BindUserModel.getStoredUserId())) {
                if (!hasRelatedShare) {
                    buttonType = ButtonType.TYPE_REMOVE;
                    actionButton.setImageResource(R.drawable.shanchu_icon);
                } else {
                    buttonType = ButtonType.TYPE_MORE;
                    actionButton.setImageResource(R.drawable.gengduo_h);
                }
            } else {
                buttonType = ButtonType.TYPE_SHARE;
                actionButton.setImageResource(R.drawable.fenxiang_daohang);
                if (!hasRelatedShare) {
                    actionButton.setVisibility(View.INVISIBLE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                }
            }

            reviewAdapter = new ReviewAdapter2(this);
            // The list starts with the reviews carried in the intent's model; further pages are
            // appended by loadReviews.
            reviewAdapter.setData(dynamicModel.reviews);
            reviewAdapter.setListener(new ReviewAdapter2.ReviewActionListener() {
                @Override
                public void onRemoveReview(final String reviewId, final int position) {
                    Analytics.onEvent("android.dynamic.detail.delete.click");

                    UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.confirm_to_remove_dynamic_review),
                            true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 1) {
                                        ActivityNavigator.deleteDynamicReview(DynamicDetailActivity.this.dynamicModel.dynamicId, reviewId,
                                                new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
                                                    @Override
                                                    public void onFinished(EmptyBaseModel result) {
                                                        if (UiUtils.checkResult(getActivityContext(), result)) {
                                                            UiUtils.showToast(getActivityContext(), R.string.delete_success);
                                                            reviewAdapter.getDataList().remove(position);
                                                            reviewAdapter.notifyDataSetChanged();
                                                            changed = true;
                                                        }
                                                    }
                                                }, true);
                                    }
                                }
                            });
                }

                @Override
                public void onReplyReview(String userId, String userName, int position) {
                    replyUserId = userId;
                    replyUserName = userName;
                    replyPosition = reviewListView.getRefreshableView().getHeaderViewsCount() + position;
                    // A detached row is built and measured unconstrained, to get the height the
                    // replied row would need.
                    View view = reviewAdapter.getView(position, null, (ViewGroup) reviewListView.getRefreshableView());
                    view.measure(0, 0);
                    replyHeight = view.getMeasuredHeight();

                    reviewInput.setTextHint(getString(R.string.reply_someone, userName));
                    reviewInput.showInput();
                    reviewBarLayout.setVisibility(View.GONE);
                }
            });
            // Runs on every layout pass of the input. It acts only when the hidden strip below the
            // visible frame is taller than a third of the screen height, which is taken as the
            // keyboard being open.
            reviewInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    //获取当前界面可视部分
                    DynamicDetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    //获取屏幕的高度
                    int screenHeight = DynamicDetailActivity.this.getWindow().getDecorView().getRootView().getHeight();
                    //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                    int heightDifference = screenHeight - r.bottom;
                    // Example: a 1920px screen gives a 640px threshold; a visible frame ending at
                    // 1100 leaves 820, so the list scrolls.
                    if (heightDifference > UiUtils.getScreenHeight(getActivityContext()) / 3) {
                        // Places the replied row so that its top sits replyHeight above the list's
                        // bottom edge. Example: a 900px list and a 150px row put the top at 750,
                        // so the row ends just at the bottom, above the keyboard.
                        reviewListView.getRefreshableView().setSelectionFromTop(replyPosition,
                                reviewListView.getRefreshableView().getHeight() - replyHeight);
                    }
                }
            });
            reviewListView.setAdapter(reviewAdapter);
            // Any touch on the list closes the input and shows the bar again. Returning false lets
            // the list still handle the touch and scroll.
            reviewListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    reviewInput.hide();
                    reviewBarLayout.setVisibility(View.VISIBLE);
                    return false;
                }
            });

            // The initial pull mode comes from the finished flag in the intent's model;
            // loadReviews resets it after each page.
            if (dynamicModel.finished) {
                reviewListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                reviewListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }

            // The VIP icon chosen by ColorUtils for the author's vip value is drawn to the right
            // of the name, with 3dp padding.
            Drawable drawable = getActivityContext().getResources().getDrawable(ColorUtils.getVipIconRes(dynamicModel.user.getVip()));
            userNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            userNameView.setCompoundDrawablePadding(UiUtils.dip2px(getActivityContext(), 3.0F));
            int tagWidth = getResources().getDimensionPixelSize(R.dimen.tag_icon_width);
            ImageLoader2.loadImageWithDefault(userHeadView, dynamicModel.user.getPhoto(), tagWidth, tagWidth, R.drawable.host_rank_default);
            userNameView.setText(dynamicModel.user.getName());
            releaseTimeView.setText(DateUtils.formatRelativeTime(getActivityContext(), dynamicModel.releaseTime));

            // One image shows as a large cover sized to its stated aspect ratio; two or more show
            // in a grid; none hides both views.
            final ArrayList<ImageAndTagWrapper> images = dynamicModel.images;
            if (images != null && !images.isEmpty()) {
                if (images.size() == 1) {
                    coverImage.setVisibility(View.VISIBLE);
                    imageGrid.setVisibility(View.GONE);

                    // Example: a 1080px screen with dip2px(100)=300 gives a 780px width. Size
                    // "800*600" becomes "800x600", which splits to 800 and 600 and gives a height
                    // of 600*780/800 = 585. The height stays at 780 (square) when the size is
                    // missing or malformed.
                    int widthForImage = UiUtils.getScreenWidth(this) - UiUtils.dip2px(this, 100.0F);
                    int heightForImage = widthForImage;

                    String size = images.get(0).getSize();
                    // Either "*" or "x" is accepted as the separator; "*" is rewritten to "x" so
                    // that a single split handles both.
                    if (size != null && (size.contains("*") || size.contains("x"))) {
                        size = size.replace('*', 'x');
                        String[] strings = TextUtils.split(size, "x");
                        if (strings != null && strings.length == 2) {
                            int width = ConvertUtils.parseIntOrDefault(strings[0], 0);
                            int height = ConvertUtils.parseIntOrDefault(strings[1], 0);

                            // Parse failures become 0, so any unparsable or zero dimension keeps
                            // the square default and also avoids dividing by zero.
                            if (width != 0 && height != 0) {
                                heightForImage = height * widthForImage / width;

                                LogUtils.logDebug("缩放后的image width=%d, height=%d", widthForImage, heightForImage);
                            }
                        }
                    }

                    // The existing params are reused when present; a new LinearLayout.LayoutParams
                    // is made only when the view has none.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = heightForImage;
                        layoutParams.width = widthForImage;
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(widthForImage, heightForImage);
                    }
                    coverImage.setLayoutParams(layoutParams);

                    ImageLoader2.loadImage(coverImage, images.get(0).getUrl(), widthForImage, heightForImage);

                    //预览图片
                    coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the image viewer at the first image, with the full image list
                            // and the save/share flag.
                            Intent intent = new Intent(getActivityContext(), ActivityImagesShowActivity.class);
                            intent.putExtra("intent_extra_current_item", 0);
                            intent.putExtra("intent_extra_image_list", images);
                            intent.putExtra("intent_extra_save_share", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
                        }
                    });
                } else {
                    coverImage.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.VISIBLE);
                    // Three tiles across what remains after 108dp of margins, as in the feed.
                    ImageWallAdapter imageGridAdapter = new ImageWallAdapter(this, (UiUtils.getScreenWidth(this) - UiUtils.dip2px(this, 108.0F)) / 3);
                    // Example: on a 1080px screen with dip2px(108)=324, each tile is (1080-324)/3
                    // = 252px.
                    imageGridAdapter.setData(images);
                    imageGrid.setAdapter(imageGridAdapter);

                    imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivityContext(), ActivityImagesShowActivity.class);
                            // The viewer starts at the tapped grid position, with the full image
                            // list.
                            intent.putExtra("intent_extra_current_item", position);
                            intent.putExtra("intent_extra_image_list", images);
                            intent.putExtra("intent_extra_save_share", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
                        }
                    });
                }
            } else {
                coverImage.setVisibility(View.GONE);
                imageGrid.setVisibility(View.GONE);
            }

            // An empty follow field hides the button. Any other value is parsed, and anything that
            // does not parse as true counts as not followed.
            if (TextUtils.isEmpty(dynamicModel.follow)) {
                followButton.setVisibility(View.GONE);
            } else {
                boolean follow = ConvertUtils.parseBooleanOrFalse(dynamicModel.follow);
                followButton.setChecked(follow);

                // The tag stores the initial follow state as a Boolean; it is not read in this
                // class.
                followButton.setTag(follow);
                if (follow) {
                    followButton.setText(R.string.already_follow);
                } else {
                    followButton.setText(R.string.follow);
                }
                followButton.setOnClickListener(this);
                followButton.setVisibility(View.VISIBLE);
            }
            // Read after setup. When the button is hidden this is its unset checked state, which
            // then never changes, so it does not affect onBackPressed.
            initialFollowed = followButton.isChecked();

            // Emoji codes in the text are turned into spans; an empty result hides the text view.
            SpannableString spannableString = EmojiManager.getInstance().toSpannable(getActivityContext(), dynamicModel.content);
            if (TextUtils.isEmpty(spannableString)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(spannableString);
                contentText.setVisibility(View.VISIBLE);
            }

            // A linked activity shows its image, its name, and its time followed by its city;
            // tapping the row opens the activity detail with its activity and goods ids.
            if (dynamicModel.activity == null) {
                activityLayout.setVisibility(View.GONE);
            } else {
                activityLayout.setVisibility(View.VISIBLE);
                int tagSize = getResources().getDimensionPixelSize(R.dimen.tag_icon_width);

                ImageLoader2.loadImage(activityImage, dynamicModel.activity.getActivityImage(),
                        tagSize, tagSize);
                activityNameView.setText(dynamicModel.activity.getActivityName());
                activityDateView.setText(DateUtils.formatActivityTime(this, dynamicModel.activity
                        .getActivityTime()) + " " + dynamicModel.activity.getActivityCity());
                final String goodsId = dynamicModel.activity.getGoodsId();
                final String activityId = dynamicModel.activity.getActivityId();
                activityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.openActivityDetail(activityId, goodsId, true, 0);
                    }
                });
            }

            // The praise row is built here from the intent's model and rebuilt by sendPraise after
            // each change.
            showPraiseUsers(dynamicModel.praiseUsers);

            // Unparsable or empty liked values count as not praised.
            boolean praised = ConvertUtils.parseBooleanOrFalse(dynamicModel.liked);
            praiseButton.setChecked(praised);
            if (praised) {
                praiseButton.setText(R.string.praised);
            } else {
                praiseButton.setText(R.string.praise);
            }
            initialPraised = praiseButton.isChecked();

            reviewInput.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitReview();
                }
            });
            // Callers can pass extra_dynamic_review to open the review input as soon as the screen
            // is filled, without a login check.
            if (getIntent().getBooleanExtra("extra_dynamic_review", false)) {
                startReply();
            }
        } else {
            hasData = false;
        }

        return hasData;
    }

    @Override
    public void onBackPressed() {
        // Toggling follow or praise and back again counts as no change, so only a net difference,
        // or a review added or removed (changed), triggers the notification.
        if (followButton.isChecked() != initialFollowed ||
                praiseButton.isChecked() != initialPraised ||
                changed) {
            // The same message code 351 and receivers as in deleteDynamic.
            MainApplication.sendMessageToAll(new String[]{
                    DynamicListActivity.class.getName(),
                    UserDynamicActivity.class.getName()}, 351, null);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Central dispatch for the views registered with this listener in applyStatusBarPadding
        // and hasData.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_follow:
                onFollowClick(view);
                break;
            case R.id.btn_variable:
                onActionClick(view);
                break;
            case R.id.btn_praise:
                onPraiseClick();
                break;
            case R.id.btn_review:
                // If login is needed, the reply starts after a successful login. Otherwise it starts
                // at once.
                if (ActivityNavigator.checkLogin(this, BindUserModel.getStoredUserId(), new ActivityResultCallback() {
                    @Override
                    public void onResult(boolean resultCode, Intent data) {
                        if (resultCode) {
                            startReply();
                        }
                    }
                })) {
                    startReply();
                }
                break;
            case R.id.iv_user_head:
                // Opens the author's page using the user id from the current dynamicModel.
                ActivityNavigator.openUserPage(dynamicModel.user.getId());
                break;
        }
    }

    /**
     * Chosen once in hasData from whether the viewer is the author and whether shares exist;
     * onActionClick switches on it.
     */
    enum ButtonType {
        /**
         * 分享
         */
        TYPE_SHARE,
        /**
         * 删除
         */
        TYPE_REMOVE,
        /**
         * 更多。可删除或分享
         */
        TYPE_MORE
    }
}
