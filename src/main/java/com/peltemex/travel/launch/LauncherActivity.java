/*
 * Runs the launch screen: after a short delay it decides from stored preferences whether to show a
 * cached ad image, then leaves for WelcomeActivity or MainActivity. Work is sequenced through one
 * Handler: message 3 from onCreate runs loadAd, message 2 starts the ad animation, message 0
 * navigates, and message 1 from onStart is an 8-second fallback. The flags imageLoaded and
 * timerFired, shared by the image callbacks and the fallback, keep a slow image from holding the
 * screen, and canNavigate lets an ad tap take over from timed navigation. Each visit also asks the
 * server for the current ad and stores it for later launches.
 */
package com.peltemex.travel.launch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.baidu.android.pushservice.PushManager;
import com.peltemex.hbgj.utility.AppInitializer;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.model.LauncherModel;
import com.peltemex.travel.parser.LauncherParser;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.LocationUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UrlRouter;
import com.peltemex.core.utils.ConvertUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class LauncherActivity extends BaseActivity {

	/**
	 * Set to false only by an ad tap, so timed navigation does nothing once the tap has taken
	 * over.
	 */
	private boolean canNavigate = true;// 是否可以进行页面跳转

	private ImageView adImage;

	private TravelHttpTask<LauncherModel> launcherTask;// 启动图获取
	private boolean isFirstOpen;// 是否是第一次启动
	/**
	 * Replaced by the server's show time only when a stored ad is shown; it also sets the
	 * animation length.
	 */
	private int displayTime = 3000;//默认的显示时间，3秒
	private boolean imageLoaded = false;
	private boolean timerFired = false;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				navigateNext();
			case 1:
				onTimerFinished();
				break;
			case 2:
				startAdAnimation();// 开启启动图动画
				break;
			case 3:
				loadAd();
				break;
			}
			return true;
		}
	});

	// 服务器端获取启动图片和启动图的展示规则
	private void requestLauncherAd(final String adNo) {
		// The adNo argument is the number of the stored ad, or null when none is stored.
		launcherTask = TravelHttpTask.createInstance(MainApplication.getAppContext(),
				"LauncherImage", new LauncherParser(), false);
		launcherTask
				.setOnFinishedBackgroundListener(new TaskCallbacks.OnBackgroundFinishedListener<LauncherModel>() {
					@Override
					public void onBackgroundFinished(LauncherModel result) {
						if (UiUtils.checkResult(MainApplication.getAppContext(), result, false)) {
							LogUtils.logInfo("imageUrl=%s,maxImageShowCount=%s,getShowTime=%s",
									result.getImageUrl(),
									result.getShowCount(),
									result.getShowTime());
							// When the number matches, the stored ad and its show count are left
							// alone, so the count keeps growing across launches.
							if (TextUtils.equals(result.getAdNo(), adNo)) {
								// 如果返回的广告编号和将要显示的广告编号一致，不需要进行广告的更换处理
								return;
							}
							LogUtils.logInfo("更换广告");
							// 启动页的广告内容出现了更换，需要从新下载图片
							SPHelper.setSerializableObj(
									Constants.ConfigKeys.configTravel,
									"FIELD_LAUNCHER_AD", result);
							// A new ad starts again from zero shows, and loadImage with a null
							// listener only downloads the image into the disk cache, so a later
							// launch can display it.
							SPHelper.setInt(Constants.ConfigKeys.configTravel,
									"FIELD_LAUNCHER_IMAGE_SHOW_COUNT", 0);
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheOnDisk(true)
									.bitmapConfig(Bitmap.Config.RGB_565).build();
							ImageLoader.getInstance().loadImage(
									result.getImageUrl(), options, null);
						}
					}
				});
		launcherTask.execute();
	}

	private void startAdAnimation() {
		LogUtils.logInfo("开始启动图片动画!");
		setupAdAnimation();
	}

	private void onTimerFinished() {
		// Runs only when loadAd has not yet marked the image as finished; timerFired then stops
		// the image callbacks from posting their own navigation.
		if (!imageLoaded) {
			// 有的时候，图片下载延迟特别久，即使迟迟没有下完，也跳转
			timerFired = true;
			navigateNext();
		}
	}

	// 判断是跳转到欢迎页还是首页
	private void navigateNext() {
		if (canNavigate) {
			boolean isLogin = BindUserModel.isLogin();
			LogUtils.logInfo("login" + (isLogin ? "true" : "false"));
			// On a first open the intent targets WelcomeActivity with process type 1, and the
			// version marker is stored so later launches are not first opens. A logged-out user on
			// a later launch goes to MainActivity with process type 0, and a logged-in user goes
			// to MainActivity with the fullscreen extra.
			if (isFirstOpen || !isLogin) {
				// 非登录用户或者是第一次启动，需要跳转到欢迎页
				LogUtils.logInfo("开始跳转到欢迎页!");
				Intent intent = new Intent(getActivityContext(),
						isFirstOpen ? WelcomeActivity.class : MainActivity.class);
				if (isFirstOpen) {
					intent.putExtra("extra_process_type", 1);
					SPHelper.setString(Constants.ConfigKeys.configTravel,
							"FIELD_FIRST_OPEN", "2.0.2");
				} else {
					intent.putExtra("extra_process_type", 0);
				}
				startActivity(intent);
			} else {
				// 直接跳转到首页
				LogUtils.logInfo("开始跳转到首页!");
				Intent intent = new Intent(getActivityContext(),
						MainActivity.class);
				intent.putExtra(Constants.IntentExtras.extraFullscreen, true);
				startActivity(intent);
			}
			overridePendingTransition(R.anim.visible_in, 0);
			finish();
		}
	}

	private void loadAd() {
		String imageUrl = null;
		LauncherModel launcher = null;
		// A missing or different stored marker counts as a first open.
		isFirstOpen = !TextUtils.equals(SPHelper.getString(
				Constants.ConfigKeys.configTravel, "FIELD_FIRST_OPEN"),
				"2.0.2");
		if ((launcher = (LauncherModel) SPHelper.getSerializableObj(
				Constants.ConfigKeys.configTravel, "FIELD_LAUNCHER_AD")) != null) {
			// 从配置中恢复广告对象
			// 获取图片的显示次数
			int count = SPHelper.getInt(Constants.ConfigKeys.configTravel,
					"FIELD_LAUNCHER_IMAGE_SHOW_COUNT", 0);
			// 获取图片的启动页图片显示次数
			int maxImageShowCount = ConvertUtils.parseIntOrDefault(launcher.getShowCount(), 0);
			// "小于"最大显示次数或者最大显示次数为负数，都需要进行一次图片的显示
			if (maxImageShowCount < 0 || count < maxImageShowCount) {
				LogUtils.logInfo("开始显示广告!，当前显示次数额为：%d", count);
				imageUrl = launcher.getImageUrl();
				// 服务器端可以设置图片的显示时间，默认3秒
				displayTime = ConvertUtils.parseIntOrDefault(launcher.getShowTime(), 3000);
				LogUtils.logInfo("广告跳转链接为：%s", launcher.getWebUrl());
				// The click listener reads the web url back from this tag.
				adImage.setTag(launcher.getWebUrl());
				// 增加显示次数
				SPHelper.setInt(Constants.ConfigKeys.configTravel,
						"FIELD_LAUNCHER_IMAGE_SHOW_COUNT", count + 1);
			}
		}
		// With no ad to show, imageLoaded is set so the 8-second fallback does nothing, and
		// navigation follows after displayTime, 3000 ms by default.
		if (TextUtils.isEmpty(imageUrl)) {
			this.imageLoaded = true;
			handler.sendEmptyMessageDelayed(0, displayTime);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(imageUrl, adImage, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String paramString,
								View paramView) {
							// 图片开始加载的操作，暂时不需要处理
						}

						@Override
						public void onLoadingFailed(String paramString,
								View paramView, FailReason paramFailReason) {
							LogUtils.logInfo("图片加载失败");
							imageLoaded = true;
							if (!timerFired) {
								// On failure the screen is left after 50 ms, unless the fallback
								// has already navigated.
								handler.sendEmptyMessageDelayed(0, 50);
							}
						}

						@Override
						public void onLoadingComplete(String paramString,
								View paramView, Bitmap paramBitmap) {
							LogUtils.logInfo("图片加载完成, paramBitmap是否为null？%s",
									paramBitmap == null ? "yes" : "no");
							imageLoaded = true;
							if (!timerFired) {
								if (paramBitmap == null) {
									handler.sendEmptyMessageDelayed(0, 50);
								} else {
									// A loaded bitmap stays on screen for 2000 ms, animated and
									// open to a tap. A null bitmap moves on at once.
									handler.sendEmptyMessage(2);
									handler.sendEmptyMessageDelayed(0, 2000);
								}
							}
						}

						@Override
						public void onLoadingCancelled(String paramString,
								View paramView) {
							// 图片加载取消的操作
						}
					});

		}
		// The server request runs after the display choice, so a new ad fetched here only affects
		// later launches.
		requestLauncherAd(launcher != null ? launcher.getAdNo() : null);
	}

	private void initViews() {
		adImage = (ImageView) findViewById(R.id.img_cover);
	}

	private void setupAdAnimation() {
		AnimationSet set = new AnimationSet(false);
		ScaleAnimation scaleAniamtion = new ScaleAnimation(1.0f, 1.1f, 1.0f,
				1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		// Example: with displayTime 3000, the image grows to 110% around its center over 2000 ms,
		// then fades to 30% opacity from 2000 ms to 3000 ms; fillAfter keeps the final frame.
		scaleAniamtion.setDuration(displayTime * 2 / 3);
		scaleAniamtion.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(scaleAniamtion);

		AlphaAnimation anim2 = new AlphaAnimation(1.0F, 0.3F);
		anim2.setStartOffset(displayTime * 2 / 3);
		anim2.setDuration(displayTime / 3);
		anim2.setInterpolator(new LinearInterpolator());
		set.addAnimation(anim2);

		set.setFillAfter(true);

		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of the animation posts the same navigation message as the timers.
				handler.sendEmptyMessage(0);
			}
		});
		adImage.startAnimation(set);
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ad taps are ignored on a first open, so the welcome flow is not skipped.
				if (isFirstOpen) {
					// 第一次启动，不能点击
					return;
				}
				String url = (String) v.getTag();
				if (!TextUtils.isEmpty(url)) {
					// Blocking timed navigation and clearing the tag make a second tap or a
					// pending message do nothing.
					canNavigate = false;
					adImage.setTag(null);
					ActivityNavigator.record("ad", url);
					LogUtils.logInfo("启动页跳转链接为:%s", url);
					// 投入多渠道跳转的处理逻辑
					Map<String, Object> extrasMap = new LinkedHashMap<String, Object>();
					extrasMap
							.put(Constants.IntentExtras.extraNavigateType, 2);
					// The url is routed with navigate type 2; when the router declines it,
					// MainActivity is opened instead, and the launcher finishes in both cases.
					if (!UrlRouter.getInstance(getActivityContext()).route(url,
							extrasMap)) {
						Intent intent = new Intent(getActivityContext(),
								MainActivity.class);
						startActivity(intent);
					} else {
						ActivityNavigator.record("ad", url);
					}
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 启动页屏蔽返回键
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is added before the layout is set, and loadAd is delayed by 1500 ms
		// through message 3.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);
		initViews();
		handler.sendEmptyMessageDelayed(3, 1500);
	}

	@Override
	protected void onDestroy() {
		LogUtils.logInfo("onDestroy调用");
		if (handler != null) {
			// Removing every pending message stops delayed navigation or animation from running
			// after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		if (launcherTask != null) {
			launcherTask.cancel(true);
			launcherTask = null;
		}
		adImage.clearAnimation();// 停止广告动画
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts location, push, navigation recording and app setup each time the activity becomes
		// visible.
		LocationUtils.startLocation("gcj02", null);
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");
		ActivityNavigator.init();
		ActivityNavigator.setEnabled(true);
		ActivityNavigator.start();
		AppInitializer.run();
		// 8秒后若图片仍未加载完成，强制跳转
		handler.sendEmptyMessageDelayed(1, 8000);
	}

}
