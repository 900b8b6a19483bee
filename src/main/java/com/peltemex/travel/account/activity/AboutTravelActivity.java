/*
 * Shows the about screen: the built-in version text, a back button, a row that asks for an update
 * check, a row that opens the app store page, and a logo that sets a test switch on its fifth tap.
 * A single click listener dispatches on view id. Update information comes back as message 2
 * through getMessageCallback, where the latest version is compared with the same fixed version
 * string the screen displays.
 */
package com.peltemex.travel.account.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.model.VersionUpdateDataModel;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.constants.Constants;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.utils.UiUtils;

/**
 * 关于界面
 */
public class AboutTravelActivity extends BaseActivity {
	/**
	 * Taps on the logo for this activity instance; it is never reset, so only the fifth tap
	 * reaches the test-switch branch.
	 */
	private int logoClickCount = 0;

	private TextView versionText;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_back:
					onBackPressed();
					break;
				case R.id.img_logo:
					// 连续点击logo五次打开测试开关
					logoClickCount++;
					// Equality rather than >= makes the message and the flag write happen once per
					// instance; a sixth or later tap does nothing.
					if (logoClickCount == 5) {
						// Message id 5 is sent to the activity registered under
						// MainActivity's class name before the test flag is persisted.
						MainApplication.sendMessageTo(MainActivity.class.getName(), 5, null);
						SPHelper.setBool(Constants.ConfigKeys.configTravel, "FIELD_TEST_SWITCH", true);
					}
					break;
				case R.id.rl_update_version:
					Analytics.onEvent("android.more.about.update.click");
					ActivityNavigator.checkUpdate(false, true);
					break;
				case R.id.rl_go_praise:
					Analytics.onEvent("android.more.about.review.click");
					openMarket();
					break;
			}
		}
	};

	private void initViews() {
		versionText = (TextView) findViewById(R.id.tv_travel_version);
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		findViewById(R.id.rl_go_praise).setOnClickListener(clickListener);
		findViewById(R.id.rl_update_version).setOnClickListener(clickListener);
		findViewById(R.id.img_logo).setOnClickListener(clickListener);
	}

	private void showVersion() {
		// The displayed version is a fixed literal, the same value the update handler below
		// compares against.
		versionText.setText(String.format(getString(R.string.version_with_name), "2.0.2"));
	}

	private void openMarket() {
		// The market scheme targets this app's own package; if no installed app can handle the
		// intent, startActivity throws, and the catch turns that into a toast.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (Exception e) {
			UiUtils.showToast(getActivityContext(), getString(R.string.launch_market_fail));
		}
	}

	@Override
	public ActivityResultListener getMessageCallback() {
		return new ActivityResultListener() {
			@Override
			public void handleMessage(int msgId, Bundle data) {
				switch (msgId) {
					case 2:
						VersionUpdateDataModel model = (VersionUpdateDataModel) data.getSerializable(
								Constants.IntentExtras.appUpdateInfo);
						if (!TextUtils.isEmpty(model.latestVersion) &&
								!TextUtils.equals(model.latestVersion, "2.0.2")) {
							UiUtils.showUpdateDialog(model, true);
						} else {
							UiUtils.showToast(getActivityContext(), R.string.label_not_update_content);
						}
						break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById needs the inflated views.
		setContentView(R.layout.about_travel_activity);
		initViews();
		showVersion();
	}
}
