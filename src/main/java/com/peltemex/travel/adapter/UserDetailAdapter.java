/*
 * Drives a user profile screen as a RecyclerView list with three zones: a header row at position
 * 0, a tab bar at position 1, and data rows from position 2 on, all read from one shared
 * UserDetailModel. The header shows the avatar, the follow and fan counts, the follow and message
 * buttons, article previews and tags. It can also pop up a one-time follow guide dialog over the
 * follow button. The tab bar is rebuilt from the model's tab sections, and choosing a tab asks the
 * model to change the row type, reloads the whole list and sends message 502 to
 * UserDetailActivity. The flags headerLoaded and tabLoaded stop the header and tabs from binding
 * again until an outside caller clears them through the setters.
 */
package com.peltemex.travel.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.core.view.AutoLineFeedLayout;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.activity.FanlistActivity;
import com.peltemex.travel.activity.FollowListActivity;
import com.peltemex.travel.account.activity.UserDetailActivity;
import com.peltemex.travel.adapter.holder.ActivityViewHolder;
import com.peltemex.travel.adapter.holder.DynamicViewHolder;
import com.peltemex.travel.adapter.holder.PlaceholderViewHolder;
import com.peltemex.travel.adapter.holder.ReviewViewHolder;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.ArticleModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.TagModel;
import com.peltemex.travel.model.UserDetailModel;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.view.TitleTabContainer;

import java.util.List;

/**
 * The model is shared with the caller and also written here: a successful follow request
 * overwrites userDetail.isFollow with "1" or "0".
 */
