/*
 * Booking screen that reads a price list and an order model from intent extras and inflates one
 * row per price item, each row holding a NumberInputView. Each input view is tagged with its
 * ActivityPriceModel and shares the countChangeListener. On any value change the listener sums all
 * rows into a total count and a total price label. If either extra is missing, the screen shows a
 * message and finishes before any row is built. The first row starts with a count of 1.
 */
package com.peltemex.travel.discovery.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.common.base.EventHandler;
import com.peltemex.travel.discovery.model.ActivityOrderUniqueModel;
import com.peltemex.travel.discovery.view.NumberInputView;
import com.peltemex.travel.discovery.view.ValueChangeListener;
import com.peltemex.travel.model.ActivityPriceListModel;
import com.peltemex.travel.model.ActivityPriceModel;
import com.peltemex.utils.UiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose how many of each price item to book.
 */
public class ActivityBookCountActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    public final EventHandler createEventHandler() {
        return new BookCountEventHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            finish();
            break;

        default:
            break;
        }
    }

    private LinearLayout itemsContainer;
    TextView totalCountView;
    TextView totalPriceView;
    /**
     * One input per price row, in list order; the change listener iterates over it to rebuild the
     * totals.
     */
    List<NumberInputView> inputViews;
    private ActivityPriceListModel priceListModel;
    /**
     * Only checked for presence here; the screen finishes without it.
     */
    private ActivityOrderUniqueModel orderUniqueModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_count_activity);
        itemsContainer = (LinearLayout) findViewById(R.id.items_container);
        totalCountView = (TextView) findViewById(R.id.totalcount);
        totalPriceView = (TextView) findViewById(R.id.totalprice);
        findViewById(R.id.close).setOnClickListener(this);

        findViewById(R.id.confirm).setOnClickListener(this);

        boolean finishAndToast = false;

        priceListModel = (ActivityPriceListModel) getIntent()
                .getSerializableExtra("INTENT_BOOK_PRICE_MODEL");
        orderUniqueModel = (ActivityOrderUniqueModel) getIntent()
                .getSerializableExtra("INTENT_ACTIVITY_UNIQUE_MODEL");
        if (priceListModel == null || orderUniqueModel == null) {
            finishAndToast = true;
        }
        if (finishAndToast) {
            UiUtils.showMessage(this, R.string.data_unavailable);
            finish();
        } else {
            // Totals start at zero; "￥0" matches what formatPrice(0) produces.
            totalCountView.setText("0");
            totalPriceView.setText("￥0");
            itemsContainer.removeAllViews();
            List<ActivityPriceModel> listActivityPrince = priceListModel
                    .getListActivityPrince();
            // Created even when the price list is null, so the listener never iterates over a null
            // list.
            inputViews = new ArrayList<NumberInputView>();
            if (null != listActivityPrince) {
                boolean isFirst = true;
                for (ActivityPriceModel priceModel : listActivityPrince) {
                    final View itemView = LayoutInflater.from(this).inflate(
                            R.layout.item_activity_book_count, null);
                    ((TextView) itemView.findViewById(R.id.title))
                            .setText(priceModel.getName());
                    ((TextView) itemView.findViewById(R.id.price))
                            .setText("￥" + priceModel.getPrice());
                    NumberInputView inputView = (NumberInputView) itemView
                            .findViewById(R.id.numbers);
                    // The tag carries the row's price model back to the listener, which reads each
                    // row's price from it.
                    inputView.setTag(priceModel);
                    // The listener is attached before the first row's initial value is set, so any
                    // change notification from addToValue reaches it.
                    inputView.setChangeListener(countChangeListener);
                    inputViews.add(inputView);
                    if (isFirst) {
                        inputView.addToValue(1);
                        isFirst = false;
                    }
                    itemsContainer.addView(itemView);
                }
            }

        }
    }

    /**
     * The "#.##" pattern keeps at most two decimals and drops trailing zeros, with the default
     * half-even rounding: 12.5 gives ￥12.5, 30.0 gives ￥30, and 9.999 gives ￥10.
     */
    private static String formatPrice(double price) {
        return "￥" + new DecimalFormat("#.##").format(price);
    }

    /**
     * Ignores oldValue and newValue and recomputes everything from scratch, so the result does not
     * depend on the order of events. Example: 2 × 50 plus 1 × 30.5 gives a count of 3 and a price
     * of ￥130.5; rows at 0 are skipped.
     */
    ValueChangeListener countChangeListener = new ValueChangeListener() {

        @Override
        public void onValueChanged(NumberInputView view, int oldValue,
                int newValue) {
            int totalCount = 0;
            double totalPrice = 0;
            for (NumberInputView inputView : inputViews) {
                int value = inputView.getValue();
                if (value > 0) {
                    ActivityPriceModel priceModel = (ActivityPriceModel) inputView
                            .getTag();
                    totalCount += value;
                    totalPrice += value
                            * Double.valueOf(priceModel.getPrice());
                }
            }
            totalCountView.setText(String.valueOf(totalCount));
            totalPriceView.setText(formatPrice(totalPrice));
        }
    };
}
