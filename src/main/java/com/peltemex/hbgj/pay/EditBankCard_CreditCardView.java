/*
 * Credit-card entry block that gathers an expiry month and year and a CVV2 code for adding a bank
 * card. initInflater builds the year and month items, and onFinishInflate then inflates the layout
 * and wires the views. Tapping the expiry button opens a bottom dialog holding two wheels.
 * Confirming stores the wheel selections in expireMonth and expireYear and shows them in the
 * label. fillCardInfo pre-fills the same two fields from a CardInfo. Callers then read the values
 * back through the getters and isValid, which also ask the embedded CVV2 view.
 */
package com.peltemex.hbgj.pay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltemex.core.view.wheelview.OnWheelChangedListener;
import com.peltemex.core.view.wheelview.WheelView;
import com.peltemex.core.view.wheelview.adapters.ArrayWheelAdapter;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.utility.alipay.WheelItem;
import com.peltemex.hbgj.view.DialogHelper;
import com.peltemex.travel.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 信用卡录入界面
 */
public class EditBankCard_CreditCardView extends LinearLayoutControlWrapView {
    /**
     * Wheel-picker content, inflated once in initExpireDatePicker with no parent; the same view is
     * handed to every bottom dialog the expiry button opens.
     */
    private View                                 expireDateView;
    private View                                 expireDateButton;
    private TextView                             expireDateText;
    private DialogHelper                         dialogHelper;
    /**
     * The dialog most recently opened by the expiry button; the expiry, confirm and cancel
     * handlers dismiss it first, so at most one stays referenced.
     */
    private Dialog                               expireDateDialog;
    private EditBankCard_CreditCardCvv2View      cvv2View;
    private OnExpireDateChangeListener           onExpireDateChangeListener;
    
    private CustomWheelView                      yearWheel;
    private CustomWheelView                      monthWheel;
    
    /**
     * 有效期的年份选择范围
     */
    private WheelItem[]                          years;
    /**
     * 有效期的月份选择范围
     */
    private ArrayList<WheelItem>                 months;
    
    /**
     * 选择的有效期
     */
    private String                               expireYear;
    /**
     * The confirm button and fillCardInfo both set these two fields. expireYear keeps the whole
     * year string; only the label and getExpireYear cut it to two characters.
     */
    private String                               expireMonth;

    public EditBankCard_CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化日期选择的Item
     */
    private void initDateItems() {
        // Date.getYear counts from 1900, so adding 1900 gives the full calendar year used as the
        // first wheel entry.
        int currentYear = (new Date().getYear() + 1900);
        // Twelve consecutive years: entry i is the current year plus i, for i from 0 to 11.
        years = new WheelItem[12];
        for (int i = 0; i < years.length; ++i) {
            // The label and the value are the same decimal year string, so the value read on
            // confirm is the full year.
            years[i] = new WheelItem(i + currentYear + "", String.valueOf(i + currentYear));
        }
        
        months = new ArrayList<WheelItem>();
        // One item per month, 1 through 12, in order, so wheel position 0 is the first month.
        for (int i = 1; i <= 12; i++) {
            months.add(new WheelItem(String.format("", i) + "", String.format("", i)));
        }
        
    }

    /**
     * Runs after the layout has been inflated into this view; addCvv2TextWatcher, getCVV2Code and
     * isValid all need cvv2View set here.
     */
    private void findCvv2View() {
        cvv2View = (EditBankCard_CreditCardCvv2View) this.findViewById(R.id.creditcard_cvv2view);
    }

