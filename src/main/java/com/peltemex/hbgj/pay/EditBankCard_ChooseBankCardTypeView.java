/*
 * Shows a bank name and card type for a card being edited, and lets the user change both through a
 * bottom dialog that holds two wheels. bindCardInfo is the entry point: it stores the card's bank
 * and type code and fills in defaults from the bank list. It then works out the wheel positions,
 * refreshes the labels, and only after that builds the picker, so the wheels open on those
 * positions. The confirm button writes the wheel positions back into selectedBank and cardType,
 * and the card type is kept as the card-type wheel index in text form. Getters expose the result,
 * and an optional listener hears of type changes.
 */
package com.peltemex.hbgj.pay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltemex.hbgj.model.Bank;
import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.view.DialogHelper;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;

import java.util.ArrayList;

public class EditBankCard_ChooseBankCardTypeView extends LinearLayoutControlWrapView {
    private TextView bankNameView;
    private Bank selectedBank;
    private CustomWheelView bankWheel;
    private CustomWheelView cardTypeWheel;
    private View cardTypeButton;
    private TextView cardTypeView;
    private View arrowIcon;
    private ListWheelAdapter<Bank> bankAdapter = null;
    private ListWheelAdapter<String> cardTypeAdapter = null;
    /**
     * Set from bindCardInfo's third argument; decides whether the row opens the picker.
     */
    private boolean editable = true;
    /**
     * Position of selectedBank within bankList, used to place the bank wheel; keeps its last value
     * (0 at first) when no bank code matches.
     */
    private int selectedBankIndex = 0;
    /**
     * Type code as text; refreshDisplay knows "0" and "1", which match the positions of the two
     * labels in cardTypeNames.
     */
    private String cardType;
    /**
     * Numeric form of cardType, used to place the card-type wheel.
     */
    private int cardTypeIndex = 0;
    private Group<Bank> bankList = null;
    private OnCardTypeChangeListener changeListener = null;
    /**
     * Dialog currently showing the picker, kept so it can be dismissed before another is opened.
     */
    private Dialog cardTypePopup;
    private View cardTypeSelectView;
    private DialogHelper dialogBuilder;
    private ArrayList<String> cardTypeNames;

    public EditBankCard_ChooseBankCardTypeView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Inflates a fresh picker view with its wheels and button handlers on each call. When bankList
     * is null or empty nothing is built, and bankWheel and cardTypeWheel stay null until a later
     * build.
     */
    private void setUpCardTypePicker() {
        if (bankList != null && bankList.size() > 0) {
            cardTypeSelectView = ((LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.order_pay_select_card_type_view, null);
            final Button button = (Button) this.cardTypeSelectView.findViewById(R.id.btn_confirm);
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View paramView) {
                    if (cardTypePopup != null) {
                        cardTypePopup.dismiss();
                    }
                    // The chosen bank is read straight from the list by the wheel position.
                    EditBankCard_ChooseBankCardTypeView.this.selectedBank = bankList.getItem(bankWheel.getCurrentItem());
                    // The code is the wheel index as text, so picking the second row gives "1".
                    String cardType = String.valueOf(cardTypeWheel.getCurrentItem());
                    // The listener fires only when an earlier type existed and differs: with "0"
                    // stored, picking row 1 calls onCardTypeChanged("1"), while picking row 0
                    // again, or making a first choice when cardType was empty, stays silent.
                    if (!TextUtils.isEmpty(EditBankCard_ChooseBankCardTypeView.this.cardType)) {
                        if (!EditBankCard_ChooseBankCardTypeView.this.cardType.equals(cardType)
                                && EditBankCard_ChooseBankCardTypeView.this.changeListener != null) {
                            changeListener.onCardTypeChanged(cardType);
                        }
                    }
                    EditBankCard_ChooseBankCardTypeView.this.cardType = cardType;
                    refreshDisplay();
                }
            });

