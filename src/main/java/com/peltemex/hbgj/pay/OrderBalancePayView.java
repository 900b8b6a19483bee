/*
 * Shows a selectable account-balance payment row and works out how much of the order the balance
 * covers, always the smaller of the order price and the available balance. setBalanceInfo loads
 * the balance, enable flag and tips. setOrderPrice, setUnChooseWithCoupon, clearCoupon and
 * resetBalance update the row as the order changes. The checked, priceValid and balanceEnabled
 * flags together decide whether getConsumeJson and getSelectedPrice report an amount. Views are
 * bound in onFinishInflate, so the row must be inflated from XML before any setter runs.
 */
package com.peltemex.hbgj.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltemex.hbgj.model.BalancePayInfo;
import com.peltemex.hbgj.utility.AppLog;
import com.peltemex.hbgj.utility.PayHttpApi;
import com.peltemex.hbgj.utility.TextFormatUtils;
import com.peltemex.hbgj.utility.ViewUtils2;
import com.peltemex.hbgj.view.DialogHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBalancePayView extends LinearLayoutControlWrapView
{
    
    public OrderBalancePayView(Context context)
    {
        this(context, null);
    }
    
    public OrderBalancePayView(Context context, AttributeSet attr)
    {
        super(context, attr);
    }
    
    /**
     * 余额标题
     */
    private TextView balanceLabel;
    
    /**
     * 余额支付是否被选择
     */
    private boolean checked = false;
    
    /**
     * Tapping this row is what toggles the balance checkbox.
     */
    private View checkLayout;
    
    /**
     * 余额支付信息
     */
    private View balancePriceLayout;
    
    /**
     * 余额支付金额文本
     */
    private TextView balanceNumText;
    
    /**
     * 余额支付货币图标文本
     */
    private TextView balanceIconText;
    
    private Button helpButton;
    
    /**
     * 余额支付说明
     */
    private TextView balanceCountText;
    
    /**
     * 余额支付复选框
     */
    private CheckBox balanceCheck;
    
    /**
     * Parsed from the server info; at zero the row never becomes selectable.
     */
    private double availableBalance = 0.0;
    
    private String balanceText;
    
    private OnBalanceCheckListener clickListener;
    
    private double orderPrice = 0.0;
    
    /**
     * Server-side switch. When false, enableBalance, resetBalance and setOrderPrice return early,
     * and only disableBalance still acts.
     */
    private boolean balanceEnabled = true;
    
    private DialogHelper balanceDialog;
    
    /**
     * Help texts: a coupon tip takes precedence over the balance tip in the help dialog, and
     * either one being non-empty shows the help button.
     */
    private String balanceTip = "";
    private String couponTip = "";
    private String balanceTitle = "";
    
    /**
     * False after disableBalance. While false the row reports no amount, and setOrderPrice ignores
     * new prices until enableBalance or resetBalance restores it.
     */
    private boolean priceValid = true;
    
    /**
     * Covered amount as text, for example order 120.5 and balance 80 give the rounded 80; empty
     * when the price is not valid.
     */
    private String getDisplayPrice()
    {
        if (!priceValid)
            return "";
        return String.valueOf(PayHttpApi.roundTwoDecimals(orderPrice > availableBalance ? availableBalance : orderPrice));
    }
    
    private void refreshHelpButton()
    {
        if (!TextUtils.isEmpty(couponTip) || !TextUtils.isEmpty(balanceTip))
            helpButton.setVisibility(View.VISIBLE);
        else
            helpButton.setVisibility(View.GONE);
    }
    
    /**
     * The amount is shown only while checked; otherwise the layout ends up hidden.
     */
    private void refreshBalanceText()
    {
        if (checked)
        {
            balancePriceLayout.setVisibility(VISIBLE);
            balanceNumText.setText(TextFormatUtils.trimTrailingZeros(getDisplayPrice()));
        } else
        {
            balancePriceLayout.setVisibility(VISIBLE);
            balancePriceLayout.setVisibility(GONE);
        }
    }
    
    /**
     * Copies the flipped checkbox state into checked before notifying, so the listener and
     * isBalanceApplied see the new value.
     */
    private void toggleCheck()
    {
        this.balanceCheck.setChecked(!this.balanceCheck.isChecked());
        this.checked = this.balanceCheck.isChecked();
        refreshBalanceText();
        if (clickListener != null)
            clickListener.onBalanceCheck(this.checked, isBalanceApplied());
    }
    
    private void showHelpDialog()
    {
        String tip = "";
        if (!TextUtils.isEmpty(couponTip))
            tip = couponTip;
        else if (!TextUtils.isEmpty(balanceTip))
            tip = balanceTip;
        
        if (!TextUtils.isEmpty(tip))
            DialogUtils.showConfirmDialog(getContext(), tip, (DialogInterface.OnClickListener)null);
    }
    
    public void setBalanceInfo(BalancePayInfo balanceInfo, double orderPrice)
    {
        if (balanceInfo != null)
        {
            // The available balance is parsed from the info's payName value, the help tip comes
            // from payCode and the label from payTip.
            this.availableBalance = PayHttpApi.parseDoubleSafe(balanceInfo.getPayName());
            this.orderPrice = orderPrice;
            this.balanceEnabled = balanceInfo.isEnabled();
            this.balanceTip = balanceInfo.getPayCode();
            this.balanceTitle = balanceInfo.getPayTip();
            // Negative prices are clamped to zero, which then disables the row below.
            if (this.orderPrice <= 0.0)
                this.orderPrice = 0.0;
            
            if (!TextUtils.isEmpty(balanceTitle))
                balanceLabel.setText(balanceTitle);
            
            refreshHelpButton();
            
            // The count text is made visible only for a positive balance; with zero the text is
            // still set, but its visibility is left as it was.
            if (this.availableBalance > 0.0)
            {
                balanceCountText.setVisibility(View.VISIBLE);
                this.balanceText = "现有余额 "
                        + getContext().getResources().getString(R.string.RMB_symbol)
                        + " "
                        + TextFormatUtils.trimTrailingZeros(String.valueOf(PayHttpApi.roundTwoDecimals(this.availableBalance)));
            } else
            {
                this.balanceText = "现有余额 " + getContext().getResources().getString(R.string.RMB_symbol) + " 0";
            }
            balanceCountText.setText(balanceText);
            
            // A zero balance, a zero price or the server flag off each disables selection and
            // clears checked.
            if (this.availableBalance == 0.0 || this.orderPrice == 0.0 || !balanceEnabled)
            {
                disableBalance();
            }
            
        } else
        {
            disableBalance();
        }
    }
    
    public void bindViews()
    {
        balanceLabel = (TextView)findViewById(R.id.tv_BalanceLabel);
        balanceNumText = (TextView)findViewById(R.id.tv_BalanceNum);
        balanceIconText = (TextView)findViewById(R.id.tv_BalanceNumIcon);
        balanceCountText = (TextView)findViewById(R.id.tv_balance_count);
        balanceCheck = (CheckBox)findViewById(R.id.cb_pay_Balance);
        balancePriceLayout = findViewById(R.id.lay_BalancePrice);
        checkLayout = findViewById(R.id.layCheck);
        checkLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                toggleCheck();
            }
        });
        helpButton = (Button)findViewById(R.id.btn_PayHelp);
        helpButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                showHelpDialog();
            }
        });
    }
    
    /**
     * Runs from the superclass constructor, before this class's field initializers; balanceDialog
     * keeps its value only because it has no initializer to overwrite it.
     */
    @Override
    protected void initInflater()
    {
        super.initInflater();
        balanceDialog = new DialogHelper(getContext());
    }
    
    public boolean isChecked()
    {
        return checked;
    }
    
    /**
     * Undoes setUnChooseWithCoupon: re-enables the row if the server flag allows it, and drops the
     * coupon tip so the help button follows the balance tip alone.
     */
    public void clearCoupon()
    {
        enableBalance();
        couponTip = "";
        refreshHelpButton();
    }
    
    /**
     * Leaves checked unchanged. With a positive balance it hides the amount and shows the
     * checkbox, and priceValid is restored even when the balance is zero.
     */
    public void enableBalance()
    {
        if (!balanceEnabled)
            return;
        if (this.availableBalance > 0.0)
        {
            checkLayout.setClickable(true);
            balancePriceLayout.setVisibility(View.GONE);
            balanceCheck.setVisibility(View.VISIBLE);
            ViewUtils2.enableViewClickable(checkLayout);
        } else
        {
            balanceCheck.setVisibility(View.GONE);
        }
        priceValid = true;
    }
    
    /**
     * Applies even when balanceEnabled is false, and always clears checked and priceValid, so
     * getConsumeJson and getSelectedPrice report nothing afterwards.
     */
    public void disableBalance()
    {
        if (this.availableBalance > 0.0)
        {
            checkLayout.setClickable(false);
            balanceCheck.setChecked(false);
            balancePriceLayout.setVisibility(View.GONE);
        } else
        {
            balanceCheck.setVisibility(View.GONE);
        }
        priceValid = false;
        checked = false;
        ViewUtils2.disableViewClickable(checkLayout);
    }
    
    /**
     * Like enableBalance, but also unchecks the box and restores the normal text colours.
     */
    public void resetBalance()
    {
        if (!balanceEnabled)
            return;
        if (this.availableBalance > 0.0)
        {
            checkLayout.setClickable(true);
            balanceCheck.setChecked(false);
            balanceNumText.setTextColor(getContext().getResources().getColor(R.color.price_color));
            balanceIconText.setTextColor(getContext().getResources().getColor(R.color.price_color));
            balanceLabel.setTextColor(getContext().getResources().getColor(R.color.txt_title));
            balancePriceLayout.setVisibility(View.GONE);
            ViewUtils2.enableViewClickable(checkLayout);
        } else
        {
            balanceCheck.setVisibility(View.GONE);
        }
        priceValid = true;
        checked = false;
    }
    
    /**
     * Returns null unless the balance is selected, allowed and priced. Otherwise it returns type 0
     * with the covered amount; for example order 50 and balance 80 give a count built from 50,
     * rounded to two decimals and passed through trimTrailingZeros.
     */
    public JSONObject getConsumeJson()
    {
        JSONObject json = new JSONObject();
        
        if (!checked || !balanceEnabled || !priceValid)
        {
            return null;
        }
        try
        {
            json.put("type", "0");
            json.put("count", TextFormatUtils.trimTrailingZeros(String.valueOf(PayHttpApi.roundTwoDecimals(this.orderPrice > this.availableBalance ? this.availableBalance
                    : this.orderPrice))));
        } catch (JSONException e)
        {
            return null;
        }
        
        AppLog.logCaller(json.toString());
        return json;
    }
    
    /**
     * The same covered amount as a number, or 0 when the balance is not in use.
     */
    public double getSelectedPrice()
    {
        if (!balanceEnabled || !checked || !priceValid)
            return 0.0d;
        
        return this.orderPrice > this.availableBalance ? this.availableBalance : this.orderPrice;
    }
    
    /**
     * True only when the balance covers the whole order: balance 80 with order 80 is true, with
     * order 80.01 false. It does not check priceValid.
     */
    public boolean isBalanceApplied()
    {
        return checked && this.availableBalance >= orderPrice && balanceEnabled;
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        inflater.inflate(R.layout.order_balance_pay_view, this);
        bindViews();
    }
    
    public void setClicklistener(OnBalanceCheckListener listener)
    {
        this.clickListener = listener;
    }
    
    /**
     * Sets the state without refreshing the amount text or notifying the listener.
     */
    public void setIsCheck(boolean selected)
    {
        this.checked = selected;
        this.balanceCheck.setChecked(checked);
    }
    
    /**
     * Ignored while disabled or after a coupon disabled the row. A non-positive price unchecks and
     * disables, then sets priceValid back to true, so a later positive price is still accepted and
     * re-enables the row.
     */
    public void setOrderPrice(double orderPrice)
    {
        if (!balanceEnabled || !priceValid)
            return;
        this.orderPrice = orderPrice;
        if (this.orderPrice <= 0.0)
        {
            this.orderPrice = 0.0;
            setIsCheck(false);
            disableBalance();
            priceValid = true;
        } else
        {
            enableBalance();
        }
        refreshBalanceText();
    }
    
    /**
     * Stores the coupon tip for the help dialog and disables the row; if the server flag is off,
     * only the help button is refreshed.
     */
    public void setUnChooseWithCoupon(String tip)
    {
        if (balanceEnabled)
        {
            couponTip = tip;
            disableBalance();
        }
        refreshHelpButton();
    }
    
    /**
     * The second argument is isBalanceApplied, true when the balance alone pays the whole order.
     */
    public interface OnBalanceCheckListener
    {
        public void onBalanceCheck(boolean isCheck, boolean apied);
    }
    
}
