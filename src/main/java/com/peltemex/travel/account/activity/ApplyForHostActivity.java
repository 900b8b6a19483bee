/*
 * Collects a host application (real name, nickname, sex and region) and submits it through the
 * "apply_for_host" request. Names and city are edited in activities launched for a result, with
 * codes 0 for real name, 1 for nickname and 2 for city, and onActivityResult writes the returned
 * values back. Sex is picked in a two-item dialog. At start, the stored user prefills nickname and
 * sex, and a background CityLoadTask matches the stored region name against the database cities to
 * fill regionId. After a confirmed, successful submission it sends message 202 to UserFragment and
 * opens ApplySuccessForHostActivity, which later sends message 4 to close this screen.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.parser.ApplyHostParser;
import com.peltemex.travel.account.model.HttpResponseData_3701;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.activity.CitySelectActivity;
import com.peltemex.travel.adapter.SelectTextAdapter;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.CityModel;
import com.peltemex.travel.utils.async.LoadingDialogTask;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyForHostActivity extends BaseActivity implements View.OnClickListener {

    private TextView nickNameView;
    private TextView realNameView;
    private TextView sexView;
    private TextView placeView;
    private TextView commitButton;

    /**
     * City id sent as "region". It is set by CityLoadTask's name match or by the city picker
     * result, and is null until one of them supplies it.
     */
    private String regionId;
    /**
     * Holds the list position chosen in the dialog: 0 or 1, or -1 when none is chosen yet. This
     * value plus one is what gets submitted.
     */
    private int sex = -1;

    private Dialog sexDialog;

    /**
     * The flag decides which view's current text is passed as "name" and which request code the
     * result comes back under: 1 for nickname, 0 for real name.
     */
    private void openNameEditor(boolean edit_nickname) {
        Intent intent = new Intent(getActivityContext(), HostNameSetActivity.class);
        intent.putExtra("intent_extra_host_nick_name", edit_nickname);
        if (edit_nickname) {
            intent.putExtra("name", nickNameView.getText());
        } else {
            intent.putExtra("name", realNameView.getText());
        }
        startActivityForResult(intent, edit_nickname ? 1 : 0);
    }

    /**
     * Prefills the form from the stored user and returns false when there is none, which makes
     * onCreate finish. A stored sex other than 1 or 2 leaves sex at -1 and the sex view as laid
     * out.
     */
    private boolean applyStatusBarPadding() {
        BindUserModel userModel = BindUserModel.getStoredBindUser();
        if (userModel != null) {
            nickNameView.setText(userModel.getNickname());
            // Stored sex 1 maps to position 0 and stored sex 2 to position 1.
            if (userModel.getSex() == 1) {
                sex = 0;
                sexView.setText(Constants.Sex.values()[1].getTxtResId());
            } else if (userModel.getSex() == 2) {
                sex = 1;
                sexView.setText(Constants.Sex.values()[2].getTxtResId());
            }
            return true;
        } else {
            return false;
        }

    }

    private void initViews() {
        nickNameView = (TextView) findViewById(R.id.nick_name);
        realNameView = (TextView) findViewById(R.id.name);
        sexView = (TextView) findViewById(R.id.sex);
        placeView = (TextView) findViewById(R.id.place);
        commitButton = (TextView) findViewById(R.id.btn_commit);

        commitButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_nick_name).setOnClickListener(this);
        findViewById(R.id.btn_sex).setOnClickListener(this);
        findViewById(R.id.btn_name).setOnClickListener(this);
        findViewById(R.id.btn_place).setOnClickListener(this);
    }

    private void openCitySelect() {
        Intent intent = new Intent(getActivityContext(), CitySelectActivity.class);
        intent.putExtra("intent_extra_set_place", true);
        startActivityForResult(intent, 2);
    }

    private void showSexDialog() {
        // Inflated with no parent because the view becomes the content of a custom dialog.
        View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.menu_choice_with_head, null, false);
        ((TextView) view.findViewById(R.id.head)).setText(getActivityContext().getString(R.string.hint_choose_sex));
        InScrollListView list = (InScrollListView) view.findViewById(R.id.list);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setDivider(getResources().getDrawable(R.drawable.line_with_leftpadding_15));
        list.setDividerHeight(1);
        SelectTextAdapter adapter = new SelectTextAdapter(getActivityContext());
        // Lists Sex values 1 and 2 in that order, so a clicked position 0 or 1 is stored directly
        // in sex and matches the prefill mapping.
        List<String> source = new ArrayList<>();
        source.add(getString(Constants.Sex.values()[1].getTxtResId()));
        source.add(getString(Constants.Sex.values()[2].getTxtResId()));
        adapter.setData(source);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sex = position;
                sexView.setText((String) parent.getItemAtPosition(position));
                // Dismisses the dialog that showCustomDialog returned below.
                if (sexDialog != null) {
                    sexDialog.dismiss();
                }
            }
        });
        list.setAdapter(adapter);
        // Reopening the dialog checks the earlier choice. With -1, no row is checked.
        if (sex != -1) {
            list.setItemChecked(sex, true);
        }
        sexDialog = UiUtils.showCustomDialog(getActivityContext(), view);
    }

    /**
     * Checks the fields in a fixed order (real name, nickname, sex, place) and shows a toast only
     * for the first empty one. Only when all four have text does it ask for confirmation, with the
     * real name inserted into the message.
     */
    private void checkAndConfirm() {
        if (TextUtils.isEmpty(realNameView.getText())) {
            UiUtils.showToast(getActivityContext(), getString(R.string.hint_input_real_name));
        } else if (TextUtils.isEmpty(nickNameView.getText())) {
            UiUtils.showToast(getActivityContext(), getString(R.string.hint_input_nick_name));
        } else if (TextUtils.isEmpty(sexView.getText())) {
            UiUtils.showToast(getActivityContext(), getString(R.string.hint_choose_sex));
        } else if (TextUtils.isEmpty(placeView.getText())) {
            UiUtils.showToast(getActivityContext(), getString(R.string.hint_choose_place));
        } else {
            UiUtils.showConfirmDialog(getActivityContext(),
                    getString(R.string.verify_information),
                    getString(R.string.hint_verify_information, realNameView.getText()),
                    getString(R.string.confirm),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only which == 1 submits; any other button value does nothing.
                            if (which == 1) {
                                submitApply();
                            }
                        }
                    }, false);
        }

    }

    private void submitApply() {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "apply_for_host", new ApplyHostParser());
        task.setWaitDesc(R.string.submit_application);
        task.putParameter("realname", realNameView.getText().toString());
        task.putParameter("nickname", nickNameView.getText().toString());
        // Converts the 0-based position back to the stored encoding: position 0 sends "1" and
        // position 1 sends "2".
        task.putParameter("sex", String.valueOf(sex + 1));
        task.putParameter("region", regionId);
        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<HttpResponseData_3701>() {
            @Override
            public void onFinished(HttpResponseData_3701 data) {
                if (UiUtils.checkResponse(getActivityContext(), data)) {
                    // Message 202 is sent to UserFragment after a successful application.
                    MainApplication.sendMessageTo(UserFragment.class.getName(), 202, null);
                    Intent intent = new Intent(getActivityContext(), ApplySuccessForHostActivity.class);
                    intent.putExtra("intent_extra_nick_name", nickNameView.getText());
                    intent.putExtra("intent_extra_city", placeView.getText());
                    // The jump link from the response decides what the success screen's commit
                    // button does.
                    intent.putExtra("intent_extra_link", data.getJumpLink());
                    startActivity(intent);
                }
            }
        });
        task.execute();
    }

    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void handleMessage(int i, Bundle bundle) {
                switch (i) {
                    case 4:
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, or results without data, leave the fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        nickNameView.setText(data.getStringExtra("name"));
                    }
                    break;

                case 0:
                    if (data != null) {
                        realNameView.setText(data.getStringExtra("name"));
                    }
                    break;

                case 2:
                    if (data != null) {
                        // The picker returns both an id and a name. The id is what gets submitted;
                        // the name is only shown.
                        regionId = data.getStringExtra("cityid");
                        placeView.setText(data.getStringExtra("cityname"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_commit:
                checkAndConfirm();
                break;
            case R.id.btn_name:
                openNameEditor(false);
                break;
            case R.id.btn_nick_name:
                openNameEditor(true);
                break;
            case R.id.btn_sex:
                showSexDialog();
                break;
            case R.id.btn_place:
                openCitySelect();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_apply_info_activity);
        initViews();
        // finish() only schedules closing, so execution continues to start the city task below.
        if (!applyStatusBarPadding()) {
            UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
            finish();
        }
        // Loads the cities off the main thread, with the loading text passed to LoadingDialogTask.
        new CityLoadTask(getActivityContext(), getString(R.string.loading)).execute(new Void[0]);
    }

    /**
     * Reads every city from the local database in the background. When it finishes, it picks the
     * city whose name equals the stored user's region text and fills regionId and the place view.
     */
    class CityLoadTask extends LoadingDialogTask {

        public CityLoadTask(Context context, String s) {
            super(context, s);
        }

        protected List<CityModel> loadCities(Void... params) {
            return TravelDbHelper.getInstance().queryAllCities();
        }

        protected void onCitiesLoaded(List<CityModel> cityModels) {
            // Passes the list to the base onPostExecute before doing its own matching.
            super.onPostExecute(cityModels);
            BindUserModel userModel = BindUserModel.getStoredBindUser();
            if (cityModels != null && userModel != null) {
                for (CityModel cityModel : cityModels) {
                    // Requires an exact text match, and the first hit wins. With no match,
                    // regionId and placeView keep their current values.
                    if (TextUtils.equals(cityModel.cityName, userModel.getRegion())) {
                        regionId = cityModel.cityId;
                        placeView.setText(userModel.getRegion());
                        break;
                    }
                }
            }
        }

        // Forward the untyped task callbacks to the typed helpers above
        @Override
        protected Object doInBackground(Object[] params) {
            return loadCities((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The cast relies on doInBackground returning the list from loadCities.
            onCitiesLoaded((List<CityModel>) result);
        }
    }
}
