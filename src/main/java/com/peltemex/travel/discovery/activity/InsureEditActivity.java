/*
 * Lets the user edit or delete one insured person passed in through the intent, sending each
 * change to the server and mirroring it in the person list held by the insure model from
 * MainApplication. applyStatusBarPadding inflates the layout and binds the views. hasData then
 * fills the fields from "extra_insure" and "extra_index" and builds the card-type names from the
 * shared card list, so it must run after the views are bound. Clicks route to a confirm dialog, a
 * card-type picker, submitEdit or deletePerson. Each of the last two runs one TravelHttpTask and,
 * once UiUtils.checkResponse accepts the reply, updates the shared list at personIndex, sets
 * RESULT_OK and finishes.
 */
package com.peltemex.travel.discovery.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.model.CardInfoModel;
import com.peltemex.travel.discovery.model.CardListInfoModel;
import com.peltemex.travel.model.InsurePersonModel;
import com.peltemex.travel.model.InsureRelativeModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑保险联系人信息
 */
public class InsureEditActivity extends BaseActivityWrapper implements View.OnClickListener {
    private EditText inputName;
    private TextView inputCardType;
    private EditText inputCard;
    private EditText inputPhone;
    private View btnDelete;
    private View btnSend;
    private View cardTypeRow;
    /**
     * Position of this person in the shared person list, used as the index for both remove and
     * set; -1 when the extra is missing, which makes hasData fail.
     */
    private int personIndex;
    private InsurePersonModel insurePerson;
    private List<CardInfoModel> cardList;
    /**
     * Index into cardList of the chosen card type; stays -1 when no card matches the person's type
     * and nothing has been picked, and submitEdit refuses to send in that case.
     */
    private int selectedCardIndex = -1;

    /**
     * Deletes the person on the server; the deleted id goes back as "extra_person_id" so the
     * caller can tell which person was removed.
     */
    private void deletePerson() {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "RemoveInsurePerson", new EmptyModelParser());
        task.setWaitDesc("删除被保人...");
        task.putParameter("personid", insurePerson.getPersonId());
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                if (UiUtils.checkResponse(getActivityContext(), result)) {
                    // Removing by index shifts every later entry down by one, so the index must
                    // still match the list order the caller used when it passed "extra_index".
                    MainApplication.getInsureModel().getPersonListInfo().getPersonList().remove(personIndex);
                    Intent data = new Intent();
                    data.putExtra("extra_person_id", insurePerson.getPersonId());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        task.execute();
    }

