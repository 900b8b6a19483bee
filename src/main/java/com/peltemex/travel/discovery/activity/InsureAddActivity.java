/*
 * Form for adding an insured person: name, ID card number, card type and phone. hasData takes the
 * card types and insurance info from the insure model returned by MainApplication, and fails if
 * the model or card list is missing. It stores the card type names as the tag of the card-type row
 * for the choice dialog and pre-fills the phone from the stored bound user. Submitting requires
 * every field and a chosen type, then sends "AddInsurePerson". When the result passes
 * UiUtils.checkResult, it appends a new person to the shared model's list and returns to MyInsures
 * with the new person id. selectedCardIndex connects the dialog choice to the cardTypes entry that
 * is sent.
 */
package com.peltemex.travel.discovery.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.parser.InsurePersonParser;
import com.peltemex.travel.model.CardInfoModel;
import com.peltemex.travel.discovery.model.CardListInfoModel;
import com.peltemex.travel.model.InsureInfoModel;
import com.peltemex.travel.model.InsurePersonModel;
import com.peltemex.travel.model.InsureRelativeModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InsureAddActivity extends BaseActivityWrapper implements View.OnClickListener {

    /**
     * Comes from the shared model's card list; its indices match the name list shown in the dialog
     * and selectedCardIndex.
     */
    private List<CardInfoModel> cardTypes;

    private ImageView insureIcon;

    private TextView insureLabel;

    private TextView insureDetailButton;

    private EditText nameInput;

    private EditText cardInput;

    private EditText phoneInput;

    private View cardTypeLayout;

    private TextView cardTypeText;

    private View sendButton;

    /**
     * -1 means no card type has been chosen yet, and submitInsurePerson refuses to send while it
     * stays -1.
     */
    private int selectedCardIndex = -1;

    private void submitInsurePerson() {
        // TextUtils.isEmpty only checks for zero length, so input made of spaces is accepted.
        if (TextUtils.isEmpty(nameInput.getText()) ||
                TextUtils.isEmpty(cardInput.getText()) ||
                TextUtils.isEmpty(phoneInput.getText()) || selectedCardIndex == -1) {
            UiUtils.showTextToast(this, "请填写完整信息后提交");
        } else {
            TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "AddInsurePerson",
                    new InsurePersonParser());
            task.setWaitDesc("添加被保人...");
            task.putParameter("name", nameInput.getText().toString());
            task.putParameter("phone", phoneInput.getText().toString());
            task.putParameter("idcard", cardInput.getText().toString());
            // The chosen entry's type is sent, not its display name.
            task.putParameter("idcardtype", cardTypes.get(selectedCardIndex).getType());
            task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<InsurePersonModel>() {
                @Override
                public void onFinished(InsurePersonModel result) {
                    if (UiUtils.checkResult(getActivityContext(), result)) {
                        // The new person is built from the form values; only the person id comes
                        // from the server result.
                        InsurePersonModel ipm = new InsurePersonModel();
                        ipm.setPersonId(result.getPersonId());
                        ipm.setCardType(cardTypes.get(selectedCardIndex).getType());
                        ipm.setCardId(cardInput.getText().toString());
                        ipm.setName(nameInput.getText().toString());
                        ipm.setPhone(phoneInput.getText().toString());
                        InsureRelativeModel irm = MainApplication.getInsureModel();
                        // Creates the list when it is missing so the add below has somewhere to
                        // go.
                        if (irm.getPersonListInfo().getPersonList() == null){
                            irm.getPersonListInfo().setPersonList(new ArrayList<InsurePersonModel>());
                        }
                        irm.getPersonListInfo().getPersonList().add(ipm);
                        //跳转到被保人列表
                        Intent intent = new Intent(getActivityContext(), MyInsures.class);
                        intent.putExtra("extra_person_id", ipm.getPersonId());
                        // If MyInsures is already in the task, the activities above it are closed
                        // and that instance receives this intent instead of a new one being
                        // created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // Closes the form so that going back does not return to the submitted
                        // entry.
                        finish();
                    }
                }
            });
            task.execute();
        }
    }

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_add_insure);

        findViewById(R.id.btn_back).setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.input_name);
        cardTypeLayout = findViewById(R.id.rl_type_card);
        cardTypeLayout.setOnClickListener(this);
        cardTypeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the row gives it focus, pulling focus away from the text fields.
                // Returning false lets the tap still reach onClick.
                cardTypeLayout.setFocusable(true);
                cardTypeLayout.setFocusableInTouchMode(true);
                cardTypeLayout.requestFocus();
                return false;
            }
        });
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        cardInput = (EditText) findViewById(R.id.input_card);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        cardTypeText = (TextView) findViewById(R.id.input_card_type);
        insureIcon = (ImageView) findViewById(R.id.icon_insure);
        insureLabel = (TextView) findViewById(R.id.label_insure);
        insureDetailButton = (TextView) findViewById(R.id.btn_insure_detail);
        insureDetailButton.setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {
        InsureRelativeModel irm = MainApplication.getInsureModel();
        if (irm == null){
            return false;
        } else {
            CardListInfoModel clim = irm.getCardListInfo();
            if (clim != null){
                cardTypes = clim.getCardList();
                if (cardTypes != null){
                    int count = cardTypes.size();
                    List<String> infos = new ArrayList<>(count);
                    for (int i = 0; i < count; i++){
                        infos.add(cardTypes.get(i).getName());
                    }
                    // onClick reads this tag to fill the choice dialog; its order matches
                    // cardTypes.
                    cardTypeLayout.setTag(infos);
                }
            }
            // Covers both a missing card list info and a missing list inside it.
            if (cardTypes == null){
                return false;
            }
            InsureInfoModel iim = irm.getInsureInfo();
            if (iim != null){
                String imageUrl = iim.getLogo();
                // A size string split on "x" sets the icon size in pixels; when parsing yields
                // null, 190 by 44 is used.
                int[] iconSize = StringUtils.parseSizeBySeparator(iim.getSize(), "x");
                if (iconSize == null){
                    iconSize = new int[]{190, 44};
                }
                insureIcon.setLayoutParams(new LinearLayout.LayoutParams(iconSize[0], iconSize[1]));
                ImageLoader2.loadImage(insureIcon, imageUrl, iconSize[0], iconSize[1], R.drawable.insure);
                insureLabel.setText(iim.getName());
                // onClick opens this link through UrlRouter.
                insureDetailButton.setTag(iim.getClickLink());
            }
            // Pre-fills the phone number from the stored bound user; the user can still edit it.
            phoneInput.setText(BindUserModel.getStoredBindUser().getPhone());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Leaving asks for confirmation, and only a button result of 1 closes the form.
                UiUtils.showConfirmDialog(this, this.getString(R.string.tips), "确定要退出编辑吗？",
                                "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    finish();
                                }
                            }
                        }, false);
                break;
            case R.id.rl_type_card:
                // The list of names stored by hasData, in the same order as cardTypes.
                List<String> datas = (List<String>) v.getTag();
                if (datas != null) {
                    UiUtils.showChoiceDialog(getActivityContext(), this.getString(R.string.please_select_card_type),
                            datas, selectedCardIndex, new UiUtils.OnCardSelectedListener() {
                                @Override
                                public void onCardSelected(int which) {
                                    // which indexes both the name list and cardTypes, so the shown
                                    // name and the type sent always agree.
                                    selectedCardIndex = which;
                                    cardTypeText.setText(cardTypes.get(which).getName());
                                }
                            });
                }
                break;
            case R.id.btn_send:
                submitInsurePerson();
                break;
            case R.id.btn_insure_detail:
                UrlRouter.from(this).open((String) v.getTag());
                break;
        }
    }
}
