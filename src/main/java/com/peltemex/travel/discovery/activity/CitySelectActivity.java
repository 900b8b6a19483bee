/*
 * Lets the user pick a city and returns its server id and name to the caller through the activity
 * result. Cities come from the local database when it holds any. Otherwise they are fetched over
 * HTTP, saved to the database in the background callback and added to the list in the finished
 * callback. onCreate must run initViews before initAdapter, because the adapter is attached to the
 * list view found there.
 */
package com.peltemex.travel.discovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltemex.travel.R;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.async.OnBackgroundFinishedListener;
import com.peltemex.travel.async.OnFinishedListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.db.ChatDatabase;
import com.peltemex.travel.discovery.adapter.CityListAdapter;
import com.peltemex.travel.discovery.model.CityListModel;
import com.peltemex.travel.discovery.model.CityModel;
import com.peltemex.travel.discovery.request.CityListRequest;
import com.peltemex.utils.Analytics;
import com.peltemex.core.utils.LogUtils;

import java.util.List;

public class CitySelectActivity extends BaseActivity implements View.OnClickListener {
    private CityListAdapter cityAdapter;
    private ListView cityListView;

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        cityListView = (ListView) findViewById(R.id.lv_citylist);
        cityListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row ends the screen with RESULT_OK and the extras cityid and
                // cityname; the back button finishes without setting a result.
                CityModel city = (CityModel) parent.getItemAtPosition(position);
                Analytics.logEvent("android.city.choose.click");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("cityid", city.getServerid());
                resultIntent.putExtra("cityname", city.getCityName());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    private void initAdapter() {
        cityAdapter = new CityListAdapter(getActivityContext());
        cityListView.setAdapter(cityAdapter);

        loadCities();
    }

    private void loadCities() {
        // The database copy wins whenever it has at least one city, so once a fetched list has
        // been saved no request is made on later visits.
        ChatDatabase database = ChatDatabase.getInstance();
        List<CityModel> cityList = database.getCityList();
        if (cityList != null && !cityList.isEmpty()) {
            cityAdapter.getData().addAll(cityList);
            cityAdapter.notifyDataSetChanged();
        } else {
            TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "get_citylist", new CityListRequest());
            task.setWaitDesc("正在获取城市列表...");
            task.setOnFinishedBackgroundListener(new OnBackgroundFinishedListener<CityListModel>() {
                @Override
                public void onBackgroundFinished(CityListModel result) {
                    // Background callback: saves the fetched list only for a result with code 1
                    // and a non-empty list, and only logs the outcome of the write.
                    if (result != null && result.getCode() == 1 && result.getmCityList() != null && !result.getmCityList().isEmpty()) {
                        LogUtils.logDebug("%s", "update city result = " + ChatDatabase.getInstance().saveCityList(result.getmCityList()));
                    }
                }
            });
            task.setOnFinishedListener(new OnFinishedListener<CityListModel>() {
                @Override
                public void onFinished(CityListModel result) {
                    // The same check guards the list update, so a failed or empty response leaves
                    // the list empty with no message.
                    if (result != null && result.getCode() == 1 && result.getmCityList() != null && !result.getmCityList().isEmpty()) {
                        cityAdapter.getData().addAll(result.getmCityList());
                        cityAdapter.notifyDataSetChanged();
                    }
                }
            });
            task.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityselect_activity);
        initViews();
        initAdapter();
    }
}
