/*
 * Collects the card holder's name, an ID document type and number, and a phone number for a bank
 * card form. The ID types come from entries saved by UserCardStore and are parsed in initInflater;
 * the first entry, or a built-in default, becomes the selected type. After inflation, findViews
 * wires each input: delete buttons and Enter handling for the name and ID fields, and a
 * bottom-dialog list for picking the ID type. fillCardInfo pre-fills the fields from a CardInfo
 * and rebuilds the type picker, while isInputValid and the getters read the current values back.
 */
package com.peltemex.hbgj.pay;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.hbgj.model.CardInfo;
import com.peltemex.hbgj.model.Group;
import com.peltemex.hbgj.model.IDCard;
import com.peltemex.hbgj.utility.UserCardStore;
import com.peltemex.hbgj.view.DialogHelper;
import com.peltemex.travel.R;

public class EditBankCard_CommonInfoView extends LinearLayoutControlWrapView {

    private EditText holderNameEdit;
    private ImageButton userNameDelButton;
    private IdentificationCardInputView idCardEdit;
    private ImageButton idCardDelButton;
    private EditBankCard_PhoneView phoneView;

    private View changeIdCardTypeButton;
    private TextView idCardTypeView;
    private ListView idCardTypeList;
    /**
     * The choices offered in the ID type list, filled in initInflater.
     */
    private Group<IDCard> idCardList;
    /**
     * The current ID type: its number marks the highlighted row and its name fills idCardTypeView.
     */
    private IDCard selectedIdCard;
    private IDCardAdapter idCardTypeAdapter;
    private Dialog idCardTypeDialog;
    private DialogHelper dialogBuilder;

    public EditBankCard_CommonInfoView(Context context) {
		super(context);
	}
    
