/*
 * Lets the user change the price of one order and sends it to the server. onCreate finds the
 * views, then loadOrderFromIntent reads the order id and current price from the launching intent;
 * without an id the screen shows a hint and closes. The OK button is usable only while the field
 * has text, and a successful HostModifyOrderPrice reply closes the screen.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.UiUtils;

public class ModifyOrderPriceActivity extends BaseActivity implements View.OnClickListener {
    private View okButton;
    private View clearButton;
    private EditText inputEdit;

    private String orderId;
    private String orderPrice;

    /**
     * Finds the back, OK and clear buttons and the price field. It must run before
     * loadOrderFromIntent, which writes into inputEdit.
     */
    private void applyStatusBarPadding() {
        findViewById(R.id.btn_back).setOnClickListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        inputEdit = (EditText) findViewById(R.id.input);
        // Only afterTextChanged acts. It keeps OK enabled and the clear button visible exactly
        // while the field is non-empty. INVISIBLE, unlike GONE, keeps the clear button's space in
        // the layout.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    okButton.setEnabled(false);
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    okButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns false when extra_order_id is missing or empty, which makes onCreate close the
     * screen. The price extra may be absent, leaving the field empty. The cursor is moved to the
     * end only when a price was given, e.g. to index 5 for "12.50".
     */
    private boolean loadOrderFromIntent() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("extra_order_id");
        if (TextUtils.isEmpty(orderId)) {
            return false;
        } else {
            orderPrice = intent.getStringExtra("extra_order_price");
            inputEdit.setText(orderPrice);
            if (!TextUtils.isEmpty(orderPrice)) {
                inputEdit.setSelection(orderPrice.length());
            }
            // Set after setText. The class and flag allow digits and a minus sign; no decimal flag
            // is included.
            inputEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            return true;
        }
    }

    private void submitOrderPrice() {
        // An empty field or a number below zero typed with the signed flag is rejected here.
        if (TextUtils.isEmpty(inputEdit.getText()) || ConvertUtils.parseFloat(inputEdit.getText().toString(), 0f) < 0) {
            UiUtils.showHint(getActivityContext(), R.string.hint_order_price_not_less_than_zero);
        } else {
            // The parsed value is used only for the check above. The field's raw text is what goes
            // out as orderprice, so "15" is sent as typed and "-3" is stopped with the hint.
            TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "HostModifyOrderPrice", new EmptyModelParser());
            task.putParameter("orderid", orderId);
            task.putParameter("orderprice", inputEdit.getText().toString());
            // On success a toast confirms the update and the screen closes. Otherwise the screen
            // stays open for another try.
            task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
                @Override
                public void onFinished(EmptyBaseModel result) {
                    if (UiUtils.isSuccess(getActivityContext(), result)) {
                        UiUtils.showToast(getActivityContext(), getString(R.string.update_success));
                        finish();
                    }
                }
            });
            task.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                submitOrderPrice();
                break;
            // Emptying the field also disables OK and hides this button through the text watcher.
            case R.id.btn_clear:
                inputEdit.setText("");
                break;
        }
    }

    /**
     * Views are found before the intent is read because loadOrderFromIntent fills inputEdit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_order_price);
        applyStatusBarPadding();
        if (!loadOrderFromIntent()) {
            UiUtils.showHint(getActivityContext(), R.string.no_data_tips);
            finish();
        }
    }
}
