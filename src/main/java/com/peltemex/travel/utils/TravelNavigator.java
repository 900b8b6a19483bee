/*
 * Static navigation helpers that move the user between screens of the travel app, often by first
 * fetching the screen's data with a TravelHttpTask and then starting the target activity with that
 * data as an intent extra. Each fetch follows one pattern: create a task bound to a context, add
 * request parameters, attach an OnFinishedListener that checks the response and builds the intent,
 * then execute. The chat-opening methods also attach a BackgroundFinishListener that stores the
 * returned group and its members through TravelDbHelper. Login gating goes through requireLogin
 * and openLoginWithCallback, which branch on BindUserModel.getStoreLoginState(). Methods with a
 * startMode launch from the application context in a new task for mode 1, and where mode 2 is
 * handled they put MainActivity beneath the target screen.
 */
package com.peltemex.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import com.peltemex.core.task.HttpCallbacks.BackgroundFinishListener;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.hbgj.model.PayPattern;
import com.peltemex.hbgj.utility.IntentUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.AccountConsumeDetail;
import com.peltemex.travel.account.activity.AccountCouponDetailActivity;
import com.peltemex.travel.account.activity.AccountIncomeDetail;
import com.peltemex.travel.activity.AccountIncomeOrConsumeActivity;
import com.peltemex.travel.activity.ActivityBookActivity;
import com.peltemex.travel.discovery.activity.ActivityDetailActivity;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.discovery.activity.ActivityLocationActivity;
import com.peltemex.travel.discovery.activity.ActivityOrderPayActivity;
import com.peltemex.travel.discovery.activity.ActivityReviewListActivity;
import com.peltemex.travel.activity.ActivityTopicActivity;
import com.peltemex.travel.trip.activity.AddReviewActivity;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.GoodsDetailActivity;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.discovery.activity.InsureDetailActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.activity.PasscodeLoginActivity;
import com.peltemex.travel.account.activity.UserDetailActivity;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.ActivityIncomeConsumeDetail;
import com.peltemex.travel.model.ActivityOrGoodsDetailsModel;
import com.peltemex.travel.model.ActivityReviewListModel;
import com.peltemex.travel.model.ActivityTopicModel;
import com.peltemex.travel.model.BaseImg;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.CouponDetail;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.InsureDetailModel;
import com.peltemex.travel.model.OrderSummaryModel;
import com.peltemex.travel.model.ProtocolData_3075;
import com.peltemex.travel.model.ProtocolData_3077;
import com.peltemex.travel.model.RedPacket;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.model.UserDetailModel;
import com.peltemex.travel.model.UserGroup;
import com.peltemex.travel.parser.ActivityDetailParser;
import com.peltemex.travel.parser.ActivityDetailsParser;
import com.peltemex.travel.parser.ActivityIncomeConsumeDetailParser;
import com.peltemex.travel.parser.ConsumeDataParser;
import com.peltemex.travel.parser.IncomeDataParser;
import com.peltemex.travel.parser.InsuranceDetailParser;
import com.peltemex.travel.parser.ReviewListRequest;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own: every method is static, and several callbacks call
 * MainApplication.getCurrentActivity() again when the response arrives, so they start the next
 * screen from whatever activity is in front at that moment rather than the one that made the
 * request.
 */
public class TravelNavigator {

	/**
	 * 获取动态详情<br>
	 *
	 * @param dynamicId 动态ID
	 * @param cb 处理返回结果的回调
	 * @param showWaitIndicator 是否显示等待消息
	 * @param parallel 是否异步执行
	 * @return {@link DynamicModel} 同步执行方式时返回的内容
	 */
	public static DynamicModel getDynamicDetail(String dynamicId, OnFinishedListener<DynamicModel> cb, boolean showWaitIndicator, boolean parallel) {
		// Stays null unless the synchronous branch runs; both the login branch and the
		// asynchronous branch return null, and an asynchronous result reaches only cb.
		DynamicModel ret = null;
		// Login state 100 skips the request entirely and opens the login page with request code
		// 2000, so a null return can also mean that no request was made.
		if (BindUserModel.getStoreLoginState() == 100) {
			openLoginForResult(MainApplication.getCurrentActivity(), 2000);
		} else {
			// The task is bound to the current activity and shows the wait indicator only when
			// showWaitIndicator is true.
			TravelHttpTask task = TravelHttpTask.createInstance(
					MainApplication.getCurrentActivity(), "GetDynamicDetail", showWaitIndicator);
			task.putParameter("dynamicid", dynamicId);
			task.setOnFinishedListener(cb);
			// With parallel true, execute delivers the result to cb; with false, manualExcute's
			// return value is cast to DynamicModel and returned, while cb is still set on the
			// task.
			if (parallel) {
				task.execute(DynamicModel.class);
			} else {
				ret = (DynamicModel) task.manualExcute(DynamicModel.class);
			}
		}

		return ret;
	}

	/**
	 * 以默认方式打开服务中心群聊<br>
	 */
	public static void openCustomerService() {
		// Mode 0 opens the chat screen directly and adds the help welcome text.
		openServiceChat(0);
	}

