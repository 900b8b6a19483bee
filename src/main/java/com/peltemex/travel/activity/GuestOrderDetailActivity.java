/*
 * Displays one order as seen from the selling side, fetched by the order id passed in the starting
 * intent. onCreate builds the views and adapters, then every onStart calls loadOrderDetail, which
 * stores the parsed result in orderDetail and has bindOrderDetail fill the header, the action
 * buttons, the guest profile, the review list and the bottom buttons. Order actions, review
 * replies and an expired countdown each send a request or trigger a reload, and a successful
 * response runs loadOrderDetail again, so the screen is always redrawn from a fresh server copy.
 * The inline reply bar is shared state: the review adapter's reply button records which row and
 * review are being answered, and the layout listener and list touch handler read and reset it.
 */
package com.peltemex.travel.activity;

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
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.Base64Utils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.OrderActionAdapter;
import com.peltemex.travel.adapter.OrderTextAdapter;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.GuestOrderDetail_3721;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.InsureInfoModel;
import com.peltemex.travel.model.OrderButtonModel;
import com.peltemex.travel.model.OrderStatusModel;
import com.peltemex.travel.model.PriceModel;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.model.UserModel;
import com.peltemex.travel.parser.OrderDetailParser;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.view.OrderStateListView;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.trip.activity.ActivityOrderStateListActivity;
import com.peltemex.travel.trip.activity.AddReviewActivity;
import com.peltemex.travel.account.activity.ModifyOrderPriceActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GuestOrderDetailActivity extends BaseActivity implements View.OnClickListener,
        OrderActionAdapter.OnActionClickListener {
    /**
     * Verification badges grid from the header layout; it is looked up here but not filled
     * anywhere in this class.
     */
    private InScrollGridView authGrid;
    private BaseListAdapter<ReviewinfoModel> reviewAdapter;
    private ListView reviewList;
    private View bottomButtonsLayout;
    private GridView bottomButtonGrid;
    private TextView personText;
    /**
     * Adapter for the header action buttons; it always holds detailButton first, followed by any
     * buttons from the server.
     */
    private OrderActionAdapter buttonAdapter;
    /**
     * Adapter for the red bottom buttons, fed from the order's special button list in
     * bindOrderDetail.
     */
    private OrderTextAdapter specialButtonAdapter;
    private InScrollGridView dynamicButtonGrid;
    private TextView activityNameText;
    private TextView activityDateTimeText;
    private TextView priceText;
    private String orderId;
    private OrderStateListView orderStateList;
    private ImageView sexImage;
    private TextView occupationText;
    private TextView ageText;
    private TextView userNameText;
    private LinearLayout sexAgeLayout;
    private View messageLayout;
    private TextView messageText;
    private View replyLayout;
    private EditText replyEdit;
    private View sendButton;
    /**
     * Absolute list position (review index plus header count) of the review being replied to; the
     * keyboard layout listener scrolls to it.
     */
    private int replyScrollPosition;
    /**
     * Pixel height of that review row, measured when its reply button is tapped, so the row can be
     * placed just above the keyboard.
     */
    private int replyItemHeight;
    private HorizontalScrollView orderScrollView;
    private TimingTextView orderTimeText;
    private View titleImage;
    private ImageView backgroundImage;
    private ImageView userImage;
    private ImageView phoneButton;
    private ImageView messageButton;
    private TextView insureDetailButton;
    private View insureDetailLayout;
    private TextView insurePriceText;
    private View moreButton;
    /**
     * Bottom dialog opened by the more button; it is kept so the price-change entry can dismiss it
     * before leaving.
     */
    private Dialog priceDialog;

    private View messageDivider;

    private View phoneDivider;

    /**
     * Latest successful server response; null until the first load succeeds, and most click
     * handlers read it directly.
     */
    private GuestOrderDetail_3721 orderDetail;
    private ArrayList<OrderButtonModel> buttonList;
    /**
     * Local "activity detail" button with type -1, which onActionClick sends to the goods detail
     * page.
     */
    private OrderButtonModel detailButton;

    /**
     * Index of the status to highlight: the first status with a non-empty type. If no status has
     * one, the previous value (initially 0) is kept.
     */
    private int selectedStatusIndex = 0;
    /**
     * Id of the review the reply bar answers; set by the row's reply button and sent by sendReply.
     */
    private String replyReviewId;
    private Handler handler = new Handler();
    /**
     * Horizontal offset for the status strip; it is a field so the delayed Runnable reads the
     * value computed just before posting.
     */
    private int scrollDistance = 0;
    /**
     * True until the first response is handled; a failed first load closes the screen, while later
     * failures keep the data already shown.
     */
    private boolean firstLoad = true;

    /**
     * Builds the text list from the button's reason items, so the index chosen in the dialog maps
     * straight to its reason text.
     */
    private void showCancelReasonDialog(final OrderButtonModel button) {
        final List<String> list = new ArrayList<String>();
        final String params = button.getParams();
        for (OrderButtonModel.ReasonItem item : button.getReasonList()) {
            list.add(item.getText());
        }
        DialogUtils.showMenuChoiceDialog(getActivityContext(), getString(R.string.please_choose_cancel_reason), list, -1,
                new DialogUtils.ItemSelectCallback() {

                    @Override
                    public void onItemSelected(int which) {
                        // The chosen reason text goes to the server together with the button's own
                        // params string.
                        submitOrderAction(params, list.get(which));
                    }
                });
    }

    /**
     * Posts the order action to "normal_btn_event" with the order id, the button params and a
     * reason ("" when none is needed); on success the whole order is reloaded so buttons and
     * status show the new state.
     */
    private void submitOrderAction(String action, String reason) {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "normal_btn_event", new SimpleResultParser());
        task.putParameter("orderid", orderId);
        task.putParameter("param", action);
        task.putParameter("reason", reason);
        task.setOnFinishedListener(new OnFinishedListener<SimpleModel>() {

            @Override
            public void onFinished(SimpleModel orderDetailResult) {
                // Reloads only when DialogUtils.handleResponse returns true for the result;
                // otherwise the current display stays.
                if (DialogUtils.handleResponse(getActivityContext(), orderDetailResult)) {
                    loadOrderDetail();
                }
            }
        });
        task.execute();
    }

    /**
     * Looks up the activity views and the review list's header views and wires their listeners.
     * Adapters are attached later in initData, so this must run first.
     */
    private void initViews() {

        findViewById(R.id.btn_back).setOnClickListener(this);
        
        replyLayout = findViewById(R.id.lay_reply);
        replyEdit = (EditText) findViewById(R.id.et_reply);
        // Runs on every layout pass of the reply bar and compares the window's visible frame with
        // the root view's height to detect the soft keyboard.
        replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Pixels hidden below the visible frame. For example, a 1920 px root with r.bottom
                // at 1000 gives 920, which is more than 1920 / 3 = 640, so the keyboard counts as
                // shown.
                int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                // keyboard shown: keep the replied item above it
                if (heightDiff > DialogUtils.getScreenHeight(getActivityContext()) / 3) {
                    // Places the replied row so its bottom edge meets the list's bottom: the row's
                    // top is set at the list height minus the row height recorded when reply was
                    // tapped.
                    reviewList.setSelectionFromTop(replyScrollPosition, reviewList.getHeight() - replyItemHeight);
                }
            }
        });
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);

        // The header is inflated once and added as the list's only header, which is why review
        // positions are offset by getHeaderViewsCount.
        View headView = LayoutInflater.from(this).inflate(R.layout.list_head_order_detail_new, reviewList, false);

        backgroundImage = (ImageView) headView.findViewById(R.id.bg_order);

        orderScrollView = (HorizontalScrollView) headView.findViewById(R.id.hsv_order);

        orderStateList = (OrderStateListView) headView.findViewById(R.id.list_order_status);
        // Tapping the status strip opens the full status list, passing the color style as a
        // string, the process list and the countdown's remaining time.
        orderStateList.setOnOrderStateClickListener(new OrderStateListView.OnOrderStateClickListener() {

            @Override
            public void onStateClick(View view) {
                Intent intent = new Intent(getActivityContext(), ActivityOrderStateListActivity.class);
                intent.putExtra("INTENT_COLOR_STYLE",
                        String.valueOf(orderDetail.getColorStatus()));
                intent.putExtra("INTENT_PROCESS_LIST",
                        (ArrayList) orderDetail.getProcessList());
                intent.putExtra("INTENT_ORDER_TIMING", orderTimeText.getExpireTime());
                startActivity(intent);
            }
        });

        orderTimeText = (TimingTextView) headView.findViewById(R.id.tv_order_time);

        activityNameText = (TextView) headView.findViewById(R.id.tv_activity_name);
        activityDateTimeText = (TextView) headView.findViewById(R.id.tv_activity_date_time);
        personText = (TextView) headView.findViewById(R.id.tv_activity_person);
        priceText = (TextView) headView.findViewById(R.id.tv_activity_price);
        insurePriceText = (TextView) headView.findViewById(R.id.tv_insure_price);
        insureDetailButton = (TextView) headView.findViewById(R.id.btn_insure_detail);
        insureDetailButton.setOnClickListener(this);
        insureDetailLayout = headView.findViewById(R.id.lay_insure_detail);

        dynamicButtonGrid = (InScrollGridView) headView.findViewById(R.id.ll_dynamicbtns);

        titleImage = headView.findViewById(R.id.img_title);
        // The title image is always hidden on this screen.
        titleImage.setVisibility(View.GONE);
        userImage = (ImageView) headView.findViewById(R.id.img_user);
        userImage.setOnClickListener(this);
        userNameText = (TextView) headView.findViewById(R.id.tv_user_name);
        // Removes any compound drawables from the user name.
        userNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        occupationText = (TextView) headView.findViewById(R.id.tv_user_occupation);
        sexAgeLayout = (LinearLayout) headView.findViewById(R.id.ll_user_sex_age);
        sexImage = (ImageView) headView.findViewById(R.id.img_sex);
        ageText = (TextView) headView.findViewById(R.id.tv_age);
        authGrid = (InScrollGridView) headView.findViewById(R.id.grid_auth);

        messageButton = (ImageView) headView.findViewById(R.id.img_message);
        messageButton.setOnClickListener(this);
        phoneDivider = headView.findViewById(R.id.divid_phone);
        phoneButton = (ImageView) headView.findViewById(R.id.img_phone);
        phoneButton.setOnClickListener(this);

        messageDivider = headView.findViewById(R.id.control_line_liuyan);

        messageLayout = headView.findViewById(R.id.ll_liuyan);
        messageText = (TextView) headView.findViewById(R.id.tv_liuyan);

        reviewList = (ListView) findViewById(R.id.list_review);
        // While the reply bar is open, any touch on the list closes it: the keyboard is hidden,
        // the draft text is cleared and the touch is consumed so the list does not scroll or
        // click. With the bar closed, touches pass through.
        reviewList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (replyLayout.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                    replyEdit.setText("");
                    replyLayout.setVisibility(View.GONE);
                    consumed = true;
                }
                return consumed;
            }
        });
        // Must be added before setAdapter in initData.
        reviewList.addHeaderView(headView);

        bottomButtonsLayout = findViewById(R.id.lay_bottom_dynamic_buttons);
        bottomButtonGrid = (GridView) findViewById(R.id.list_bottom_buttons);
        // The bottom grid handles only type 0 buttons (missing or unparsable types count as 0).
        // With reasons they open the reason picker; without reasons they submit directly with an
        // empty reason. Other types are ignored here.
        bottomButtonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderButtonModel button = (OrderButtonModel) parent.getItemAtPosition(position);
                switch (ConvertUtils.parseIntOrDefault(button.getType(), 0)) {
                case 0:
                    if (button.getReasonList() != null && !button.getReasonList().isEmpty()) {
                        showCancelReasonDialog(button);
                    } else {
                        LogUtils.logVerbose("接受预约的参数为的参数为：%s", button.getParams());
                        submitOrderAction(button.getParams(), "");
                    }
                    break;
                default:
                    break;
                }

            }
        });
    }

    /**
     * Hides the keyboard using the window token of the view that currently has focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Reads the order id from the intent; an empty or missing id shows a no-data alert and
     * finishes. Otherwise it creates the adapters, with the action grid starting out holding only
     * the detail button.
     */
    private void initData() {
        orderId = getIntent().getStringExtra("INTENT_ACTIVITY_ORDER_ID");
        if (TextUtils.isEmpty(orderId)) {
            DialogUtils.showAlertResId(getActivityContext(), R.string.no_data_tips);
            finish();
        } else {

            buttonList = new ArrayList<OrderButtonModel>();
            detailButton = new OrderButtonModel();
            detailButton.setName(getString(R.string.activity_detail));
            // Type -1 keeps this button apart from the server types 0, 1 and 2 handled in
            // onActionClick.
            detailButton.setType(String.valueOf(-1));
            buttonList.add(detailButton);
            buttonAdapter = new OrderActionAdapter(getActivityContext());
            buttonAdapter.setOnActionClickListener(this);
            buttonAdapter.setData(buttonList);
            // One column per button keeps all action buttons in a single row.
            dynamicButtonGrid.setNumColumns(buttonList.size());
            dynamicButtonGrid.setAdapter(buttonAdapter);

            reviewAdapter = new ReviewAdapter(getActivityContext());
            reviewList.setAdapter(reviewAdapter);
            specialButtonAdapter = new OrderTextAdapter(getActivityContext(), true, getResources().getColor(R.color.red),
                    19, 55);
            bottomButtonGrid.setAdapter(specialButtonAdapter);
        }
    }

    /**
     * Toggles the soft keyboard through the input method service after the reply field has taken
     * focus.
     */
    private void showKeyboard() {
        InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
    }

    /**
     * Requests "GetGuestOrderDetail" for orderId with a wait message and passes the firstLoad flag
     * to the task. A result with code 1 replaces orderDetail and is bound. A failure on the first
     * load shows the no-data alert and finishes, returning before firstLoad is cleared.
     */
    private void loadOrderDetail() {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "GetGuestOrderDetail",
                new OrderDetailParser(), firstLoad);
        task.setWaitDesc(R.string.label_request_order_detail);
        task.putParameter("orderid", orderId);
        task.setOnFinishedListener(new OnFinishedListener<GuestOrderDetail_3721>() {
            @Override
            public void onFinished(GuestOrderDetail_3721 result) {
                if (result != null && result.getCode() == 1) {
                    orderDetail = result;
                    bindOrderDetail();
                } else if (firstLoad) {
                    DialogUtils.showAlertResId(getActivityContext(), R.string.no_data_tips);
                    finish();
                    return;
                }
                // Runs after any later response, successful or not, and after a successful first
                // load.
                firstLoad = false;
            }
        });
        task.execute();
    }

    /**
     * Builds the quantity text from the price list. Type 0 entries are listed by name and count,
     * while other types have their counts summed. The type of the last entry decides which form is
     * shown.
     */
    private void updateCountText() {
        List<PriceModel> priceList = orderDetail.getPriceList();
        StringBuilder countBuilder = null;
        int count = 0;
        int priceType = 0;
        if (priceList != null) {
            for (PriceModel price : priceList) {
                priceType = ConvertUtils.parseIntOrDefault(price.getType(), 0);
                if (priceType == 0) {
                    if (countBuilder == null) {
                        countBuilder = new StringBuilder();
                    }
                    // For example, entries "Adult" count 2 and "Child" count 1, both type 0, give
                    // "Adult 2份 Child 1份 ".
                    countBuilder.append(price.getName()).append(" ").append(price.getCount()).append("份 ");
                } else {
                    // For example, two non-zero-type entries with counts 3 and 2 add up to 5,
                    // shown as "5" plus the desk string. An unparsable count adds 0.
                    count += ConvertUtils.parseIntOrDefault(price.getCount(), 0);
                }
            }
            // priceType still holds the last entry's type here. A null price list leaves the old
            // text in place.
            if (priceType == 0) {
                personText.setText(countBuilder == null ? "" : countBuilder.toString());
            } else {
                personText.setText(count + getString(R.string.desk));
            }
        }
    }

    /**
     * Marks the selected status and scrolls the strip so that item is at the left. The offset is
     * item width times index; for example, a 200 px item at index 3 gives 600 px.
     */
    private void scrollToSelectedStatus() {
        orderStateList.setCurrentItemView(selectedStatusIndex);

        final View view = orderStateList.getItemView();
        if (view != null) {
            scrollDistance = view.getMeasuredWidth() * (selectedStatusIndex);
            LogUtils.logVerbose("scrollDistance为：%d", scrollDistance);
            // The scroll runs 30 ms later on the main handler instead of at once.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    orderScrollView.scrollTo(scrollDistance, 0);
                }
            }, 30L);
        }
    }

    /**
     * Copies every part of orderDetail into the views. It runs after each successful load, so each
     * branch sets visibility both ways instead of relying on the initial layout.
     */
    private void bindOrderDetail() {
        // The more button, which leads to the price change, shows only when canModifyPrice parses
        // as true; missing or unparsable values count as false.
        if (ConvertUtils.parseBoolean(orderDetail.getCanModifyPrice(), false)) {
            moreButton.setVisibility(View.VISIBLE);
        } else 
            moreButton.setVisibility(View.GONE);
        
        // 顶部图片
        ImageLoaderUtils.displayImageWithDefault(backgroundImage, orderDetail.getActivityImageUrl(),
                DialogUtils.getScreenWidth(this),
                getResources().getDimensionPixelOffset(R.dimen.unified_height_background_image));
        // 图片下面的订单详情
        activityNameText.setText(orderDetail.getActivityName());
        // Builds the date, its label and the time of day, separated by spaces.
        activityDateTimeText.setText(DateUtils.formatDate(orderDetail.getActivityDate()) + " "
                + DateUtils.formatDateLabel(orderDetail.getActivityDate()) + " " + orderDetail.getActivityTime());
        updateCountText();
        priceText.setText(getString(R.string.format_order_price, orderDetail.getAmount()));

        // With no insurance info the whole insurance row is hidden. With info, the button text
        // comes from it and the price line stays blank when the amount is empty.
        InsureInfoModel insureInfo = orderDetail.getInsureInfo();
        if (insureInfo == null) {
            insureDetailLayout.setVisibility(View.GONE);
        } else {
            insureDetailLayout.setVisibility(View.VISIBLE);
            insureDetailButton.setText(insureInfo.getText());
            if (TextUtils.isEmpty(insureInfo.getInsureAmount())) {
                insurePriceText.setText("");
            } else {
                insurePriceText.setText(getString(R.string.include_insurance, insureInfo.getInsureAmount()));
            }
        }

        // 倒计时
        if (!TextUtils.isEmpty(orderDetail.getExpireTime())) {
            // Uses the server's current time when it parses; parseTime returning -1 falls back to
            // the device clock. The countdown length is expire time minus that time, in the units
            // parseTime returns.
            long currentTime = DateUtils.parseTime(orderDetail.getServerCurTime());
            if (currentTime == -1) {
                currentTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
            }
            this.orderTimeText.setExpireTime(DateUtils.parseTime(orderDetail.getExpireTime()) - currentTime);
            // When the countdown reaches zero the order is reloaded, so the status and buttons
            // after expiry come from the server.
            this.orderTimeText.setOnTimeExpiredListener(new TimingTextView.OnTimeExpiredListener() {

                @Override
                public void onTimeExpired() {
                    loadOrderDetail();
                }
            });

            this.orderTimeText.start();
            this.orderTimeText.setVisibility(View.VISIBLE);
        } else {
            this.orderTimeText.setVisibility(View.GONE);
        }

        // 订单状态列表
        List<OrderStatusModel> statusList = orderDetail.getStatusList();
        if (statusList != null && !statusList.isEmpty()) {
            orderStateList.setVisibility(View.VISIBLE);
            orderStateList.setItemViews(statusList);
            // Picks the first status whose type is non-empty as the current one.
            for (int i = 0; i < statusList.size(); i++) {
                if (!TextUtils.isEmpty(statusList.get(i).getType())) {
                    selectedStatusIndex = i;
                    break;
                }
            }
            // Scrolls the strip to the selected status only when the list reports a left padding
            // greater than zero.
            if (orderStateList.getPaddingLeft() > 0) {
                scrollToSelectedStatus();
            }
        } else {
            // INVISIBLE rather than GONE, so the strip keeps its space in the header.
            orderStateList.setVisibility(View.INVISIBLE);
        }

        // 可点击的按钮
        buttonList.clear();
        buttonList.add(detailButton);
        if (orderDetail.getButtonList() != null) {
            buttonList.addAll(orderDetail.getButtonList());
        }
        buttonAdapter.setData(buttonList);
        dynamicButtonGrid.setNumColumns(buttonList.size());
        // The adapter is set again after the column count changes so the grid lays out with the
        // new button count.
        dynamicButtonGrid.setAdapter(buttonAdapter);
        // 发起预约的人
        UserModel host = orderDetail.getGuest();
        if (host != null) {
            int imageSize = getResources().getDimensionPixelOffset(R.dimen.seller_image_with);
            ImageLoaderUtils.displayAvatar(userImage, host.getPhoto(), imageSize);
            userNameText.setText(host.getName());
            if (TextUtils.isEmpty(host.getCallName())) {
                occupationText.setVisibility(View.GONE);
            } else {
                occupationText.setText(host.getCallName());
                occupationText.setVisibility(View.VISIBLE);
            }

            // An empty age hides the age text; the whole sex/age badge is hidden only when sex is
            // also 0.
            if (TextUtils.isEmpty(host.getAge())) {
                if (host.getSex() == 0) {
                    sexAgeLayout.setVisibility(View.GONE);
                }
                ageText.setVisibility(View.GONE);
            } else {
                ageText.setText(host.getAge());
                ageText.setVisibility(View.VISIBLE);
            }

            // Only the female type gets the female icon and background; every other value, 0
            // included, gets the male icon and the blue background.
            if (host.getSex() == Constants.Sex.FEMALE.getType()) {
                sexAgeLayout.setBackgroundResource(R.drawable.btn_round_corner_holo_solid);
                sexImage.setImageResource(R.drawable.xingbienv_xhdpi);
            } else {
                sexAgeLayout.setBackgroundResource(R.drawable.btn_round_corner_blue_solid);
                sexImage.setImageResource(R.drawable.xingbienan_xhdpi);
            }
            // Without a phone number the call button is disabled and dimmed to half opacity.
            if (TextUtils.isEmpty(host.getPhone())) {
                phoneButton.setEnabled(false);
                phoneButton.setAlpha(0.5F);
            } else {
                phoneButton.setEnabled(true);
                phoneButton.setAlpha(1.0F);
            }
        }

        // The guest's message and its divider are shown only when the text is non-empty.
        if (TextUtils.isEmpty(orderDetail.getGuestLiuYan())) {
            messageDivider.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        } else {
            messageText.setText(orderDetail.getGuestLiuYan());
            messageDivider.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
        }
        
        // 评论区域
        reviewAdapter.setData(orderDetail.getReviewList());
        reviewAdapter.notifyDataSetChanged();

        // 红色按钮列表
        List<OrderButtonModel> specialButtons = orderDetail.getSpecialButtonList();
        // The bottom button bar is shown only when there are special buttons; otherwise it is
        // hidden and the adapter keeps its old data.
        if (specialButtons != null && !specialButtons.isEmpty()) {
            specialButtonAdapter.setData(specialButtons);
            specialButtonAdapter.notifyDataSetChanged();
            bottomButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            bottomButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the reply text to "ReplyReview" for replyReviewId. The text is Base64-encoded from the
     * default charset bytes, matching the Base64 decoding applied to replies in the review rows.
     * Empty input sends nothing; on success the keyboard is hidden and the order reloads.
     */
    private void sendReply() {
        if (!TextUtils.isEmpty(replyEdit.getText())) {
            TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "ReplyReview", new SimpleResultParser());
            task.putParameter("reviewid", replyReviewId);
            task.putParameter("text",
                    Base64.encodeToString(replyEdit.getText().toString().getBytes(), Base64.DEFAULT));
            task.setOnFinishedListener(new OnFinishedListener<SimpleModel>() {

                @Override
                public void onFinished(SimpleModel result) {
                    if (DialogUtils.handleResponse(getActivityContext(), result)) {
                        hideKeyboard();
                        loadOrderDetail();
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Binds each review row. It reads the activity's orderDetail, reply state and list, so it only
     * works as an inner class of this screen.
     */
    class ReviewAdapter extends BaseListAdapter<ReviewinfoModel> {
        private int reviewUserImageWith;
        private int imageWidth;
        private DisplayImageOptions reviewImageOptions;

        public ReviewAdapter(Context context) {
            super(context);
            reviewUserImageWith = context.getResources().getDimensionPixelSize(
                    R.dimen.review_user_image_with);
            // Thumbnail side: screen width minus 60 dp, split into four. For example, a 1080 px
            // screen at density 3 gives (1080 − 180) / 4 = 225 px.
            final int width = (DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 60.0F)) / 4;
            int size = width;
            final DisplayImageOptions reviewImageOptions = ImageLoaderUtils.buildDisplayOptions(size, size);
            imageWidth = width;
            this.reviewImageOptions = reviewImageOptions;
        }

        /**
         * Creates an adapter showing square ImageViews of the computed width, centered and
         * unscaled, each loaded with the thumbnail URL and the shared display options.
         */
        private BaseListAdapter<ImageAndTagWrapper> createImageAdapter() {
            return new BaseListAdapter<ImageAndTagWrapper>(mContext) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView imageView = null;
                    // New image views are created only when there is no recycled view; a recycled
                    // one is cast and reused.
                    if (convertView == null) {
                        imageView = new ImageView(mContext);
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
                        convertView = imageView;
                    } else {
                        imageView = (ImageView) convertView;
                    }
                    ImageAndTagWrapper wrapper = getItem(position);
                    ImageLoader.getInstance().displayImage(wrapper.getThumb(), imageView, reviewImageOptions);
                    return convertView;
                }
            };
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ReviewViewHolder holder;
            if (convertView == null) {
                // The holder is created once per inflated row and stored as the tag, so recycled
                // rows skip findViewById.
                convertView = View.inflate(mContext, R.layout.list_item_review_in_guest_order_detail, null);
                holder = new ReviewViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                holder.imageGrid = (InScrollGridView) convertView.findViewById(R.id.list_image);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_date_time);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_score);
                holder.replyButton = (ImageView) convertView.findViewById(R.id.btn_review);
                holder.editButton = (ImageView) convertView.findViewById(R.id.btn_edit);
                holder.userAvatar = (ImageView) convertView.findViewById(R.id.iv_user);
                holder.replyText = (TextView) convertView.findViewById(R.id.tv_huifu);
                holder.userNameText = (TextView) convertView.findViewById(R.id.tv_username);

                convertView.setTag(holder);
            } else {
                holder = (ReviewViewHolder) convertView.getTag();
            }
            final ReviewinfoModel review = getItem(position);

            // Listeners are set again on every bind because recycled rows would otherwise keep the
            // previous review.
            holder.replyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    replyReviewId = review.getReviewId();
                    replyLayout.setVisibility(View.VISIBLE);
                    // Converts the adapter position to a list position by adding the header count,
                    // then reads the row height from the visible child at that position minus the
                    // first visible position.
                    replyScrollPosition = position + reviewList.getHeaderViewsCount();
                    replyItemHeight = reviewList.getChildAt(replyScrollPosition - reviewList.getFirstVisiblePosition()).getHeight();
                    // The hint names the order's guest, not the review's author.
                    replyEdit.setHint(mContext.getString(R.string.reply_someone, orderDetail.getGuest().getName()));
                    replyEdit.requestFocus();
                    showKeyboard();
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent editIntent = new Intent(getActivityContext(), AddReviewActivity.class);
                    editIntent.putExtra("intent_orderid", orderId);
                    editIntent.putExtra("intent_activityid", orderDetail.getActivityId());
                    editIntent.putExtra("intent_score_desc",
                            (ArrayList) orderDetail.getScoreDescList());
                    // Passes the tapped review so the review screen opens on it for editing.
                    editIntent.putExtra("intent_review_data", review);
                    editIntent.putExtra("intent_review_host", false);
                    getActivityContext().startActivity(editIntent);
                }
            });
            // The edit button shows only when editable parses as true; the guest-author check
            // below can hide it again.
            if (ConvertUtils.parseBoolean(review.getEditable(), false)) {
                holder.editButton.setVisibility(View.VISIBLE);
            } else {
                holder.editButton.setVisibility(View.GONE);
            }
            // With no reply, the reply button shows; with a reply, the decoded text shows if it is
            // non-empty and the reply button is hidden in both cases.
            if (TextUtils.isEmpty(review.getReply())) {
                holder.replyText.setVisibility(View.GONE);
                holder.replyButton.setVisibility(View.VISIBLE);
            } else {
                String reply = Base64Utils.decodeBase64(review.getReply());
                if (!TextUtils.isEmpty(reply)) {
                    holder.replyText.setText(reply);
                    holder.replyText.setVisibility(View.VISIBLE);
                } else {
                    holder.replyText.setVisibility(View.GONE);
                }
                holder.replyButton.setVisibility(View.GONE);
            }
            UserModel user = review.getUserModel();
            if (user != null) {
                holder.userNameText.setText(user.getName());
                ImageLoaderUtils.displayAvatar(holder.userAvatar, user.getPhoto(), reviewUserImageWith);
            } else {
                holder.userNameText.setText("");
                holder.userAvatar.setImageResource(R.drawable.user_default_photo);
            }

            // Reviews written by the order's guest get the guest title and no edit button; other
            // reviews get the "my review of the guest" title and no reply button. The title is
            // hidden unless both users are known.
            if (review.getUserModel() != null && orderDetail.getGuest() != null) {
                if (TextUtils.equals(review.getUserModel().getUserid(), orderDetail.getGuest().getUserid())) {
                    holder.titleText.setText(R.string.guest_review);
                    holder.editButton.setVisibility(View.GONE);
                } else {
                    holder.titleText.setText(R.string.review_me_to_guest);
                    holder.replyButton.setVisibility(View.GONE);
                }
                holder.titleText.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setVisibility(View.GONE);
            }
            String content = Base64Utils.decodeBase64(review.getText());
            if (TextUtils.isEmpty(content))
                holder.contentText.setText("");
            else
                holder.contentText.setText(content);
            // The score is truncated to a whole number, so "4.7" shows 4 stars; an unparsable
            // score shows 0.
            int scoreNum = (int) ConvertUtils.parseFloat(review.getScore(), 0f);
            holder.ratingBar.setRating(scoreNum);
            // An unparsable time passes -1 to the formatter.
            holder.dateText.setText(DateUtils.formatTime(ConvertUtils.parseLongOrDefault(review.getTime(), -1L)));

            // Kept final so the click listener sends this row's own list to the image viewer.
            final ArrayList<ImageAndTagWrapper> imageList = review.getImageList();
            if (imageList != null && !imageList.isEmpty()) {
                // Each bound review row gets its own image adapter holding that row's images.
                BaseListAdapter<ImageAndTagWrapper> rowImageAdapter = createImageAdapter();
                rowImageAdapter.setData(imageList);
                holder.imageGrid.setAdapter(rowImageAdapter);
                holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, ActivityImagesShowActivity.class);
                        // The tapped thumbnail's index becomes the viewer's starting item, and
                        // saving and sharing are turned on.
                        intent.putExtra("intent_extra_current_item", position);
                        intent.putExtra("intent_extra_image_list", imageList);
                        intent.putExtra("intent_extra_save_share", true);
                        mContext.startActivity(intent);
                    }
                });
                holder.imageGrid.setVisibility(View.VISIBLE);
            } else {
                holder.imageGrid.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches one row's child views so they are looked up only when the row is inflated.
         */
        class ReviewViewHolder {
            TextView contentText;
            InScrollGridView imageGrid;
            TextView dateText;
            TextView userNameText;
            ImageView userAvatar;
            RatingBar ratingBar;
            TextView titleText;
            TextView replyText;
            ImageView replyButton;
            ImageView editButton;
        }

    }

    /**
     * Handles taps from the header action grid by button type. Type 0 submits an order action,
     * with the reason picker first when reasons exist. Type 1 opens order changes with the whole
     * detail. Type 2 opens a new review for the order. Type -1 opens the activity's goods detail.
     */
    @Override
    public void onActionClick(OrderButtonModel button, int position) {
        switch (ConvertUtils.parseIntOrDefault(button.getType(), 0)) {
        case 0:
            if (button.getReasonList() != null && !button.getReasonList().isEmpty()) {
                showCancelReasonDialog(button);
            } else {
                submitOrderAction(button.getParams(), "");
            }
            break;
        case 1:
            // Logs an analytics event before opening the screen.
            AnalyticsHelper.logEvent("android.seller.order.change.price.click");
            Intent intent = new Intent(getActivityContext(), OrderModifyActivity.class);
            intent.putExtra(OrderModifyActivity.EXTRA_ORDER_INFO, orderDetail);
            startActivity(intent);
            break;
        case 2:
            AnalyticsHelper.logEvent("android.seller.order.review.click");
            Intent reviewIntent = new Intent(getActivityContext(), AddReviewActivity.class);
            reviewIntent.putExtra("intent_orderid", orderId);
            reviewIntent.putExtra("intent_activityid", orderDetail.getActivityId());
            reviewIntent.putExtra("intent_score_desc",
                    (ArrayList) orderDetail.getScoreDescList());
            reviewIntent.putExtra("intent_review_host", false);
            getActivityContext().startActivity(reviewIntent);
            break;
        case -1:
            // Opens the goods page for this activity and goods id, passing true and 0 to the
            // navigator.
            TravelNavigator.openGoodsDetailWithMode(orderDetail.getActivityId(), orderDetail.getGoodsId(), true, 0);
            break;
        default:
            break;
        }
    }

    /**
     * Handles the fixed buttons. Most cases read orderDetail and the guest, so they expect a
     * successful load first.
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
        case R.id.img_user:
            TravelNavigator.openUserDetail(orderDetail.getGuest().getUserid());
            break;
        case R.id.img_message:
            TravelNavigator.startPrivateChat(orderDetail.getGuest().getUserid(), false);
            break;
        case R.id.img_phone:
            // Calling needs a logged-in user; otherwise the login screen opens instead.
            if (!BindUserModel.isLogin()) {
                TravelNavigator.openLogin(this);
            } else {
                if (!TextUtils.isEmpty(orderDetail.getGuest().getPhone())) {
                    DialogUtils.showTwoButtonDialog(getActivityContext(), getString(R.string.tips),
                            getString(R.string.whether_call_guest), getString(R.string.confirm),
                            getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the dialer only when the dialog callback reports 1.
                                    // ACTION_DIAL fills in the number but lets the user place the
                                    // call.
                                    if (which == 1) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse("tel:" + orderDetail.getGuest().getPhone()));
                                        startActivity(intent);
                                    }
                                }
                            }, true);
                }
            }
            break;
        case R.id.btn_insure_detail:

            // Passes the insurance info's click link to the in-app link handler.
            HLInnerLinkManager.getInstance().handleLink(orderDetail.getInsureInfo().getClickLink());

            break;
        case R.id.btn_more:
            // Shows a bottom dialog with one price-change entry; tapping it dismisses the dialog
            // and opens the price screen with the order id and current amount.
            View modifyPriceLayout = View.inflate(getActivityContext(), R.layout.textview_modify_order_price, null);
            modifyPriceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (priceDialog != null) {
                        priceDialog.dismiss();
                    }
                    android.content.Intent intent = new Intent(getActivityContext(), ModifyOrderPriceActivity.class);
                    intent.putExtra("extra_order_id", orderDetail.getOrderId());
                    intent.putExtra("extra_order_price", orderDetail.getAmount());
                    startActivity(intent);
                }
            });
            priceDialog = DialogUtils.createBottomDialog(getActivityContext(), modifyPriceLayout);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be set up before initData, which attaches adapters to them.
        setContentView(R.layout.activity_guest_order_detail);

        initViews();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart refreshes the order whenever the screen comes back, for example after
        // the review, order change or price screens close.
        loadOrderDetail();
    }
}
