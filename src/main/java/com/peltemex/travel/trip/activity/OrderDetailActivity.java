/*
 * Shows one order, fetched by the id in the launching intent, as a scrolling review list whose
 * header holds the activity details, price, insurance, countdown, status timeline, action buttons,
 * host card and status hint. The order is loaded in onStart and again after a cancel, a sent reply
 * or the countdown running out. Each successful load replaces orderModel, and fillOrderDetail
 * redraws the header and the review rows from it. Because initData sets adapters on views that
 * initViews creates, initViews must run first. Action buttons are two fixed local entries with
 * types -1 and -2, followed by the server's buttons, and onOrderButtonClick handles them by type.
 */
package com.peltemex.travel.trip.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.common.base.CommonWebViewActivity;
import com.peltemex.travel.common.model.OrderStatusModel;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.discovery.activity.ActivityLocationActivity;
import com.peltemex.travel.discovery.adapter.ReasonListAdapter;
import com.peltemex.travel.discovery.parser.OrderDetailRequest;
import com.peltemex.travel.discovery.model.ActivityOrderModel;
import com.peltemex.travel.discovery.model.ActivityPriceModel;
import com.peltemex.travel.discovery.model.ImageAndTagWrapper;
import com.peltemex.travel.discovery.model.InsureInfoModel;
import com.peltemex.travel.discovery.model.OrderButtonModel;
import com.peltemex.travel.discovery.model.OrderSummaryModel;
import com.peltemex.travel.discovery.model.ReviewinfoModel;
import com.peltemex.travel.discovery.model.UserModel;
import com.peltemex.travel.launch.NewMainActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.trip.adapter.OrderButtonAdapter;
import com.peltemex.travel.trip.model.RedPacket;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.travel.view.OrderStateListView;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.utils.ActivityLauncher;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.DateUtils;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.Base64Utils;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.utils.ActivityNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements
        OnClickListener, OrderButtonAdapter.OrderButtonClickListener {

    private OrderStateListView orderStateList;
    private HorizontalScrollView orderScrollView;
    /**
     * Index of the first status entry with a non-empty type. It is used as the current step when
     * scrolling the timeline, and it keeps its previous value if no entry qualifies.
     */
    private int selectedStatusIndex = 0;
    private TimingTextView orderTimeText;
    private TextView activityNameText;
    private TextView activityDateTimeText;
    private TextView activityPersonText;
    private TextView activityPriceText;
    private TextView payDiscussButton;

    private TextView insurePriceText;
    private TextView insureDetailButton;
    private View insureDetailLayout;
    private InScrollGridView buttonGrid;

    private ImageView hostImage;
    private TextView hostNameText;
    private TextView hostOccupationText;
    private LinearLayout sexAgeLayout;
    private ImageView sexImage;
    private TextView ageText;
    private ImageView messageImage;
    private ImageView phoneImage;

    private View liuyanLine;
    private View hintLayout;
    private TextView hintText;
    private ImageView headerImage;
    private ListView reviewList;

    private View replyLayout;
    private EditText replyInput;
    private View sendButton;

    private String orderId;
    private ActivityOrderModel orderModel;
    private Handler handler = new Handler();
    /**
     * Horizontal offset for the status timeline, computed in scrollToSelectedStatus and applied by
     * a delayed runnable.
     */
    private int statusScrollX = 0;
    /**
     * True until the first load callback finishes. While it is true, a failed or cancelled load
     * closes the screen instead of leaving it empty. It is also passed to createInstance for that
     * first request.
     */
    private boolean firstLoad = true;

    /**
     * Id of the review being answered. It is set by a row's reply icon and sent by sendReply.
     */
    private String replyReviewId;
    private BaseListAdapter<ReviewinfoModel> reviewAdapter;
    /**
     * Local button that opens the activity page (type -1). It is re-added at the head of
     * buttonList on every fill.
     */
    private OrderButtonModel activityButton;
    /**
     * Local button that opens the activity location (type -2). It always sits second in
     * buttonList.
     */
    private OrderButtonModel addressButton;
    private ArrayList<OrderButtonModel> buttonList;
    private OrderButtonAdapter buttonAdapter;
    /**
     * Marks that the reply bar should be cleared and hidden once the keyboard has closed.
     * globalLayoutListener acts on it and resets it.
     */
    private boolean replyPending = false;
    /**
     * List position of the review being answered, header views included, so it can be passed
     * straight to setSelectionFromTop.
     */
    private int replyPosition;
    /**
     * Pixel height of the answered row. It is used to place the row's bottom at the list's bottom
     * while the keyboard is up.
     */
    private int replyItemHeight;

    /**
     * Kept so the reason list's item click can dismiss the dialog that shows it.
     */
    private Dialog cancelDialog;
    /**
     * Read from the intent. When false, going back also opens the main screen.
     */
    private boolean fromOrderList = false;
    /**
     * Read from the intent. It asks for the one-time full-screen hint image.
     */
    private boolean showPopHint = false;

    /**
     * Binds the order's reviews to rows. The host's reviews can be answered, the user's own
     * reviews can be edited when the server allows it, and any attached images show in a grid.
     */
    class ReviewAdapter extends BaseListAdapter<ReviewinfoModel> {

        class ReviewViewHolder {
            TextView titleText;
            TextView contentText;
            InScrollGridView imageGrid;
            TextView dateTimeText;
            RatingBar ratingBar;
            ImageView reviewButton;
            ImageView editButton;
            ImageView userAvatar;
            TextView replyText;
            TextView userNameText;
            BaseListAdapter<ImageAndTagWrapper> imageAdapter;
        }

        /**
         * Avatar size in pixels. Half of it is used as the corner radius, which makes the avatar a
         * circle.
         */
        private int reviewImageWidth;
        private int imageAdapterItemSize;
        private DisplayImageOptions options;

        public ReviewAdapter(Context context) {
            super(context);
            reviewImageWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.review_user_image_with);
            // Each image cell is a quarter of the screen width left after 60dp. For example, a
            // 1080px screen at density 3 loses 180px, leaving (1080-180)/4 = 225px per cell.
            // Integer division drops any remainder.
            imageAdapterItemSize = (UiUtils.getScreenWidth(context) - UiUtils
                    .dip2px(context, 60.0F)) / 4;
            // Load options are sized to one grid cell, so thumbnails are decoded at cell size.
            options = ImageLoader2.createOptions(
                    imageAdapterItemSize, imageAdapterItemSize);
        }

        /**
         * Makes a grid adapter whose cells are square ImageViews of imageAdapterItemSize, filled
         * with each wrapper's thumbnail URL.
         */
        private BaseListAdapter<ImageAndTagWrapper> createImageAdapter(final Context context) {
            return new BaseListAdapter<ImageAndTagWrapper>(
                    context) {
                @Override
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    if (convertView == null) {
                        ImageView iv = new ImageView(context);
                        // CENTER scaling draws the decoded bitmap unscaled in the middle of the
                        // square cell.
                        iv.setScaleType(ImageView.ScaleType.CENTER);
                        convertView = iv;
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                imageAdapterItemSize, imageAdapterItemSize));
                    }
                    ImageView image = (ImageView) convertView;
                    final ImageAndTagWrapper wrapper = getItem(position);
                    ImageLoader.getInstance().displayImage(wrapper.getThumb(),
                            image, options);
                    return convertView;
                }
            };
        }

        /**
         * The click listeners are re-attached on every bind, because a recycled row can now stand
         * for a different position and review.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final ReviewViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.list_item_review_in_guest_order_detail, null);
                holder = new ReviewViewHolder();
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.imageGrid = (InScrollGridView) convertView
                        .findViewById(R.id.list_image);
                holder.dateTimeText = (TextView) convertView
                        .findViewById(R.id.tv_date_time);
                holder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.rb_score);
                holder.reviewButton = (ImageView) convertView
                        .findViewById(R.id.btn_review);
                holder.editButton = (ImageView) convertView
                        .findViewById(R.id.btn_edit);
                holder.userAvatar = (ImageView) convertView
                        .findViewById(R.id.iv_user);
                holder.replyText = (TextView) convertView
                        .findViewById(R.id.tv_huifu);
                holder.userNameText = (TextView) convertView
                        .findViewById(R.id.tv_username);
                // Each row view holds its own image adapter, so every grid shows the images of the
                // review bound to that row.
                holder.imageAdapter = createImageAdapter(context);
                convertView.setTag(holder);
            } else {
                holder = (ReviewViewHolder) convertView.getTag();
            }

            final ReviewinfoModel review = getItem(position);

            // Opens the reply bar for this review. It records the row's list position and height
            // for globalLayoutListener, sets the hint to the host's name, focuses the input and
            // brings up the keyboard.
            holder.reviewButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    replyLayout.setVisibility(View.VISIBLE);
                    // ListView positions count the header view, so the header count is added to
                    // turn the adapter position into a list position.
                    replyPosition = position + reviewList.getHeaderViewsCount();
                    // getChildAt takes an index among the visible children, so the first visible
                    // position is subtracted. The tapped row is on screen, so the child exists.
                    replyItemHeight = reviewList.getChildAt(
                            replyPosition - reviewList.getFirstVisiblePosition())
                            .getHeight();
                    replyInput.setHint(context.getString(
                            R.string.reply_someone, orderModel
                                    .getOrderActivity().getHost().getName()));
                    replyInput.requestFocus();
                    // The keyboard change triggers a layout pass, and globalLayoutListener then
                    // scrolls the replied row above the keyboard.
                    toggleKeyboard();
                    replyReviewId = review.getReviewId();
                }
            });

            // Opens the review editor with this review's data. It is not started for a result, and
            // the onStart reload picks up any change.
            holder.editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivityContext(),
                            AddReviewActivity.class);
                    intent.putExtra("intent_orderid", orderId);
                    intent.putExtra("intent_activityid",
                            orderModel.getOrderActivity().getActivityId());
                    intent.putExtra("intent_score_desc",
                            (ArrayList) orderModel.getScoreDescList());
                    intent.putExtra("intent_review_data",
                            review);
                    intent.putExtra("intent_review_host", true);
                    getActivityContext().startActivity(intent);
                }
            });

            // An editable flag that is missing or cannot be parsed counts as false, which hides
            // the edit icon.
            if (ConvertUtils.parseBoolean(review.getEditable(), false)) {
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.editButton.setVisibility(View.GONE);
            }

            // A review with no reply shows the reply icon. Once a reply exists, the Base64-decoded
            // reply text replaces the icon, so a review can be answered only once here.
            if (TextUtils.isEmpty(review.getReply())) {
                holder.replyText.setVisibility(View.GONE);
                holder.reviewButton.setVisibility(View.VISIBLE);
            } else {
                holder.replyText.setText(Base64Utils.decodeBase64(review.getReply()));
                holder.replyText.setVisibility(View.VISIBLE);
                holder.reviewButton.setVisibility(View.GONE);
            }

            UserModel user = review.getUserModel();
            if (user != null) {
                holder.userNameText.setText(user.getName());
                ImageLoader2.displayRoundImage(holder.userAvatar, user.getPhoto(),
                        reviewImageWidth, reviewImageWidth, reviewImageWidth / 2);
            } else {
                holder.userNameText.setText("");
                holder.userAvatar
                        .setImageResource(R.drawable.user_default_photo);
            }

            // The title depends on the author and overrides the icon states set above. A review by
            // the host cannot be edited, and the user's own review cannot be replied to. If the
            // author or host is missing, the title is hidden and the earlier icon states stand.
            if (review.getUserModel() != null
                    && orderModel.getOrderActivity().getHost() != null) {
                if (TextUtils.equals(review.getUserModel().getUserid(),
                        orderModel.getOrderActivity().getHost().getUserid())) {
                    holder.titleText.setText(R.string.review_host_to_me);
                    holder.editButton.setVisibility(View.GONE);
                } else {
                    holder.titleText.setText(R.string.my_review);
                    holder.reviewButton.setVisibility(View.GONE);
                }
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
            // Review text is stored Base64-encoded and decoded for display.
            holder.contentText.setText(Base64Utils.decodeBase64(review.getText()));
            // A missing score shows as 5. The int cast truncates, so a score of "4.5" shows as 4
            // stars.
            holder.ratingBar.setRating((int) ConvertUtils.parseFloat(review.getScore(), 5.0F));
            // A time that cannot be parsed becomes -1 before formatting.
            holder.dateTimeText.setText(DateUtils.formatTime(ConvertUtils.parseLongOrDefault(
                    review.getTime(), -1L)));

            final ArrayList<ImageAndTagWrapper> imageList = review
                    .getImageList();
            // The grid is shown only when there are images. Tapping a cell opens the full-screen
            // viewer at that index with the whole list, and saving and sharing are enabled.
            if (imageList != null && !imageList.isEmpty()) {
                holder.imageAdapter.setData(imageList);
                holder.imageGrid.setAdapter(holder.imageAdapter);
                holder.imageGrid
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                final Intent intent = new Intent(context,
                                        ActivityImagesShowActivity.class);
                                intent.putExtra(
                                        "intent_extra_current_item",
                                        position);
                                intent.putExtra(
                                        "intent_extra_image_list",
                                        imageList);
                                intent.putExtra(
                                        "intent_extra_save_share",
                                        true);
                                context.startActivity(intent);
                            }
                        });
                holder.imageGrid.setVisibility(View.VISIBLE);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Lists the button's cancel reasons in server order. Tapping one sends that text as the
     * reason, together with the button's params, and closes the dialog. The caller only invokes
     * this when the reason list is non-null.
     */
    private void showCancelReasonDialog(final OrderButtonModel param) {
        final ArrayList<String> reasons = new ArrayList<String>();
        final String paramStr = param.getParams();
        final List<OrderButtonModel.ReasonItem> reasonList = param
                .getReasonList();
        for (OrderButtonModel.ReasonItem reason : reasonList) {
            reasons.add(reason.getText());
        }

        View header = LayoutInflater.from(getActivityContext()).inflate(
                R.layout.menu_choice_with_head, null, false);
        ((TextView) header.findViewById(R.id.head))
                .setText(getString(R.string.please_choose_cancel_reason));
        ListView reasonList2 = (ListView) header.findViewById(R.id.list);

        ReasonListAdapter adapter = new ReasonListAdapter(this);
        adapter.setData(reasons);
        reasonList2.setAdapter(adapter);
        reasonList2.setDivider(getResources().getDrawable(
                R.drawable.line_with_leftpadding_15));
        reasonList2.setDividerHeight(1);
        reasonList2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                cancelOrder(paramStr, item);
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
            }
        });
        // Stored so that the item click listener above can dismiss this same dialog.
        cancelDialog = UiUtils.showCustomDialog(this, header);
    }

    /**
     * Sends the button event for this order with the button's params and the chosen reason, which
     * is empty when the button has no reason list. On success it shows a toast and reloads the
     * order so the new status and buttons appear.
     */
    private void cancelOrder(final String param, final String reason) {
        final TravelHttpTask task = TravelHttpTask.createInstance(
                getActivityContext(), "normal_btn_event",
                new SimpleResultParser());
        task.setWaitDesc(getString(R.string.label_request_cancel_order));
        task.putParameter("orderid", orderId);
        task.putParameter("param", param);
        task.putParameter("reason", reason);
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel result) {
                if (UiUtils.checkResult(getActivityContext(), result)) {
                    UiUtils.showHintToast(getActivityContext(),
                            R.string.hint_cancel_order_success);
                    loadOrderDetail();
                }
            }
        });
        task.execute();
    }

    /**
     * Finds the views, registers the click and layout listeners, and builds the list header. Every
     * header widget is looked up inside the inflated header view, not in the activity layout.
     */
    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        payDiscussButton = (TextView) findViewById(R.id.btn_pay_discuss);
        payDiscussButton.setOnClickListener(this);

        replyLayout = findViewById(R.id.lay_reply);
        replyInput = (EditText) findViewById(R.id.et_reply);
        // This listener watches window layout changes to detect the keyboard. It is removed again
        // in onDestroy.
        replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                globalLayoutListener);

        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        View headerView = LayoutInflater.from(this).inflate(
                R.layout.list_head_order_detail_new, reviewList, false);
        headerImage = (ImageView) headerView.findViewById(R.id.bg_order);

        orderScrollView = (HorizontalScrollView) headerView
                .findViewById(R.id.hsv_order);
        orderStateList = (OrderStateListView) headerView
                .findViewById(R.id.list_order_status);
        orderStateList
                .setOnOrderStateClickListener(new OrderStateListView.OnOrderStateClickListener() {
                    @Override
                    public void onOrderStateClick(View v) {
                        Intent intent = new Intent(getActivityContext(),
                                ActivityOrderStateListActivity.class);
                        intent.putExtra(
                                "INTENT_COLOR_STYLE",
                                orderModel.getCstatus());
                        intent.putExtra(
                                "INTENT_PROCESS_LIST",
                                (ArrayList) orderModel
                                        .getProcessList());

                        intent.putExtra(
                                "INTENT_ORDER_TIMING",
                                orderTimeText.getExpireTime());
                        startActivity(intent);
                    }
                });
        orderTimeText = (TimingTextView) headerView
                .findViewById(R.id.tv_order_time);
        activityNameText = (TextView) headerView
                .findViewById(R.id.tv_activity_name);
        activityDateTimeText = (TextView) headerView
                .findViewById(R.id.tv_activity_date_time);
        activityPersonText = (TextView) headerView
                .findViewById(R.id.tv_activity_person);
        activityPriceText = (TextView) headerView
                .findViewById(R.id.tv_activity_price);

        insurePriceText = (TextView) headerView
                .findViewById(R.id.tv_insure_price);
        insureDetailLayout = headerView.findViewById(R.id.lay_insure_detail);
        insureDetailButton = (TextView) headerView
                .findViewById(R.id.btn_insure_detail);
        insureDetailButton.setOnClickListener(this);

        buttonGrid = (InScrollGridView) headerView
                .findViewById(R.id.ll_dynamicbtns);

        hostImage = (ImageView) headerView.findViewById(R.id.img_user);
        hostImage.setOnClickListener(this);
        hostNameText = (TextView) headerView.findViewById(R.id.tv_user_name);
        hostOccupationText = (TextView) headerView
                .findViewById(R.id.tv_user_occupation);
        sexAgeLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_user_sex_age);
        sexImage = (ImageView) headerView.findViewById(R.id.img_sex);
        ageText = (TextView) headerView.findViewById(R.id.tv_age);
        messageImage = (ImageView) headerView.findViewById(R.id.img_message);
        messageImage.setOnClickListener(this);
        phoneImage = (ImageView) headerView.findViewById(R.id.img_phone);
        phoneImage.setOnClickListener(this);

        liuyanLine = headerView.findViewById(R.id.control_line_liuyan);
        hintLayout = headerView.findViewById(R.id.ll_hint);
        hintText = (TextView) headerView.findViewById(R.id.tv_hint);

        reviewList = (ListView) findViewById(R.id.list_review);
        // While the reply bar is open, any touch on the list closes it. The keyboard hides, the
        // input clears, the bar hides, and the touch is consumed so it does not also scroll or
        // click the list.
        reviewList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (replyLayout.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                    replyPending = true;
                    replyInput.setText("");
                    replyLayout.setVisibility(View.GONE);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The header is added here, before initData calls setAdapter, because older ListView
        // versions only accept header views added before the adapter.
        reviewList.addHeaderView(headerView);
    }

    /**
     * Hides the keyboard using the window token of the currently focused view.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Toggles the soft keyboard. Here it is called when the keyboard is hidden, so it shows it.
     */
    private void toggleKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Fetches the order by id and redraws the screen with the result. Only the first request
     * closes the screen on failure.
     */
    private void loadOrderDetail() {
        TravelHttpTask task = TravelHttpTask
                .createInstance(getActivityContext(), "get_order_detail",
                        new OrderDetailRequest(), firstLoad);
        task.setWaitDesc(getString(R.string.label_request_order_detail));
        task.putParameter("orderid", orderId);
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<ActivityOrderModel>() {
            @Override
            public void onFinished(ActivityOrderModel result) {
                // A missing result or a code other than 1 is a failure. On the first load it
                // closes the screen. Later failures keep the current display unchanged and just
                // clear firstLoad.
                if (result == null || result.getCode() != 1) {
                    if (firstLoad) {
                        UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
                        finish();
                        return;
                    }
                } else {
                    // The new model replaces the old one before filling, because every fill and
                    // click handler reads orderModel.
                    orderModel = result;
                    fillOrderDetail();
                }
                firstLoad = false;
            }
        });
        // A cancelled first request closes the screen. Cancelling a later reload leaves the screen
        // as it is.
        task.setOnCancleListener(new TaskCallbacks.OnTaskCancelListener() {
            @Override
            public void onCancel() {
                if (firstLoad) {
                    UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
                    finish();
                }
            }
        });
        task.execute();
    }

    /**
     * Redraws the header from orderModel. All of it depends on the order having an activity, so
     * with no activity nothing here changes.
     */
    private void fillOrderDetail() {
        // The header image spans the full screen width at a fixed height, and the same size is
        // requested from the image loader.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                UiUtils.getScreenWidth(this), getResources()
                        .getDimensionPixelOffset(
                                R.dimen.unified_height_background_image));
        headerImage.setLayoutParams(params);
        final ActivityOrderModel.OrderActivity activity = orderModel
                .getOrderActivity();

        if (activity != null) {
            ImageLoader2.displayImage(headerImage, activity.getUrl(),
                    UiUtils.getScreenWidth(this), getResources()
                            .getDimensionPixelOffset(
                                    R.dimen.unified_height_background_image));
            activityNameText.setText(activity.getName());
            // Joins the formatted date, the weekday and the raw time string with single spaces.
            activityDateTimeText.setText(DateUtils.formatDate(activity
                    .getActivitydate())
                    + " "
                    + DateUtils.formatWeekDay(activity
                            .getActivitydate()) + " "
                    + activity.getActivitytime());

            // The quantity line comes from fillPriceText. The total amount is formatted
            // separately.
            fillPriceText();
            activityPriceText.setText(getString(R.string.format_order_price,
                    orderModel.getAmount()));

            InsureInfoModel insureInfo = orderModel.getInsureInfo();

            // The insurance row shows only when insurance info exists. Its price text is blank
            // when the amount is empty.
            if (insureInfo == null) {
                insureDetailLayout.setVisibility(View.GONE);
            } else {
                insureDetailLayout.setVisibility(View.VISIBLE);

                insureDetailButton.setText(insureInfo.getText());
                if (TextUtils.isEmpty(insureInfo.getInsureAmount())) {
                    insurePriceText.setText("");
                } else {
                    insurePriceText.setText(getString(
                            R.string.include_insurance,
                            insureInfo.getInsureAmount()));
                }
            }
            // 计时器
            if (!TextUtils.isEmpty(orderModel.getExpireTime())) {
                // Server time is preferred as "now" so the device clock does not shift the
                // countdown. A result of -1 means it could not be parsed, and the device clock is
                // used instead.
                long now = DateUtils.parseMillis(orderModel
                        .getServerCurrentTime());
                if (now == -1) {
                    now = Calendar.getInstance(Locale.CHINA)
                            .getTimeInMillis();
                }
                // The timer receives the remaining milliseconds. For example, an expiry at
                // 10:30:00 with a server time of 10:25:00 gives 300000. When it runs out, the
                // order is reloaded, which refills the screen and may restart the timer.
                final long expireTime = DateUtils.parseMillis(orderModel
                        .getExpireTime()) - now;
                orderTimeText.setExpireTime(expireTime);
                orderTimeText
                        .setOnTimeExpiredListener(new TimingTextView.OnTimeExpiredListener() {
                            @Override
                            public void onTimeExpired() {
                                loadOrderDetail();
                            }
                        });
                orderTimeText.startTiming();
                orderTimeText.setVisibility(View.VISIBLE);
            } else {
                orderTimeText.setVisibility(View.GONE);
            }

            final List<OrderStatusModel> stateList = orderModel
                    .getStateList();

            // INVISIBLE rather than GONE keeps the timeline's space in the header when there are
            // no states.
            if (stateList == null || stateList.isEmpty()) {
                orderStateList.setVisibility(View.INVISIBLE);
            } else {
                orderStateList.setVisibility(View.VISIBLE);
                orderStateList.setItemViews(stateList);

                // The first state with a non-empty type is taken as the current one.
                for (int i = 0; i < stateList.size(); i++) {
                    if (!TextUtils.isEmpty(stateList.get(i).getType())) {
                        selectedStatusIndex = i;
                        break;
                    }
                }

                // The timeline is scrolled to the current step only when the list reports a
                // positive left padding. Otherwise its scroll position is left as it is.
                if (orderStateList.getPaddingLeft() > 0) {
                    scrollToSelectedStatus();
                }
            }

            // The button list is rebuilt on every fill: the two local buttons first, then the
            // server's buttons. The grid gets one column per button, so two server buttons give
            // four columns.
            buttonList.clear();
            buttonList.add(activityButton);
            buttonList.add(addressButton);
            if (orderModel.getOrderBtns() != null) {
                buttonList.addAll(orderModel.getOrderBtns());
            }
            buttonAdapter.setData(buttonList);
            buttonGrid.setNumColumns(buttonList.size());
            buttonGrid.setAdapter(buttonAdapter);

            // The host card is filled only when a host exists. Otherwise its views keep whatever
            // they showed before.
            final UserModel userModel = activity.getHost();
            // 主人信息
            if (userModel != null) {
                final int sellerImageWith = getResources()
                        .getDimensionPixelOffset(R.dimen.seller_image_with);
                ImageLoader2.displayAvatar(hostImage, userModel.getPhoto(),
                        sellerImageWith);
                hostNameText.setText(userModel.getName());
                if (TextUtils.isEmpty(userModel.getCallName())) {
                    hostOccupationText.setVisibility(View.GONE);
                } else {
                    hostOccupationText.setText(userModel.getCallName());
                    hostOccupationText.setVisibility(View.VISIBLE);
                }
                // With no age, the age text hides. The whole badge hides only when the sex value
                // is also 0.
                if (TextUtils.isEmpty(userModel.getAge())) {
                    if (userModel.getSex() == 0) {
                        sexAgeLayout.setVisibility(View.GONE);
                    }
                    ageText.setVisibility(View.GONE);
                } else {
                    ageText.setText(userModel.getAge());
                    ageText.setVisibility(View.VISIBLE);
                }

                // Female hosts get their own badge style. Every other sex value gets the male
                // style.
                if (userModel.getSex() == Constants.Sex.FEMALE.getType()) {
                    sexAgeLayout
                            .setBackgroundResource(R.drawable.btn_round_corner_holo_solid);
                    sexImage.setImageResource(R.drawable.xingbienv_xhdpi);
                } else {
                    sexAgeLayout
                            .setBackgroundResource(R.drawable.btn_round_corner_blue_solid);
                    sexImage.setImageResource(R.drawable.xingbienan_xhdpi);
                }

                // Without a phone number the call icon is disabled and dimmed to half opacity.
                if (TextUtils.isEmpty(userModel.getPhone())) {
                    phoneImage.setEnabled(false);
                    phoneImage.setAlpha(0.5f);
                } else {
                    phoneImage.setEnabled(true);
                    phoneImage.setAlpha(1.0f);
                }
            }

            // 留言
            if (TextUtils.isEmpty(orderModel.getStatusDesc())) {
                liuyanLine.setVisibility(View.GONE);
                hintLayout.setVisibility(View.GONE);
            } else {
                hintText.setText(orderModel.getStatusDesc());
                liuyanLine.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.VISIBLE);
            }

            // 评论
            reviewAdapter.setData(orderModel.getReviewList());
            reviewAdapter.notifyDataSetChanged();

            // Payment takes priority. The bottom button offers payment when the order is payable,
            // otherwise the discussion group when discussion is allowed, and is hidden when
            // neither applies.
            if (ConvertUtils.parseBoolean(orderModel.getPayable(), false)) {
                payDiscussButton.setText(R.string.trip_pay_tip);
                payDiscussButton.setVisibility(View.VISIBLE);
            } else if (ConvertUtils.parseBoolean(orderModel.getDiscuss(), false)) {
                payDiscussButton.setText(R.string.trip_discuss_group_tip);
                payDiscussButton.setVisibility(View.VISIBLE);
            } else {
                payDiscussButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the quantity line. Entries with goods type 0 append the name, the count and a unit
     * suffix. Any other type adds its count to a table total, shown with the desk label.
     */
    private void fillPriceText() {
        // 活动价格信息
        final List<ActivityPriceModel> priceModels = orderModel
                .getOrderActivityPriceList();
        int goodsType = 0;
        int tableNumber = 0;
        StringBuilder builder = null;
        if (priceModels != null) {
            for (ActivityPriceModel price : priceModels) {
                goodsType = price.getGoodstype();
                if (goodsType == 0) {
                    if (builder == null) {
                        builder = new StringBuilder();
                    }
                    builder.append(price.getName()).append(" ")
                            .append(price.getCount()).append("份 ");
                } else {
                    tableNumber += price.getCount();
                }
            }
            // The branch depends on the goods type of the last entry. For example, [type 0 "Adult"
            // 2, type 0 "Child" 1] shows both names with counts, while [type 1 count 2, type 1
            // count 1] shows 3 plus the desk label. An empty list shows "", and a null list leaves
            // the text unchanged.
            if (goodsType == 0) {
                activityPersonText.setText(builder == null ? "" : builder.toString());
            } else {
                activityPersonText.setText(String.valueOf(tableNumber)
                        + getString(R.string.desk));
            }
        }
    }

    /**
     * Marks the current step and scrolls so it sits at the left edge. The offset assumes all items
     * share the measured width of the returned item view. For example, 200px items with index 3
     * give an offset of 600.
     */
    private void scrollToSelectedStatus() {
        orderStateList.setCurrentItemView(selectedStatusIndex);
        View v = orderStateList.getItemView();
        if (v != null) {
            int itemWith = v.getMeasuredWidth();
            statusScrollX = itemWith * selectedStatusIndex;
            LogUtils.logDebug("scrollDistance为：%d", statusScrollX);
            // The scroll is posted 30 ms later, so it is applied after the timeline has been laid
            // out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderScrollView.scrollTo(statusScrollX, 0);
                }
            }, 30);
        }
    }

    /**
     * Reads the intent and sets up the adapters. Without an order id it shows a toast and closes
     * the screen, leaving the adapters unset.
     */
    private void initData() {
        orderId = getIntent().getStringExtra("INTENT_EXTRA_ORDER_ID");
        if (TextUtils.isEmpty(orderId)) {
            UiUtils.showToast(getActivityContext(), R.string.order_id_empty);
            finish();
        } else {
            fromOrderList = getIntent().getBooleanExtra(
                    "intent_extra_from_order_list", false);
            showPopHint = getIntent().getBooleanExtra("intent_extra_pop_hint",
                    false);

            buttonList = new ArrayList<OrderButtonModel>();
            activityButton = new OrderButtonModel();
            activityButton.setName(getString(R.string.activity_detail));
            // The local buttons use negative types, stored as strings, so they cannot collide with
            // the server's types. onOrderButtonClick parses them back to match -1 and -2.
            activityButton.setType(String
                    .valueOf(-1));
            buttonList.add(activityButton);
            addressButton = new OrderButtonModel();
            addressButton.setName(getString(R.string.activity_addr));
            addressButton.setType(String
                    .valueOf(-2));
            buttonList.add(addressButton);
            // The button grid is shown before the first load, with only the two local buttons.
            buttonAdapter = new OrderButtonAdapter(getActivityContext());
            buttonAdapter.setData(buttonList);
            buttonGrid.setNumColumns(buttonList.size());
            buttonGrid.setAdapter(buttonAdapter);

            reviewAdapter = new ReviewAdapter(getActivityContext());
            reviewList.setAdapter(reviewAdapter);
            // The hint image shows only when the intent asks for it and the saved flag says it has
            // not been shown yet. The flag is set as soon as it appears, so it shows once.
            final boolean hasEntered = SPHelper.getBool(
                    Constants.ConfigKeys.configTravel, "FIELD_ENTER_DISCUSS_HINT",
                    false);
            if (showPopHint && !hasEntered) {
                // The popup is shown 100 ms later, once the activity window can serve as the
                // anchor for showAtLocation.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageView img = new ImageView(getActivityContext());
                        img.setScaleType(ScaleType.FIT_XY);
                        img.setImageResource(R.drawable.fuceng);
                        int height = UiUtils.getScreenHeight(getActivityContext());
                        int width = UiUtils.getScreenWidth(getActivityContext());
                        // A focusable, full-screen popup shows the hint image stretched across the
                        // screen. Tapping the image logs an event and dismisses it.
                        final PopupWindow popupWindow = new PopupWindow(img, width, height, true);
                        popupWindow.setTouchable(true);
                        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans));
                        popupWindow.showAtLocation(payDiscussButton, Gravity.TOP, 0, 0);
                        SPHelper.setBool(Constants.ConfigKeys.configTravel, "FIELD_ENTER_DISCUSS_HINT", true);
                        img.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final HashMap<String, String> params = new HashMap<>();
                                params.put("type", "enterGroupTip");
                                Analytics.onEventWithParams("android.message.main.group.click", params);
                                popupWindow.dismiss();
                            }
                        });
                    }
                }, 100);
            }
        }
    }

    /**
     * Opens the location screen with the activity's coordinates, address text and name. It does
     * nothing until an order with an activity has loaded.
     */
    private void openActivityLocation() {
        if (orderModel != null && orderModel.getOrderActivity() != null) {
            Intent intent = new Intent(this, ActivityLocationActivity.class);
            intent.putExtra("intent_loc", orderModel.getOrderActivity()
                    .getCnloc());
            intent.putExtra("intent_txt_loc", orderModel.getOrderActivity()
                    .getAddr());
            intent.putExtra("intent_activity_name", orderModel
                    .getOrderActivity().getName());
            startActivity(intent);
        }
    }

    /**
     * When the screen was not opened from the order list, back also opens the main screen on the
     * given tab before this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (!fromOrderList) {
            Intent intent = new Intent(getActivityContext(), NewMainActivity.class);
            intent.putExtra("intent_extra_tab_index", R.id.crl_jingxuan);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    /**
     * Opens payment when the order is payable. Otherwise it logs an event and opens the order's
     * discussion group, provided the order has an activity.
     */
    private void onPayDiscussClick() {
        if (ConvertUtils.parseBoolean(orderModel.getPayable(), false)) {
            openPayPage();
        } else {
            if (orderModel != null && orderModel.getOrderActivity() != null) {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "tripDetail");
                Analytics.onEventWithParams("android.message.main.group.click", params);
                ActivityNavigator.openDiscussGroup(orderModel.getOrderId(), orderModel
                        .getOrderActivity().getActivityId(), orderModel
                        .getGoodsid());
            }
        }
    }

    /**
     * Sends the typed reply for replyReviewId, encoded as Base64 of the string's default-charset
     * bytes. The DEFAULT flag wraps long output with line breaks. Empty input sends nothing.
     */
    private void sendReply() {
        if (!TextUtils.isEmpty(replyInput.getText())) {
            final TravelHttpTask task = TravelHttpTask.createInstance(
                    getActivityContext(), "ReplyReview",
                    new SimpleResultParser());
            task.putParameter("reviewid", replyReviewId);
            task.putParameter("text", Base64.encodeToString(replyInput
                    .getText().toString().getBytes(), Base64.DEFAULT));
            task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<SimpleModel>() {
                @Override
                public void onFinished(SimpleModel result) {
                    // On success the keyboard is hidden and replyPending is set, so
                    // globalLayoutListener clears and hides the bar once the keyboard has closed.
                    // The reload then shows the reply in its row. On failure the bar stays open
                    // with its text.
                    if (UiUtils.checkResult(getActivityContext(), result)) {
                        hideKeyboard();
                        replyPending = true;
                        loadOrderDetail();
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Loads the order summary first, then opens payment with an intent built from that summary and
     * the current order model. A cancelled summary load shows a toast instead.
     */
    private void openPayPage() {
        ActivityNavigator.loadOrderSummary(getActivityContext(), orderId,
                new TaskCallbacks.OnFinishedListener<OrderSummaryModel>() {
                    @Override
                    public void onFinished(OrderSummaryModel result) {
                        if (UiUtils.checkResult(getActivityContext(), result)) {
                            startActivity(ActivityLauncher.createPayIntent(
                                    getActivityContext(), result, orderModel));
                            final Map<String, String> event = new HashMap<String, String>();
                            event.put("from", "detail");
                            Analytics.onEventWithParams("android.activity.pay.open", event);
                        }
                    }
                }, new TaskCallbacks.OnTaskCancelListener() {
                    @Override
                    public void onCancel() {
                        UiUtils.showToastText(getActivityContext(), "您已取消支付");
                    }
                });
    }

    /**
     * Treats the keyboard as shown when the window's visible bottom is more than a third of the
     * screen height above the root view's bottom. For example, on a 1920px screen the threshold is
     * 640px, so an 800px keyboard counts.
     */
    private OnGlobalLayoutListener globalLayoutListener = new OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // r will be populated with the coordinates of the window area
            // still visible.
            OrderDetailActivity.this.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(r);
            final int heightDiff = OrderDetailActivity.this.getWindow()
                    .getDecorView().getRootView().getHeight() - r.bottom;
            // keyboard shown: keep the replied item just above it
            if (heightDiff > UiUtils.getScreenHeight(getActivityContext()) / 3) {
                // Places the replied row so its top is one row height above the list's bottom
                // edge, which keeps the whole row visible just above the keyboard.
                reviewList.setSelectionFromTop(replyPosition, reviewList
                        .getHeight() - replyItemHeight);
            } else if (replyPending) {
                replyInput.setText("");
                replyLayout.setVisibility(View.GONE);
                replyPending = false;
            }
        }
    };

    /**
     * Routes clicks from the back, send, pay/discuss, insurance, avatar, message and phone views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.btn_send:
                sendReply();
                break;

            case R.id.btn_pay_discuss:
                onPayDiscussClick();
                break;

            // The insurance button is visible only when insurance info exists, so its link is read
            // from that same info.
            case R.id.btn_insure_detail:
                UrlRouter.with(this).open(
                        orderModel.getInsureInfo().getClickLink());
                break;

            // currentHost guards the avatar and message clicks, because they can come before the
            // order loads or when it has no host.
            case R.id.img_user:
                if (currentHost() != null) {
                    ActivityNavigator.openUserHome(currentHost().getUserid());
                }
                break;

            case R.id.img_message:
                Analytics.onEvent("android.trip.detail.contact.click");
                if (currentHost() != null) {
                    ActivityNavigator.openChat(currentHost().getUserid(), true);
                }
                break;

            case R.id.img_phone:
                Analytics.onEvent("android.trip.detail.call.click");
                // Calling requires a logged-in user, so without a login the login screen opens
                // instead.
                if (!BindUserModel.isLogin()) {
                    startActivity(new Intent(getActivityContext(),
                            InnerLoginActivity.class));
                } else {
                    // The dialog is offered only when the host has a phone number. A callback
                    // value of 1 opens the dialer with the number filled in, and ACTION_DIAL does
                    // not place the call.
                    if (currentHost() != null && !TextUtils.isEmpty(currentHost().getPhone())) {
                        UiUtils.showConfirmDialog(
                                getActivityContext(),
                                getString(R.string.tips),
                                getString(R.string.whether_call_host),
                                getString(R.string.confirm),
                                getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        if (i == 1) {
                                            Intent intent = new Intent();
                                            intent.setData(Uri.parse("tel:"
                                                    + orderModel
                                                            .getOrderActivity()
                                                            .getHost()
                                                            .getPhone()));
                                            intent.setAction(Intent.ACTION_DIAL);
                                            startActivity(intent);
                                        }
                                    }
                                }, true);
                    }
                }
                break;
        }
    }

    /**
     * The host icons are clickable before the order has loaded, and a loaded order may have no host.
     */
    private UserModel currentHost() {
        if (orderModel == null || orderModel.getOrderActivity() == null) {
            return null;
        }
        return orderModel.getOrderActivity().getHost();
    }

    /**
     * Request code 1 is the review screen started from the review button. When it returns OK with
     * a red packet that has a link, an alert shows the packet's title and message, and its button
     * opens the link in the web view screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        final RedPacket redPacket = (RedPacket) data.getSerializableExtra("red_packet");
                        if (redPacket != null && !TextUtils.isEmpty(redPacket.getLink())) {
                            UiUtils.showAlertDialog(getActivityContext(), redPacket.getTitle(), redPacket.getMsg(), redPacket.getBtntxt(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!TextUtils.isEmpty(redPacket.getLink())) {
                                        Intent intent = new Intent(getActivityContext(), CommonWebViewActivity.class);
                                        intent.putExtra("INTENT_EXTRA_URL", redPacket.getLink());
                                        getActivityContext().startActivity(intent);
                                    }
                                }
                            }, false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The layout must be set before initViews looks up views, and initViews must run before
     * initData. The first load happens in onStart, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.onEvent("android.trip.detail.open");

        setContentView(R.layout.activity_order_detail);
        initViews();
        initData();
    }

    /**
     * Removes the keyboard layout listener with the method each API level provides. The newer name
     * is only available from Jelly Bean onward.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
                    globalLayoutListener);
        } else {
            replyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
                    globalLayoutListener);
        }
        super.onDestroy();
    }

    @Override
    public void onOrderButtonClick(OrderButtonModel item, int position) {
        // Types that cannot be parsed fall back to 0 and are treated as cancel buttons. Types
        // without a case are ignored.
        final int buttonType = ConvertUtils.parseIntOrDefault(item.getType(), 0);
        switch (buttonType) {
            case -2:
                Analytics.onEvent("android.trip.detail.address.click");
                openActivityLocation();
                break;

            // Opens the activity page for this order's activity and goods.
            case -1:
                Analytics.onEvent("android.trip.detail.activity.click");
                if (orderModel.getOrderActivity() != null) {
                    ActivityNavigator.openActivityDetail(
                            orderModel.getOrderActivity().getActivityId(),
                            orderModel.getGoodsid(), true, 0);
                }
                break;

            // Opens the review editor for a new review. The result comes back to onActivityResult
            // with request code 1.
            case 2:
                Analytics.onEvent("android.trip.detail.review.click");
                Intent intent = new Intent(getActivityContext(),
                        AddReviewActivity.class);
                intent.putExtra("intent_orderid", orderId);
                intent.putExtra("intent_activityid",
                        orderModel.getOrderActivity().getActivityId());
                intent.putExtra("intent_score_desc",
                        item.getScoreDescList());
                intent.putExtra("intent_review_host", true);
                startActivityForResult(intent, 1);
                break;

            // A cancel button with reasons asks for one first. Without reasons it cancels at once
            // with an empty reason.
            case 0:
                if (item.getReasonList() != null) {
                    Analytics.onEvent("android.trip.detail.cancel.bottom.click");
                    showCancelReasonDialog(item);
                } else {
                    cancelOrder(item.getParams(), "");
                }
                break;

            // Opens the button's link through the URL router.
            case 3:
                final String link = item.getLink();
                LogUtils.logDebug("跳转链接为:%s", link);
                UrlRouter.getInstance().open(link);
                break;
        }
    }

    /**
     * Reloads on every start, so the order reflects changes made on screens opened from here, such
     * as payment or review.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadOrderDetail();
    }
}
