/*
 * Shows an optional insurance offer on a booking screen, lets the user switch it on and pick
 * insured persons, and reports the resulting price change. setInsure configures the row from an
 * InsureModel and keeps the price string as the tag of btn_insure_num; the generated binding class
 * routes the switch to insureSwitch and the count button to fetchInsureInfo. fetchInsureInfo loads
 * insurance, person and card data, stores it in MainApplication and opens a picker activity. The
 * host then passes the chosen person ids back through updateSelected, which recomputes
 * insureAmount and sends only the difference to the FloatCallback listener. getInsureSelectJson
 * reads the same stored person list to serialize the selection.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.task.LoadingTask;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.activity.InsureAddActivity;
import com.peltemex.travel.discovery.activity.MyInsures;
import com.peltemex.travel.discovery.model.CardListInfoModel;
import com.peltemex.travel.model.FloatCallback;
import com.peltemex.travel.model.InsureInfoModel;
import com.peltemex.travel.model.InsureModel;
import com.peltemex.travel.model.InsurePersonListModel;
import com.peltemex.travel.model.InsurePersonModel;
import com.peltemex.travel.model.InsureRelativeModel;
import com.peltemex.travel.parser.GetCardListParams;
import com.peltemex.travel.parser.InsurePersonListParser;
import com.peltemex.travel.parser.InsuranceInfoParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookInsurePickerView extends LinearLayout {

    @BindView(R.id.switch_insure)
    ToggleButton switch_insure;
    @BindView(R.id.tv_insure_name)
    TextView tv_insure_name;
    @BindView(R.id.line_insure)
    View line_insure;
    @BindView(R.id.btn_insure_num)
    TextView btn_insure_num;
    @BindView(R.id.tv_insure_price)
    TextView tv_insure_price;
    @BindView(R.id.tv_insure_price_unit)
    TextView tv_insure_price_unit;

    /**
     * Person ids picked for insurance, in the order received; the same list object is returned by
     * getPersonSelected and is sent to MyInsures as the current selection.
     */
    private ArrayList<String> selectedPersons = new ArrayList<>();
    private String insureId;
    /**
     * Total insurance price for the current selection; it is kept so each update can report only
     * the change from the previous total to amountListener.
     */
    private float insureAmount = 0f;
    private FloatCallback amountListener;

    public BookInsurePickerView(Context context) {
        this(context, null);
    }

    public BookInsurePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInsurePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // The row must be inflated into this layout before binding, because ButterKnife.bind looks
        // up the bound ids among this view's children.
        inflate(context, R.layout.view_book_insure_picker, this);
        ButterKnife.bind(this);
    }

    public void setInsure(InsureModel insureModel) {
        if (insureModel == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Unchecking a switch that was on fires insureSwitch through the bound listener, which
            // subtracts the previous insureAmount and notifies the listener; a switch that is
            // already unchecked fires nothing.
            switch_insure.setChecked(false);
            line_insure.setVisibility(GONE);
            btn_insure_num.setVisibility(GONE);
            // The price string is stored on the button as a tag and parsed in updateSelected; a
            // price that does not parse as an int there counts as 0, so no amount is charged.
            btn_insure_num.setTag(insureModel.getPrice());
            // A missing or unparsable type defaults to 1; only type 2 is shown as a paid offer
            // with a per-person price, and every other value is shown as free insurance.
            int type = ConvertUtils.parseIntOrDefault(insureModel.getType(), 1);
            if (type == 2) {
                tv_insure_name.setText(R.string.buy_insure);
                tv_insure_price.setText("¥" + insureModel.getPrice());
                tv_insure_price_unit.setText("/人");
            } else {
                tv_insure_name.setText(R.string.receive_free_insure);
                tv_insure_price.setText("");
                tv_insure_price_unit.setText("");
            }
            insureId = insureModel.getId();
        }
    }

    /**
     * A non-null history replaces the selection. With null, the current selection is kept but ids
     * that are no longer in the person list stored in MainApplication are dropped, so
     * fetchInsureInfo must have stored that model first. Afterwards the button label and the
     * amount are updated.
     */
    public void updateSelected(ArrayList<String> history) {
        if (history != null) {
            selectedPersons.clear();
            selectedPersons.addAll(history);
        } else {
            List<InsurePersonModel> allPerson = MainApplication.getInsureModel().getPersonListInfo().getPersonList();
            if (allPerson == null || allPerson.isEmpty()) {
                selectedPersons.clear();
            } else {
                // Collects the indices of ids that are missing from allPerson, in ascending order;
                // for example, a selection [a, b, c] in which only b is known gives removes [0,
                // 2].
                int hsize = selectedPersons.size();
                ArrayList<Integer> removes = new ArrayList<>();
                for (int i = 0; i < hsize; i++) {
                    String id = selectedPersons.get(i);
                    boolean inAll = false;
                    for (InsurePersonModel pModel : allPerson) {
                        if (TextUtils.equals(pModel.getPersonId(), id)) {
                            inAll = true;
                            break;
                        }
                    }
                    if (!inAll) {
                        removes.add(i);
                    }
                }

                // 从后往前删除，避免下标移位
                Collections.reverse(removes);
                for (Integer i : removes) {
                    // The cast makes this call remove(int index) rather than remove(Object), which
                    // would look for an Integer element and remove nothing.
                    selectedPersons.remove((int) i);
                }
            }
        }

        if (selectedPersons.isEmpty()) {
            btn_insure_num.setText(R.string.add_insure_person);
        } else {
            btn_insure_num.setText(getContext().getString(R.string.number_of_insurance, selectedPersons.size()));
        }
        // Reads back the price stored as a tag in setInsure; a null tag or a non-integer price
        // parses to 0.
        int insurePrice = ConvertUtils.parseIntOrDefault((String) btn_insure_num.getTag(), 0);
        if (insurePrice == 0) {
            // A free or unpriced insurance resets the total without notifying the listener.
            insureAmount = 0f;
        } else {
            // Reports the change, not the total: with price 50 and the selection going from 1 to 3
            // persons, the old total is 50 and the new one 150, so the listener receives +100.
            float amount = 0f - insureAmount;
            insureAmount = selectedPersons.size() * insurePrice;
            amount += insureAmount;
            if (amountListener != null) {
                amountListener.accept(amount);
            }
        }
    }

    /**
     * Checking the switch starts with an empty selection and shows the count button. Unchecking
     * hides the button and reports the negative of the current total, for example -150 for three
     * persons at 50, after which the total is 0.
     */
    @OnCheckedChanged(R.id.switch_insure)
    void insureSwitch(CompoundButton button, boolean checked) {
        if (checked) {
            line_insure.setVisibility(VISIBLE);
            btn_insure_num.setVisibility(VISIBLE);
            btn_insure_num.setText(R.string.add_insure_person);
            selectedPersons.clear();
        } else {
            line_insure.setVisibility(GONE);
            btn_insure_num.setVisibility(GONE);
            float amount = 0f - insureAmount;
            insureAmount = 0f;
            if (amountListener != null) {
                amountListener.accept(amount);
            }
        }
    }

    /**
     * Runs three requests in sequence inside a LoadingTask, each only if the previous one returned
     * code 1: insurance info for insureId, the saved person list, then card types. The result's
     * code and desc are overwritten at each step, so they describe the last request that answered;
     * a null response stops the chain and leaves the earlier code in place.
     */
    @OnClick(R.id.btn_insure_num)
    void fetchInsureInfo() {
        LoadingTask<InsureRelativeModel> task = new LoadingTask<InsureRelativeModel>(getContext(), true);
        task.setWaitDesc(R.string.loading_insurance_info);
        task.setBackgroundWork(new LoadingTask.BackgroundWork<InsureRelativeModel>() {
            @Override
            public InsureRelativeModel doInBackground(Void[] params) {
                InsureRelativeModel mModel = new InsureRelativeModel();
                TravelHttpTask insureTask = TravelHttpTask.createInstance(getContext(),
                        "GetInsureInfo", new InsuranceInfoParser(), false);
                insureTask.putParameter("insuranceid", insureId);
                InsureInfoModel insureInfo = (InsureInfoModel) insureTask.manualExcute();
                mModel.setInsureInfo(insureInfo);
                if (insureInfo != null) {
                    mModel.setCode(insureInfo.getCode());
                    mModel.setDesc(insureInfo.getDesc());
                    if (mModel.getCode() == 1) {
                        // The wait text changes at each stage, so the loading dialog names the
                        // data currently being fetched.
                        task.setWaitDesc(R.string.loading_history_insured_person_info);
                        InsurePersonListModel personListModel = (InsurePersonListModel) TravelHttpTask.createInstance(getContext(),
                                "GetInsurePersonList", new InsurePersonListParser(), false).manualExcute();
                        mModel.setPersonListInfo(personListModel);
                        if (personListModel != null) {
                            mModel.setCode(personListModel.getCode());
                            mModel.setDesc(personListModel.getDesc());
                            if (mModel.getCode() == 1) {
                                task.setWaitDesc(R.string.loading_card_type_info);
                                CardListInfoModel cardListModel = (CardListInfoModel) TravelHttpTask.createInstance(getContext(),
                                        "GetCardList", new GetCardListParams(), false).manualExcute();
                                mModel.setCardListInfo(cardListModel);
                                if (cardListModel != null) {
                                    mModel.setCode(cardListModel.getCode());
                                    mModel.setDesc(cardListModel.getDesc());
                                }
                            }
                        }
                    }
                }
                return mModel;
            }
        });
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<InsureRelativeModel>(){
            @Override
            public void onFinished(InsureRelativeModel model) {
                boolean valid;
                valid = DialogUtils.handleResponse(getContext(), model);
                // Only a response accepted by DialogUtils.handleResponse is stored globally;
                // updateSelected and getInsureSelectJson later read the person list from that
                // stored model.
                if (valid) {
                    MainApplication.setInsureModel(model);
                    Intent intent;
                    // With no saved persons the user is sent straight to InsureAddActivity;
                    // otherwise MyInsures receives the current selection ids under
                    // INTENT_EXTRA_INSURE_SELECT.
                    if (model.getPersonListInfo().getPersonList() == null
                            || model.getPersonListInfo().getPersonList().isEmpty()) {
                        intent = new Intent(getContext(), InsureAddActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        intent = new Intent(getContext(), MyInsures.class);
                        intent.putExtra("INTENT_EXTRA_INSURE_SELECT", selectedPersons);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        task.execute();
    }

    public float getInsureAmount() {
        return insureAmount;
    }

    public String getInsureId() {
        return insureId;
    }

    /**
     * Returns an empty string when nothing is selected. Otherwise it returns a Gson JSON array
     * with name, cardId, cardType and phone for each selected id found in the stored person list,
     * in selection order. Ids that are not found are skipped, so the array can be shorter than the
     * selection.
     */
    public String getInsureSelectJson() {
        String jsonString = "";
        if (selectedPersons != null && !selectedPersons.isEmpty()) {
            List<InsurePersonModel> personList = MainApplication.getInsureModel().getPersonListInfo().getPersonList();
            List<InsurePersonInfo> arrayList = new ArrayList<>();
            for (String aSelected : selectedPersons) {
                for (InsurePersonModel pModel : personList) {
                    if (TextUtils.equals(pModel.getPersonId(), aSelected)) {
                        InsurePersonInfo iModel = new InsurePersonInfo();
                        iModel.setCardId(pModel.getCardId());
                        iModel.setCardType(pModel.getCardType());
                        iModel.setName(pModel.getName());
                        iModel.setPhone(pModel.getPhone());
                        arrayList.add(iModel);
                        break;
                    }
                }
            }
            jsonString = new Gson().toJson(arrayList);
        }
        return jsonString;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this view's
     * selection.
     */
    public ArrayList<String> getPersonSelected() {
        return selectedPersons;
    }

    public void setOnInsureAmountChangedListener(FloatCallback listener) {
        amountListener = listener;
    }

    /**
     * Holds only the fields sent in the selection JSON; Gson reads the private fields directly, so
     * setters are the only accessors needed.
     */
    private class InsurePersonInfo {
        private String name;
        private String cardId;
        private String cardType;
        private String phone;

        public void setName(String name) {
            this.name = name;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