public class UserDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Once true, onBindViewHolder skips the header, so model changes show up there only after
     * setHeaderLoaded(false) and a new bind.
     */
    private boolean headerLoaded;
    /**
     * Once true, the tab row is not rebuilt on bind; initTabs sets it and setTabLoaded(false)
     * clears it.
     */
    private boolean tabLoaded;
    private UserDetailModel userDetail;
    /**
     * Holds the tab row holder most recently created in onCreateViewHolder; it stays null until
     * position 1 has been created.
     */
    private UserDetailTabHolder tabHolder;

    public UserDetailAdapter(UserDetailModel userDetail, Context context) {
        this.userDetail = userDetail;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows a dimmed full-screen dialog holding a bitmap copy of anchorView drawn at the anchor's
     * on-screen position, with a pointer image centred below it; a null anchor shows nothing.
     */
    private void showFollowGuideDialog(View anchorView) {
        if (anchorView != null) {
            Context context = anchorView.getContext();
            final Dialog dialog = new Dialog(context, R.style.transparent_dialog);
            Window window = dialog.getWindow();
            window.setDimAmount(0.7f);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_follow_host_get_redpackage, null);
            dialog.setContentView(dialogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Any touch on the dialog content is consumed and closes the dialog, so the guide has
            // no buttons of its own.
            dialogView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            // Positioning waits for onShow so the anchor's window location and the visible frame
            // are read at the moment the dialog appears.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ImageView idImageViewTop = (ImageView) dialog.findViewById(R.id.img_top);
                    ImageView idImageViewBottom = (ImageView) dialog.findViewById(R.id.img_bottom);

                    Rect frame = new Rect();

                    // The visible display frame is used below to turn the anchor's window y into
                    // an offset for the dialog window and to cap its height.
                    anchorView.getWindowVisibleDisplayFrame(frame);

                    int[] pos = new int[2];
                    anchorView.getLocationInWindow(pos);

                    // Snapshot of the anchor view shown at the same position inside the dialog
                    anchorView.setDrawingCacheEnabled(true);
                    idImageViewTop.setImageBitmap(anchorView.getDrawingCache());

                    LinearLayout.LayoutParams topImageLayoutParams = (LinearLayout.LayoutParams) idImageViewTop.getLayoutParams();
                    // Width and height add the image view's padding so the bitmap area inside the
                    // padding matches the anchor; for example an anchor at x 300 and 200 px wide
                    // with 10 px padding gives width 220 and leftMargin 290.
                    topImageLayoutParams.width = anchorView.getWidth() + idImageViewTop.getPaddingLeft() + idImageViewTop.getPaddingRight();
                    topImageLayoutParams.height = anchorView.getHeight() + idImageViewTop.getPaddingTop() + idImageViewTop.getPaddingBottom();
                    topImageLayoutParams.leftMargin = pos[0] - idImageViewTop.getPaddingLeft();
                    idImageViewTop.setLayoutParams(topImageLayoutParams);

                    LinearLayout.LayoutParams bottomImageLayoutParams = (LinearLayout.LayoutParams) idImageViewBottom.getLayoutParams();
                    // Centres the pointer under the snapshot: with leftMargin 290 and width 220
                    // this gives 290 + 110 = 400, and the right margin uses the same value.
                    bottomImageLayoutParams.leftMargin = topImageLayoutParams.leftMargin + topImageLayoutParams.width / 2;
                    bottomImageLayoutParams.rightMargin = bottomImageLayoutParams.leftMargin;
                    idImageViewBottom.setLayoutParams(bottomImageLayoutParams);

                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.gravity = Gravity.TOP;
                    // The window starts where the snapshot's padded top meets the anchor; for
                    // example pos[1] 600, frame.top 50 and padding 10 give y 540.
                    params.y = pos[1] - frame.top - idImageViewTop.getPaddingLeft();
                    // The height runs from the anchor's window y to the bottom of the visible
                    // frame, so the pointer below the snapshot fits in the window.
                    params.height = frame.height() - pos[1];
                    dialog.getWindow().setAttributes(params);
                }
            });
            dialog.show();

        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the model rather than the data list, so the model has to include
        // the header and tab rows in itemCount.
        return userDetail.itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // Data items follow the header row and the tab row
        switch (itemType) {
            case 1:
                // A header that was already bound is left alone, so recycling it does not rebuild
                // its article and tag views or reset the follow button.
                if (!headerLoaded) {
                    UserHeaderHolder headerHolder = (UserHeaderHolder) holder;
                    headerHolder.bind();
                }
                break;
            case 2:
                if (!tabLoaded) {
                    UserDetailTabHolder tabHolder = (UserDetailTabHolder) holder;
                    tabHolder.initTabs();
                }
                break;
            case 3: {
                // The data list index is the position minus the two fixed rows, so position 2
                // reads element 0; each element must match the current view type or the cast
                // fails. Types 6 to 8 are placeholders and are not bound.
                DynamicModel dynamic = (DynamicModel) userDetail.getDataList().get(position - 2);
                DynamicViewHolder dynamicHolder = (DynamicViewHolder) holder;
                dynamicHolder.setFromUserDetail(true);
                dynamicHolder.bind(dynamic, context);
                break;
            }
            case 4: {
                ActivityModel activity = (ActivityModel) userDetail.getDataList().get(position - 2);
                ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
                activityViewHolder.bind(activity, context, true);
                break;
            }
            case 5: {
                ReviewinfoModel review = (ReviewinfoModel) userDetail.getDataList().get(position - 2);
                ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;
                reviewViewHolder.bindReview(review, context);
                break;
            }
        }
    }

    /**
     * Pass false to make the next bind of position 0 refresh the header from the model.
     */
    public void setHeaderLoaded(boolean headerLoaded) {
        this.headerLoaded = headerLoaded;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are always the header and the tab bar; every later row shares the one
        // type in listViewType, so the list shows one tab's kind of content at a time. For
        // example, listViewType 4 turns every row from position 2 onward into an
        // ActivityViewHolder.
        int itemType = 0;
        if (position == 0) {
            itemType = 1;
        } else if (position == 1) {
            itemType = 2;
        } else {
            itemType = userDetail.listViewType;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.list_header_user_detail, parent, false);
                holder = new UserHeaderHolder(view);
                break;
            case 2: {
                view = inflater.inflate(R.layout.list_item_user_detail_tab, parent, false);
                UserDetailTabHolder tabHolder = new UserDetailTabHolder(view);
                // Kept so outside callers can reach the tab container through getTabHolder; a new
                // tab row replaces the reference.
                this.tabHolder = tabHolder;
                holder = tabHolder;
                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.list_item_dynamic, parent, false);
                holder = new DynamicViewHolder(view);
                break;
            }
            case 4: {
                view = inflater.inflate(R.layout.item_activity, parent, false);
                holder = new ActivityViewHolder(view, context);
                break;
            }
            case 5: {
                view = inflater.inflate(R.layout.list_item_user_detail_review, parent, false);
                holder = new ReviewViewHolder(view);
                break;
            }
            case 6: {
                view = inflater.inflate(R.layout.list_item_user_detail_dynamic_empty, parent, false);
                holder = new PlaceholderViewHolder(view);
                break;
            }
            case 7: {
                view = inflater.inflate(R.layout.list_item_user_detail_activity_fabu_empty, parent, false);
                holder = new PlaceholderViewHolder(view);
                break;
            }
            case 8: {
                view = inflater.inflate(R.layout.list_item_user_detail_activity_join_empty, parent, false);
                holder = new PlaceholderViewHolder(view);
                break;
            }
        }
        return holder;
    }

    /**
     * Returns null until the tab row's view holder has been created.
     */
    public UserDetailTabHolder getTabHolder() {
        return tabHolder;
    }

    /**
     * Pass false to make the next bind of position 1 rebuild the tabs from the model.
     */
    public void setTabLoaded(boolean tabLoaded) {
        this.tabLoaded = tabLoaded;
    }

    /**
     * Binds the tab bar and acts as its click listener, so a click on a tab leads to switchTab.
     */
    public class UserDetailTabHolder extends RecyclerView.ViewHolder implements TitleTabContainer.OnItemClickListener {
        private TitleTabContainer tabContainer;

        public UserDetailTabHolder(View view) {
            super(view);
            tabContainer = (TitleTabContainer) view.findViewById(R.id.ttc_tab);
        }

        @Override
        public void onItemClick(int position, String text) {
            switchTab(position);
        }

        /**
         * Does nothing when the tab is already checked. Otherwise the model picks the new row type
         * and data, and notifyDataSetChanged rebinds the whole list; the header and tabs stay put
         * because of their loaded flags. The position is the index in the tab container, and the
         * activity and review tabs are optional, so with no activity tab the review tab has index
         * 1.
         */
        public void switchTab(int position) {
            if (tabContainer.getCurrentCheckedPosition() != position) {
                tabContainer.setChildChecked(position);
                userDetail.changeViewType(position);
                notifyDataSetChanged();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // UserDetailActivity is told of the switch through message 502, with the tab index
                // under the key "position".
                MainApplication.sendMessageTo(UserDetailActivity.class.getName(), 502, bundle);
            }
        }

        public TitleTabContainer getTabContainer() {
            return tabContainer;
        }

        /**
         * Rebuilds the tab bar from scratch. The dynamic tab is always present; the activity tab
         * is added only when its model exists, and the review tab only when its review list has at
         * least one entry.
         */
        public void initTabs() {
            tabContainer.removeAllTabs();
            UserDetailModel.DynamicTabModel dynamicTabModel = userDetail.dynamicTabModel;
            UserDetailModel.ActivityTabModel activityTabModel = userDetail.activityTabModel;
            UserDetailModel.ReviewTabModel reviewTabModel = userDetail.reviewTabModel;

            String dynamicTitle;
            // A missing or empty dynamic tab name falls back to the localized string
            // R.string.dynamic.
            if (dynamicTabModel != null && !TextUtils.isEmpty(dynamicTabModel.name)) {
                dynamicTitle = dynamicTabModel.name;
            } else {
                dynamicTitle = context.getResources().getString(R.string.dynamic);
            }
            TitleTabContainer.TabItem dynamicTab = new TitleTabContainer.TabItem(dynamicTitle, dynamicTitle);
            tabContainer.addTab(dynamicTab);

            if (activityTabModel != null) {
                TitleTabContainer.TabItem activityTab = new TitleTabContainer.TabItem(activityTabModel.name, activityTabModel.name);
                tabContainer.addTab(activityTab);
            }
            if (reviewTabModel != null &&
                    reviewTabModel.reviewList != null &&
                    reviewTabModel.reviewList.size() > 0) {
                TitleTabContainer.TabItem reviewTab = new TitleTabContainer.TabItem(reviewTabModel.name, reviewTabModel.name);
                tabContainer.addTab(reviewTab);
            }
            tabContainer.setOnItemClickListener(this);
            // Setting the outer flag here means later binds of position 1 skip initTabs until
            // setTabLoaded(false) is called.
            tabLoaded = true;
        }
    }

    /**
     * Binds the profile header and handles taps on its follow and message buttons and on the
     * follow and fan counts.
     */
    class UserHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarView;
        private TextView followCountView;
        private TextView fansCountView;
        private CheckedTextView followButton;
        private TextView messageButton;
        private TextView nameView;
        private ImageView vipIcon;
        private TextView introView;
        private LinearLayout articleLayout;
        private AutoLineFeedLayout tagLayout;

        public UserHeaderHolder(View view) {
            super(view);
            articleLayout = (LinearLayout) view.findViewById(R.id.ll_article);
            tagLayout = (AutoLineFeedLayout) view.findViewById(R.id.alfl_tag);
            avatarView = (ImageView) view.findViewById(R.id.img_user);
            followButton = (CheckedTextView) view.findViewById(R.id.btn_follow_person);
            followButton.setOnClickListener(this);
            messageButton = (TextView) view.findViewById(R.id.btn_message);
            messageButton.setOnClickListener(this);
            followCountView = (TextView) view.findViewById(R.id.txt_follow);
            followCountView.setOnClickListener(this);
            fansCountView = (TextView) view.findViewById(R.id.txt_fans);
            fansCountView.setOnClickListener(this);

            // The containers around the follow and fan counts share the click handler with the
            // count texts, so a tap on either opens the same list.
            view.findViewById(R.id.follow).setOnClickListener(this);
            view.findViewById(R.id.fans).setOnClickListener(this);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            vipIcon = (ImageView) view.findViewById(R.id.img_vip);
            introView = (TextView) view.findViewById(R.id.tv_introduce);
        }

        /**
         * Clears the old tag views first so that binding again does not add duplicates; a null
         * list hides the tag layout, while an empty list leaves it visible with no tags.
         */
        private void bindTags() {
            tagLayout.removeAllViews();
            List<TagModel> tagList = userDetail.tagList;
            if (tagList == null) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                // Sizes are converted from dp: 8 dp horizontal padding inside each tag, 16 dp
                // child height and 5 dp gaps between tags and between lines.
                int padding = DialogUtils.dpToPx(context, 8.0f);
                int space = DialogUtils.dpToPx(context, 5.0f);
                tagLayout.setChildHeight(DialogUtils.dpToPx(context, 16.0f));
                tagLayout.setChildViewWidthSpace(space);
                tagLayout.setChildHeightSpace(space);
                tagLayout.setCenterHorizontal(true);
                for (TagModel tag : tagList) {
                    TextView tv = new TextView(context);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(context.getResources().getColor(R.color.txt_sub_title));
                    tv.setTextSize(12);
                    tv.setPadding(padding, 0, padding, 0);
                    tv.setText(tag.getTagName());
                    tagLayout.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        /**
         * Message 503 goes to UserDetailActivity before the follow state is checked. A user who
         * already follows must confirm the unfollow in a dialog, and a new follow is sent at once.
         */
        private void handleFollowClick() {
            MainApplication.sendMessageTo(UserDetailActivity.class.getName(), 503, null);
            if (ConvertUtils.parseBooleanOrFalse(userDetail.isFollow)) {
                DialogUtils.showConfirmDialogWithOption(context, context.getString(R.string.confirm_to_cancel_follow), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The unfollow request and its analytics event go out only when
                                // the dialog reports which as 1.
                                if (which == 1) {
                                    AnalyticsHelper.logEvent("android.user.detail.unfollow.click");
                                    requestFollow(false);
                                }
                            }
                        });
            } else {
                AnalyticsHelper.logEvent("android.user.detail.follow.click");
                requestFollow(true);
            }
        }

        /**
         * Without a stored phone number the user goes straight to a private chat; with a phone
         * number a contact dialog is shown.
         */
        private void handleMessageClick() {
            AnalyticsHelper.logEvent("android.user.detail.sendmessage.click");
            if (TextUtils.isEmpty(userDetail.phone)) {
                AnalyticsHelper.logEvent("android.user.detail.contact.click");
                TravelNavigator.startPrivateChat(userDetail.userId, false);
            } else {
                DialogUtils.showContactDialog(userDetail.userId, userDetail.phone);
            }
        }

        /**
         * The follow button stays unclickable until the response arrives, which blocks duplicate
         * requests. It is enabled again whether or not the response is handled as a success.
         */
        private void requestFollow(final boolean follow) {
            followButton.setClickable(false);
            TravelActions.setFollow(userDetail.userId, follow, "1", new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
                @Override
                public void onFinished(EmptyBaseModel model) {
                    // Dialogs use the activity currently on top rather than the adapter's context,
                    // since the response can arrive after the screen has changed.
                    BaseActivity activity = MainApplication.getCurrentActivity();
                    if (DialogUtils.handleResponse(activity, model)) {
                        DialogUtils.showAlertResId(activity, follow ? R.string.already_follow : R.string.already_cancel_follow);
                        // Keeps the shared model in step so a later header bind and
                        // handleFollowClick both see the new state.
                        userDetail.isFollow = follow ? "1" : "0";

                        if (follow) {
                            followButton.setChecked(true);
                            followButton.setText(R.string.already_follow);
                        } else {
                            followButton.setChecked(false);
                            followButton.setText(R.string.follow);
                        }
                        updateFansCount(follow);
                    }
                    followButton.setClickable(true);
                }
            });
        }

        /**
         * Changes the number on screen by one without touching userDetail.fans; for example "12"
         * becomes "13" on a follow. Text that is not a plain integer is logged and left unchanged.
         */
        private void updateFansCount(boolean increase) {
            try {
                int fansCount = Integer.parseInt(fansCountView.getText().toString());
                fansCountView.setText(increase ? String.valueOf(fansCount + 1) : String.valueOf(fansCount - 1));
            } catch (NumberFormatException e) {
                LogUtils.logDebug("粉丝数解析格式错误");
            }

        }

        /**
         * Clears and rebuilds the article previews. A null list hides the section; an article
         * without a title or without at least one image is skipped, although the section stays
         * visible even if every article is skipped.
         */
        private void bindArticles() {
            articleLayout.removeAllViews();

            List<ArticleModel> articleList = userDetail.articleList;

            if (articleList == null) {
                articleLayout.setVisibility(View.GONE);
            } else {
                articleLayout.setVisibility(View.VISIBLE);
                for (ArticleModel article : articleList) {
                    String title = article.name;
                    List<ImageAndTagWrapper> images = article.imgList;
                    if (!TextUtils.isEmpty(title) && images != null && images.size() > 0) {
                        int count = 0;
                        LinearLayout articleView = (LinearLayout) inflater.inflate(R.layout.user_detail_article, articleLayout, false);
                        TextView tv = (TextView) articleView.findViewById(R.id.tv_more_article);
                        // The extra label shows only when an article has more than two images; for
                        // example, five images show the label and the first two pictures.
                        if (images.size() <= 2) {
                            tv.setVisibility(View.GONE);
                        } else {
                            tv.setVisibility(View.VISIBLE);
                        }
                        // At most two images per article are shown
                        count = (images.size() > 2) ? 2 : images.size();

                        TextView titleView = (TextView) articleView.findViewById(R.id.tv_article_title);
                        titleView.setText(title);
                        for (int i = 0; i < count; i++) {
                            final ImageAndTagWrapper wrapper = images.get(i);
                            // An image with a size that cannot be parsed is left out; otherwise
                            // its height is scaled to the screen width. For example, an 800x600
                            // image on a 1080 px screen gets 1080 * 600 / 800 = 810 px; the
                            // multiplication comes before the integer division so the result loses
                            // less precision.
                            int[] imageSize = StringUtils.parseSize(wrapper.getSize());
                            if (imageSize != null) {
                                int screenWidth = DialogUtils.getScreenWidth(context);
                                int screenHeight = imageSize[1] * screenWidth / imageSize[0];
                                ImageView imageView = new ImageView(context);
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                                ImageLoaderUtils.setViewSize(imageView, screenWidth, screenHeight);
                                ImageLoaderUtils.displayImage(imageView, wrapper.getUrl(), screenWidth, screenHeight);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String link = wrapper.getLink();
                                        // An image with no link ignores taps; otherwise the link
                                        // goes to the in-app link handler.
                                        if (!TextUtils.isEmpty(link)) {
                                            HLInnerLinkManager.getInstance().handleLink(link);
                                        }
                                    }
                                });
                                // Each image goes in just before the article layout's last child,
                                // so that child stays at the bottom below all images.
                                articleView.addView(imageView, articleView.getChildCount() - 1);
                            }
                        }
                        articleLayout.addView(articleView);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_message:
                    // Messaging asks for login first; the callback then runs handleMessageClick
                    // whatever needLogin reports.
                    TravelNavigator.requireLogin(MainApplication.getCurrentActivity(), BindUserModel.getStoredUserId(), new IntentCallback() {
                        @Override
                        public void onActivityResult(boolean needLogin, Intent data) {
                            handleMessageClick();
                        }
                    });
                    break;
                case R.id.btn_follow_person:
                    handleFollowClick();
                    break;
                case R.id.txt_fans:
                case R.id.fans:
                    AnalyticsHelper.logEvent("android.user.detail.fanslist.click");
                    // The fan list and the follow list both get the profile's userId as an intent
                    // extra and start from the adapter's context.
                    Intent intent = new Intent(context, FanlistActivity.class);
                    intent.putExtra(Constants.IntentExtras.extraUserId, userDetail.userId);
                    context.startActivity(intent);
                    break;
                case R.id.txt_follow:
                case R.id.follow:
                    AnalyticsHelper.logEvent("android.user.detail.follow.click");
                    intent = new Intent(context, FollowListActivity.class);
                    intent.putExtra(Constants.IntentExtras.extraUserId, userDetail.userId);
                    context.startActivity(intent);
                    break;
            }
        }

        /**
         * Fills the header from the model, then sets headerLoaded so later binds skip it, and may
         * show the one-time follow guide.
         */
        public void bind() {
            int overrideSize = context.getResources().getDimensionPixelSize(R.dimen.img_size_110);
            ImageLoaderUtils.displayAvatar(avatarView, userDetail.coverImage, overrideSize);
            // Empty counts are shown as "0", which also keeps the fan text numeric for
            // updateFansCount.
            if (TextUtils.isEmpty(userDetail.follow)) {
                followCountView.setText("0");
            } else {
                followCountView.setText(userDetail.follow);
            }

            if (TextUtils.isEmpty(userDetail.fans)) {
                fansCountView.setText("0");
            } else {
                fansCountView.setText(userDetail.fans);
            }

            // The follow button starts unchecked unless isFollow parses as true; an empty value
            // counts as not followed.
            if (TextUtils.isEmpty(userDetail.isFollow)) {
                followButton.setChecked(false);
                followButton.setText(R.string.follow);
            } else {
                if (ConvertUtils.parseBooleanOrFalse(userDetail.isFollow)) {
                    followButton.setChecked(true);
                    followButton.setText(R.string.already_follow);
                } else {
                    followButton.setChecked(false);
                    followButton.setText(R.string.follow);
                }
            }

            nameView.setText(String.format("- %s -", userDetail.nickName));
            ColorUtils.applyVipIcon(vipIcon, userDetail.v, false);
            if (TextUtils.isEmpty(userDetail.personalProfile)) {
                introView.setVisibility(View.GONE);
            } else {
                introView.setVisibility(View.VISIBLE);
                introView.setText(userDetail.personalProfile);
            }
            boolean isFollowGuideShowed = ConvertUtils.parseBooleanOrFalse(userDetail.followHostHint);
            // On the viewer's own profile the follow and message buttons are hidden and the follow
            // guide is turned off.
            if (TextUtils.equals(BindUserModel.getStoredUserId(), userDetail.userId)) {
                followButton.setVisibility(View.GONE);
                messageButton.setVisibility(View.GONE);
                isFollowGuideShowed = false;
            } else {
                followButton.setVisibility(View.VISIBLE);
                messageButton.setVisibility(View.VISIBLE);
            }

            bindArticles();
            bindTags();

            headerLoaded = true;

            // The follow guide is shown only once
            if (isFollowGuideShowed && SPHelper.getBool(Constants.ConfigKeys.configTravel, "FIELD_FOLLOW_HOST_GET_REDPACKAGE_HINT", true)) {
                SPHelper.setBool(Constants.ConfigKeys.configTravel, "FIELD_FOLLOW_HOST_GET_REDPACKAGE_HINT", false);
                showFollowGuideDialog(followButton);
            }
        }
    }
}
