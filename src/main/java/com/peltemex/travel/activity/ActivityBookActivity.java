/*
 * Shows a booking screen for one activity item and submits the order, with the activity and goods
 * ids taken from the launching intent. bindData reads the ids and calls loadBookConfig. A
 * successful load is stored in priceListModel and rendered by bindActivityInfo into the list
 * header, the price rows and the footer, which holds the insurance picker and extra services. The
 * price adapter, the insurance picker and the service view each report changes that are added to
 * the shared totalAmount, and updateFinalAmount shows that total. The book button calls
 * initToolbar, which turns the screen state into request parameters for bookAndPay; bookAndPay
 * books the order, fetches its summary and opens the payment screen.
 */
package com.peltemex.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.task.LoadingTask;
import com.peltemex.core.model.KeyValue;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.dynamic.JingXuanNotifyManager;
import com.peltemex.travel.adapter.ActivityPriceAdapter;
import com.peltemex.travel.dynamic.OrderSummaryTask;
import com.peltemex.travel.parser.PriceListParser;
import com.peltemex.travel.model.ActivityBookDetailJsonModel;
import com.peltemex.travel.model.ActivityOrderModel;
import com.peltemex.travel.model.ActivityPriceListModel;
import com.peltemex.travel.model.ActivityPriceModel;
import com.peltemex.travel.discovery.model.BookAndPayModel;
import com.peltemex.travel.model.FloatCallback;
import com.peltemex.travel.model.OrderModelForAppPay;
import com.peltemex.travel.model.OrderSummaryModel;
import com.peltemex.travel.model.OtherServiceModel;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.view.BookInsurePickerView;
import com.peltemex.travel.view.EmptyPageView;
import com.peltemex.travel.view.OtherServiceForBookView;
import com.peltemex.travel.discovery.activity.MyInsures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityBookActivity extends BaseActivityWrapper {

    @BindView(R.id.list_price)
    ListView listPrice;
    @BindView(R.id.tv_final_amount)
    TextView tvFinalAmount;
    @BindView(R.id.tv_insure_amount)
    TextView tvInsureAmount;
    @BindView(R.id.btn_book)
    TextView btnBook;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.empty_view)
    EmptyPageView emptyView;

    /**
     * Looked up by hand in initContentView from the inflated header and footer, which are attached
     * to the list only after ButterKnife.bind has run.
     */
    ImageView activityImage;//header
    TextView activityNameText;//header
    RelativeLayout timeLayout;//header
    TextView dateTimeText;//header
    BookInsurePickerView insurePicker;//footer
    OtherServiceForBookView otherServiceView;//footer
    TextView hintText;
    TextView hintContentText;

    /**
     * Both ids come from the intent in bindData and are sent with every config load and booking
     * request.
     */
    private String activityId;
    private String goodsId;
    /**
     * Set only after a successful config load. initToolbar, addOtherServiceItems and
     * buildServicesJson all read it, so they rely on that load having finished.
     */
    private ActivityPriceListModel priceListModel;
    /**
     * Kept as a running float sum of base prices plus deltas. Every successful loadBookConfig
     * rebuilds it from the current insurance amount, the minimum-count prices and selected services.
     */
    private float totalAmount;

    @Override
    protected void initContentView() {
        this.setContentView(R.layout.activity_book_activity);
        ButterKnife.bind(this);

        AnalyticsHelper.logEvent("android.activity.order.open");

        // The header and footer are part of the list and scroll with the price rows. They are
        // added here, before bindActivityInfo sets an adapter.
        View header = View.inflate(this, R.layout.header_book_activity, null);
        View footer = View.inflate(this, R.layout.footer_book_activity, null);
        listPrice.addHeaderView(header);
        listPrice.addFooterView(footer);

        activityImage = (ImageView) header.findViewById(R.id.img_activity);
        activityNameText = (TextView) header.findViewById(R.id.tv_activity_name);
        timeLayout = (RelativeLayout) header.findViewById(R.id.lay_time);
        dateTimeText = (TextView) header.findViewById(R.id.tv_date_time);
        insurePicker = (BookInsurePickerView) footer.findViewById(R.id.view_insure);
        otherServiceView = (OtherServiceForBookView) footer.findViewById(R.id.view_other_service);
        hintText = (TextView) footer.findViewById(R.id.txt_hint);
        hintContentText = (TextView) footer.findViewById(R.id.txt_hint_content);
    }

    @Override
    protected boolean bindData() {
        activityId = getIntent().getStringExtra("INTENT_EXTRA_ACTIVITY_ID");
        goodsId = getIntent().getStringExtra("INTENT_EXTRA_GOODS_ID");
        // A missing or empty id makes this return false without starting a config load.
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(goodsId)) {
            return false;
        }
        loadBookConfig();
        return true;
    }

    /**
     * Builds the booking request from the current screen state and passes it to bookAndPay. The
     * book button sits in the content view, and showContent makes that view visible only after a
     * successful config load.
     */
    void initToolbar() {
        AnalyticsHelper.logEvent("android.activity.order.click");
        Map<String, String> params = new HashMap<>();
        params.put("insuranceid", insurePicker.getInsureId());
        params.put("insuranceamount", String.valueOf(insurePicker.getInsureAmount()));
        params.put("insurancedetail", insurePicker.getInsureSelectJson());
        params.put("activityid", activityId);
        params.put("goodsid", goodsId);
        // The amount sent is the rounded running total, insurance included. Insurance is also sent
        // as separate fields.
        params.put("amount", String.valueOf(IntentUtils.roundAmount(totalAmount)));
        // count is a number of people: each row's count times its person unit. For example, 2 of a
        // 3-person package plus 1 single ticket gives 2*3 + 1*1 = 7.
        int count = 0;
        List<ActivityPriceModel> priceModels = priceListModel.getListActivityPrince();
        for (ActivityPriceModel model : priceModels) {
            int modelCount = model.getCount();
            count += modelCount * model.getPersonUnit();
        }
        params.put("servicesdetail", buildServicesJson());
        params.put("count", String.valueOf(count));
        params.put("detail", buildDetailJson(priceModels));

        // Maps the config type to the pay type used after booking: "1" gives 1 and "4" gives 2.
        // Any other type stays 0, and for 0 bookAndPay adds no summary items.
        int type = 0;
        switch (priceListModel.getType()) {
            case "1":
                type = 1;
                break;
            case "4":
                type = 2;
        }
        bookAndPay(params, type);
    }

    /**
     * Tapping the empty page retries the config load; tapping the book button submits the order.
     */
    @OnClick({R.id.btn_book, R.id.empty_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.empty_view:
                loadBookConfig();
                break;
            case R.id.btn_book:
                initToolbar();
                break;
            default:
                break;
        }
    }

    /**
     * Serializes only rows with a count above zero, and sends the person unit under the inventory
     * field. A null or empty list yields an empty string, while a list whose rows all have zero
     * count yields "[]".
     */
    private String buildDetailJson(List<ActivityPriceModel> models) {
        String json = "";
        if (models != null && !models.isEmpty()) {
            Gson gson = new Gson();
            List<ActivityBookDetailJsonModel> detailModels = new ArrayList<>();
            for (ActivityPriceModel model : models) {
                if (model.getCount() <= 0) {
                    continue;
                }
                ActivityBookDetailJsonModel jsonModel = new ActivityBookDetailJsonModel();
                jsonModel.setCount(model.getCount());
                jsonModel.setGoodstype(model.getGoodstype());
                jsonModel.setMax(model.getMax());
                jsonModel.setName(model.getName());
                jsonModel.setPrice(model.getPrice());
                jsonModel.setInventory(model.getPersonUnit());
                detailModels.add(jsonModel);
            }
            json = gson.toJson(detailModels);
        }
        return json;
    }

    /**
     * Runs two requests one after the other in a single LoadingTask: the booking first, then, only
     * if its code is 1, the order summary for the new order id. The summary's code and desc
     * overwrite the booking's, so the success check in the finish listener reflects the later
     * step. payType decides which items are built for the payment screen.
     */
    public void bookAndPay(Map<String,String> params, int payType) {
        final Context context = getActivityContext();
        final LoadingTask<BookAndPayModel> loadingTask
                = new LoadingTask<BookAndPayModel>(context, context.getString(R.string.booking));
        // books the order, then loads its payment summary
        loadingTask.setBackgroundWork((LoadingTask.BackgroundWork<BookAndPayModel>) voids -> {
            BookAndPayModel model = new BookAndPayModel();
            TravelHttpTask activityOrderTask = TravelHttpTask.createInstance(context,
                    "book_activity", false);
            activityOrderTask.putParameters(params);
            ActivityOrderModel result = (ActivityOrderModel) activityOrderTask.manualExcute(
                    ActivityOrderModel.class);
            model.setActivityOrderModel(result);
            if (result != null) {
                model.setCode(result.getCode());
                model.setDesc(result.getDesc());
            }

            // Any code other than 1 stops the work after the booking step. The returned model
            // still carries the booking result and its desc for the finish listener.
            if (model == null || model.getCode() != 1) {
                AnalyticsHelper.logEvent("android.activity.order.fail");
                return model;
            }

            AnalyticsHelper.logEvent("android.activity.order.success");
            // The loading message changes so the user can see that the second request has started.
            loadingTask.setWaitDesc(context.getString(R.string.loading_order_pay));

            OrderSummaryTask summaryTask = new OrderSummaryTask(context, null, true, false);
            summaryTask.addParameter("orderid", result.orderId);
            OrderSummaryModel summaryModel = summaryTask.fetchSummary();
            model.setOrderSummaryModel(summaryModel);
            if (summaryModel != null) {
                model.setCode(summaryModel.getCode());
                model.setDesc(summaryModel.getDesc());
            }
            return model;
        });
        loadingTask.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<BookAndPayModel>() {
            @Override
            public void onFinished(BookAndPayModel model) {
                // DialogUtils.handleResponse judges the combined model. The payment screen opens
                // and this screen closes only when it reports success.
                boolean success = DialogUtils.handleResponse(context, model);
                if (success) {
                    OrderSummaryModel orderSummaryModel = model.getOrderSummaryModel();
                    ActivityOrderModel orderModel = model.getActivityOrderModel();
                    OrderModelForAppPay orderModelForAppPay = new OrderModelForAppPay();
                    if (orderModel != null) {
                        // The pay amount, order id and title come from the booking result, not
                        // from the locally computed totalAmount.
                        orderModelForAppPay.setPayAmount(orderModel.amount);
                        orderModelForAppPay.setOrderid(orderModel.orderId);
                        orderModelForAppPay.setTitle(orderModel.orderActivity.name);
                        orderModelForAppPay.setItems(new ArrayList<KeyValue>());
                        List<ActivityPriceModel> priceModels = orderModel.orderActivityPriceList;
                        switch (payType) {
                            case 1: //按时间
                                orderModelForAppPay.getItems().add(new KeyValue(context.getString(R.string.time),
                                        DateUtils.formatDateTime(orderModel.orderActivity.time)));
                                orderModelForAppPay.getItems().add(new KeyValue(context.getString(R.string.count),
                                        StringUtils.getGoodsSummary(priceModels)));
                                addOtherServiceItems(orderModelForAppPay.getItems());
                                break;
                            // A by-quantity order shows only its first price row: the row's name
                            // with price followed by price description, then its count.
                            case 2: //按数量
                                orderModelForAppPay.getItems().add(new KeyValue(priceModels.get(0).getName(),
                                        priceModels.get(0).getPrice() + priceModels.get(0).getPricedesc()));
                                orderModelForAppPay.getItems().add(new KeyValue(context.getString(R.string.count),
                                        String.valueOf(priceModels.get(0).getCount())));
                                addOtherServiceItems(orderModelForAppPay.getItems());
                                break;
                            default:
                                break;
                        }
                    }
                    TravelNavigator.startOrderPay(context, orderSummaryModel, orderModelForAppPay, payType);
                    Map<String, String> map = new HashMap<>();
                    map.put("from", "order");
                    AnalyticsHelper.logEventWithParams("android.activity.pay.open",map);
                    JingXuanNotifyManager.getInstance().loadNotice();
                    onBackPressed();
                }
            }
        });
        loadingTask.execute();
    }

    /**
     * Appends one item per selected service, labelled with the service title and priced in the
     * unit_yuan format. A null item list or a null service list adds nothing.
     */
    private void addOtherServiceItems(ArrayList<KeyValue> orderItems) {
        if (orderItems == null) {
            return;
        }
        ArrayList<OtherServiceModel> services = priceListModel.getOtherServices();
        if (services == null) {
            return;
        }
        for (OtherServiceModel model : services) {
            if (model.isSelected()) {
                orderItems.add(new KeyValue(model.getTitle(), getString(R.string.unit_yuan, model.getPrice())));
            }
        }
    }

    private void showContent(boolean show) {
        if (show) {
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }

    /**
     * The total goes through IntentUtils.roundAmount before formatting. initToolbar applies the
     * same rounding to the amount it sends, so the shown and sent amounts agree.
     */
    private void updateFinalAmount() {
        CharSequence amount = getString(R.string.unit_yuan,
                IntentUtils.formatAmount(String.valueOf(IntentUtils.roundAmount(totalAmount))));
        tvFinalAmount.setText(amount);
    }

    /**
     * Fetches the price config for the current ids. On success the model replaces priceListModel
     * and is rendered. On failure the empty page is shown, and tapping it calls this method again.
     */
    private void loadBookConfig() {
        TravelHttpTask<ActivityPriceListModel> task
                = TravelHttpTask.createInstance(getActivityContext(),
                "query_activity_prince", new PriceListParser());
        task.setWaitDesc(getString(R.string.loading_book_config));
        task.putParameter("activityid", activityId);
        task.putParameter("goodsid", goodsId);
        task.setOnFinishedListener((model) -> {
            boolean success = DialogUtils.handleResponse(getActivityContext(), model);
            showContent(success);
            if (success) {
                priceListModel = model;
                bindActivityInfo(model);
            }
        });
        task.execute();
    }

    /**
     * Renders the config and resets the booking state. Each price row's count is set to its
     * minimum, and totalAmount is rebuilt before the change listeners are attached.
     */
    void bindActivityInfo(ActivityPriceListModel model) {
        ImageLoaderUtils.displayCachedImage(model.getActivityImgUrl(), activityImage);
        activityNameText.setText(model.getActivityName());
        setToolbarTitle(model.getTitle());
        switch (model.getType()) {
            case "1": //按时间，日期选择
                timeLayout.setVisibility(View.VISIBLE);
                dateTimeText.append(DateUtils.formatDate(model.getActivityDate(), "."));
                dateTimeText.append(" ");
                dateTimeText.append(DateUtils.formatWeekDay(model.getActivityDate()));
                dateTimeText.append(" ");
                dateTimeText.append(model.getActivityTime());

                hintText.setVisibility(View.GONE);
                hintContentText.setVisibility(View.GONE);
                btnBook.setText(R.string.book_now);
                break;
            case "4": //按数量选择
                timeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getTips())) {
                    hintContentText.setText(model.getTips());
                    hintText.setVisibility(View.VISIBLE);
                    hintContentText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                    hintContentText.setVisibility(View.GONE);
                }
                btnBook.setText(R.string.commit_order);
                break;
        }
        List<ActivityPriceModel> priceModels = model.getListActivityPrince();
        // The total starts from the insurance amount already picked, and each row adds its minimum
        // times its parsed price, with an unparseable price counting as 0. For example, insurance
        // 5 and two rows priced "80" and "40" with minimums 1 and 2 give 5 + 80 + 80 = 165.
        totalAmount = insurePicker.getInsureAmount();
        if (priceModels != null) {
            for (ActivityPriceModel priceModel : priceModels) {
                priceModel.setCount(priceModel.getMin());
                float price = ConvertUtils.parseFloat(priceModel.getPrice(), 0);
                totalAmount += priceModel.getCount() * price;
            }
        }

        ActivityPriceAdapter adapter = new ActivityPriceAdapter(getActivityContext());
        // The adapter reports each count change as an amount that is added to the running total.
        // The total is not recomputed from the rows at this point.
        adapter.setChangeListener(new FloatCallback() {
            @Override
            public void accept(float t) {
                totalAmount += t;
                updateFinalAmount();
            }
        });
        adapter.setData(priceModels);
        listPrice.setAdapter(adapter);

        // The insurance listener adds its change amount to the total the same way. It also shows
        // the current insurance in tvInsureAmount, and clears that text when the amount is zero or
        // less.
        insurePicker.setOnInsureAmountChangedListener(new FloatCallback() {
            @Override
            public void accept(float t) {
                totalAmount += t;
                float insure = insurePicker.getInsureAmount();
                if (insure > 0) {
                    CharSequence insureDesc = getAppContext().getString(R.string.include_insurance,
                            IntentUtils.formatAmount(String.valueOf(insure)));
                    tvInsureAmount.setText(insureDesc);
                } else {
                    tvInsureAmount.setText("");
                }

                updateFinalAmount();
            }
        });
        insurePicker.setInsure(model.getInsure());

        // Services already selected in the config are added to the total once here. Each later
        // toggle adds or subtracts that service's parsed price, with an unparseable price counting
        // as 0.
        otherServiceView.setServices(model.getOtherServices());
        if (model.getOtherServices() != null) {
            for (OtherServiceModel service : model.getOtherServices()) {
                if (service.isSelected()) {
                    float servicePrice = ConvertUtils.parseFloat(service.getPrice(), 0);
                    totalAmount += servicePrice;
                }
            }
        }
        otherServiceView.setListener(new OtherServiceForBookView.OnServiceSelectedListener() {
            @Override
            public void onServiceSelected(OtherServiceModel model) {
                float price = ConvertUtils.parseFloat(model.getPrice(), 0);
                if (model.isSelected()) {
                    totalAmount += price;
                } else {
                    totalAmount -= price;
                }
                updateFinalAmount();
            }
        });

        updateFinalAmount();
    }

    /**
     * Applies the insurance selection when a new intent arrives whose source is MyInsures. Intents
     * from any other source are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String from = intent.getStringExtra("INTENT_SOURCE");
        if (TextUtils.equals(from, MyInsures.class.getName())) {
            ArrayList<String> selectChildIds = intent.getStringArrayListExtra(
                    "INTENT_EXTRA_INSURE_SELECT");
            insurePicker.updateSelected(selectChildIds);
        }
    }

    /**
     * The Gson shape of one selected service in the servicesdetail parameter. Booleans become
     * "1"/"0" strings, and lock is "1" when the service cannot be changed. The popup title and
     * text are nested under bookingexplain.
     */
    static class ServiceModel implements Serializable {

        public String id;
        public String title;
        public String desc;
        public String price;
        public String checked;
        public String lock;
        public ServiceDescModel bookingexplain;

        public ServiceModel(OtherServiceModel model) {
            id = model.getId();
            title = model.getTitle();
            desc = model.getDesc();
            price = model.getPrice();
            checked = model.isSelected() ? "1" : "0";
            lock = model.isSelectable() ? "0" : "1";
            bookingexplain = new ServiceDescModel(model.getPopwinTitle(), model.getPopwinDesc());
        }
    }

    static class ServiceDescModel implements Serializable {

        public String title;
        public String desc;

        public ServiceDescModel(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    /**
     * Returns an empty string, never "[]", when there are no services or none is selected.
     * Otherwise it returns a JSON array of the selected services in list order.
     */
    public String buildServicesJson() {
        ArrayList<OtherServiceModel> services = priceListModel.getOtherServices();
        if (services == null) {
            return "";
        }
        boolean hasSelected = false;
        List<ServiceModel> serviceModels = new ArrayList<>();
        for (OtherServiceModel model : services) {
            if (model.isSelected()) {
                hasSelected = true;
                serviceModels.add(new ServiceModel(model));
            }
        }
        if (hasSelected) {
            Gson gson = new Gson();
            return gson.toJson(serviceModels);
        } else {
            return "";
        }
    }
}
