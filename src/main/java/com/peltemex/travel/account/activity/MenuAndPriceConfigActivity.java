/*
 * Lets a seller set how one activity's food is sold and priced. There are two modes: per person
 * (mode 0) and set menu (mode 1). onCreate parses the activity's JSON price detail into the model
 * for its mode, and updateModeView shows the matching panel and fills the inputs from that model.
 * Images and set menus are collected through child screens started for result, and
 * onActivityResult merges what they return into the shared images and menus lists that the
 * adapters display. submitPrice checks the inputs for the current mode, writes them into the
 * model, serializes it with Gson and posts it with the activity id.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HttpResponseData_3705;
import com.peltemex.travel.account.model.HttpResponseData_3707;
import com.peltemex.travel.account.model.MenuPersonSellMode;
import com.peltemex.travel.account.model.MenuTaocanSellMode;
import com.peltemex.travel.account.model.MenuTaocanSellMode.ProductMenu;
import com.peltemex.travel.adapter.SelectTextAdapter;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 菜品与报价
 */
public class MenuAndPriceConfigActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    /**
     * Step completion flags read from the intent. onCreate reads indexes 0, 2 and 3, so the array
     * needs at least four entries.
     */
    boolean[] finishStatus;
    private View personPanel;
    private View taocanPanel;
    private View taocanModeButton;
    private EditText priceEdit;
    private View childPriceLayout;
    private EditText adultPriceEdit;
    private EditText childPriceEdit;
    private EditText minAmountEdit;
    private EditText maxAmountEdit;
    private View addImageButton;
    private InScrollListView menuListView;
    private InScrollListView imageListView;
    private MenuAdapter menuAdapter;
    ImageAdapter imageAdapter;
    private View amountPanel;
    private View taocanGroup;
    private EditText amountEdit;
    private TextView saveButton;
    private View addMenuButton;
    /**
     * Position in images that is overwritten when a request code 3 result comes back.
     */
    int editImageIndex;
    /**
     * Position in menus that is replaced or removed when an edit result (request code 2) comes
     * back. It must be a valid index at that moment.
     */
    int editMenuIndex;
    HttpResponseData_3705 activityResponse;
    /**
     * Current sell mode: 0 for per person, 1 for set menu. It is also the row index pre-checked in
     * the type 0 mode dialog.
     */
    int priceMode;
    /**
     * 0 shows one price field; 1 shows separate adult and child fields. It is also the row checked
     * in the type 1 dialog.
     */
    int priceType;
    /**
     * 0 sells a single set, saved as "1"; 1 shows the amount input. It is also the row checked in
     * the type 2 dialog.
     */
    int amountType;

    /**
     * Selected images for per-person mode. Their ids are saved under the "other" key of the
     * selected dishes map. The adapter holds this same list instance, so results clear and refill
     * it instead of replacing it.
     */
    ArrayList<UploadImageModel> images = new ArrayList<UploadImageModel>();
    /**
     * Loaded prices used by updatePriceInput to prefill the fields.
     */
    private String sellPrice, sellPriceChild;
    MenuPersonSellMode personSellMode;
    private MenuTaocanSellMode taocanSellMode;
    /**
     * Set menus shown by menuAdapter. It stays one instance, so additions, edits and removals show
     * after notifyDataSetChanged.
     */
    private ArrayList<ProductMenu> menus = new ArrayList<ProductMenu>();

    private Gson gson = new Gson();

    /**
     * These constants match the priceMode values and the type argument of showModeDialog.
     */
    private final int modeFirst = 0;
    private final int modeSecond = 1;
    private final int modeThird = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_price_layout);

        findViewById(R.id.launcher).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_btn);
        titleView.setOnClickListener(this);

        personPanel = findViewById(R.id.person_sell_price_layout);
        taocanPanel = findViewById(R.id.tacan_sell_layout);
        taocanModeButton = findViewById(R.id.tacan_sell_mode);
        taocanModeButton.setOnClickListener(this);
        priceEdit = (EditText) findViewById(R.id.sell_price);
        childPriceLayout = findViewById(R.id.child_price_layout);
        adultPriceEdit = (EditText) findViewById(R.id.adult_price);
        childPriceEdit = (EditText) findViewById(R.id.child_price);
        minAmountEdit = (EditText) findViewById(R.id.min_people);
        maxAmountEdit = (EditText) findViewById(R.id.max_people);
        addImageButton = findViewById(R.id.add_image_btn);
        addImageButton.setOnClickListener(this);

        saveButton = (TextView) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);

        menuListView = (InScrollListView) findViewById(R.id.menu_list);
        imageListView = (InScrollListView) findViewById(R.id.image_list);

        addMenuButton = findViewById(R.id.add_menu_btn);
        addMenuButton.setOnClickListener(this);
        amountPanel = findViewById(R.id.sell_amount_layout);
        taocanGroup = findViewById(R.id.tacan_sell_mode_group);
        taocanGroup.setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.sell_amount);

        activityResponse = (HttpResponseData_3705) getIntent().getSerializableExtra(
                "intent_extra_activity");
        finishStatus = getIntent().getBooleanArrayExtra("intent_extra_finish_status");
        // Stays false unless both the activity and the finish status extras are present. In that
        // case a toast is shown and the screen closes.
        boolean isOk = false;
        if (activityResponse != null && finishStatus != null) {
            isOk = true;
            // Looks at steps 0, 2 and 3 and skips 1. If any of them is unfinished, the button
            // offers to save and go to the next step.
            for (int i = 0; i < 4; i++) {
                if (i != 1 && !finishStatus[i]) {
                    saveButton.setText(R.string.seller_save_and_goto_next);
                    break;
                }
            }
            // When EXTRA_MODE is present, the plain save label overrides whatever the loop chose.
            if (getIntent().hasExtra(Constants.EXTRA_MODE)) {
                saveButton.setText(R.string.seller_save_data);
            }
            priceMode = activityResponse.getPriceModel();
            // Per-person detail: the prices are kept for updatePriceInput. The uploaded image list
            // is fetched only when the saved detail already holds image ids under "other".
            if (priceMode == 0) {
                personSellMode = gson.fromJson(activityResponse.getPriceDetail(),
                        MenuPersonSellMode.class);
                if (personSellMode != null) {
                    sellPrice = personSellMode.getSellPrice();
                    sellPriceChild = personSellMode.getSellPriceChild();
                    if (personSellMode.getSelectedDishes() != null
                            && personSellMode.getSelectedDishes().get("other") != null
                            && !personSellMode.getSelectedDishes().get("other").isEmpty()) {
                        // 加载图片
                        TravelHttpTask<HttpResponseData_3707> task = TravelHttpTask.createInstance(this,
                                "FetchSellerUploadImage");
                        // Requests uploaded images of type 3; ImageListCallback receives the
                        // response.
                        task.putParameter("type", String.valueOf(3));
                        task.setOnFinishedListener(new ImageListCallback(this));
                        task.execute(HttpResponseData_3707.class);
                    }
                }

            } else if (priceMode == 1) {
                // For a set menu, the saved amount is shown and the saved menus seed the menus
                // list before updateModeView binds the adapter.
                taocanSellMode = gson.fromJson(activityResponse.getPriceDetail(),
                        MenuTaocanSellMode.class);
                if (taocanSellMode != null) {
                    amountEdit.setText(taocanSellMode.getSellAmount());
                }
                if (taocanSellMode != null && taocanSellMode.getMenus() != null) {
                    menus.addAll(taocanSellMode.getMenus());
                }
            }
            // Must run after the model is parsed, because it reads personSellMode or
            // taocanSellMode. A mode other than 0 or 1 changes no view.
            updateModeView(priceMode);
        }
        if (!isOk) {
            UiUtils.showToast(MenuAndPriceConfigActivity.this, R.string.error_message_001);
            finish();
        }
    }

    /**
     * 根据方式更新页面
     *
     * @param mode
     *            模式
     *
     */
    final void updateModeView(int mode) {
        // If no model was parsed, an empty one is created, so later reads and submitPrice always
        // find a model for the shown mode.
        if (mode == modeFirst) {
            if (personSellMode == null) {
                personSellMode = new MenuPersonSellMode();
            }
            MenuPersonSellMode data = personSellMode;
            titleView.setText(getString(R.string.sell_mode_person_and_price));
            personPanel.setVisibility(View.VISIBLE);
            taocanPanel.setVisibility(View.GONE);
            taocanGroup.setVisibility(View.INVISIBLE);
            // An empty child price selects the single price field (priceType 0). Any child price
            // selects the adult and child fields (priceType 1).
            if (TextUtils.isEmpty(data.getSellPriceChild())) {
                priceType = 0;
            }else {
                priceType = 1;
            }
            updatePriceInput(priceType);
            if (!TextUtils.isEmpty(data.getSellAmount())) {
                // The saved amount has the form "min-max", so "2-10" fills 2 and 10. A value with
                // no dash fills only the minimum.
                String[] minMaxArray = data.getSellAmount().split("-");
                minAmountEdit.setText(minMaxArray[0]);
                if (minMaxArray.length >= 2) {
                    maxAmountEdit.setText(minMaxArray[1]);
                }
            }else {
                minAmountEdit.setText("");
                maxAmountEdit.setText("");
            }
            // Each call builds a new adapter over the shared images list.
            imageAdapter = new ImageAdapter(this, this);
            imageAdapter.setData(images);
            imageListView.setAdapter(imageAdapter);
        } else if (mode == modeSecond) {
            if (taocanSellMode == null) {
                taocanSellMode = new MenuTaocanSellMode();
            }
            MenuTaocanSellMode data = taocanSellMode;
            titleView.setText(getString(R.string.sell_mode_taocan));
            // An amount that fails to parse counts as 0. For example, "5" gives amountType 1 and
            // shows the amount input, while "1" or "" gives 0 and hides it.
            int tempSellAmount = ConvertUtils.parseIntOrDefault(data.getSellAmount(), 0);
            if (tempSellAmount > 1) {
                amountType = 1;
            }else {
                amountType = 0;
            }
            updateAmountVisibility(amountType);
            if (menus == null || menus.isEmpty()) {
                menuListView.setVisibility(View.GONE);
            }else {
                menuListView.setVisibility(View.VISIBLE);
            }
            // With three or fewer menus the add button stays visible, so a fourth can still be
            // added. From four menus on it is hidden.
            if (menus == null || menus.size() <= 3) {
                addMenuButton.setVisibility(View.VISIBLE);
            }else {
                addMenuButton.setVisibility(View.GONE);
            }
            menuAdapter = new MenuAdapter(this, this);
            menuAdapter.setData(menus);
            menuListView.setAdapter(menuAdapter);
            // MenuItemClickListener handles taps on a menu row.
            menuListView.setOnItemClickListener(new MenuItemClickListener(this));
            taocanPanel.setVisibility(View.VISIBLE);
            taocanGroup.setVisibility(View.VISIBLE);
            personPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑已有菜单
     *
     * @param activity
     *            当前页面
     * @param menu
     *            菜单对象
     */
    static void editExistingMenu(MenuAndPriceConfigActivity activity, ProductMenu menu) {
        // Opens the editor in edit mode. Its result arrives under request code 2.
        activity.startMenuEditor(false, menu);
    }

    /**
     * 启动添加,编辑菜单
     *
     * @param newMenu
     *            是否是新菜单
     * @param menu
     *            菜单对象
     */
    final void startMenuEditor(boolean newMenu, ProductMenu menu) {
        // A null menu means a new one. Request code 1 appends the returned menu; code 2 replaces
        // or removes the entry at editMenuIndex, so the caller sets that index first.
        Intent intent = new Intent(this, SellerAddTaocanActivity.class);
        intent.putExtra("intent_extra_menu", menu);
        if (newMenu) {
            this.startActivityForResult(intent, 1);
        } else {
            intent.putExtra("intent_extra_edit", true);
            this.startActivityForResult(intent, 2);
        }
    }

    /**
     * 提交信息
     */
    private void submitPrice() {
        // Stays an empty string if priceMode matches neither branch, and is then posted as is.
        String sellMode = "";
        if (priceMode == modeFirst) {
            // Depends on updateModeView having created personSellMode.
            personSellMode.setSellMode(String.valueOf(priceMode));
            if (TextUtils.isEmpty(minAmountEdit.getText()) || TextUtils.isEmpty(maxAmountEdit.getText())) {
                DialogUtils.showAlert(MenuAndPriceConfigActivity.this, R.string.seller_input_amount);
                return;
            }
            // Text that fails to parse becomes 0 and is rejected below. For example, min 2 and max
            // 10 are saved as "2-10", while min 10 and max 2 are rejected.
            int minAmount = ConvertUtils.parseIntOrDefault(minAmountEdit.getText().toString(), 0);
            int maxAmount = ConvertUtils.parseIntOrDefault(maxAmountEdit.getText().toString(), 0);
            if (minAmount == 0 || maxAmount == 0) {
                DialogUtils.showAlert(MenuAndPriceConfigActivity.this, R.string.seller_input_amount_correct);
                return;
            }else if (minAmount > maxAmount) {
                DialogUtils.showAlert(MenuAndPriceConfigActivity.this, R.string.seller_input_amount_correct_more);
                return;
            }
            personSellMode.setSellAmount(minAmount+"-"+maxAmount);
            if (priceType == 0) {
                if (TextUtils.isEmpty(priceEdit.getText())) {
                    DialogUtils.showAlert(MenuAndPriceConfigActivity.this, R.string.seller_input_price);
                    return;
                }
                // The price is saved as parsed integer text, so unparsable input becomes "0". The
                // child price is cleared so that on reload updateModeView picks the single price
                // field again.
                int tempPrice = ConvertUtils.parseIntOrDefault(priceEdit.getText().toString(), 0);
                personSellMode.setSellPrice(String.valueOf(tempPrice));
                personSellMode.setSellPriceChild("");
            }else if (priceType == 1) {
                if (TextUtils.isEmpty(adultPriceEdit.getText()) || TextUtils.isEmpty(childPriceEdit.getText())) {
                    DialogUtils.showAlert(MenuAndPriceConfigActivity.this, R.string.seller_input_price);
                    return;
                }
                // Adult and child prices are parsed the same way: text that fails to parse becomes
                // "0".
                personSellMode.setSellPrice(ConvertUtils.parseIntOrDefault(adultPriceEdit.getText().toString(), 0)+"");
                personSellMode.setSellPriceChild(ConvertUtils.parseIntOrDefault(childPriceEdit.getText().toString(), 0)+"");
            }
            // One id per selected image. At least one image is required before saving.
            ArrayList<String> imageIds = new ArrayList<String>();
            for (UploadImageModel imageModel : images) {
                imageIds.add(imageModel.getId());
            }
            if (imageIds.isEmpty()) {
                DialogUtils.showAlert(MenuAndPriceConfigActivity.this, R.string.must_upload_one_image);
                return;
            }
            // Creates the map if the loaded detail had none.
            if (personSellMode.getSelectedDishes() == null) {
                personSellMode.setSelectedDishes(new HashMap<String, ArrayList<String>>());
            }
            // Only the "other" entry is overwritten; any other keys are kept.
            personSellMode.getSelectedDishes().put("other", imageIds);
            sellMode = gson.toJson(personSellMode);
        }else if (priceMode == modeSecond) {
            taocanSellMode.setSellMode(String.valueOf(priceMode));
            if (amountType == 0) {
                // A single set is always saved as an amount of "1".
                taocanSellMode.setSellAmount("1");
            }else if (amountType == 1) {
                if (TextUtils.isEmpty(amountEdit.getText())) {
                    DialogUtils.showAlert(MenuAndPriceConfigActivity.this, R.string.seller_must_input_amount);
                    return;
                }
                // Text that fails to parse defaults to 1 and passes; only a parsed value of 0 or
                // less is rejected. The raw text, not the parsed number, is saved.
                if (!(ConvertUtils.parseIntOrDefault(amountEdit.getText().toString(), 1) > 0)) {
                    UiUtils.showToast(MenuAndPriceConfigActivity.this, R.string.seller_amount_too_little);
                    return;
                }
                taocanSellMode.setSellAmount(amountEdit.getText().toString());
            }
            // At least one menu is required before saving.
            if (menus == null || menus.isEmpty()) {
                DialogUtils.showAlert(MenuAndPriceConfigActivity.this, R.string.must_upload_one_image);
                return;
            }
            taocanSellMode.setMenus(menus);
            sellMode = gson.toJson(taocanSellMode);
        }
        // Posts the serialized mode JSON with the activity id. PriceSaveCallback handles the
        // reply.
        TravelHttpTask<EmptyBaseModel> task = TravelHttpTask
                .createInstance(this, "SellerModifyMenuAndPrice", new EmptyModelParser());
        task.putParameter("activityid", activityResponse.getActivityId());
        task.putParameter("sellMode", sellMode);
        task.setOnFinishedListener(new PriceSaveCallback(this));
        task.execute();
    }

    /**
     * 更新价格输入视图
     *
     * @param type
     *            类型
     *
     */
    final void updatePriceInput(int type) {
        // Fills from the loaded prices, not from what was typed, so switching type restores the
        // saved values. Any type other than 0 or 1 changes nothing.
        if (type == 0) {
            priceEdit.setText(sellPrice);
            priceEdit.setVisibility(View.VISIBLE);
            childPriceLayout.setVisibility(View.GONE);
        }else if (type == 1) {
            adultPriceEdit.setText(sellPrice);
            childPriceEdit.setText(sellPriceChild);
            priceEdit.setVisibility(View.GONE);
            childPriceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新数量输入视图
     *
     * @param type
     *            类型
     *
     */
    final void updateAmountVisibility(int type) {
        // 0 hides the amount input and 1 shows it. Other values leave it as it is.
        if (type == 0) {
            amountPanel.setVisibility(View.GONE);
        }else if (type == 1) {
            amountPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-choice dialog: type 0 picks the sell mode, 1 the price type, 2 the amount type. Each
     * current value is used directly as the index of the pre-checked row. ModeChoiceClickListener
     * gets the dialog and the type so it can apply the choice.
     */
    private void showModeDialog(int type) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.choice_list_dialog, null,
                false);
        TextView title = (TextView) dialogView.findViewById(R.id.choice_list_title);
        ListView listView = (ListView) dialogView.findViewById(R.id.choice_list_view);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        SelectTextAdapter adapter = new SelectTextAdapter(MenuAndPriceConfigActivity.this);
        Dialog dialog = UiUtils.showCustomDialog(this, dialogView);

        ArrayList<String> dialogData = new ArrayList<String>();
        switch (type) {
            case modeFirst:
                dialogData.add(getString(R.string.sell_mode_person_and_price));
                dialogData.add(getString(R.string.sell_mode_taocan));
                title.setText(getString(R.string.price_mode_choice_hint));
                break;
            case 1:
                dialogData.add(getString(R.string.sell_mode_person));
                dialogData.add(getString(R.string.sell_mode_amount));
                title.setText(getString(R.string.price_mode_choice_hint1));
                break;
            case 2:
                dialogData.add(getString(R.string.sell_amount_taocan_one));
                dialogData.add(getString(R.string.sell_amount_taocan_more));
                title.setVisibility(View.GONE);
                break;
        }
        adapter.setData(dialogData);
        listView.setAdapter(adapter);
        switch (type) {
            case modeFirst:
                listView.setItemChecked(priceMode, true);
                break;
            case 1:
                listView.setItemChecked(priceType, true);
                break;
            case 2:
                listView.setItemChecked(amountType, true);
                break;
        }
        listView.setOnItemClickListener(new ModeChoiceClickListener(this, dialog, type));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. Request codes: 0 is the image picker, 1 a new menu, 2 an
        // edited menu, 3 a single image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ArrayList<UploadImageModel> tempImages = (ArrayList<UploadImageModel>) data
                            .getSerializableExtra("intent_extra_image_list");
                    // A missing or empty list keeps the current images.
                    if (tempImages != null && !tempImages.isEmpty()) {
                        images.clear();
                        images.addAll(tempImages);
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // Appends the returned menu, then updates list and add-button visibility with
                    // the same three-menu rule as updateModeView.
                    menus.add((ProductMenu) data.getSerializableExtra("intent_extra_menu"));
                    if (menus == null || menus.isEmpty()) {
                        menuListView.setVisibility(View.GONE);
                    }else {
                        menuListView.setVisibility(View.VISIBLE);
                    }
                    if (menus == null || menus.size() <= 3) {
                        addMenuButton.setVisibility(View.VISIBLE);
                    }else {
                        addMenuButton.setVisibility(View.GONE);
                    }
                    menuAdapter.notifyDataSetChanged();
                    menuListView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // A null menu means the entry at editMenuIndex is removed; otherwise it is
                    // replaced.
                    ProductMenu menu = (ProductMenu) data.getSerializableExtra("intent_extra_menu");
                    if (menu == null) {
                        menus.remove(editMenuIndex);
                    }else {
                        menus.set(editMenuIndex, menu);
                    }
                    if (menus == null || menus.isEmpty()) {
                        menuListView.setVisibility(View.GONE);
                    }else {
                        menuListView.setVisibility(View.VISIBLE);
                    }
                    if (menus == null || menus.size() <= 3) {
                        addMenuButton.setVisibility(View.VISIBLE);
                    }else {
                        addMenuButton.setVisibility(View.GONE);
                    }
                    menuAdapter.notifyDataSetChanged();
                    menuListView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    UploadImageModel image = (UploadImageModel) data
                            .getSerializableExtra("intent_extra_image_list");
                    // Replaces the image at editImageIndex with the one returned under the list
                    // extra key.
                    images.set(editImageIndex, image);
                    imageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opened with EXTRA_MODE, the screen just closes. Otherwise the main screen is opened with
        // this activity's data before the default back handling runs.
        if (getIntent().hasExtra(Constants.EXTRA_MODE)) {
            finish();
        }else {
            ActivityNavigator.openActivityMain(MenuAndPriceConfigActivity.this, activityResponse);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.launcher:
                onBackPressed();
                break;
            case R.id.save_btn:
                submitPrice();
                break;
            case R.id.add_image_btn:
                // The picker gets the current selection and returns the full list under request
                // code 0.
                Intent intent = new Intent(this, SellerSelectImageBaseActivity.class);
                intent.putExtra("intent_extra_choice_multiple", true);
                intent.putExtra("intent_extra_from_caipin", true);
                intent.putExtra("intent_extra_selected_images", images);
                intent.putExtra("intent_extra_choose_caipin", true);
                startActivityForResult(intent, 0);
                break;
            case R.id.add_menu_btn:
                startMenuEditor(true, null);
                break;
            // The title opens the sell mode dialog, the set-menu mode button opens the price type
            // dialog, and the mode group opens the amount dialog.
            case R.id.title_btn:
                showModeDialog(0);
                break;
            case R.id.tacan_sell_mode:
                showModeDialog(1);
                break;
            case R.id.tacan_sell_mode_group:
                showModeDialog(2);
                break;
        }
    }

}