	/**
	 * 打开服务中心群聊（与用户ID为10000的用户）；未登录时先进入登录页面
	 * @param startMode 启动方式
	 *                  0：直接进入群聊界面（默认）
	 *                  1：在新Task中进入群聊界面
	 *                  2：打开首页和群聊界面两个页面
	 */
	public static void openServiceChat(final int startMode) {
		// The stored user id is passed as the phone number that requireLogin forwards to the
		// passcode login page; this callback runs only after a successful login, or at once when
		// already logged in.
		requireLogin(MainApplication.getCurrentActivity(), BindUserModel.getStoredUserId(),
				new IntentCallback() {
					@Override
					public void onActivityResult(boolean success, Intent data) {
						final String userId = BindUserModel.getStoredUserId();
						// When account 10000 is itself the logged-in user, nothing is opened.
						if (!"10000".equals(userId)) {
							// Group id cached by an earlier successful call; it is reused only if
							// it contains the current user id, a plain substring check, so an
							// empty cache or one saved under another account forces a new
							// private_chat request.
							String groupId = SPHelper.getString(Constants.ConfigKeys.configTravel, "FIELD_SERVICE_CENTER_GROUP_ID");
							// Mode 1 launches from the application context with
							// FLAG_ACTIVITY_NEW_TASK and turns the wait indicator off; every other
							// mode uses the current activity and keeps it on.
							final boolean clearTask = startMode == 1;
							final Context context = clearTask ? MainApplication.getInstance() : MainApplication.getCurrentActivity();
							if (TextUtils.isEmpty(groupId) || !groupId.contains(userId)) {
								TravelHttpTask task = TravelHttpTask.createInstance(context, "private_chat");
								task.setWaitDesc(MainApplication.getInstance().getString(R.string.creating_chat));
								task.setEnableWaitIndicator(!clearTask);
								task.putParameter("touserid", "10000");
								// Inserts the group under the current user if this account does
								// not have it yet, then saves each member; a null response or a
								// code other than 1 writes nothing.
								task.setOnFinishedBackgroundListener(new BackgroundFinishListener<UserGroup>() {
									@Override
									public void onBackgroundFinished(UserGroup userGroup) {
										if (userGroup != null && userGroup.getCode() == 1) {
											TravelDbHelper dbHelper = TravelDbHelper.getInstance();
											UserGroup existing = TravelDbHelper.getInstance().queryUserGroupById(userGroup.getId(),
													BindUserModel.getStoredUserId());
											if (existing == null) {
												userGroup.setCurrentUserId(BindUserModel.getStoredUserId());
												TravelDbHelper.getInstance().insertUserGroup(userGroup);
											}

											// The transaction wraps only the member writes; the
											// group insert above runs outside it.
											dbHelper.beginTransaction();
											for (SimpleUser user : userGroup.getUserList()) {
												dbHelper.saveUserInfo(user);
											}
											dbHelper.commitTransaction();
										}
									}
								});
								task.setOnFinishedListener(new OnFinishedListener<UserGroup>() {
									@Override
									public void onFinished(UserGroup userGroup) {
										// Mode 1 accepts only a non-null response with code 1 and
										// skips DialogUtils.handleResponse; other modes let
										// handleResponse decide, passing it the activity now in
										// front.
										if (clearTask?
												(userGroup != null && userGroup.getCode() == 1) :
												DialogUtils.handleResponse(MainApplication.getCurrentActivity(), userGroup)) {
											// Caches the new group id so the next call for this
											// user can skip the request.
											SPHelper.setString(Constants.ConfigKeys.configTravel,
													"FIELD_SERVICE_CENTER_GROUP_ID", userGroup.getId());

											// Mode 0 adds the welcome extra, mode 1 adds none, and
											// mode 2 starts MainActivity and ChatActivity together
											// so MainActivity sits beneath the chat; any other
											// mode value opens nothing.
											switch (startMode) {
												case 0:
												{
													Intent intent = new Intent(context, ChatActivity.class);
													intent.putExtra("intent_group_id", userGroup.getId());
													intent.putExtra("intent_welcome_for_private_chat", context.getString(R.string.help_welcome));
													context.startActivity(intent);
												}
												break;

												case 1:
												{
													Intent intent = new Intent(context, ChatActivity.class);
													intent.putExtra("intent_group_id", userGroup.getId());
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													context.startActivity(intent);
												}
												break;

												case 2:
												{
													Intent[] intents = new Intent[2];
													intents[0] = new Intent(MainApplication.getCurrentActivity(), MainActivity.class);
													intents[1] = new Intent(MainApplication.getCurrentActivity(), ChatActivity.class);
													intents[1].putExtra("intent_group_id", userGroup.getId());
													context.startActivities(intents);
												}
												break;
											}
										}
									}
								});
								task.execute(new Class[] { UserGroup.class });
							} else {
								// The same three launches as above, driven by the cached group id
								// with no network request.
								switch (startMode) {
									case 0:
									{
										Intent intent = new Intent(context, ChatActivity.class);
										intent.putExtra("intent_group_id", groupId);
										intent.putExtra("intent_welcome_for_private_chat", context.getString(R.string.help_welcome));
										context.startActivity(intent);
									}
									break;

									case 1:
									{
										Intent intent = new Intent(context, ChatActivity.class);
										intent.putExtra("intent_group_id", groupId);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
									break;

									case 2:
									{
										Intent[] intents = new Intent[2];
										intents[0] = new Intent(context, MainActivity.class);
										intents[1] = new Intent(context, ChatActivity.class);
										intents[1].putExtra("intent_group_id", groupId);
										context.startActivities(intents);
									}
									break;
								}
							}
						}
					}
				});
	}

	/**
	 * 从传递过来的Activity页面打开无密码登录Activity<br>
	 *
	 * @param activity
	 * @param phoneNumber 手机号码
	 */
	public static void openPasscodeLogin(Activity activity, String phoneNumber) {
		// The intent is built on the current activity, while the result returns to the activity
		// argument under request code 2003, the same code requireLogin uses for passcode login.
		activity.startActivityForResult(createPasscodeLoginIntent(MainApplication.getCurrentActivity(), phoneNumber),
				2003);
	}

	public static void openActivityBook(Activity activity, String activityId, String goodsId) {
		// Both ids are required; a null activity or an empty or null id returns without opening
		// anything.
		if (activity == null || TextUtils.isEmpty(activityId) ||
				TextUtils.isEmpty(goodsId)) {
			return;
		}
		Intent i = new Intent(activity, ActivityBookActivity.class);
		i.putExtra("INTENT_EXTRA_ACTIVITY_ID", activityId);
		i.putExtra("INTENT_EXTRA_GOODS_ID", goodsId);
		activity.startActivity(i);
	}

	public static void openActivityLocation(Activity activity, String location, String txtAddress, String activityName) {
		// Only the location string is required; the text address and activity name may be null and
		// are passed through unchanged.
		if (activity == null || TextUtils.isEmpty(location)) {
			return;
		}

		Intent i = new Intent(activity, ActivityLocationActivity.class);
		i.putExtra("intent_loc", location);
		i.putExtra("intent_txt_loc", txtAddress);
		i.putExtra("intent_activity_name", activityName);
		activity.startActivity(i);
	}

	/**
	 * 显示图片列表，支持下载图片及分享图片<br>
	 *
	 * @param activity
	 * @param imageList 图片地址列表；每个图片必须是{@link BaseImg}的子类
	 * @param currentItem 当前显示的图片索引
	 * @param showSaveShare 是否显示下载和分享按钮
	 */
	public static <T extends BaseImg> void showImages(Activity activity, ArrayList<T> imageList, int currentItem, boolean showSaveShare) {
		// Only a null list is rejected, so an empty list still opens the viewer; currentItem is
		// passed on without a range check.
		if (activity == null || imageList == null) {
			return;
		}

		Intent i = new Intent(activity, ActivityImagesShowActivity.class);
		i.putExtra("intent_extra_current_item", currentItem);
		// An ArrayList goes through the Serializable overload of putExtra, so the image objects
		// travel inside the intent in serialized form.
		i.putExtra("intent_extra_image_list", imageList);
		i.putExtra("intent_extra_save_share", showSaveShare);
		activity.startActivity(i);
		// Called right after startActivity so the zoom animation replaces the default transition
		// for this launch.
		activity.overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
	}

	/**
	 * 开始支付<br>
	 *
	 * @param context
	 * @param orderSummaryModel 订单摘要信息
	 * @param orderInfo 下单时填写的资料，用于传递信息到支付页面
	 * @param lastPage 最后显示的页面
	 */
	public static void startOrderPay(Context context, OrderSummaryModel orderSummaryModel, Serializable orderInfo, int lastPage) {
		context.startActivity(createOrderPayIntent(context, orderSummaryModel, orderInfo, lastPage));
	}

	/**
	 * 打开登录页面
	 *
	 * @param activity
	 */
	public static void openLogin(BaseActivity activity) {
		// Request code -1 makes openLoginWithCallback use a plain startActivity, so no result
		// comes back.
		openLoginWithCallback(activity, -1, null);
	}

	/**
	 * 打开登录页面，观察返回结果
	 * @param activity
	 * @param requestCode
	 */
	public static void openLoginForResult(BaseActivity activity, int requestCode) {
		openLoginWithCallback(activity, requestCode, null);
	}

	/**
	 * 打开登录页面；有回调时通过回调接收返回结果
	 * @param activity
	 * @param requestCode
	 * @param cb
	 */
	public static void openLoginWithCallback(BaseActivity activity, int requestCode, IntentCallback cb) {
		Intent intent = new Intent(activity, InnerLoginActivity.class);
		// -1表示无需获得返回结果
		if (requestCode == -1) {
			activity.startActivity(intent);
		} else if (cb != null) {
			ActivityLauncher.startForResult(activity, intent, requestCode, cb);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
		// Runs after each of the three branches so the slide animation applies to the login page;
		// the back button pop-up offset is 24dp converted to pixels for this activity.
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		BackButtonHelper.popUpBackButtonWithEvent(DialogUtils.dpToPx(activity, 24.0F));
	}

	/**
	 * 需要显示更多内容时的登录；如果要显示的内容不影响业务时，不采用这种方式，即用{@link #openLoginWithCallback(BaseActivity, int, IntentCallback)}替代
	 *
	 * @param context 弹出登录框的Acitivy
	 * @param phoneToLogin 需要登录的手机号，这里用于判断用户登录状态
	 * @param cb 登录完成的回调
	 */
	public static void requireLogin(BaseActivity context, String phoneToLogin, final IntentCallback cb) {
		// Wraps cb so that in the login branches it fires only on success and always with a
		// non-null Intent; a cancelled or failed login never reaches cb.
		IntentCallback intentCallback = new IntentCallback() {
			@Override
			public void onActivityResult(boolean success, Intent data) {
				if (success) {
					if (data == null) {
						data = new Intent();
					}
					cb.onActivityResult(true, data);
				}
			}
		};

		// State 100 opens the full login page with request 2000, state 101 opens passcode login
		// for phoneToLogin with request 2003, and any other state counts as logged in and calls cb
		// at once with null data rather than an empty Intent.
		switch (BindUserModel.getStoreLoginState()) {
			case 100: {
				openLoginWithCallback(context, 2000, intentCallback);
			}
			break;

			case 101: {
				ActivityLauncher.startForResult(context, createPasscodeLoginIntent(MainApplication.getCurrentActivity(), phoneToLogin),
						2003, intentCallback);
			}
			break;

			default: {
				cb.onActivityResult(true, null);
			}
		}
	}

	/**
	 * 打开专题页面
	 * @param topicId
	 */
	public static void openTopic(final String topicId) {
		// Needs a foreground activity; with none, or with an empty topicId, no request is sent.
		final Context context = MainApplication.getCurrentActivity();
		if (context != null && !TextUtils.isEmpty(topicId)) {
			TravelHttpTask task = TravelHttpTask.createInstance(context, "FetchTopic", true);
			task.putParameter("topicid", topicId);
			task.setOnFinishedListener(new OnFinishedListener<ActivityTopicModel>() {
				@Override
				public void onFinished(ActivityTopicModel activityTopicModel) {
					// Success is judged with the context captured before the request, not the
					// activity in front when the response arrives.
					if (DialogUtils.handleResponse(context, activityTopicModel)) {
						Intent intent = new Intent(context, ActivityTopicActivity.class);
						intent.putExtra("extra_topic", activityTopicModel);
						context.startActivity(intent);

						// The analytics event is logged only after a successful response has
						// started the topic page, carrying the topic id as its one parameter.
						Map<String, String> eventData = new HashMap<String, String>();
						eventData.put("topicid", topicId);
						AnalyticsHelper.logEventWithParams("android.homepage.topic.click", eventData);
					}
				}
			});
			task.execute(ActivityTopicModel.class);
		}
	}

	// 打开评价列表页面；当前页面为AddReviewActivity时设置返回结果并关闭它
	public static void openReviewList(String ActivityId,final RedPacket redPacket,final boolean hasset){

		// Bound to the current activity and given a ReviewListRequest instance; the wait text
		// comes from a string resource id rather than a resolved string.
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "get_review_list", new ReviewListRequest());
		task.setWaitDesc(R.string.loading_review_list);
		task.putParameter("activityid", ActivityId);
		task.setOnFinishedListener(new OnFinishedListener<ActivityReviewListModel>() {
			@Override
			public void onFinished(ActivityReviewListModel response) {
				boolean onSucceed;
				// When hasset is true the response also goes to DialogUtils.handleResponse, but
				// its return value is ignored; success here depends only on a non-null response
				// with code 1.
				if (hasset){
					DialogUtils.handleResponse(MainApplication.getCurrentActivity(),response);
				}
				if (response != null && response.getCode() == 1) {
					// The intent is built on the application context but started from the current
					// activity, so no new-task flag is set.
					Intent i = new Intent(MainApplication.getInstance(), ActivityReviewListActivity.class);
					i.putExtra("INTENT_REVIEW_LIST_MODEL", response);
					i.putExtra("INTENT_RED_PACKET",redPacket);
					MainApplication.getCurrentActivity().startActivity(i);
					onSucceed = true;
				}else {
					onSucceed=false;
				}
				// Checked after the list page has been started; if the screen in front is an
				// AddReviewActivity it gets RESULT_OK and is finished whether or not the list
				// opened.
				if (MainApplication.getCurrentActivity() instanceof AddReviewActivity){
					Intent it = new Intent();
					// The red packet is returned in the result only when the list page failed to
					// open; on success it already went to the list page as INTENT_RED_PACKET.
					if(redPacket!=null&&!onSucceed)
						it.putExtra("red_packet",redPacket);
					((AddReviewActivity)MainApplication.getCurrentActivity()).setResult(Activity.RESULT_OK, it);
					((AddReviewActivity)MainApplication.getCurrentActivity()).finish();
				}
			}
		});
		task.execute();
	}

	/**群聊中打开个人信息
	 * @param userId
	 * @param mGroupId
	 */
	public static void openUserDetailInGroup(String userId,String mGroupId) {
		// Sends needAnalytics as false; the group id becomes a request parameter only when it is
		// not empty.
		openPersonalInfo(userId, mGroupId, false);
	}

	/**
	 * 创建群聊并打开
	 * @param orderid
	 * @param activityId
	 * @param goodsId
     */
	public static void createGroupChat(String orderid, String activityId, String goodsId) {
		// Requests a group for the given order, activity and goods ids, then opens the chat with
		// the returned group id.
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "create_group_chat");
		task.setWaitDesc(MainApplication.getInstance().getString(R.string.creating_chat));
		task.putParameter("orderid", orderid);
		task.putParameter("activityid", activityId);
		task.putParameter("goodsid", goodsId);
		// Inserts the group under the current user if it is not stored yet, then saves each member
		// inside one transaction; a failed response writes nothing.
		task.setOnFinishedBackgroundListener(new BackgroundFinishListener<UserGroup>() {
			@Override
			public void onBackgroundFinished(UserGroup userGroup) {
				if (userGroup != null && userGroup.getCode() == 1) {
					TravelDbHelper dbHelper = TravelDbHelper.getInstance();
					UserGroup exit = TravelDbHelper.getInstance().queryUserGroupById(userGroup.getId(), BindUserModel.getStoredUserId());
					if (exit == null){
						userGroup.setCurrentUserId(BindUserModel.getStoredUserId());
						TravelDbHelper.getInstance().insertUserGroup(userGroup);
					}

					dbHelper.beginTransaction();
					for (SimpleUser user : userGroup.getUserList()) {
						dbHelper.saveUserInfo(user);
					}
					dbHelper.commitTransaction();
				}
			}
		});
		task.setOnFinishedListener(new OnFinishedListener<UserGroup>() {
			@Override
			public void onFinished(UserGroup userGroup) {
				// The chat opens only when handleResponse accepts the response; the intent is
				// built and started on the activity in front at that moment.
				if (DialogUtils.handleResponse(MainApplication.getCurrentActivity(), userGroup)) {
					Intent intent = new Intent(MainApplication.getCurrentActivity(), ChatActivity.class);
					intent.putExtra("intent_group_id", userGroup.getId());
					MainApplication.getCurrentActivity().startActivity(intent);
				}
			}
		});
		task.execute(new Class[] { UserGroup.class });
	}