            ((Button) this.cardTypeSelectView.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
                public void onClick(View paramView) {
                    if (cardTypePopup != null) {
                        cardTypePopup.dismiss();
                    }
                }
            });
            bankAdapter = new ListWheelAdapter(getContext(), bankList);
            bankAdapter.setTextSize(18);

            this.bankWheel = ((CustomWheelView) this.cardTypeSelectView.findViewById(R.id.wheel_bank));
            this.cardTypeWheel = ((CustomWheelView) this.cardTypeSelectView.findViewById(R.id.wheel_card_type));
            this.bankWheel.setViewAdapter(this.bankAdapter);
            // Starts on the positions worked out by findSelectedBankIndex and parseCardTypeIndex,
            // so those must run first.
            this.bankWheel.setCurrentItem(this.selectedBankIndex, false);
            this.cardTypeAdapter = new ListWheelAdapter(getContext(), this.cardTypeNames);
            this.cardTypeAdapter.setTextSize(18);
            this.cardTypeWheel.setViewAdapter(this.cardTypeAdapter);
            this.cardTypeWheel.setCurrentItem(this.cardTypeIndex);
        }
    }

    /**
     * Turns cardType into cardTypeIndex, so "1" gives 1. Null or non-numeric text throws inside
     * the try block and the previous index is kept.
     */
    private void parseCardTypeIndex() {
        try {
            this.cardTypeIndex = Integer.parseInt(this.cardType);
        } catch (Exception e) {
        }
    }

    /**
     * Scans bankList for the entry whose bank code equals the selected bank's code; an empty code
     * on either side never matches. On a hit it stores the position and copies the list's bank
     * name into selectedBank, so the label shows the name from the list. Needs bankList to be
     * non-null.
     */
    private void findSelectedBankIndex() {
        int counts = bankList.size();
        int i = 0;
        while (i < counts) {
            Bank bank = bankList.getItem(i);
            if (this.selectedBank != null
                    && !TextUtils.isEmpty(this.selectedBank.getBankCode())
                    && !TextUtils.isEmpty(bank.getBankCode())
                    && this.selectedBank.getBankCode().equals(bank.getBankCode())) {
                try {
                    this.selectedBankIndex = i;
                    this.selectedBank.setBankName(bank.getBankName());
                    return;
                } catch (Exception e) {
                }
            }
            i++;
        }
    }


    /**
     * Dismisses any earlier picker dialog first so only one is open; when there are no banks it
     * shows an alert instead.
     */
    private OnClickListener bankClickListener = new OnClickListener() {
        public void onClick(View paramView) {
            if (bankList != null && bankList.size() > 0) {
				if (cardTypePopup != null) {
					cardTypePopup.dismiss();
				}
				cardTypePopup = dialogBuilder.showBottomDialog(cardTypeSelectView);
            } else {
                DialogUtils.showAlert(getContext(), "无银行信息!");
            }
        }
    };

    /**
     * Set the listener before calling, since it is notified at the end with the resulting type
     * even when nothing changed.
     */
    public void bindCardInfo(CardInfo cardInfo, Group<Bank> bankList, boolean foreign) {
        this.editable = foreign;
        this.selectedBank = cardInfo.getBank();
        this.cardType = cardInfo.getCardType();
        this.bankList = bankList;
        if (this.editable) {
            this.cardTypeButton.setClickable(true);
            this.cardTypeButton.setEnabled(true);
            this.arrowIcon.setVisibility(View.VISIBLE);
            this.cardTypeButton.setOnClickListener(this.bankClickListener);
        } else {
            this.cardTypeButton.setClickable(false);
            this.cardTypeButton.setEnabled(false);
            this.bankNameView.setTextColor(getContext().getResources().getColor(R.color.tip_color));
            this.cardTypeView.setTextColor(getContext().getResources().getColor(R.color.tip_color));
            this.cardTypeButton.setOnClickListener(null);
            this.arrowIcon.setVisibility(View.GONE);
        }
        // Defaults apply only with a non-empty list: the first bank and type "0".
        if (this.bankList != null && this.bankList.size() > 0) {
            if (this.selectedBank == null) {
                this.selectedBank = this.bankList.getItem(0);
            }
            if (TextUtils.isEmpty(this.cardType)) {
                this.cardType = "0";
            }
            findSelectedBankIndex();
            parseCardTypeIndex();
        }
        refreshDisplay();
        // Built after the indexes are known, so the wheels start on them.
        setUpCardTypePicker();
       	if (changeListener != null) {
       		this.changeListener.onCardTypeChanged(cardType);
       	}
    }

    /**
     * Must run after the layout has been inflated into this view, as onFinishInflate does.
     */
    public void findViews() {
        this.cardTypeButton = findViewById(R.id.btn_choose_card_type);
        this.bankNameView = ((TextView) findViewById(R.id.tv_bank_name));
        this.cardTypeView = ((TextView) findViewById(R.id.tv_card_type));
        this.arrowIcon = findViewById(R.id.icon_arrow);
    }


    /**
     * The order of the two labels defines the type codes, so index 0 is "0" and index 1 is "1".
     */
    @Override
    protected void initInflater() {
        super.initInflater();
        this.dialogBuilder = new DialogHelper(getContext());
        this.cardTypeNames = new ArrayList<String>();
        this.cardTypeNames.add("信用卡");
        this.cardTypeNames.add("储蓄卡");
    }

    /**
     * The bank label updates only when a bank is set; type codes other than "0" and "1" leave the
     * type label unchanged.
     */
    public void refreshDisplay() {
        if (this.selectedBank != null) {
            this.bankNameView.setText(this.selectedBank.getBankName());
        }
        if (!TextUtils.isEmpty(this.cardType)) {
            if (this.cardType.equals("0")) {
                this.cardTypeView.setText("信用卡");
            } else if (this.cardType.equals("1")) {
                this.cardTypeView.setText("储蓄卡");
            }
        }
    }

    public String getCardType() {
        return this.cardType;
    }

    public OnCardTypeChangeListener getOnCardTypeChangeListener() {
        return this.changeListener;
    }

    public Bank getSelectedBank() {
        return this.selectedBank;
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        this.inflater.inflate(R.layout.edit_card_choose_bank_cardtype_view, this);
        findViews();
    }

    /**
     * Does not notify the listener or refresh the label; it moves the wheel only if the picker was
     * built.
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
        parseCardTypeIndex();
        if (this.cardTypeWheel != null) {
            this.cardTypeWheel.setCurrentItem(this.cardTypeIndex);
        }
    }

    public void setOnCardTypeChangeListener(OnCardTypeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * findSelectedBankIndex reads bankList, so call this after bindCardInfo has supplied a list;
     * the label is not refreshed here.
     */
    public void setSelectedBank(Bank bank) {
        this.selectedBank = bank;
        findSelectedBankIndex();
        if (this.bankWheel != null) {
            this.bankWheel.setCurrentItem(this.selectedBankIndex, false);
        }
    }

    public static interface OnCardTypeChangeListener {
        void onCardTypeChanged(String type);
    }
}
