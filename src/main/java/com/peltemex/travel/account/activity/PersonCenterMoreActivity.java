/*
 * Builds a "more" menu of four ButtonItems shown in a GroupsView: account safety, about, language
 * choice and app sharing. onCreate calls initViews, initData and initMenu in that order, because
 * the menu needs groupsView and the share flag loaded first. A share flag kept through SPHelper
 * shows a "new" badge on the share item, and the first share clears it. Choosing a different
 * language saves it, refreshes the city list in a background LoadingTask, then restarts
 * MainActivity in a cleared task.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.core.task.LoadingTask;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.model.ButtonItem;
import com.peltemex.travel.model.GroupModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.view.GroupsView;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.utils.UiUtils;

import java.util.ArrayList;

/**
 * 更多
 */
public class PersonCenterMoreActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Kept so that shareApp can clear the share item's badge and bind the group again.
	 */
	private GroupModel groupModel;
	private ArrayList<String> languageNames;
	/**
	 * 0 means Chinese and 1 English, matching the order of languageNames and the value passed to
	 * setLanguageZh.
	 */
	private int languageIndex = 0;
	private GroupsView groupsView;
	/**
	 * Read with a default of true, so the badge shows while the key has not yet been stored.
	 */
	boolean isShareClicked;

	private void initViews(){
		findViewById(R.id.btn_back).setOnClickListener(this);
		groupsView = (GroupsView) findViewById(R.id.groups_view);
	}

	private void initData(){
		if(MainApplication.getInstance().isLanguageZh()){
			languageIndex = 0;
		}else{
			languageIndex = 1;
		}
		languageNames = new ArrayList<String>();
		languageNames.add(getString(R.string.simple_chinese));
		languageNames.add(getString(R.string.english));
		isShareClicked = SPHelper.getBool(
				Constants.ConfigKeys.configTravel, "FIELD_APP_SHARE_CLICK", true);
	}

	private void initMenu(){
		groupModel = new GroupModel();
		ArrayList<ButtonItem> list = new ArrayList<ButtonItem>();
		ButtonItem safeButtonItem = new ButtonItem();
		safeButtonItem.setDefaultIconResId(R.drawable.safe);
		safeButtonItem.setTitle(getString(R.string.account_safe));
		// This item has only a click URL; no custom listener is set on it.
		safeButtonItem.setClickUrl("weixinhllx://start?type=accountAndSafety");

		ButtonItem serviceButtonItem = new ButtonItem();
		serviceButtonItem.setDefaultIconResId(R.drawable.about);
		serviceButtonItem.setTitle(getString(R.string.about_travel));
		serviceButtonItem.setOnCustomClickListener(new HLInnerLinkManager.Callback() {
            @Override
            public void onComplete() {
                Analytics.onEvent("android.more.about.peltemex.click");
                startActivity(new Intent(getActivityContext(), AboutTravelActivity.class));
            }
        });

		ButtonItem languageButtonItem = new ButtonItem();
		languageButtonItem.setDefaultIconResId(R.drawable.language);
		languageButtonItem.setTitle(getString(R.string.language_setting));
		languageButtonItem.setClickUrl("custom://start?type=languageSetting");
		languageButtonItem.setOnCustomClickListener(new HLInnerLinkManager.Callback() {
			@Override
			public void onComplete() {
				Analytics.onEvent("android.more.language.click");
				showLanguageDialog();
			}
		});

		ButtonItem shareToFriendButtonItem = new ButtonItem();
		shareToFriendButtonItem.setDefaultIconResId(R.drawable.share);
		shareToFriendButtonItem.setTitle(getString(R.string.recommand_peltemex_to_friend));
		shareToFriendButtonItem.setOnCustomClickListener(new HLInnerLinkManager.Callback() {
			@Override
			public void onComplete() {
				shareApp();
			}
		});

		// The event is logged while the menu is built whenever the badge is shown, not when the
		// item is clicked.
		if(isShareClicked){
			Analytics.onEvent("android.more.shareto.click");
			shareToFriendButtonItem.setCount("new");
		}

		// The order matters: shareApp finds the share item by index 3.
		list.add(safeButtonItem);
		list.add(serviceButtonItem);
		list.add(languageButtonItem);
		list.add(shareToFriendButtonItem);
		groupModel.setButtons(list);
		groupsView.bindGroup(groupModel);
	}

	private void shareApp(){
		if(	isShareClicked){//首次点击后去掉"new"标记
			// Index 3 is the share item only as long as the insertion order in initMenu stays the
			// same.
			groupModel.getButtons().get(3).setCount("");
			groupsView.bindGroup(groupModel);
			SPHelper.setBool(Constants.ConfigKeys.configTravel,"FIELD_APP_SHARE_CLICK", false);
			isShareClicked = false;
		}
		// The stored share contents are read as a raw list and passed to the dialog as URL
		// content.
		ArrayList models = (ArrayList) SPHelper.getSerializableObj(
				Constants.ConfigKeys.configTravel,"FIELD_APP_SHARE");
		UiUtils.showShareDialog(PersonCenterMoreActivity.this,models,ShareModel.ContentType.URL);
	}

	private void showLanguageDialog(){
		UiUtils.showSingleChoiceDialog(getActivityContext(), getString(R.string.language_setting), languageNames,
				languageIndex, new UiUtils.OnCardSelectedListener() {

					@Override
					public void onCardSelected(int mSelectedIdx) {
						// Picking the language that is already selected does nothing; index 0
						// stores Chinese and any other index stores English.
						if(languageIndex != mSelectedIdx){
							languageIndex = mSelectedIdx;
							MainApplication.getInstance().setLanguageZh(languageIndex == 0);
                            LoadingTask<Void> switchTask = new LoadingTask<Void>(getActivityContext(), true);
                            switchTask.setBackgroundWork(new LoadingTask.BackgroundWork<Void>() {
                                @Override
                                public Void doInBackground(Void... voids) {
                                    // Runs off the UI thread after the new language is saved, so
                                    // the refreshed city list follows that choice.
                                    TravelActions.updateCityList(false);
                                    return null;
                                }
                            });
                            switchTask.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<Void>() {
                                @Override
                                public void onFinished(Void aVoid) {
                                    Intent intent = new Intent(getActivityContext(), MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK removes the current
                                    // activities, this one included, so the app restarts from
                                    // MainActivity with the new language.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            });
                            switchTask.execute();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center_more);
		initViews();
		initData();
		initMenu();
	}
}