	public static void openDetailByType(String activityId, String goodsId,String type,boolean showWait) {
		// An empty or null type defaults to "1", which also keeps null out of the String switch
		// below, where it would throw.
		if(TextUtils.isEmpty(type)){
			type="1";
		}
		// Type 1 goes through openGoodsDetail, which ends in loadActivityDetail and
		// ActivityDetailActivity; types 2 and 4 go to loadGoodsDetail and GoodsDetailActivity; any
		// other type opens nothing.
		switch (type){
			case "1":
				openGoodsDetail(activityId,goodsId,showWait);
				break;
			case "2":
			case "4":
				openGoodsDetailPage(activityId,goodsId,showWait);
			break;
		}
	}
	public static void openDetailWithTransition(String activityId, String goodsId,String type,boolean showWait, View sharedElement, String transitionName) {
		if(TextUtils.isEmpty(type)){
			type="1";
		}
		// The shared-element options are built before the type is checked, but only type 1 passes
		// them on; types 2 and 4 open the goods page without the transition.
		ActivityOptionsCompat optionsCompat=ActivityOptionsCompat.makeSceneTransitionAnimation(MainApplication.getCurrentActivity(),sharedElement, transitionName);
		switch (type){
			case "1":
				openActivityDetail(activityId,goodsId,showWait,optionsCompat.toBundle());
				break;
			case "2":
			case "4":
				openGoodsDetailPage(activityId,goodsId,showWait);
				break;
		}
	}



