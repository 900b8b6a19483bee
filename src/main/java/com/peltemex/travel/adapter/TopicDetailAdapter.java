/*
 * Shows a topic's detail screen as a RecyclerView whose rows come from
 * topicModel.itemViewTypeList, where each entry is a view type code: 1 title, 2 HTML body in a web
 * view, 3 pager of activities, 4 action bar, 5 one review, 6 a more-reviews row.
 * onCreateViewHolder inflates a holder for each code, and onBindViewHolder fills it from the
 * shared topicModel. The holders also read topicModel when clicked, and the action holder changes
 * its wish state and count in place. Callers must edit itemViewTypeList before calling the insert
 * and remove notifiers. Review taps are posted on EventBus rather than handled in the adapter.
 */
package com.peltemex.travel.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.jrpc.AbstractWebView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.dynamic.TopicCommentApi;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.callback.ResultCallback;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.ActivityTopicModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.EmojiManager;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TopicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ActivityTopicModel topicModel;
    private Context context;
    /**
     * Holds the type 4 holder most recently built by onCreateViewHolder, and each new one replaces
     * it. Outside code can call updateReviewCount on it after the review total changes.
     */
    public ActionHolder actionHolder;

    public TopicDetailAdapter(Context context, ActivityTopicModel topicModel) {
        this.inflater = LayoutInflater.from(context);
        this.topicModel = topicModel;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count is just the size of the type list, so that list and the notify calls must
        // stay in step or RecyclerView will see a count that does not match.
        return topicModel.itemViewTypeList.size();
    }

    // The three below are called after topicModel.itemViewTypeList has been changed.
    public void insertItem(int position) {
        notifyItemInserted(position);
    }

    public void insertRange(int position, int count) {
        notifyItemRangeInserted(position, count);
    }

    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Codes with no case here, including 6, are left unbound. For type 5 the adapter position
        // goes straight to topicModel.getReview, so the model maps rows to reviews.
        switch (getItemViewType(position)) {
            case 1:
                ((TitleHolder) holder).bindTitle(topicModel.topic.title);
                break;
            case 2:
                ((WebViewHolder) holder).loadContent(topicModel.topic.content);
                break;
            case 3:
                ((ActivityHolder) holder).bindActivities(topicModel.activityModels);
                break;
            case 4:
                ((ActionHolder) holder).bindTopic(topicModel);
                break;
            case 5:
                ((ReviewHolder) holder).bindReview(topicModel.getReview(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return topicModel.itemViewTypeList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any code not handled below.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_topic_title, parent, false);
                holder = new TitleHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_topic_webview, parent, false);
                holder = new WebViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_topic_activity, parent, false);
                holder = new ActivityHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.item_topic_action, parent, false);
                // Kept in a field as well as returned, so the action bar can be refreshed from
                // outside the bind cycle.
                actionHolder = new ActionHolder(view);
                holder = actionHolder;
                break;
            case 5:
                view = inflater.inflate(R.layout.item_topic_review, parent, false);
                holder = new ReviewHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_topic_review_more, parent, false);
                holder = new ReviewMoreHolder(view);
                break;
        }
        return holder;
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            // The root view of the title layout is the TextView itself.
            titleView = (TextView) itemView;
        }

        public void bindTitle(String title) {
            titleView.setText(title);
        }
    }


    public class WebViewHolder extends RecyclerView.ViewHolder {

        AbstractWebView webView;

        public WebViewHolder(View itemView) {
            super(itemView);
            // The root of this layout is the web view, so the item's own layout params are the web
            // view's params.
            webView = (AbstractWebView) itemView;
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Once the HTML has loaded, the topic's script is run in the page by loading
                    // it as a javascript: URL.
                    String js = topicModel.topic.getJs();
                    webView.loadUrl("javascript:" + js);

                    // Resize the item to the rendered content height once the page has laid out
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The content height is in page units and is scaled to pixels; for
                            // example, 800 at scale 2.0 gives a 1600 px row. The 500 ms delay
                            // gives the page time to lay out before it is measured.
                            int height = (int) (webView.getContentHeight() * webView.getScale());

                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) webView.getLayoutParams();
                            // Changes the existing RecyclerView params in place, and requestLayout
                            // then makes the list measure the row again at the new height.
                            params.height = height;

                            webView.requestLayout();
                        }
                    }, 500);

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation inside the page goes through handleLink. A true result
                    // stops the web view from loading the URL itself.
                    return handleLink(url, webView, null);
                }
            });
        }

        /**
         * An empty URL returns false, so the web view handles it as normal. mailto, geo and tel
         * links go to the system as ACTION_VIEW and always count as handled, even when no app can
         * open them. Any other URL is logged by HLInnerLinkManager, and the link it returns
         * decides the result.
         */
        private boolean handleLink(String url, WebView webView, Map<String, String> extraHeaders) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this scheme; the link is ignored.
                }
                return true;
            }
            HLInnerLinkManager linkManager = HLInnerLinkManager.getInstance();
            String link = linkManager.logWebUrl(url);
            // The headers are stored as the view's tag, replacing any earlier tag.
            // shouldOverrideUrlLoading always passes null here.
            webView.setTag(extraHeaders);
            return linkManager.handleLink(link, null, webView);
        }

        /**
         * True until the first loadContent. After that, later binds of this holder skip the load
         * and ignore the content they are given.
         */
        boolean loaded = true;

        public void loadContent(String content) {
            if (loaded) {
                // Loads the HTML string directly, with empty base and history URLs.
                webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
                loaded = false;
            }
        }
    }

    public class ActivityHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener {

        private ViewPager viewPager;
        private LinearLayout pointContainer;

        public ActivityHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.vp_activity);
            pointContainer = (LinearLayout) itemView.findViewById(R.id.ll_point);
        }

        /**
         * Pages and dots are built only once per holder. Later calls to bindActivities return
         * without looking at the list they are given.
         */
        boolean notBound = true;
        private List<ImageView> indicators;
        private ImageView selectedIndicator;

        public void bindActivities(List<ActivityModel> activities) {
            if (notBound) {
                // With exactly one activity the dot row is hidden. An empty list builds no pages
                // and no dots.
                if (activities.size() == 1) {
                    pointContainer.setVisibility(View.GONE);
                }
                indicators = new ArrayList<>();
                List<View> items = new ArrayList<>(activities.size());
                for (int i = 0; i < activities.size(); i++) {
                    final ActivityModel activity = activities.get(i);
                    // Inflated with viewPager as parent only to get layout params; it is not
                    // attached here.
                    View item = inflater.inflate(R.layout.item_activity_small, viewPager, false);

                    final ImageView imageView = (ImageView) item.findViewById(R.id.iv_activity_image);
                    ImageView userIcon = (ImageView) item.findViewById(R.id.iv_user_icon);
                    TextView activityNameView = (TextView) item.findViewById(R.id.tv_activity_name);
                    TextView userNameView = (TextView) item.findViewById(R.id.tv_user_name);

                    // The sizes are given in dp and turned into pixels: 160x120 for the cover and
                    // 30 for the seller avatar.
                    ImageLoaderUtils.displayImage(imageView, activity.imgUrl, DialogUtils.dpToPx(context, 160.0F), DialogUtils.dpToPx(context, 120.0F));
                    ImageLoaderUtils.displayAvatar(userIcon, activity.seller.getPhoto(), DialogUtils.dpToPx(context, 30.0F));
                    activityNameView.setText(activity.activityName);
                    userNameView.setText(activity.seller.getName());

                    items.add(item);

                    ImageView pointImageView = new ImageView(context);

                    // Raw pixel padding, not dp, spaces the dots apart.
                    pointImageView.setPadding(5, 0, 5, 0);
                    // The first dot starts selected and is saved in selectedIndicator, so the
                    // first onPageSelected can clear it.
                    if (i == 0) {
                        pointImageView.setImageResource(R.drawable.shape_indicator_selected_black);
                        selectedIndicator = pointImageView;
                    } else {
                        pointImageView.setImageResource(R.drawable.shape_indicator);
                    }
                    pointContainer.addView(pointImageView);

                    indicators.add(pointImageView);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the activity or goods detail with a shared element transition
                            // that uses this page's image.
                            TravelNavigator.openDetailWithTransition(activity.getServerid(), activity.goodsId, activity.activityType, true, imageView, context.getString(R.string.activity_or_goods_image));

                        }
                    });
                }
                ViewListPagerAdapter adapter = new ViewListPagerAdapter(items);
                viewPager.setAdapter(adapter);
                viewPager.addOnPageChangeListener(this);
                notBound = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Marks the dot for the new page, resets the one saved before, then saves the new one.
            // Dots line up with pages by index because both were added in the same loop.
            indicators.get(position).setImageResource(R.drawable.shape_indicator_selected_black);

            if (selectedIndicator != null) {
                selectedIndicator.setImageResource(R.drawable.shape_indicator);
            }

            selectedIndicator = indicators.get(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public class ActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView browseCountView;
        CheckedTextView favorView;
        TextView reviewCountView;
        View lineView;

        public ActionHolder(View itemView) {
            super(itemView);
            browseCountView = (TextView) itemView.findViewById(R.id.tv_browse_count);
            favorView = (CheckedTextView) itemView.findViewById(R.id.tv_favor);
            reviewCountView = (TextView) itemView.findViewById(R.id.tv_review_count);
            lineView = itemView.findViewById(R.id.line);
        }

        public void bindTopic(ActivityTopicModel topic) {
            // The line and the review count are hidden when reviewInfo is null or has no reviews.
            // Otherwise the count shows totalCount, not the size of the list.
            if (topic.reviewInfo == null || topic.reviewInfo.getReviews() == null || topic.reviewInfo.getReviews().isEmpty()) {
                lineView.setVisibility(View.GONE);
                reviewCountView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                reviewCountView.setVisibility(View.VISIBLE);
                reviewCountView.setText(context.getString(R.string.review_count_format, topic.reviewInfo.totalCount));
            }

            browseCountView.setText(topic.topic.pv);
            // The wish flag is a string parsed to a boolean. A wish count of zero shows a
            // placeholder string instead of "0".
            favorView.setChecked(ConvertUtils.parseBooleanOrFalse(topic.topic.wish));
            favorView.setText(topic.topic.wishCount == 0 ? context.getString(R.string.topic_favor_empty) : topic.topic.wishCount + "");

            // Set again on each bind, which replaces the earlier listener on the same view.
            favorView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Asks for the opposite of the current wish state for this topic id. The model and
            // view change only in onSuccess, and onError leaves both as they were.
            DialogUtils.updateWishState(context, !ConvertUtils.parseBooleanOrFalse(topicModel.topic.wish), topicModel.topic.id, "", "2", new ResultCallback<EmptyBaseModel>() {
                @Override
                public void onSuccess(EmptyBaseModel baseModel) {
                    // Flips the stored flag between "1" and "0", then moves the count the same
                    // way. For example, wish "0" with count 4 becomes "1" with count 5.
                    topicModel.topic.wish = ConvertUtils.parseBooleanOrFalse(topicModel.topic.wish) ? "0" : "1";
                    favorView.setChecked(ConvertUtils.parseBooleanOrFalse(topicModel.topic.wish));

                    if (ConvertUtils.parseBooleanOrFalse(topicModel.topic.wish)) {
                        topicModel.topic.wishCount++;
                    } else {
                        topicModel.topic.wishCount--;
                    }

                    // A count that drops back to zero shows the placeholder again, the same as in
                    // bindTopic.
                    favorView.setText(topicModel.topic.wishCount == 0 ? context.getString(R.string.topic_favor_empty) : topicModel.topic.wishCount + "");
                }

                @Override
                public void onError() {

                }
            });
        }

        /**
         * Needs topicModel.reviewInfo to be non-null. Only the count view is shown or hidden here;
         * the divider keeps whatever visibility bindTopic gave it.
         */
        public void updateReviewCount() {
            if (topicModel.reviewInfo.totalCount == 0) {
                reviewCountView.setVisibility(View.GONE);
            } else {
                reviewCountView.setVisibility(View.VISIBLE);
                reviewCountView.setText(context.getString(R.string.review_count_format, topicModel.reviewInfo.totalCount));
            }
        }
    }

    public class ReviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView userIcon;
        TextView userNameView;
        TextView reviewContentView;
        TextView reviewTimeView;
        TextView zanView;
        ReviewinfoModel review;

        public ReviewHolder(View itemView) {
            super(itemView);
            // The whole row, the avatar and the like button share this listener. onClick tells
            // them apart by view id.
            itemView.setOnClickListener(this);
            userIcon = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            userIcon.setOnClickListener(this);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            reviewContentView = (TextView) itemView.findViewById(R.id.tv_review_content);
            reviewTimeView = (TextView) itemView.findViewById(R.id.tv_review_time);
            zanView = (TextView) itemView.findViewById(R.id.tv_zan);
            zanView.setOnClickListener(this);
        }

        public void bindReview(ReviewinfoModel review) {
            this.review = review;

            CharSequence userName;
            // For a reply the text becomes "name label other", with only the label in grey at
            // normal weight. For example, "Ann", "reply" and "Bo" give "Ann reply Bo", and the
            // span covers characters 4 to 9. If the name is empty, the text starts with a space.
            if (review.getReplyUserModel() != null) {
                String replyStr = context.getString(R.string.label_reply);
                StringBuilder sb = new StringBuilder();
                String replyUserName = review.getUserModel().getName();
                if (!TextUtils.isEmpty(replyUserName)) {
                    sb.append(replyUserName);
                }
                sb.append(" ").append(replyStr).append(" ").append(review.getReplyUserModel().getName());
                SpannableString string = new SpannableString(sb);
                int start = sb.indexOf(replyStr);
                int end = start + replyStr.length();
                string.setSpan(new ForegroundColorSpan(Color.rgb(80, 80, 80)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                string.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                userName = string;
            } else {
                userName = review.getUserModel().getName();
            }

            userNameView.setText(userName);
            String content = review.getText();
            // Turns emoji codes into spans. A null result falls back to the plain text.
            SpannableString spannableReviewContent = EmojiManager.getInstance().toSpannable(context, content);
            if (spannableReviewContent != null) {
                reviewContentView.setText(spannableReviewContent);
            } else {
                reviewContentView.setText(content);
            }

            // A time that will not parse becomes -1 before it is formatted.
            reviewTimeView.setText(DateUtils.formatTime(ConvertUtils.parseLongOrDefault(review.getTime(), -1L)));

            ImageLoaderUtils.displayAvatar(userIcon, review.getUserModel().getPhoto(), DialogUtils.dpToPx(context, 30.0F));

            // A praised review shows the filled icon, and a praise count of zero or less shows no
            // number.
            if (ConvertUtils.parseBooleanOrFalse(review.getPraised())) {
                zanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zaned_red, 0, 0, 0);
            } else {
                zanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.zan_red, 0, 0, 0);
            }
            if (ConvertUtils.parseInt(review.getPraiseNum()) <= 0) {
                zanView.setText("");
            } else {
                zanView.setText(review.getPraiseNum());
            }
        }

        @Override
        public void onClick(View v) {
            // The avatar opens the user's profile. The like button first asks the user to log in
            // and then posts a position holder. Any other click, which means the row itself, posts
            // ReviewInfoHolder. getAdapterPosition is read when each event is posted.
            switch (v.getId()) {
                case R.id.iv_user_icon:
                    TravelNavigator.openUserDetail(review.getUserModel().getUserid());
                    break;
                case R.id.tv_zan:
                    // requireLogin calls back once the user is logged in, at once if already so.
                    TravelNavigator.requireLogin(MainApplication.getCurrentActivity(), BindUserModel.getStoredUserId(), new IntentCallback() {
                        @Override
                        public void onActivityResult(boolean success, Intent data) {
                            EventBus.getDefault().post(new ResultHolders.ReviewInfoPositionHolder(review, getAdapterPosition()));
                        }
                    });

                    break;
                default:
                    EventBus.getDefault().post(new ResultHolders.ReviewInfoHolder(review, getAdapterPosition()));
                    break;
            }
        }
    }

    public class ReviewMoreHolder extends RecyclerView.ViewHolder {

        TextView moreReviewView;

        public ReviewMoreHolder(final View itemView) {
            super(itemView);
            moreReviewView = (TextView) itemView.findViewById(R.id.tv_more_review);
            moreReviewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads topicModel when clicked, so the request uses the current topic id and
                    // the reserve field of the latest reviewInfo.
                    TopicCommentApi.fetchTopicComments(context, topicModel.topic.id, topicModel.reviewInfo.getReservefield());
                }
            });
        }

    }
}