    private void submitEdit() {
        // Name, card number and phone must all be non-empty and a card type chosen; otherwise only
        // a toast is shown and no request is made.
        if (TextUtils.isEmpty(inputName.getText()) || TextUtils.isEmpty(inputCard.getText())
                || TextUtils.isEmpty(inputPhone.getText()) || selectedCardIndex == -1) {
            UiUtils.showToast(this, "请填写完整信息后提交");
            return;
        }
        
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "EditInsurePerson", new EmptyModelParser());
        task.setWaitDesc("编辑被保人...");
        task.putParameter("personid", insurePerson.getPersonId());
        task.putParameter("name", inputName.getText().toString());
        task.putParameter("phone", inputPhone.getText().toString());
        task.putParameter("idcard", inputCard.getText().toString());
        // Sends the card's type code, not its display name.
        task.putParameter("idcardtype", cardList.get(selectedCardIndex).getType());

        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel result) {
                if (UiUtils.checkResponse(getActivityContext(), result)) {
                    // The local model changes only after the server accepts the edit, then it is
                    // written back at personIndex so screens reading the shared list see the new
                    // values.
                    insurePerson.setCardType(cardList.get(selectedCardIndex).getType());
                    insurePerson.setCardId(inputCard.getText().toString());
                    insurePerson.setName(inputName.getText().toString());
                    insurePerson.setPhone(inputPhone.getText().toString());
                    MainApplication.getInsureModel().getPersonListInfo().getPersonList().set(personIndex, insurePerson);

                    // Unlike deletion, no person id is returned, so the caller only reloads its
                    // list.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        task.execute();
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_edit_insure);

        findViewById(R.id.btn_back).setOnClickListener(this);
        inputName = (EditText) findViewById(R.id.input_name);
        cardTypeRow = findViewById(R.id.rl_type_card);
        cardTypeRow.setOnClickListener(this);
        cardTypeRow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //设置父容器获得焦点后，子View无法获得焦点
                cardTypeRow.setFocusable(true);
                cardTypeRow.setFocusableInTouchMode(true);
                cardTypeRow.requestFocus();
                // Returning false leaves the touch unconsumed, so the row's click listener still
                // opens the card-type dialog.
                return false;
            }
        });
        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        inputCard = (EditText) findViewById(R.id.input_card);
        inputPhone = (EditText) findViewById(R.id.input_phone);
        inputCardType = (TextView) findViewById(R.id.input_card_type);
    }

    @Override
    protected boolean hasData() {
        // Returns false when the person extra is missing, the index is -1, the insure model is
        // null or no card list exists; this.insurePerson is assigned only on success.
        InsurePersonModel insurePerson = (InsurePersonModel) getIntent().getSerializableExtra("extra_insure");
        personIndex = getIntent().getIntExtra("extra_index", -1);
        boolean initValid;
        if (insurePerson != null && personIndex != -1) {
            inputName.setText(insurePerson.getName());
            inputCard.setText(insurePerson.getCardId());
            inputPhone.setText(insurePerson.getPhone());

            InsureRelativeModel relativeModel = MainApplication.getInsureModel();
            initValid = true;
            if (relativeModel == null) {
                initValid = false;
            } else {
                CardListInfoModel cardListInfo = relativeModel.getCardListInfo();
                if (cardListInfo != null) {
                    cardList = cardListInfo.getCardList();
                    if (cardList != null) {
                        // Example: cards A (type "1") and B (type "2") with a person of type "2"
                        // give names ["A","B"], selectedCardIndex 1 and label "B"; if several
                        // cards match, the last one wins.
                        int n = cardList.size();
                        List<String> cards = new ArrayList<String>(n);
                        for (int i = 0; i < n; i++) {
                            CardInfoModel card = cardList.get(i);
                            cards.add(card.getName());
                            if (TextUtils.equals(card.getType(), insurePerson.getCardType())) {
                                selectedCardIndex = i;
                                inputCardType.setText(card.getName());
                            }
                        }
                        // The name list is kept on the row's tag for onClick; its positions match
                        // cardList, so an index picked in the dialog maps straight back to a card.
                        cardTypeRow.setTag(cards);
                    }
                }

                // A null cardList covers both a missing card list info and a missing list inside
                // it.
                if (cardList == null) {
                    initValid = false;
                } else {
                    this.insurePerson = insurePerson;
                }
            }
        } else {
            initValid = false;
        }
        return initValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                UiUtils.showDialog(this, getString(R.string.tips), getString(R.string.query_exit_edit),
                        getString(R.string.confirm), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only button value 1 from UiUtils.showDialog closes the screen
                                // with RESULT_CANCELED; any other value does nothing here.
                                if (which == 1) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }
                        }, false);
                break;

            case R.id.rl_type_card:
                // The tag is null when hasData found no card list, and tapping the row then does
                // nothing.
                List<String> cards = (List<String>) v.getTag();
                if (cards != null) {
                    UiUtils.showSingleChoiceDialog(getActivityContext(), getString(R.string.please_select_card_type), cards, selectedCardIndex,
                            new UiUtils.OnCardSelectedListener() {
                                @Override
                                public void onCardSelected(int selectedIndex) {
                                    selectedCardIndex = selectedIndex;
                                    inputCardType.setText(cardList.get(selectedIndex).getName());
                                }
                            });
                }
                break;

            case R.id.btn_send:
                submitEdit();
                break;

            case R.id.btn_delete:
                UiUtils.showDialog(this, getString(R.string.tips), getString(R.string.query_delete_insured_people),
                        getString(R.string.confirm), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    deletePerson();
                                }
                            }
                        }, false);
                break;
        }
    }
}