	/**打开活动详情
	 * @param activityId
	 * @param goodsId
	 */
	public static void openGoodsDetail(final String activityId, final String goodsId, boolean showWait) {
		// Delegates with start mode 0, so the launch uses the current activity with no clearTop,
		// no preview and no options.
		openGoodsDetailWithMode(activityId, goodsId, showWait, 0);
	}

	/**
	 * @param activityId
	 * @param goodsId
	 * @param startMode 启动方式
	 */
	public static void openGoodsDetailWithMode(final String activityId, final String goodsId,
											   boolean showWait, final int startMode) {
		// Routes to loadActivityDetail, not loadGoodsDetail, so this opens ActivityDetailActivity.
		loadActivityDetail(activityId, goodsId, showWait, startMode, false, false, null);
	}

	public static void loadGoodsDetail(final String activityId, final String goodsId,
										  boolean showWait, final int startMode,
										  final boolean clearTop, final boolean preview) {
		// Mode 1 uses the application context, which has no activity task of its own, so the
		// launch below needs FLAG_ACTIVITY_NEW_TASK; every other mode uses the current activity.
		final Context context = startMode == 1 ? MainApplication.getInstance() : MainApplication.getCurrentActivity();
		TravelHttpTask task = TravelHttpTask.createInstance(context,
				"GoodsDetail", showWait);
		task.putParameter("activityid", activityId);
		task.putParameter("goodsid", goodsId);
		task.setWaitDesc(R.string.searching_activity_detail);
		task.setOnFinishedListener(new OnFinishedListener<ActivityOrGoodsDetailsModel>() {
			@Override
			public void onFinished(ActivityOrGoodsDetailsModel activityOrGoodsDetailsModel) {
				// Mode 1 accepts only a non-null response with code 1 and skips handleResponse;
				// other modes, mode 2 included, let handleResponse decide.
				if (startMode == 1?
						(activityOrGoodsDetailsModel != null && activityOrGoodsDetailsModel.getCode() == 1) :
						DialogUtils.handleResponse(context, activityOrGoodsDetailsModel)) {
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("extra_activity_model", activityOrGoodsDetailsModel);
					intent.putExtra("extra_preview", preview);
					// setFlags replaces any earlier flags, so when clearTop is true in mode 1 only
					// FLAG_ACTIVITY_NEW_TASK remains set; mode 2 launches here exactly like mode
					// 0.
					if (clearTop) {
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					if (startMode == 1) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			}
		});
		task.execute(ActivityOrGoodsDetailsModel.class);
	}

	/**
	 * @param activityId
	 * @param goodsId
	 * @param showWait
	 * @param startMode
	 *            启动页面的方式：<br>
	 *            0-普通启动方式（默认）<br>
	 *            1-开启新Task<br>
	 *            2-打开MainActivity和ActivityDetailActivity
	 * @param clearTop
	 */
	public static void loadActivityDetail(final String activityId, final String goodsId,
										  boolean showWait, final int startMode,
										  final boolean clearTop, final boolean preview, final Bundle options) {
		// Mode 1 launches from the application context and needs FLAG_ACTIVITY_NEW_TASK; modes 0
		// and 2 use the current activity.
		final Context context = startMode == 1 ? MainApplication.getInstance() : MainApplication.getCurrentActivity();
		// The response is parsed by ActivityDetailsParser, so execute is called without a model
		// class.
		TravelHttpTask task = TravelHttpTask.createInstance(context,
				"get_activity_detail", new ActivityDetailsParser(), showWait);
		task.putParameter("activityid", activityId);
		task.putParameter("goodsid", goodsId);
		task.setWaitDesc(R.string.searching_activity_detail);
		task.setOnFinishedListener(new OnFinishedListener<ActivityOrGoodsDetailsModel>() {
			@Override
			public void onFinished(ActivityOrGoodsDetailsModel activityOrGoodsDetailsModel) {
				// Mode 1 requires a non-null response with code 1 and shows no dialog through
				// handleResponse; modes 0 and 2 let handleResponse judge the response with the
				// captured context.
				if (startMode == 1?
						(activityOrGoodsDetailsModel != null && activityOrGoodsDetailsModel.getCode() == 1) :
						DialogUtils.handleResponse(context, activityOrGoodsDetailsModel)) {
					switch (startMode) {
						case 0:
						{
							Intent intent = new Intent(context, ActivityDetailActivity.class);
							intent.putExtra("intent_activity_model", activityOrGoodsDetailsModel);
							intent.putExtra("intent_activity_preview", preview);
							if (clearTop) {
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
							// Started through ActivityCompat from the current activity so an
							// options bundle such as a shared-element transition can apply; null
							// options give a plain launch.
							ActivityCompat.startActivity(MainApplication.getCurrentActivity(), intent, options);
						}
						break;

						case 1:
						{
							Intent intent = new Intent(context, ActivityDetailActivity.class);
							intent.putExtra("intent_activity_model", activityOrGoodsDetailsModel);
							intent.putExtra("intent_activity_preview", preview);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
						break;

						case 2:
						{
							// MainActivity comes first so it sits beneath the detail page in the
							// back stack.
							Intent[] intents = new Intent[2];
							intents[0] = new Intent(context, MainActivity.class);
							intents[1] = new Intent(context, ActivityDetailActivity.class);
							intents[1].putExtra("intent_activity_model", activityOrGoodsDetailsModel);
							intents[1].putExtra("intent_activity_preview", preview);
							context.startActivities(intents);
						}
						break;
					}
				} else if(startMode == 2) {
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
				}
			}
		});
		task.execute();
	}

	public static void openActivityDetail(final String activityId, final String goodsId,
							boolean showWait, Bundle options) {
		// Mode 0 with the caller's options; openDetailWithTransition uses this to pass its
		// scene-transition bundle.
		loadActivityDetail(activityId, goodsId, showWait, 0, false, false, options);
	}

	/**
	 * 查询优惠详情<br>
	 *
	 * @param couponId
	 * @param showWait 是否显示等待
	 */
	public static void openCouponDetail(String couponId, boolean showWait) {
		// The request is bound to the activity in front at call time, while the page starts from
		// the activity in front when the response arrives.
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(),
				"GetCouponDetail", showWait);
		task.putParameter("couponid", couponId);
		task.setOnFinishedListener(new OnFinishedListener<CouponDetail>() {
			@Override
			public void onFinished(CouponDetail couponDetail) {
				final Context context = MainApplication.getCurrentActivity();
				// handleResponseWithFlag also receives showWait; only the response's coupon field
				// is put on the intent, not the whole response.
				if (DialogUtils.handleResponseWithFlag(context, couponDetail, showWait)) {
					Intent intent = new Intent(context, AccountCouponDetailActivity.class);
					intent.putExtra("extra_coupon", couponDetail.coupon);
					context.startActivity(intent);
				}
			}
		});
		task.execute(CouponDetail.class);
	}

	/**
	 * 打开收入列表页面<br>
	 *
	 * @param showWait 是否使用等待
	 * @param startMode 启动方式：<br>
	 *                  0-普通启动方式（默认）<br>
	 *                  1-开启新Task<br>
	 *                  2-打开MainActivity和AccountIncomeOrConsumeActivity
	 */
	public static void openAccountIncome(boolean showWait, final int startMode) {
		// Mode 1 launches from the application context and relies on FLAG_ACTIVITY_NEW_TASK; modes
		// 0 and 2 use the current activity.
		final Context context = startMode == 1 ? MainApplication.getInstance() : MainApplication.getCurrentActivity();
		TravelHttpTask task = TravelHttpTask.createInstance(context, "GetAccountIncome",
				new IncomeDataParser(), showWait);
		task.setOnFinishedListener(new OnFinishedListener<ProtocolData_3075>() {
			@Override
			public void onFinished(ProtocolData_3075 protocolData_3075) {
				// Mode 1 checks only for a non-null response with code 1; modes 0 and 2 go through
				// handleResponse with the context chosen above.
				boolean ret = startMode == 1?
						(protocolData_3075 != null && protocolData_3075.getCode() == 1) :
						DialogUtils.handleResponse(context, protocolData_3075);
				if (ret) {
					switch (startMode) {
						case 0:
						{
							Intent intent = new Intent(context, AccountIncomeOrConsumeActivity.class);
							intent.putExtra("extra_account_income", protocolData_3075);
							// Modes 0 and 2 start from the activity in front when the response
							// arrives, while mode 1 starts from the application instance with a
							// new task.
							MainApplication.getCurrentActivity().startActivity(intent);
						}
						break;

						case 1:
						{
							Intent intent = new Intent(context, AccountIncomeOrConsumeActivity.class);
							intent.putExtra("extra_account_income", protocolData_3075);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MainApplication.getInstance().startActivity(intent);
						}
						break;

						case 2:
						{
							Intent[] intents = new Intent[2];
							intents[0] = new Intent(context, MainActivity.class);
							intents[1] = new Intent(context, AccountIncomeOrConsumeActivity.class);
							intents[1].putExtra("extra_account_income", protocolData_3075);
							MainApplication.getCurrentActivity().startActivities(intents);
						}
						break;
					}
				}
			}
		});
		task.execute();
	}

	/**
	 * 创建跳转到订单支付页面的{@link android.content.Intent Intent}<br>
	 *
	 * @param context
	 * @param orderSummaryModel 订单摘要信息
	 * @param orderInfo 下单时填写的资料，用于传递信息到支付页面
	 * @param lastPage 最后显示的页面参数
	 * @return
	 */
	public static Intent createOrderPayIntent(Context context, OrderSummaryModel orderSummaryModel, Serializable orderInfo, int lastPage) {
		// Stays null when context or orderSummaryModel is null; callers then receive null instead
		// of an intent.
		Intent ret = null;
		if (context != null && orderSummaryModel != null) {
			ret = new Intent(context, ActivityOrderPayActivity.class);
			// Pay info and total price are added only when the payment model has a pay pattern;
			// order id, order info and last page are added whenever the intent is created.
			PayPattern payInfo = orderSummaryModel.getPaymentModel().getPayPattern();
			if (payInfo != null) {
				ret.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_PAY_INFO", payInfo);
				String totalPrice = payInfo.getRemark();
				// Thousands separators are stripped before parsing: a remark of "1,280.00" becomes
				// "1280.00" for IntentUtils.parsePrice, and a null remark is passed on as null.
				String amount = totalPrice != null ? totalPrice.replaceAll(",", "") : totalPrice;
				ret.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_TOTAL_PRICE", IntentUtils.parsePrice(amount));
			}
			ret.putExtra("com.peltemex.hbgj.FlightManagerApplication.INTENT_EXTRA_ORDER_ID", orderSummaryModel.getPayInfoModel().getPayId());
			ret.putExtra("INTENT_EXTRA_ORDER_INFO", orderInfo);
			ret.putExtra("INTENT_EXTRA_LAST_PAGE", lastPage);
		}
		return ret;
	}

	/**创建跳转到无密码登录的Intent<br>
	 *
	 * @param context
	 * @param phoneNumber
	 * @return
	 */
	private static Intent createPasscodeLoginIntent(Context context, String phoneNumber) {
		// Marks the login as not an old user and as a phone-binding login; the phone number goes
		// in as the uid extra.
		Intent i = new Intent(context, PasscodeLoginActivity.class);
		i.putExtra("PasscodeLoginActivity.INTENT_STR_UID", phoneNumber);
		i.putExtra("PasscodeLoginActivity.INTENT_BOL_OLD_USER", false);
		i.putExtra("PasscodeLoginActivity.INTENT_BOL_BIND_PHONE", true);

		return i;
	}

	/**
	 * 打开订单详情, 由详情页自己加载订单
	 */
	public static void openOrderDetail(String orderId, boolean showWait) {
		Intent intent = new Intent(MainApplication.getCurrentActivity(), OrderDetailActivity.class);
		intent.putExtra("INTENT_EXTRA_ORDER_ID", orderId);
		MainApplication.getCurrentActivity().startActivity(intent);
	}

	public static void openUserDetail(String userId) {
		// Opens the profile with no group id and needAnalytics false.
		openPersonalInfo(userId, null, false);
	}

	public static void openGoodsDetailPage(String activityId, String goodsId,
												boolean showWait) {
		// Mode 0 through loadGoodsDetail, opening GoodsDetailActivity without clearTop or preview.
		openGoodsDetailPageWithMode(activityId,goodsId,showWait,0);
	}
	public static void openGoodsDetailPageWithMode(String activityId, String goodsId,
											   boolean showWait, final int startMode) {
		loadGoodsDetail(activityId,goodsId,showWait,startMode,false,false);
	}


	/**
	 * 打开消费详情页面
	 *
	 * @param orderId 订单ID
	 * @param showWait 是否显示等待
	 */
	public static void openConsumeDetail(String orderId, boolean showWait) {
		// Parsed by ActivityDetailParser into an ActivityIncomeConsumeDetail for the consume
		// detail page.
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(),
				"GetAccountConsumeDetail", new ActivityDetailParser(), showWait);
		task.putParameter("orderid", orderId);
		task.setOnFinishedListener(new OnFinishedListener<ActivityIncomeConsumeDetail>() {
			@Override
			public void onFinished(ActivityIncomeConsumeDetail activityIncomeConsumeDetail) {
				final Context context = MainApplication.getCurrentActivity();
				// The page opens only if handleResponseWithFlag, given showWait, accepts the
				// response; the activity in front when the response arrives is used.
				if (DialogUtils.handleResponseWithFlag(context, activityIncomeConsumeDetail, showWait)) {
					Intent intent = new Intent(context, AccountConsumeDetail.class);
					intent.putExtra("extra_consume_detail", activityIncomeConsumeDetail);
					context.startActivity(intent);
				}
			}
		});
		task.execute();
	}

	/**
	 * 打开消费列表页面<br>
	 *
	 * @param showWait 是否使用等待
	 * @param startMode 启动方式：<br>
	 *                  0-普通启动方式（默认）<br>
	 *                  1-开启新Task<br>
	 *                  2-打开MainActivity和AccountIncomeOrConsumeActivity
	 */
	public static void openAccountConsume(boolean showWait, final int startMode) {
		// Mode 1 launches from the application context and needs a new task; modes 0 and 2 use the
		// current activity.
		final Context context = startMode == 1 ? MainApplication.getInstance() : MainApplication.getCurrentActivity();
		TravelHttpTask task = TravelHttpTask.createInstance(context, "GetAccountConsume",
				new ConsumeDataParser(), showWait);
		task.setOnFinishedListener(new OnFinishedListener<ProtocolData_3077>() {
			@Override
			public void onFinished(ProtocolData_3077 protocolData_3077) {
				// Follows the same mode rules as openAccountIncome, but the model goes under
				// extra_account_consume instead of extra_account_income on the same activity.
				boolean ret = startMode == 1?
						(protocolData_3077 != null && protocolData_3077.getCode() == 1) :
						DialogUtils.handleResponse(context, protocolData_3077);
				if (ret) {
					switch (startMode) {
						case 0:
						{
							Intent intent = new Intent(context, AccountIncomeOrConsumeActivity.class);
							intent.putExtra("extra_account_consume", protocolData_3077);
							MainApplication.getCurrentActivity().startActivity(intent);
						}
						break;

						case 1:
						{
							Intent intent = new Intent(context, AccountIncomeOrConsumeActivity.class);
							intent.putExtra("extra_account_consume", protocolData_3077);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MainApplication.getInstance().startActivity(intent);
						}
						break;

						case 2:
						{
							Intent[] intents = new Intent[2];
							intents[0] = new Intent(context, MainActivity.class);
							intents[1] = new Intent(context, AccountIncomeOrConsumeActivity.class);
							intents[1].putExtra("extra_account_consume", protocolData_3077);
							MainApplication.getCurrentActivity().startActivities(intents);
						}
						break;
					}
				}
			}
		});
		task.execute();
	}

	/**
	 * 收入详情页面
	 *
	 * @param showWait 是否使用等待
	 */
	public static void openIncomeDetail(String activityId,String goodsId, boolean showWait) {
		// Sends both activity and goods ids and parses the reply with
		// ActivityIncomeConsumeDetailParser.
		TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetAccountIncomeDetail",
				new ActivityIncomeConsumeDetailParser(), showWait);
		task.putParameter("activityid", activityId);
		task.putParameter("goodsid", goodsId);
		task.setOnFinishedListener(new OnFinishedListener<ActivityIncomeConsumeDetail>() {
			@Override
			public void onFinished(ActivityIncomeConsumeDetail incomeConsumeDetail) {
				Context context = MainApplication.getCurrentActivity();
				if (DialogUtils.handleResponseWithFlag(context, incomeConsumeDetail, showWait)) {
					Intent intent = new Intent(context, AccountIncomeDetail.class);
					intent.putExtra("extra_income_detail", incomeConsumeDetail);
					context.startActivity(intent);
				}
			}
		});
		task.execute();
	}

	/**
	 * 保单详情
	 * @param orderId 订单ID
	 * @param type 未使用
	 * @param showWait 为true时不显示等待框
	 * @param startMode 启动方式：<br>
	 *            0-普通启动方式（默认）<br>
	 *            1-开启新Task<br>
	 *            2-打开MainActivity和InsureDetailActivity
	 */
	public static void openInsureDetail(final String orderId, final String type, boolean showWait, final int startMode) {
		// Mode 1 launches from the application context and needs a new task; modes 0 and 2 use the
		// current activity.
		final Context context = startMode == 1 ? MainApplication.getInstance() : MainApplication.getCurrentActivity();
		// The last argument is the negation of showWait, so passing true creates the task with
		// false.
		TravelHttpTask task = TravelHttpTask.createInstance(context, "GetInsureDetail",
				new InsuranceDetailParser(), showWait ? false : true);
		task.setWaitDesc("正在加载保单详情...");
		task.putParameter("orderid", orderId);
		task.setOnFinishedListener(new OnFinishedListener<InsureDetailModel>() {
			@Override
			public void onFinished(InsureDetailModel insureDetailModel) {
				// Mode 1 needs a non-null response with code 1; other modes call handleResponse
				// with the activity in front now, not the captured context.
				boolean ret = startMode == 1?
						(insureDetailModel != null && insureDetailModel.getCode() == 1) :
						DialogUtils.handleResponse(MainApplication.getCurrentActivity(), insureDetailModel);
				if (ret) {
					switch (startMode) {
						case 0:
						{
							Intent intent = new Intent(context, InsureDetailActivity.class);
							intent.putExtra("extra_insure_detail", insureDetailModel);
							context.startActivity(intent);
						}
						break;

						case 1:
						{
							Intent intent = new Intent(context, InsureDetailActivity.class);
							intent.putExtra("extra_insure_detail", insureDetailModel);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
						break;

						case 2:
						{
							Intent[] intents = new Intent[2];
							intents[0] = new Intent(context, MainActivity.class);
							intents[1] = new Intent(context, InsureDetailActivity.class);
							intents[1].putExtra("extra_insure_detail", insureDetailModel);
							context.startActivities(intents);
						}
						break;
					}
				} else if(startMode == 2) {
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
				}
			}
		});
		task.execute();
	}

	/**
	 * 根据用户ID跳转到对应的私聊页面
	 *
	 * @param userId
	 * @param withWelcomeMsg 进入聊天页面时是否带上welcome信息
	 */
	public static void startPrivateChat(String userId, final boolean withWelcomeMsg) {
		// Chatting with oneself is refused with an alert and no request; TextUtils.equals also
		// treats two null ids as equal.
		if (TextUtils.equals(userId, BindUserModel.getStoredUserId())) {
			DialogUtils.showAlertResId(MainApplication.getCurrentActivity(), R.string.forbid_chat_with_own);
		} else {
			TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "private_chat");
			task.setWaitDesc(MainApplication.getInstance().getString(R.string.creating_chat));
			task.putParameter("touserid", userId);
			// Inserts the group under the current user if it is new, then writes each member with
			// updateUser inside one transaction; a failed response writes nothing.
			task.setOnFinishedBackgroundListener(new BackgroundFinishListener<UserGroup>() {
				@Override
				public void onBackgroundFinished(UserGroup userGroup) {
					if (userGroup != null && userGroup.getCode() == 1) {
						TravelDbHelper dbHelper = TravelDbHelper.getInstance();
						UserGroup exit = TravelDbHelper.getInstance().queryUserGroupById(userGroup.getId(), BindUserModel.getStoredUserId());
						if (exit == null){
							userGroup.setCurrentUserId(BindUserModel.getStoredUserId());
							TravelDbHelper.getInstance().insertUserGroup(userGroup);
						}

						dbHelper.beginTransaction();
						for (SimpleUser user : userGroup.getUserList()) {
							dbHelper.updateUser(user);
						}
						dbHelper.commitTransaction();
					}
				}
			});
			task.setOnFinishedListener(new OnFinishedListener<UserGroup>() {
				@Override
				public void onFinished(UserGroup userGroup) {
					Context context = MainApplication.getCurrentActivity();
					if (DialogUtils.handleResponse(context, userGroup)) {
						Intent intent = new Intent(MainApplication.getCurrentActivity(), ChatActivity.class);
						intent.putExtra("intent_group_id", userGroup.getId());
						if (withWelcomeMsg) {
							// A welcome text stored in MainApplication extras under
							// key_chat_welcome takes precedence; when it is empty or null the
							// seller welcome string is used instead.
							String welcome = (String) MainApplication.getExtra("key_chat_welcome");
							intent.putExtra("intent_welcome_for_private_chat", TextUtils.isEmpty(welcome)?
									context.getString(R.string.seller_welcome) : welcome);
						}
						MainApplication.getCurrentActivity().startActivity(intent);
					}
				}
			});
			task.execute(new Class[] { UserGroup.class });
		}
	}


	/**
	 * 打开个人信息
	 * @param userId
	 * @param groupId
     */
	public static void openPersonalInfo(final String userId, final String groupId, final boolean needAnalytics) {
		// An empty or null user id sends no request and opens nothing.
		if (!TextUtils.isEmpty(userId)) {
			TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "PersonalInfoPageNew");
			task.putParameter("userid", userId);
			// groupid is sent only when present, so the same request serves both the group-chat
			// profile and the plain profile.
			if (!TextUtils.isEmpty(groupId)) {
				task.putParameter("groupid", groupId);
			}
			task.setWaitDesc(R.string.getting_user_detail);
			task.setOnFinishedListener(new OnFinishedListener<UserDetailModel>() {
				@Override
				public void onFinished(UserDetailModel response) {
					Context context = MainApplication.getCurrentActivity();
					if (DialogUtils.handleResponse(context, response)) {
						Intent intent = new Intent(context, UserDetailActivity.class);
						intent.putExtra("UserDetailActivity.INTENT_USER_DETAIL", response);
						// needAnalytics is forwarded as a boolean extra under the key
						// isNeedAnallytics.
						intent.putExtra("isNeedAnallytics", needAnalytics);
						context.startActivity(intent);
					}
				}
			});
			task.execute(UserDetailModel.class);
		}
	}
}