    public EditBankCard_CommonInfoView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	private void initNameInput() {
        holderNameEdit = (EditText) findViewById(R.id.et_holder_name);
        userNameDelButton = (ImageButton) findViewById(R.id.UserNameDelBtn);
        // The delete button clears the name; its visibility follows focus and text length.
        userNameDelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                holderNameEdit.setText(null);
            }
        });
        holderNameEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-up drops focus, and returning false leaves the key to normal
                // handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    holderNameEdit.clearFocus();
                }
                return false;
            }
        });
        holderNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The button shows only while the field has focus and holds text.
                if (hasFocus && holderNameEdit.length() > 0) {
                    userNameDelButton.setVisibility(View.VISIBLE);
                } else {
                    userNameDelButton.setVisibility(View.GONE);
                }
            }
        });
        holderNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit the button follows the length alone, so it stays visible for any
                // non-empty text even without focus.
                int len = s.length();
                if (userNameDelButton != null) {
                    userNameDelButton.setVisibility(len == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    private void initIdCardInput() {
        idCardEdit = (IdentificationCardInputView) findViewById(R.id.et_idcard);
        idCardDelButton = (ImageButton) findViewById(R.id.IDCardNoDelBtn);
        idCardEdit.setDeleView(idCardDelButton);
        idCardEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same Enter handling as the name field.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    idCardEdit.clearFocus();
                }
                return false;
            }
        });
        idCardEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && idCardEdit.length() > 0) {
                    idCardDelButton.setVisibility(View.VISIBLE);
                } else {
                    idCardDelButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a new list and header on each call, and it runs from both findViews and fillCardInfo.
     * The button's click handler is replaced each time, so it opens the latest list.
     */
    private void initIdCardTypePicker() {
        idCardTypeView = (TextView) findViewById(R.id.tv_idcard_type);
        idCardTypeList = new ListView(getContext());
        idCardTypeList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_filter_list, null);
        ((TextView) view.findViewById(R.id.tv_filterTitle)).setText("请选择证件");
        // The header is not selectable, so clicks on it never reach the item listener; item
        // positions still count it, and getItemAtPosition accounts for that.
        this.idCardTypeList.addHeaderView(view, null, false);
        this.idCardTypeList.setHeaderDividersEnabled(true);
        this.idCardTypeAdapter = new IDCardAdapter(getContext());
        this.idCardTypeList.setAdapter(idCardTypeAdapter);
        // Highlights the current type by its id number before the list is shown.
        if (selectedIdCard != null) {
            idCardTypeAdapter.setSelectedId(selectedIdCard.getIdNumber());
        }
        idCardTypeAdapter.setItems(idCardList);
        idCardTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (idCardTypeDialog != null) {
                    idCardTypeDialog.dismiss();
                }
                IDCard idCard = (IDCard) parent.getItemAtPosition(position);
                selectedIdCard = idCard;
                // The row highlight moves to the picked type, and the redraw makes it visible.
                idCardTypeAdapter.setSelectedId(idCard.getIdNumber());
                idCardTypeAdapter.notifyDataSetChanged();
                idCardTypeView.setText(idCard.getName());

            }
        });
        changeIdCardTypeButton = findViewById(R.id.btn_change_idcard_type);
        changeIdCardTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idCardTypeDialog != null) {
                    idCardTypeDialog.dismiss();
                }
                // No dialog opens when there are no ID types.
                if (idCardList != null && !idCardList.isEmpty()) {
                    idCardTypeDialog = dialogBuilder.showBottomDialog(idCardTypeList);
                }
            }
        });
        if (selectedIdCard != null) {
            idCardTypeView.setText(selectedIdCard.getName());
        }
    }

    private void findPhoneView() {
        this.phoneView = ((EditBankCard_PhoneView) findViewById(R.id.control_phone));
    }

    /**
     * Registers the same watcher on the name, ID number and phone inputs. These are set in
     * findViews, so call this only after inflation.
     */
    public void addTextWatcher(TextWatcher watcher) {
        this.idCardEdit.addTextChangedListener(watcher);
        this.holderNameEdit.addTextChangedListener(watcher);
        this.phoneView.addTextWatcher(watcher);
    }

    /**
     * Loads values from cardInfo into the inputs. A stored ID type is matched by id number against
     * idCardList; with several matches the last one wins, and with none the previous selection
     * stays. The picker is then rebuilt so its highlight and label follow the match.
     */
    public void fillCardInfo(CardInfo cardInfo) {
        PhoneInputView phoneView = (PhoneInputView) this.phoneView.findViewById(R.id.et_phone);
        phoneView.setText(cardInfo.getExpireDate());
        holderNameEdit.setText(cardInfo.getHolderName());
        if (cardInfo.getIdCard() != null) {
            if (this.idCardList != null && this.idCardList.size() > 0) {
                for (IDCard idCard : idCardList) {
                    if (idCard.getIdNumber().equals(cardInfo.getIdCard().getIdNumber())) {
                        this.selectedIdCard = idCard;
                    }
                }
            }
            initIdCardTypePicker();
        }
        this.idCardEdit.setText(cardInfo.getBankDesc());
    }

    public void findViews() {
        initNameInput();
        initIdCardInput();
        initIdCardTypePicker();
        findPhoneView();
    }

    @Override
    public void initInflater() {
        super.initInflater();
        this.dialogBuilder = new DialogHelper(this.getContext());
        this.idCardList = new Group<IDCard>();
        // Each saved entry must split on commas into at least two parts, number then name: "A,B"
        // gives number A and name B. An entry without a comma throws here, outside the try block.
        String[] arrayOfString = UserCardStore.getSavedCards(getContext());
        if (arrayOfString != null) {
            int len = arrayOfString.length;
            int i = 0;
            while (i < len) {
                String[] arrayOfTemp = arrayOfString[i].split(",");
                IDCard idCard = new IDCard();
                idCard.setIdNumber(arrayOfTemp[0]);
                idCard.setName(arrayOfTemp[1]);
                idCardList.addItem(idCard);
                i++;
            }
        }
        // The first saved type becomes selected; with none, a fallback type with number "0" is
        // created, so selectedIdCard is set either way.
        try {
            if (idCardList != null && idCardList.size() > 0) {
                selectedIdCard = idCardList.getItem(0);
            } else {
                selectedIdCard = new IDCard();
                selectedIdCard.setIdNumber("0");
                selectedIdCard.setName("身份证");
            }
        } catch (Exception localException) {
        }
    }

    /**
     * All three values must be non-empty. The name is not trimmed, so spaces alone pass, while the
     * ID number is trimmed.
     */
    public boolean isInputValid() {
        return (!TextUtils.isEmpty(getUserName()))
                && (!TextUtils.isEmpty(getIDCardNumber()))
                && (!TextUtils.isEmpty(getPhone()));
    }

    public IDCard getIDCard() {
        return selectedIdCard;
    }

    /**
     * Returns null when no ID type is chosen, which isInputValid counts as empty.
     */
    public String getIDCardNumber() {
        return selectedIdCard != null ? this.idCardEdit.getText().toString().trim() : null;
    }

    public String getPhone() {
        return this.phoneView.getPhoneNumber();
    }

    public String getUserName() {
        return this.holderNameEdit.getText().toString();
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must be inflated before findViews looks up its children.
        this.inflater.inflate(R.layout.edit_card_common_info_view, this);
        findViews();
    }
}