    /**
     * Needs years and months from initDateItems, and dialogHelper for the click handler.
     * initInflater creates all three, so it must have run before this.
     */
    private void initExpireDatePicker() {
        expireDateButton = this.findViewById(R.id.btn_expire_date);
        expireDateText = (TextView) this.findViewById(R.id.tv_expire_date);
        expireDateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expireDateDialog != null) {
                    expireDateDialog.dismiss();
                }
                // A fresh bottom dialog is created on each tap, reusing the single expireDateView.
                expireDateDialog = dialogHelper.showBottomDialog(expireDateView);
            }
        });

        expireDateView = LayoutInflater.from(getContext()).inflate(R.layout.hotel_creditcard_expire_date, null);
        Button confirmButton = (Button) expireDateView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expireDateDialog != null) {
                    expireDateDialog.dismiss();
                }

                // Reads whichever items the wheels show now; nothing is stored until confirm is
                // pressed, so cancel leaves the previous choice in place.
                expireMonth = ((WheelItem) monthWheel.getCurrentDataItem()).getValue();
                expireYear = ((WheelItem) yearWheel.getCurrentDataItem()).getValue();

                String month = expireMonth;
                // Keeps the last two characters for display; for example "2031" becomes "31",
                // while expireYear keeps "2031".
                String year = expireYear.substring(expireYear.length() - 2, expireYear.length());
                expireDateText.setText(month + "" + year);
            }
        });
        
        Button cancelButton = (Button) expireDateView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expireDateDialog != null) {
                    expireDateDialog.dismiss();
                }
            }
        });

        // The year array is given both to this adapter, which draws the items, and to setSource,
        // which getCurrentDataItem reads on confirm.
        ArrayWheelAdapter<WheelItem> yearAdapter = new ArrayWheelAdapter<WheelItem>(this.getContext(), years);
        //设置wheel文本大小
        yearAdapter.setTextSize(18);
        yearWheel = (CustomWheelView) expireDateView.findViewById(R.id.wheel_year);
        //设置wheel数据源
        yearWheel.setSource(years);
        monthWheel = (CustomWheelView) expireDateView.findViewById(R.id.wheel_month);
        //将适配器和wheel关联起来
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.addChangedListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
        //初始化选中的item
        yearWheel.selectItem(0, false);
    
        //初始化月份
        monthWheel.setSource(months.toArray(new WheelItem[months.size()]));
        
        ArrayWheelAdapter<WheelItem> mothAdapter = new ArrayWheelAdapter<WheelItem>(this.getContext(), months.toArray(new WheelItem[months.size()]));
        //设置wheel文本大小
        mothAdapter.setTextSize(18);
        monthWheel.setViewAdapter(mothAdapter);
        // The month wheel starts on its first item, month 1, just as the year wheel starts on the
        // current year.
        monthWheel.setCurrentItem(0);
        
    }

    public void addCvv2TextWatcher(TextWatcher textWatcher) {
        cvv2View.addCvv2TextWatcher(textWatcher);
    }

    public void fillCardInfo(CardInfo cardInfo) {
        // The year comes from getAlias and the month from getValidThru, replacing any earlier
        // wheel selection.
        expireYear = cardInfo.getAlias();
        expireMonth = cardInfo.getValidThru();

        // The label is only updated when both parts are present, so a card with only one part
        // leaves the old text.
        if (!TextUtils.isEmpty(expireMonth) && !TextUtils.isEmpty(expireYear)) {
            // A year shorter than two characters makes substring throw; the empty catch then
            // leaves the label as it was.
            try {
                String month = expireMonth;
                String year = expireYear.substring(expireYear.length() - 2, expireYear.length());
                expireDateText.setText(month + "" + year);
            } catch (Exception e) {
            }
        }
    }

    public String getCVV2Code() {
        return cvv2View.getCvv2Code();
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public String getExpireYear() {
        // Returns the last two characters of the stored year, or null when no year has been picked
        // or filled in.
        if (!TextUtils.isEmpty(expireYear)) {
            return expireYear.substring(expireYear.length() - 2, expireYear.length());
        }
        return null;
    }

    public OnExpireDateChangeListener getOnExpireDateChangeListener() {
        return onExpireDateChangeListener;
    }

    @Override
    protected void initInflater() {
        // initInflater creates dialogHelper and the wheel items, which initExpireDatePicker needs
        // once onFinishInflate calls initViews.
        super.initInflater();
        dialogHelper = new DialogHelper(getContext());
        initDateItems();
    }

    public void initViews() {
        initExpireDatePicker();
        findCvv2View();
    }

    public boolean isValid() {
        // Only the year and the CVV2 check decide validity; expireMonth is not checked here.
        return !TextUtils.isEmpty(expireYear) && cvv2View.isCvv2Valid();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The child layout must be inflated into this view before initViews, otherwise its
        // findViewById lookups find nothing.
        inflater.inflate(R.layout.edit_card_credit_card_view, this);
        initViews();
    }

    public void setOnExpireDateChangeListener(OnExpireDateChangeListener onExpireDateChangeListener) {
        this.onExpireDateChangeListener = onExpireDateChangeListener;
    }

    public interface OnExpireDateChangeListener {
    }
}
