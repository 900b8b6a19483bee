/*
 * Edits one set menu (price, people count and chosen dish images) and returns it to the caller.
 * onCreate starts from the menu in the intent or a fresh one, and splits its people count into the
 * min and max fields. The images list is shared with DishAdapter and changed in place by
 * onActivityResult: request 1 replaces the whole list and request 0 replaces the entry at
 * imageIndex. saveMenu checks the counts and writes price, count and dish ids into the menu. It
 * then finishes with the menu as the result, or with null to delete it.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HttpResponseData_3707;
import com.peltemex.travel.account.model.MenuTaocanSellMode;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.model.UploadImageModel;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SellerAddTaocanActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    /**
     * A fresh menu is used unless the intent supplies one, which replaces it.
     */
    MenuTaocanSellMode.ProductMenu menu = new MenuTaocanSellMode.ProductMenu();

    private EditText priceEdit;

    private EditText maxPeopleEdit;

    private View minPeopleLayout;

    private EditText minPeopleEdit;

    private InScrollListView dishList;

    /**
     * Package-private, like images and imageIndex, so other classes in the package can reach it.
     */
    DishAdapter dishAdapter;

    private View deleteButton;

    /**
     * True means a single number in the min field; false means a min-max range.
     */
    boolean isFixedCount;

    /**
     * The same list instance is handed to dishAdapter, so changing it and calling
     * notifyDataSetChanged refreshes the list.
     */
    ArrayList<UploadImageModel> images = new ArrayList<UploadImageModel>();

    /**
     * Index 0 is the fixed option and 1 the range option, matching how select_count_mode maps
     * isFixedCount to an index.
     */
    private String[] countOptions = new String[2];

    /**
     * Position in images that a request-0 result overwrites.
     */
    int imageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_add_menu_tao_can);
        titleView = (TextView) findViewById(R.id.back);
        titleView.setOnClickListener(this);
        findViewById(R.id.add_dish).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.select_count_mode).setOnClickListener(this);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        priceEdit = (EditText) findViewById(R.id.edit_price);

        minPeopleLayout = findViewById(R.id.min_people_layout);
        minPeopleEdit = (EditText) findViewById(R.id.min_people);
        maxPeopleEdit = (EditText) findViewById(R.id.max_people);

        dishList = (InScrollListView) findViewById(R.id.dish_list);

        countOptions[0] = getString(R.string.count_fixed);
        countOptions[1] = getString(R.string.count_range);

        MenuTaocanSellMode.ProductMenu menuFromIntent = (MenuTaocanSellMode.ProductMenu) getIntent()
                .getSerializableExtra("intent_extra_menu");
        // The edit flag only changes the header; the delete button depends on whether a menu was
        // passed in.
        final boolean isEditMode = getIntent().getBooleanExtra("intent_extra_edit", false);
        if (isEditMode) {
            titleView.setText(R.string.seller_edit_taocan);
        }
        if (null != menuFromIntent) {
            menu = menuFromIntent;
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        priceEdit.setText(menu.getPrice());
        if (!TextUtils.isEmpty(menu.getPeopleCount())) {
            // E.g. "2-6" gives min 2 and max 6 in range mode, and "4" gives min 4 in fixed mode;
            // an empty count falls to range mode with blank fields.
            String[] peopleParts = menu.getPeopleCount().split("-");
            minPeopleEdit.setText(peopleParts[0]);
            if (peopleParts.length >= 2) {
                maxPeopleEdit.setText(peopleParts[1]);
                isFixedCount = false;
            } else {
                isFixedCount = true;
            }
        } else {
            isFixedCount = false;
            minPeopleEdit.setText("");
            maxPeopleEdit.setText("");
        }
        // Runs after isFixedCount is settled so the fields match the parsed count.
        updateCountMode();

        // Guarantees a map, since the check below and saveMenu both use it.
        if (menu.getSelectedDishes() == null) {
            menu.setSelectedDishes(new HashMap<>());
        }

        dishAdapter = new DishAdapter(this, this);
        // The list starts empty; it is not filled from the menu's stored dish ids here.
        dishAdapter.setData(images);
        dishList.setAdapter(dishAdapter);

        // Only a menu that already has an "other" entry fetches the seller's uploaded images of
        // type 3, with the result going to FetchImagesCallback.
        if (menu.getSelectedDishes().get("other") != null) {
            TravelHttpTask<HttpResponseData_3707> loadImagesTask = TravelHttpTask.createInstance(this,
                    "FetchSellerUploadImage");
            loadImagesTask.putParameter("type", String.valueOf(3));
            loadImagesTask.setOnFinishedListener(new FetchImagesCallback(this));
            loadImagesTask.execute(HttpResponseData_3707.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<UploadImageModel> list;
        switch (requestCode) {
            // Request 0 returns one image, read as a single object under the list key, and puts it
            // at imageIndex.
            case 0:
                final UploadImageModel image = (UploadImageModel) data.getSerializableExtra("intent_extra_image_list");
                images.set(imageIndex, image);
                break;

            // Request 1 replaces the whole selection; a null or empty list keeps the current
            // images.
            case 1:
                list = (ArrayList<UploadImageModel>) data.getSerializableExtra("intent_extra_image_list");
                if (list != null && !list.isEmpty()) {
                    images.clear();
                    images.addAll(list);
                }
                break;

            default:
                // Unknown request codes return before the adapter refresh.
                return;
        }
        dishAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.add_dish: {
                Intent intent = new Intent(this, SellerSelectImageBaseActivity.class);
                intent.putExtra("intent_extra_choice_multiple", true);
                intent.putExtra("intent_extra_from_caipin", true);
                // The current selection is sent along, and the answer comes back as request 1.
                intent.putExtra("intent_extra_selected_images", images);
                intent.putExtra("intent_extra_choose_caipin", true);
                startActivityForResult(intent, 1);
                break;
            }

            case R.id.submit:
                saveMenu(false);
                break;

            case R.id.delete:
                saveMenu(true);
                break;

            case R.id.select_count_mode: {
                // Fixed maps to option 0 and range to 1; CountSelectListener gets this starting
                // index.
                final int index = isFixedCount ? 0 : 1;
                UiUtils.showChoiceDialog(this, getString(R.string.major_count_hint),
                        Arrays.asList(countOptions), index, new CountSelectListener(this, index));
                break;
            }
        }
    }

    private void saveMenu(boolean forDelete) {
        // Deleting skips all checks and returns a null menu.
        if (!forDelete) {
            // The min field is always required; the max field only in range mode.
            if (TextUtils.isEmpty(minPeopleEdit.getText()) ||
                    (!isFixedCount && TextUtils.isEmpty(maxPeopleEdit.getText()))) {
                UiUtils.showToast(SellerAddTaocanActivity.this, R.string.product_input_people);
                return;
            }

            // Text that parseIntOrDefault cannot read counts as 0, which the checks below reject.
            int minPeople = ConvertUtils.parseIntOrDefault(minPeopleEdit.getText().toString(), 0);
            int maxPeople = ConvertUtils.parseIntOrDefault(maxPeopleEdit.getText().toString(), 0);
            if (isFixedCount) {
                if (minPeople <= 0) {
                    DialogUtils.showAlertById(SellerAddTaocanActivity.this, R.string.product_input_people_invalid);
                    return;
                } else {
                    menu.setPeopleCount(String.valueOf(minPeople));
                }
            } else {
                // E.g. min 3 and max 2 shows the product_input_people_less alert, while min 2 and
                // max 6 stores "2-6".
                if (minPeople == 0 || maxPeople == 0) {
                    DialogUtils.showAlertById(SellerAddTaocanActivity.this, R.string.product_input_people_invalid);
                    return;
                } else if (minPeople > maxPeople) {
                    DialogUtils.showAlertById(SellerAddTaocanActivity.this, R.string.product_input_people_less);
                    return;
                }
                menu.setPeopleCount(minPeople + "-" + maxPeople);
            }

            // The price is not checked; unreadable text is stored as "0".
            int price = ConvertUtils.parseIntOrDefault(priceEdit.getText().toString(), 0);
            menu.setPrice(String.valueOf(price));

            // Dish ids keep the list order and replace any earlier "other" entry.
            ArrayList<String> dishes = new ArrayList<String>();
            for (UploadImageModel model : images) {
                dishes.add(model.getId());
            }
            menu.getSelectedDishes().put("other", dishes);
        }
        Intent intent = new Intent();
        // A null menu tells the caller to delete it.
        intent.putExtra("intent_extra_menu", forDelete ? null : menu);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fixed mode shows min_people_layout and hides the max field, and range mode does the reverse;
     * the hint on minPeopleEdit changes with the mode.
     */
    final void updateCountMode() {
        if (isFixedCount) {
            minPeopleLayout.setVisibility(View.VISIBLE);
            minPeopleEdit.setHint(R.string.input_major_count_hint);
            maxPeopleEdit.setVisibility(View.GONE);
        } else {
            minPeopleEdit.setHint(R.string.seller_count_hint);
            minPeopleLayout.setVisibility(View.GONE);
            maxPeopleEdit.setVisibility(View.VISIBLE);
        }
    }
}
