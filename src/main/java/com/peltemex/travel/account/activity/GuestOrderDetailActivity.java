/*
 * Shows a guest's order as a scrolling list whose header holds the order summary, the guest's
 * profile and the action buttons, with the order's reviews as list rows below it. onCreate finds
 * the views before creating the adapters. onStart then requests the order with
 * "GetGuestOrderDetail" on every start, and bindOrderDetail copies the reply into the header, the
 * review adapter and the bottom button bar. Every action that changes the order (a button event, a
 * reply, an expired countdown) calls loadOrderDetail again, which rebinds all views from the new
 * reply. Click handlers and the review adapter read the shared orderDetail field, and the reply
 * fields carry state from a row's reply button to the keyboard layout listener and sendReply.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.GuestOrderDetail;
import com.peltemex.travel.account.parser.GuestOrderDetailRequest;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.async.OnFinishedListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.common.model.OrderStatusModel;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.discovery.model.ImageAndTagWrapper;
import com.peltemex.travel.discovery.model.InsureInfoModel;
import com.peltemex.travel.discovery.model.OrderButtonModel;
import com.peltemex.travel.discovery.model.PriceModel;
import com.peltemex.travel.discovery.model.ReviewinfoModel;
import com.peltemex.travel.discovery.model.UserModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.trip.adapter.OrderButtonAdapter;
import com.peltemex.travel.trip.activity.ActivityOrderStateListActivity;
import com.peltemex.travel.trip.activity.AddReviewActivity;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.travel.view.OrderStateListView;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.DateUtils;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.Base64Utils;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 买家订单详情
 */
public class GuestOrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderButtonAdapter.OrderButtonClickListener {


    /**
     * Read from the launching intent in initData and sent as "orderid" with every request. An
     * empty value closes the screen before anything is loaded.
     */
    private String                                    orderId;
    /**
     * Backs buttonAdapter. bindOrderDetail rebuilds it so that activityButton stays at index 0,
     * followed by the server's buttons.
     */
    private ArrayList<OrderButtonModel>               buttonModels;
    /**
     * A local button with type -1, which onButtonClick handles by opening the activity detail. It
     * exists so the grid has one entry before any data arrives.
     */
    private OrderButtonModel                          activityButton;
    private OrderButtonAdapter buttonAdapter;
    private com.peltemex.travel.common.adapter.SpecialButtonAdapter     specialButtonAdapter;
    private BaseListAdapter<ReviewinfoModel> reviewAdapter;
    /**
     * Holds the most recently shown price dialog so its view's click handler can dismiss it before
     * opening the price screen.
     */
    private Dialog                                    priceDialog;
    private View                 replyLayout;
    private EditText             replyEditText;
    private View                 titleView;
    private View                 insureDetailLayout;
    private TextView insureDetailButton;
    private TextView insurePriceText;
    private InScrollGridView                          dynamicButtonGrid;
    private ListView                                  reviewList;
    private GridView                                  bottomButtonGrid;
    private HorizontalScrollView orderStatusScroll;
    private TextView                                  activityNameText;
    private TextView                                  activityDateText;
    private TextView                                  activityPersonText;
    private TextView                                  activityPriceText;
    private ImageView orderBgImage;
    private TimingTextView orderTimeText;
    private OrderStateListView                        orderStateList;
    private LinearLayout                              sexAgeLayout;
    private ImageView guestAvatar;
    private TextView guestOccupationText;
    private TextView guestNameText;
    private ImageView sexImage;
    private TextView ageText;
    private InScrollGridView                          authGrid;
    private ImageView messageButton;
    private ImageView phoneButton;
    private TextView liuyanText;
    private View                 liuyanLayout;
    private View                 liuyanDivider;
    private View phoneDivider;
    private View                 bottomButtonsLayout;
    private View                 moreButton;
    private View sendButton;
    /**
     * Index of the first status with a non-empty type. It is not reset between loads, so it keeps
     * its old value when no status matches.
     */
    private int                 currentStatusIndex = 0;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity. Used only for the delayed scroll of the status strip.
     */
    private Handler handler                = new Handler();
    /**
     * Pixel offset computed in scrollToCurrentStatus and read later by the posted Runnable.
     */
    private int scrollDistance;
    /**
     * The list position (header included) of the review row whose reply button was last tapped.
     * The keyboard listener scrolls to it.
     */
    private int     replyItemPosition;
    /**
     * The pixel height of that row, measured at tap time, so the keyboard listener can place the
     * row's bottom at the list's bottom edge.
     */
    private int     replyItemHeight;
    /**
     * The review id captured by the last reply tap. sendReply posts it as "reviewid".
     */
    private String  replyReviewId;
    /**
     * Stays true until the first reply is handled. It is passed to the first task, and it decides
     * whether a failed load closes the screen or is ignored.
     */
    private boolean firstLoad              = true;
    /**
     * Null until a load succeeds. Click handlers and the review adapter dereference it directly.
     */
    private GuestOrderDetail orderDetail;


    /**
     * Lists the reason texts in the same order as getReasonList, so the index i returned by the
     * dialog picks the matching text. That text is then submitted together with the button's
     * params.
     */
    private void showCancelReasonDialog(OrderButtonModel buttonModel) {
        List<String> reasonNames = new ArrayList<String>();
        final String params = buttonModel.getParams();
        for (OrderButtonModel.ReasonItem reason : buttonModel.getReasonList()) {
            reasonNames.add(reason.getText());
        }

        // An effectively final alias, so the anonymous listener can capture the list under
        // pre-Java 8 capture rules.
        final List<String> finalReasonNames = reasonNames;
        // Passes -1 as the initial choice index. Nothing is submitted until the user picks an
        // item.
        UiUtils.showSingleChoiceDialog(getActivityContext(), getString(R.string.please_choose_cancel_reason), reasonNames, -1, new UiUtils.OnCardSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                submitButtonEvent(params, finalReasonNames.get(i));
            }
        });
    }

    /**
     * Posts the order id, the button's opaque params string and the reason, which is "" for
     * buttons without reasons. When UiUtils.checkResult accepts the reply, the whole order is
     * reloaded so the status, countdown and buttons reflect the server's new state.
     */
    private void submitButtonEvent(String params, String reason) {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "normal_btn_event", new SimpleResultParser());
        task.putParameter("orderid", orderId);
        task.putParameter("param", params);
        task.putParameter("reason", reason);
        task.setOnFinishedListener(new OnFinishedListener<SimpleModel>() {
            @Override
            public void onFinished(SimpleModel simpleModel) {
                if (UiUtils.checkResult(getActivityContext(), simpleModel)) {
                    loadOrderDetail();
                }
            }
        });
        task.execute();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        replyLayout = findViewById(R.id.lay_reply);
        replyEditText = (EditText) findViewById(R.id.et_reply);
        // Detects the soft keyboard by comparing the root view height with the bottom of the
        // visible frame. For example, with a root of 1920 px and a frame bottom of 1100 px the gap
        // is 820 px, which exceeds one third of a 1920 px screen (640 px). The replied row is then
        // pinned so its bottom meets the list bottom: with a 900 px list and a 200 px row, the
        // row's top goes to 700 px.
        replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int keyboardHeight = screenHeight - r.bottom;
                if (keyboardHeight > UiUtils.getScreenHeight(getActivityContext()) / 3) { // 说明是软键盘弹出的
                    int height = reviewList.getHeight();
                    reviewList.setSelectionFromTop(replyItemPosition, height - replyItemHeight);
                }
            }
        });
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        // The header holds the order summary, status strip, buttons and guest profile. It is added
        // as a list header so it scrolls with the reviews.
        View listHead = LayoutInflater.from(this).inflate(R.layout.list_head_order_detail_new, reviewList, false);
        orderBgImage = (ImageView) listHead.findViewById(R.id.bg_order);
        orderStatusScroll = (HorizontalScrollView) listHead.findViewById(R.id.hsv_order);
        orderStateList = (OrderStateListView) listHead.findViewById(R.id.list_order_status);
        // Opens the full status list screen, passing the colour status, process list and remaining
        // time. It relies on orderDetail having been loaded before the strip is tapped.
        orderStateList.setOnOrderStateClickListener(new OrderStateListView.OnOrderStateClickListener() {
            @Override
            public void onOrderStateClick(View view) {
                Intent intent = new Intent(getActivityContext(), ActivityOrderStateListActivity.class);
                intent.putExtra("INTENT_COLOR_STYLE", String.valueOf(orderDetail.getColorStatus()));
                intent.putExtra("INTENT_PROCESS_LIST", (ArrayList) orderDetail.getProcessList());
                intent.putExtra("INTENT_ORDER_TIMING", orderTimeText.getExpireTime());
                startActivity(intent);
            }
        });
        orderTimeText = (TimingTextView) listHead.findViewById(R.id.tv_order_time);
        activityNameText = (TextView) listHead.findViewById(R.id.tv_activity_name);
        activityDateText = (TextView) listHead.findViewById(R.id.tv_activity_date_time);
        activityPersonText = (TextView) listHead.findViewById(R.id.tv_activity_person);
        activityPriceText = (TextView) listHead.findViewById(R.id.tv_activity_price);
        insurePriceText = (TextView) listHead.findViewById(R.id.tv_insure_price);
        insureDetailButton = (TextView) listHead.findViewById(R.id.btn_insure_detail);
        insureDetailButton.setOnClickListener(this);
        insureDetailLayout = listHead.findViewById(R.id.lay_insure_detail);
        dynamicButtonGrid = (InScrollGridView) listHead.findViewById(R.id.ll_dynamicbtns);
        titleView = listHead.findViewById(R.id.img_title);
        // The title image in the shared header layout is always hidden on this screen.
        titleView.setVisibility(View.GONE);
        guestAvatar = (ImageView) listHead.findViewById(R.id.img_user);
        guestAvatar.setOnClickListener(this);
        guestNameText = (TextView) listHead.findViewById(R.id.tv_user_name);
        // Removes any drawables the shared layout puts around the name text.
        guestNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        guestOccupationText = (TextView) listHead.findViewById(R.id.tv_user_occupation);
        sexAgeLayout = (LinearLayout) listHead.findViewById(R.id.ll_user_sex_age);
        sexImage = (ImageView) listHead.findViewById(R.id.img_sex);
        ageText = (TextView) listHead.findViewById(R.id.tv_age);
        authGrid = (InScrollGridView) listHead.findViewById(R.id.grid_auth);
        messageButton = (ImageView) listHead.findViewById(R.id.img_message);
        messageButton.setOnClickListener(this);
        phoneDivider = listHead.findViewById(R.id.divid_phone);
        phoneButton = (ImageView) listHead.findViewById(R.id.img_phone);
        phoneButton.setOnClickListener(this);
        liuyanDivider = listHead.findViewById(R.id.control_line_liuyan);
        liuyanLayout = listHead.findViewById(R.id.ll_liuyan);
        liuyanText = (TextView) listHead.findViewById(R.id.tv_liuyan);
        reviewList = (ListView) findViewById(R.id.list_review);
        // While the reply bar is open, the first touch on the list closes it: it hides the
        // keyboard, drops the draft text and consumes the event so the list neither scrolls nor
        // clicks. Otherwise it returns false so the list handles the touch normally.
        reviewList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (replyLayout.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                    replyEditText.setText("");
                    replyLayout.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        // Must run before reviewList.setAdapter in initData. Older ListView versions reject
        // addHeaderView after an adapter is set, which is why onCreate calls initViews first.
        reviewList.addHeaderView(listHead);
        bottomButtonsLayout = findViewById(R.id.lay_bottom_dynamic_buttons);
        bottomButtonGrid = (GridView) findViewById(R.id.list_bottom_buttons);
        // Handles only type 0, and a missing or unparseable type also falls back to 0. Buttons
        // with reasons open the reason dialog first, and others submit at once with an empty
        // reason. Any other type does nothing here.
        bottomButtonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderButtonModel buttonModel = (OrderButtonModel) parent.getItemAtPosition(position);
                int type = ConvertUtils.parseIntOrDefault(buttonModel.getType(), 0);
                switch (type) {
                    case 0: {
                        if (buttonModel.getReasonList() != null && !buttonModel.getReasonList().isEmpty()) {
                            showCancelReasonDialog(buttonModel);
                        } else {
                            LogUtils.logDebug("接受预约的参数为的参数为：%s", buttonModel.getParams());
                            submitButtonEvent(buttonModel.getParams(), "");
                        }
                        break;
                    }

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews must assign every view field before initData sets adapters
        // on them.
        setContentView(R.layout.activity_guest_order_detail);
        initViews();
        initData();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Loading here instead of in onCreate refreshes the order each time the user returns from
        // the review, modify or chat screens this activity launches.
        loadOrderDetail();
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token. HIDE_NOT_ALWAYS leaves a keyboard open that the
        // user forced open explicitly.
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initData() {
        // Without an order id there is nothing to request. The early return skips creating the
        // adapters because the activity is finishing.
        orderId = getIntent().getStringExtra("INTENT_ACTIVITY_ORDER_ID");
        if (TextUtils.isEmpty(orderId)) {
            UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
            finish();
            return;
        }
        buttonModels = new ArrayList<OrderButtonModel>();

        activityButton = new OrderButtonModel();
        activityButton.setName(getString(R.string.activity_detail));
        activityButton.setType(String.valueOf(-1));

        // Starting with only activityButton gives the grid a single column until the first reply
        // replaces the list.
        buttonModels.add(activityButton);
        buttonAdapter = new OrderButtonAdapter(getActivityContext());
        buttonAdapter.setButtonList(buttonModels);
        dynamicButtonGrid.setNumColumns(buttonModels.size());
        dynamicButtonGrid.setAdapter(buttonAdapter);
        reviewAdapter = new ReviewListAdapter(getActivityContext());
        reviewList.setAdapter(reviewAdapter);
        // The bottom bar's adapter is created empty. bindOrderDetail fills it from the server's
        // special button list.
        specialButtonAdapter = new com.peltemex.travel.common.adapter.SpecialButtonAdapter(getActivityContext(), true, getResources().getColor(R.color.txt_color_green), 19, 55);
        bottomButtonGrid.setAdapter(specialButtonAdapter);
    }

    private void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only when it is
        // currently hidden.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void loadOrderDetail() {
        // firstLoad is passed as the task's last argument, so only the first request is created
        // with it set to true.
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "GetGuestOrderDetail", new GuestOrderDetailRequest(), firstLoad);
        task.setWaitDesc(R.string.label_request_order_detail);
        task.putParameter("orderid", orderId);
        task.setOnFinishedListener(new OnFinishedListener<GuestOrderDetail>() {
            @Override
            public void onFinished(GuestOrderDetail orderDetailModel) {
                // A null reply or a code other than 1 counts as a failure. On the first load there
                // is no data to show, so the screen closes. Later failures are ignored and the
                // previously bound data stays on screen.
                if (orderDetailModel == null || orderDetailModel.getCode() != 1) {
                    if (firstLoad) {
                        UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
                        finish();
                        return;
                    }
                } else {
                    orderDetail = orderDetailModel;
                    bindOrderDetail();
                }
                // Cleared after any handled reply, success or failure, so later failures never
                // close the screen.
                firstLoad = false;
            }
        });
        task.execute();
    }

    /**
     * Builds the person text from the price list. Type 0 entries are appended as name, count and a
     * unit suffix, while other types add their counts into seatCount. The text style is chosen
     * only by the last entry's type. For example, two type 1 entries with counts 3 and 2 give "5"
     * plus the desk string, and a list ending in a type 0 entry shows only the type 0 names. A
     * null or empty list leaves the previous text in place.
     */
    private void bindPrices() {
        List<PriceModel> priceList = orderDetail.getPriceList();
        if (priceList != null && !priceList.isEmpty()) {
            int seatCount = 0;
            StringBuilder personBuilder = null;
            int type = 0;
            for (PriceModel p : priceList) {
                type = ConvertUtils.parseIntOrDefault(p.getType(), 0);
                if (type == 0) {
                    if (personBuilder == null) {
                        personBuilder = new StringBuilder();
                    }
                    personBuilder.append(p.getName()).append(" ").append(p.getCount()).append("份").append(" ");
                } else {
                    seatCount += ConvertUtils.parseIntOrDefault(p.getCount(), 0);
                }
            }
            // personBuilder cannot be null here, because the last entry having type 0 means that
            // entry created it.
            if (type == 0) {
                activityPersonText.setText(personBuilder.toString());
            } else {
                activityPersonText.setText(String.valueOf(seatCount) + getString(R.string.desk));
            }
        }
    }

    private void scrollToCurrentStatus() {
        // Marks the current item first, so the item view exists before its width is read.
        orderStateList.setCurrentItemView(currentStatusIndex);
        View stateItem = orderStateList.getItemView();
        if (stateItem != null) {
            // Assumes equal-width items, so the offset is width times index. For example, 120 px
            // items with index 3 scroll 360 px. If there is no item view, nothing scrolls.
            scrollDistance = stateItem.getMeasuredWidth() * currentStatusIndex;
            LogUtils.logDebug("scrollDistance为：%d", scrollDistance);
            // The scroll is posted 30 ms later through the handler instead of being applied
            // immediately. It reads the scrollDistance field at run time.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    orderStatusScroll.scrollTo(scrollDistance, 0);
                }
            }, 30);
        }
    }

    private void bindOrderDetail() {
        // An unparseable flag counts as false, so the more button appears only for an explicit
        // true.
        if (ConvertUtils.parseBoolean(orderDetail.getCanModifyPrice(), false)) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
        // The background is sized to the full screen width by a fixed dimension height, and the
        // same size is passed to the image loader.
        int width = UiUtils.getScreenWidth(this);
        int height = getResources().getDimensionPixelOffset(R.dimen.unified_height_background_image);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        orderBgImage.setLayoutParams(layoutParams);
        ImageLoader2.loadImage(orderBgImage, orderDetail.getActivityImageUrl(), width, height);
        activityNameText.setText(orderDetail.getActivityName());
        // Formatted date, weekday and the server's time string, joined by single spaces.
        activityDateText.setText(DateUtils.formatDate(orderDetail.getActivityDate()) + " " + DateUtils.formatWeekDay(orderDetail.getActivityDate()) + " " + orderDetail.getActivityTime());
        bindPrices();
        activityPriceText.setText(getString(R.string.format_order_price, orderDetail.getAmount()));
        InsureInfoModel insureInfo = orderDetail.getInsureInfo();
        // The whole insurance row is hidden when there is no insurance info, which keeps the
        // insurance button's handler from running without it.
        if (insureInfo == null) {
            insureDetailLayout.setVisibility(View.GONE);
        } else {
            insureDetailLayout.setVisibility(View.VISIBLE);
            insureDetailButton.setText(insureInfo.getText());
            // An empty insured amount clears the price text, so a value from an earlier load does
            // not linger.
            if (TextUtils.isEmpty(insureInfo.getInsureAmount())) {
                insurePriceText.setText("");
            } else {
                insurePriceText.setText(getString(R.string.include_insurance, insureInfo.getInsureAmount()));
            }
        }
        // Remaining time is the expiry minus the server's current time. For example, 10:30:00
        // minus 10:20:00 gives 600000 ms. A server time that parses to -1 falls back to the device
        // clock. Each bind restarts the countdown, and when it expires the order is reloaded to
        // pick up the new state.
        if (TextUtils.isEmpty(orderDetail.getExpireTime())) {
            orderTimeText.setVisibility(View.GONE);
        } else {
            long currentMillis = DateUtils.parseTime(orderDetail.getServerCurTime());
            if (currentMillis == -1) {
                currentMillis = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
            }
            orderTimeText.setExpireTime(DateUtils.parseTime(orderDetail.getExpireTime()) - currentMillis);
            orderTimeText.setOnTimeExpiredListener(new TimingTextView.OnTimeExpiredListener() {
                @Override
                public void onTimeExpired() {
                    loadOrderDetail();
                }
            });
            orderTimeText.startTiming();
            orderTimeText.setVisibility(View.VISIBLE);
        }
        List<OrderStatusModel> statusList = orderDetail.getStatusList();
        if (statusList == null || statusList.isEmpty()) {
            // INVISIBLE rather than GONE, so the strip keeps its space in the header.
            orderStateList.setVisibility(View.INVISIBLE);
        } else {
            orderStateList.setVisibility(View.VISIBLE);
            orderStateList.setItemViews(statusList);
            for (int i = 0; i < statusList.size(); i++) {
                if (!TextUtils.isEmpty(statusList.get(i).getType())) {
                    currentStatusIndex = i;
                    break;
                }
            }
            // Scrolls only when the strip has left padding. Otherwise the strip stays at its
            // current position.
            if (orderStateList.getPaddingLeft() > 0) {
                scrollToCurrentStatus();
            }
        }
        // Rebuilt on every bind so server buttons from an earlier load do not pile up.
        // activityButton always stays first.
        buttonModels.clear();
        buttonModels.add(activityButton);
        if (orderDetail.getButtonList() != null) {
            buttonModels.addAll(orderDetail.getButtonList());
        }
        buttonAdapter.setButtonList(buttonModels);

        // One column per button, so the buttons share a single row. For example, activityButton
        // plus two server buttons gives 3 columns. Setting the adapter again makes the grid pick
        // up the new list and column count.
        dynamicButtonGrid.setNumColumns(buttonModels.size());
        dynamicButtonGrid.setAdapter(buttonAdapter);
        UserModel guest = orderDetail.getGuest();
        // When the reply has no guest, the profile views keep whatever an earlier bind put there.
        if (guest != null) {
            int size = getResources().getDimensionPixelOffset(R.dimen.seller_image_with);
            ImageLoader2.loadAvatar(guestAvatar, guest.getPhoto(), size);
            guestNameText.setText(guest.getName());
            if (TextUtils.isEmpty(guest.getCallName())) {
                guestOccupationText.setVisibility(View.GONE);
            } else {
                guestOccupationText.setText(guest.getCallName());
                guestOccupationText.setVisibility(View.VISIBLE);
            }
            // An empty age hides the age text. The whole sex and age badge is hidden only when the
            // sex is also 0.
            if (TextUtils.isEmpty(guest.getAge())) {
                if (guest.getSex() == 0) {
                    sexAgeLayout.setVisibility(View.GONE);
                }
                ageText.setVisibility(View.GONE);
            } else {
                ageText.setText(guest.getAge());
                ageText.setVisibility(View.VISIBLE);
            }
            // Only the FEMALE type gets the female style. Every other value, 0 included, gets the
            // male style.
            if (guest.getSex() == Constants.Sex.FEMALE.getType()) {
                sexAgeLayout.setBackgroundResource(R.drawable.btn_round_corner_holo_solid);
                sexImage.setImageResource(R.drawable.xingbienv_xhdpi);
            } else {
                sexAgeLayout.setBackgroundResource(R.drawable.btn_round_corner_blue_solid);
                sexImage.setImageResource(R.drawable.xingbienan_xhdpi);
            }
            // Without a phone number the button is disabled and drawn at half opacity, so onClick
            // is not triggered for it.
            if (TextUtils.isEmpty(guest.getPhone())) {
                phoneButton.setEnabled(false);
                phoneButton.setAlpha(0.5f);
            } else {
                phoneButton.setEnabled(true);
                phoneButton.setAlpha(1f);
            }
        }
        // The LiuYan row and its divider are shown together, only when the guest left non-empty
        // text.
        if (TextUtils.isEmpty(orderDetail.getGuestLiuYan())) {
            liuyanDivider.setVisibility(View.GONE);
            liuyanLayout.setVisibility(View.GONE);
        } else {
            liuyanText.setText(orderDetail.getGuestLiuYan());
            liuyanDivider.setVisibility(View.VISIBLE);
            liuyanLayout.setVisibility(View.VISIBLE);
        }
        // A full replacement. The adapter reads orderDetail again on each getView, so rows follow
        // the newest guest.
        reviewAdapter.setList(orderDetail.getReviewList());
        reviewAdapter.notifyDataSetChanged();
        List<OrderButtonModel> specialButtons = orderDetail.getSpecialButtonList();
        // The bottom bar is shown only for a non-empty list. When it is hidden, the adapter keeps
        // its old list, which is unseen.
        if (specialButtons != null && !specialButtons.isEmpty()) {
            specialButtonAdapter.setButtonList(specialButtons);
            specialButtonAdapter.notifyDataSetChanged();
            bottomButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            bottomButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 回复点评
     */
    private void sendReply() {
        // Does nothing for empty input. The text is sent Base64-encoded with DEFAULT flags, which
        // wraps the output with line breaks, and replies are decoded the same way in the adapter.
        // When checkResult accepts the reply, the keyboard is hidden and the order reloads, which
        // brings the new reply into the list.
        if (!TextUtils.isEmpty(replyEditText.getText())) {
            TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "ReplyReview", new SimpleResultParser());
            // replyReviewId comes from the last reply button tapped in the review list.
            task.putParameter("reviewid", replyReviewId);
            task.putParameter("text", Base64.encodeToString(replyEditText.getText().toString().getBytes(), Base64.DEFAULT));
            task.setOnFinishedListener(new OnFinishedListener<SimpleModel>() {
                @Override
                public void onFinished(SimpleModel simpleModel) {
                    if (UiUtils.checkResult(getActivityContext(), simpleModel)) {
                        hideKeyboard();
                        loadOrderDetail();
                    }
                }
            });
            task.execute();
        }
    }

    @Override
    public void onButtonClick(OrderButtonModel model, int position) {
        // Dispatches on the button type, treating unparseable types as 0. The types are -1 for the
        // local activity button, 0 for server events (with optional reasons), 1 for the modify
        // screen that receives the whole orderDetail, and 2 for writing a review. Any other type
        // is ignored.
        int type = ConvertUtils.parseIntOrDefault(model.getType(), 0);
        switch (type) {
            // Uses the loaded order's activity and goods ids, so orderDetail must already be set.
            case -1: // 活动详情
                ActivityNavigator.openActivityDetail(orderDetail.getActivityId(), orderDetail.getGoodsId(), true, 0);
                break;
            case 0:
                if (model.getReasonList() != null && !model.getReasonList().isEmpty()) {
                    showCancelReasonDialog(model);
                } else {
                    submitButtonEvent(model.getParams(), "");
                }
                break;
            case 1: {
                com.peltemex.utils.Analytics.onEvent("android.seller.order.change.price.click");
                Intent intent = new Intent(getActivityContext(), OrderModifyActivity.class);
                intent.putExtra(OrderModifyActivity.EXTRA_ORDER_DETAIL, orderDetail);
                startActivity(intent);
                break;
            }
            case 2: { // 去点评
                com.peltemex.utils.Analytics.onEvent("android.seller.order.review.click");
                Intent intent = new Intent(getActivityContext(), AddReviewActivity.class);
                intent.putExtra("intent_orderid", orderId);
                intent.putExtra("intent_activityid", orderDetail.getActivityId());
                intent.putExtra("intent_score_desc", (ArrayList) orderDetail.getScoreDescList());
                // No review data is passed here, unlike the edit button in the review list, so the
                // review screen starts a new review for this order.
                intent.putExtra("intent_review_host", false);
                getActivityContext().startActivity(intent);
                break;
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.onBackPressed();
                break;
            case R.id.btn_send:
                sendReply();
                break;
            // Shows a dialog containing one inflated view. Tapping it dismisses the dialog and
            // opens the price screen with the order id and the current amount. Each press replaces
            // priceDialog with the new dialog.
            case R.id.btn_more: {
                View view1 = View.inflate(getActivityContext(), R.layout.textview_modify_order_price, null);
                view1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 修改订单价格
                        if (priceDialog != null) {
                            priceDialog.dismiss();
                        }
                        Intent intent = new Intent(getActivityContext(), ModifyOrderPriceActivity.class);
                        intent.putExtra("extra_order_id", orderDetail.getOrderId());
                        intent.putExtra("extra_order_price", orderDetail.getAmount());
                        startActivity(intent);
                    }
                });
                priceDialog = UiUtils.showDialog(getActivityContext(), view1);
                break;
            }
            case R.id.btn_insure_detail: {
                // Reachable only while insureInfo is non-null, because bindOrderDetail hides the
                // insurance row otherwise.
                UrlRouter.getInstance(this).open(orderDetail.getInsureInfo().getClickLink());
                break;
            }
            case R.id.img_user: // 查看买家主页
                // Uses the loaded guest's userid, which requires both orderDetail and its guest to
                // be set.
                ActivityNavigator.openUserHome(orderDetail.getGuest().getUserid());
                break;
            case R.id.img_message: // 发消息
                ActivityNavigator.openChat(orderDetail.getGuest().getUserid(), false);
                break;
            case R.id.img_phone: // 电话联系买家
                // A logged-out user is sent to the login screen and the call is not offered. The
                // order reloads on return through onStart.
                if (!BindUserModel.isLogin()) {
                    startActivity(new Intent(getActivityContext(), InnerLoginActivity.class));
                    return;
                }
                if (!TextUtils.isEmpty(orderDetail.getGuest().getPhone())) {
                    UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.tips), getString(R.string.whether_call_guest), getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dials only when the dialog reports which == 1. ACTION_DIAL opens the
                            // dialer with the number filled in and leaves placing the call to the
                            // user.
                            if (which == 1) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + orderDetail.getGuest().getPhone()));
                                startActivity(intent);
                            }
                        }
                    }, true);
                }
                break;
        }
    }

    /**
     * A non-static inner class, so rows can read and write the activity's reply fields, orderId
     * and orderDetail directly.
     */
    class ReviewListAdapter extends BaseListAdapter<ReviewinfoModel> {

        private int reviewAvatarSize;
        private int imageSize;
        private DisplayImageOptions imageOptions;

        public ReviewListAdapter(Context context) {
            super(context);
            // Fixed pixel size for review authors' avatars.
            reviewAvatarSize = context.getResources().getDimensionPixelSize(R.dimen.review_user_image_with);
            // Four thumbnails per row after 60 dp of margins. For example, a 1080 px wide screen
            // at density 3 gives (1080 - 180) / 4 = 225 px per square thumbnail.
            imageSize = (UiUtils.getScreenWidth(context) - UiUtils.dipToPx(context, 60.0F)) / 4;
            imageOptions = ImageLoader2.createOptions(imageSize, imageSize);
        }

        /**
         * Each row gets its own image adapter, stored in its holder. The adapter reuses recycled
         * ImageViews and loads each wrapper's thumb at the fixed square size.
         */
        private BaseListAdapter<ImageAndTagWrapper> createImageAdapter() {
            final int size = imageSize;
            final DisplayImageOptions options = imageOptions;
            return new BaseListAdapter<ImageAndTagWrapper>(context) {
                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    ImageView img;
                    if (view == null) {
                        img = new ImageView(this.context);
                        img.setScaleType(ImageView.ScaleType.CENTER);
                        img.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    } else {
                        img = (ImageView) view;
                    }
                    final ImageAndTagWrapper wrapper = getItem(i);
                    ImageLoader.getInstance().displayImage(wrapper.getThumb(), img, options);
                    return img;
                }
            };
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ReviewViewHolder holder;
            if (view == null) {
                // Holder pattern: the child views and the per-row image adapter are looked up once
                // and kept in the view's tag for recycled rows.
                view = View.inflate(context, R.layout.list_item_review_in_guest_order_detail, null);
                holder = new ReviewViewHolder();
                holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                holder.contentText = (TextView) view.findViewById(R.id.tv_content);
                holder.imageGrid = (InScrollGridView) view.findViewById(R.id.list_image);
                holder.imageAdapter = createImageAdapter();
                holder.dateText = (TextView) view.findViewById(R.id.tv_date_time);
                holder.ratingBar = (RatingBar) view.findViewById(R.id.rb_score);
                holder.replyButton = (ImageView) view.findViewById(R.id.btn_review);
                holder.editButton = (ImageView) view.findViewById(R.id.btn_edit);
                holder.userAvatar = (ImageView) view.findViewById(R.id.iv_user);
                holder.replyText = (TextView) view.findViewById(R.id.tv_huifu);
                holder.usernameText = (TextView) view.findViewById(R.id.tv_username);
                view.setTag(holder);
            } else {
                holder = (ReviewViewHolder) view.getTag();
            }
            final ReviewinfoModel reviewinfoModel = getItem(position);
            // Listeners are set again on every bind so a recycled row acts on its current review,
            // not the one it first showed.
            holder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyReviewId = reviewinfoModel.getReviewId();
                    replyLayout.setVisibility(View.VISIBLE);
                    // Adding the header count turns the adapter position into a list position. For
                    // example, adapter position 2 with one header becomes 3, and with first
                    // visible position 1 the row is child 2.
                    replyItemPosition = position + reviewList.getHeaderViewsCount();
                    // getChildAt works on visible children, so convert the adapter position
                    replyItemHeight = reviewList.getChildAt(replyItemPosition - reviewList.getFirstVisiblePosition()).getHeight();

                    // The hint names the order's guest, whichever review's reply button was
                    // tapped.
                    replyEditText.setHint(ReviewListAdapter.this.context.getString(R.string.reply_someone, orderDetail.getGuest().getName()));
                    replyEditText.requestFocus();
                    // Requesting focus first makes the toggled keyboard attach to the reply field.
                    // The keyboard then triggers the layout listener that scrolls this row into
                    // place.
                    showKeyboard();
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivityContext(), AddReviewActivity.class);
                    intent.putExtra("intent_orderid", orderId);
                    intent.putExtra("intent_activityid", orderDetail.getActivityId());
                    intent.putExtra("intent_score_desc", (ArrayList) orderDetail.getScoreDescList());
                    // Unlike the review button in onButtonClick, this passes the existing review,
                    // so the review screen edits it.
                    intent.putExtra("intent_review_data", reviewinfoModel);
                    intent.putExtra("intent_review_host", false);
                    getActivityContext().startActivity(intent);
                }
            });
            if (ConvertUtils.parseBoolean(reviewinfoModel.getEditable(), false)) {
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.editButton.setVisibility(View.GONE);
            }
            // A review with no reply offers the reply button. One with a reply hides the button,
            // and shows the decoded text only when decoding gives non-empty text.
            if (TextUtils.isEmpty(reviewinfoModel.getReply())) {
                holder.replyText.setVisibility(View.GONE);
                holder.replyButton.setVisibility(View.VISIBLE);
            } else {
                String reply = Base64Utils.decodeBase64(reviewinfoModel.getReply());
                if (!TextUtils.isEmpty(reply)) {
                    holder.replyText.setText(reply);
                    holder.replyText.setVisibility(View.VISIBLE);
                } else {
                    holder.replyText.setVisibility(View.GONE);
                }
                holder.replyButton.setVisibility(View.GONE);
            }
            UserModel userModel = reviewinfoModel.getUserModel();
            if (userModel != null) {
                holder.usernameText.setText(userModel.getName());
                ImageLoader2.loadAvatar(holder.userAvatar, userModel.getPhoto(), reviewAvatarSize);
            } else {
                holder.usernameText.setText("");
                holder.userAvatar.setImageResource(R.drawable.user_default_photo);
            }
            // Runs after the editable and reply settings on purpose, because it overrides them. On
            // the guest's own review the edit button is hidden, and on any other author's review
            // the reply button is hidden.
            if (reviewinfoModel.getUserModel() == null || orderDetail.getGuest() == null) {
                holder.titleText.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals(reviewinfoModel.getUserModel().getUserid(), orderDetail.getGuest().getUserid())) {
                    holder.titleText.setText(R.string.guest_review);
                    holder.editButton.setVisibility(View.GONE);
                } else {
                    holder.titleText.setText(R.string.review_me_to_guest);
                    holder.replyButton.setVisibility(View.GONE);
                }
                holder.titleText.setVisibility(View.VISIBLE);
            }
            // Review text arrives Base64-encoded. Empty decoded text clears the view so a recycled
            // row shows no stale content.
            String content = Base64Utils.decodeBase64(reviewinfoModel.getText());
            if (TextUtils.isEmpty(content)) {
                holder.contentText.setText("");
            } else {
                holder.contentText.setText(content);
            }
            // The score is truncated to a whole number, so "4.5" shows 4 stars and unparseable
            // input shows 0.
            int score = (int) ConvertUtils.parseFloat(reviewinfoModel.getScore(), 0f);
            holder.ratingBar.setRating(score);
            // An unparseable time is passed as -1 to the formatter.
            holder.dateText.setText(DateUtils.formatTime(ConvertUtils.parseLongOrDefault(reviewinfoModel.getTime(), -1L)));
            final ArrayList<ImageAndTagWrapper> imageList = reviewinfoModel.getImageList();
            if (imageList == null || imageList.isEmpty()) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                holder.imageAdapter.setList(imageList);
                holder.imageGrid.setAdapter(holder.imageAdapter);
                // The click listener captures this row's image list, and the tapped position
                // becomes the starting item in the image viewer.
                holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(ReviewListAdapter.this.context, ActivityImagesShowActivity.class);
                        intent.putExtra("intent_extra_current_item", position);
                        intent.putExtra("intent_extra_image_list", imageList);
                        intent.putExtra("intent_extra_save_share", true);
                        ReviewListAdapter.this.context.startActivity(intent);
                    }
                });
                holder.imageGrid.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * Per-row cache of the child views and the row's image adapter, stored with setTag so
         * getView skips lookups on recycled rows.
         */
        class ReviewViewHolder {
            TextView                     titleText;
            TextView                     contentText;
            InScrollGridView             imageGrid;
            BaseListAdapter<ImageAndTagWrapper> imageAdapter;
            TextView dateText;
            RatingBar                    ratingBar;
            ImageView                    replyButton;
            ImageView editButton;
            TextView                     replyText;
            ImageView                    userAvatar;
            TextView usernameText;
        }
    }

}
