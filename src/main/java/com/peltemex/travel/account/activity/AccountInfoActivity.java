/*
 * Shows the signed-in user's profile from the stored BindUserModel and lets the user edit it
 * through TravelHttpTask requests to the server. Edits come from pickers (sex, age), from child
 * screens whose results return through onActivityResult by request code, or from the head-image
 * flow: pick or shoot a photo, crop it to 200x200, save it as PNG, upload it, then reload the user
 * with login_by_ua. The field bindUser is the shared copy that edits change and store back, and
 * refreshUserInfo repaints every view from the stored user after each reload. Logout and WeChat
 * binding are handled here too.
 */
package com.peltemex.travel.account.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.EditAlbumActivity;
import com.peltemex.core.utils.StorageManager;
import com.peltemex.travel.activity.CitySelectActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.AgeListModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ImageListModel;
import com.peltemex.travel.parser.BindUserResponseParser;
import com.peltemex.travel.receiver.BindStatusChangeReceiver;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.async.TaskCallbacks.OnBackgroundFinishedListener;
import com.peltemex.travel.async.TaskCallbacks.OnFinishedListener;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.SerializableMap;
import com.peltemex.travel.model.SimpleModel;
import com.peltemex.travel.constants.Constants.Sex;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.UiUtils;
import com.peltemex.utils.UiUtils.OnCardSelectedListener;
import com.peltemex.travel.wxapi.WechatAuthHelper;
import com.peltemex.core.utils.FileUtils;
import com.peltemex.core.utils.ConvertUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One click listener serves the profile rows, back, exit, commit and the upload dialog's two
 * buttons, and onClick dispatches by view id.
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView headImageView;
	private TextView wechatView;
	private TextView nickView;
	private TextView sexView;
	private TextView ageView;
	private TextView phoneView;
	private TextView occupationView;
	private TextView placeView;
	private TextView albumView;
	private TextView signView;
	private TextView backButton;
	private View commitButton;
	private View exitView;
	/**
	 * Built on the first head-row tap by toggleUploadDialog and reused after that; the gallery and
	 * camera paths dismiss it before they launch.
	 */
	private Dialog uploadPhotoDialog;
	/**
	 * Replaced from the stored user by refreshUserInfo and by message 602; updateUserInfo and
	 * message 601 change it in place and then store it again.
	 */
	private BindUserModel bindUser;
	/**
	 * The file the camera writes to. Request 1 reads it instead of the returned intent, and
	 * request 5 deletes it once the crop has returned.
	 */
	private File cameraFile;

	private int headImageSize;
	private TextView basicInfoTitle;
	private TextView otherInfoTitle;
	/**
	 * Stays null until GetAgeList answers with code 1, and chooseAge does nothing while it is null
	 * or empty.
	 */
	private List<AgeListModel.AgeModel> ageList;
	/**
	 * The album from the last GetAlbum load that returned code 1. It is handed to
	 * EditAlbumActivity and may still be null if that load has not finished.
	 */
	private List<ImageAndTagWrapper> albumImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_activity);
		// bindViews must run first, because refreshUserInfo writes into the view fields that it
		// fills.
		bindViews();
		refreshUserInfo();
	}

	/**
	 * Types 0 to 3 mean nickname, phone, occupation and signature, as chosen in onClick. Request
	 * code 2 returns here, and a RESULT_OK reloads the whole user through refreshLogin(false)
	 * rather than patching one field.
	 */
	private void startModifyActivity(int type) {
		Intent intent = new Intent(getActivityContext(),
				AccountInfoModifyActivity.class);
		intent.putExtra("extra_type", type);
		startActivityForResult(intent, 2);
	}

	/**
	 * Type 0 is sex, 1 is age and 2 is region. The chosen field takes value, and the other fields
	 * resend what bindUser holds, so the whole profile is posted each time. Example: picking the
	 * third sex entry calls this with type 0 and value "2"; "sex" becomes "2", and age and region
	 * come from bindUser.
	 */
	private void updateUserInfo(final int type, final String value) {
		TravelHttpTask task = TravelHttpTask.createInstance(
				getActivityContext(), "update_user_info",
				new SimpleResultParser());

		task.putParameter("nickname", "");
		task.putParameter("sex",
				(type == 0) ? value : String.valueOf(bindUser.getSex()));
		task.putParameter("personalprofile", bindUser.getIntoduce());
		task.putParameter("contactnumber", bindUser.getContactnumber());
		task.putParameter("region", (type == 2) ? value : bindUser.getRegion());
		task.putParameter("age", (type == 1) ? value : bindUser.getAge());
		task.putParameter("professional", bindUser.getOccupation());

		task.setOnFinishedListener(new OnFinishedListener<SimpleModel>() {

			@Override
			public void onFinished(SimpleModel model) {
				if (UiUtils.checkResult(getActivityContext(), model)) {
					// Only the field named by type is written to bindUser and its view, and only
					// after checkResult accepts the reply.
					switch (type) {
					case 0:
						// The value is a numeric string; text that does not parse falls back to
						// the type of Sex.UNKNOWN. The number also serves as an index into
						// Sex.values().
						int sexIndex = ConvertUtils.parseIntOrDefault(value,
								Sex.UNKNOWN.getType());
						bindUser.setSex(sexIndex);
						sexView.setText(Sex.values()[sexIndex].getTxtResId());
						break;
					case 1:
						bindUser.setAge(value);
						ageView.setText(value);
						break;
					case 2:
						bindUser.setRegion(value);
						placeView.setText(value);
						break;
					}
					BindUserModel.setStoredBindUser(bindUser);
					UiUtils.showToast(getActivityContext(),
							getString(R.string.update_success));
				}
			}
		});

		task.execute();
	}
	
	private void uploadHeadImage(String imgPath) {
		// A null or empty path stops here with a toast, and no request is sent.
		if(TextUtils.isEmpty(imgPath)) {
			UiUtils.showToast(getActivityContext(), "图片路径不对");
			return;
		}
		TravelHttpTask task = TravelHttpTask.createInstance(
				getActivityContext(), "upload_user_head_img",
				new BindUserResponseParser());

		task.putParameter("imgfilepath", imgPath);

		task.setOnFinishedListener(new OnFinishedListener<BindUserModel>() {

			@Override
			public void onFinished(BindUserModel model) {
				if (UiUtils.checkResult(getActivityContext(), model)) {
					// After a new head image is accepted, the full user is reloaded through
					// login_by_ua. Passing true also tells the chat and main screens.
					refreshLogin(true);
				}
			}
		});

		task.execute();
	}

	/**
	 * Success needs a non-null model with code 1. It replaces the stored user and saves its simple
	 * user in the local database. Any other reply leaves the screen as it was.
	 */
	private void refreshLogin(final boolean navigateHome) {
		TravelHttpTask task = TravelHttpTask.createInstance(
				getActivityContext(), "login_by_ua",
				new BindUserResponseParser(), false);

		task.setOnFinishedListener(new OnFinishedListener<BindUserModel>() {

			@Override
			public void onFinished(BindUserModel model) {
				if (model != null && model.getCode() == 1) {
					BindUserModel.setStoredBindUser(model);
					TravelDbHelper.getInstance().saveUserInfo(
							model.getSimpleUser());
					if (navigateHome) {
						// Tells ChatActivity and MainActivity, by message 203, that the head image
						// changed. refreshUserInfo still runs afterwards on this instance.
						MainApplication.sendMessageToAll(new String[] {
								ChatActivity.class.getName(),
								MainActivity.class.getName() },
								203,
								null);
					}
					refreshUserInfo();
				}
			}
		});

		task.execute();
	}
	
	/**
	 * cropImage asked for return-data, so the cropped bitmap comes back in the "data" extra. It is
	 * saved under DCIM/Camera as tmp_img_ plus the current millis and then uploaded. A null intent
	 * or null extras do nothing.
	 */
	private void handleCropResult(Intent picdata) {
        if (picdata != null) {
            Bundle extras = picdata.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                String path = FileUtils.saveBitmapPng(photo, Environment.getExternalStorageDirectory() + "/DCIM/Camera",
                        "tmp_img_" + String.valueOf(System.currentTimeMillis()));
                LogUtils.logDebug("裁剪后的路径为：%s", path);
                uploadHeadImage(path);
            }
        }
	}

	private void bindViews() {
		headImageView = (ImageView) findViewById(R.id.riv_userhead);
		wechatView = (TextView) findViewById(R.id.tv_wechat);
		nickView = (TextView) findViewById(R.id.tv_nick);
		signView = (TextView) findViewById(R.id.tv_sign);
		sexView = (TextView) findViewById(R.id.tv_sex);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		ageView = (TextView) findViewById(R.id.tv_age);
		occupationView = (TextView) findViewById(R.id.tv_occupation);
		placeView = (TextView) findViewById(R.id.tv_place);
		albumView = (TextView) findViewById(R.id.tv_album);

		backButton = (TextView) findViewById(R.id.btn_back);
		basicInfoTitle = (TextView) findViewById(R.id.title_basic_info);
		otherInfoTitle = (TextView) findViewById(R.id.title_other_info);

		findViewById(R.id.rl_head_info).setOnClickListener(this);
		findViewById(R.id.rl_nick).setOnClickListener(this);
		findViewById(R.id.rl_sign).setOnClickListener(this);
		findViewById(R.id.rl_sex).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_occupation).setOnClickListener(this);
		findViewById(R.id.rl_place).setOnClickListener(this);
		findViewById(R.id.rl_age).setOnClickListener(this);
		findViewById(R.id.ll_album).setOnClickListener(this);
		findViewById(R.id.rl_wechat).setOnClickListener(this);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		exitView = findViewById(R.id.exit);
		exitView.setOnClickListener(this);

		commitButton = findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
	}

	/**
	 * Runs at creation and after every successful refreshLogin, and repaints the screen from the
	 * stored user each time.
	 */
	private void refreshUserInfo() {
		boolean allowLogout = getIntent().getBooleanExtra(
				"extra_allow_logout", true);
		// The exit row shows unless the caller passed extra_allow_logout as false.
		if (allowLogout) {
			exitView.setVisibility(View.VISIBLE);
		} else {
			exitView.setVisibility(View.GONE);
		}

		bindUser = BindUserModel.getStoredBindUser();

		// With no stored user, or a login state of 100, the screen closes instead of showing a
		// profile.
		if (bindUser == null || bindUser.getLoginState() == 100) {
			finish();
		} else {
			// 更新用户微信昵称
			if (!TextUtils.isEmpty(bindUser.getWechatname())
					&& ConvertUtils.parseBooleanOrFalse(bindUser.getBindingwechat())) {
				wechatView.setText(bindUser.getWechatname());
			}
			
			// Any extra_improve_info extra switches to improve-info mode. The commit button shows,
			// exit is hidden even when logout is allowed, and the back and section titles change.
			if (!getIntent().hasExtra("extra_improve_info")) {
				commitButton.setVisibility(View.GONE);
			} else {
				commitButton.setVisibility(View.VISIBLE);
				exitView.setVisibility(View.GONE);
				backButton.setText(getString(R.string.improve_personal_info));
				basicInfoTitle.setText(getString(R.string.basic_info_must));
				otherInfoTitle.setText(getString(R.string.other_info_optional));
			}

			headImageSize = getResources().getDimensionPixelSize(
					R.dimen.user_image_size_edit);
			ImageLoader2.display(headImageView, bindUser.getPhoto(),
					headImageSize);
			nickView.setText(bindUser.getNickname());

			// Only sex values 0 to 2 are shown; any other value leaves the view's previous text.
			if (bindUser.getSex() >= 0 && bindUser.getSex() < 3) { 
				sexView.setText(Sex.values()[bindUser.getSex()].getTxtResId());
			}

			signView.setText(bindUser.getIntoduce());
			ageView.setText(bindUser.getAge());
			occupationView.setText(bindUser.getOccupation());
			phoneView.setText(bindUser.getContactnumber());
			placeView.setText(bindUser.getRegion());
			
			// Both lists reload on every refresh, so a head-image upload or field edit also
			// refetches the ages and the album.
			loadAgeList();
			loadAlbum();
		}
	}

	private void loadAgeList() {

		// This request has no parser object; the model class goes to execute instead, as in
		// loadAlbum.
		TravelHttpTask task = TravelHttpTask.createInstance(
				getActivityContext(), "GetAgeList", false);

		task.setOnFinishedListener(new OnFinishedListener<AgeListModel>() {

			@Override
			public void onFinished(AgeListModel model) {
				if (model != null && model.getCode() == 1) {
					ageList = model.ageList;
				}
			}
		});

		task.execute(AgeListModel.class);
	}
	
	private void loadAlbum() {

		TravelHttpTask task = TravelHttpTask.createInstance(
				getActivityContext(), "GetAlbum", false);

		task.putParameter("userid", BindUserModel.getStoredUserId());

		task.setOnFinishedListener(new OnFinishedListener<ImageListModel>() {

			@Override
			public void onFinished(ImageListModel model) {
				if (model != null && model.getCode() == 1) {
					
					// A null image list counts as 0, so the album row shows "0" rather than
					// keeping its old text.
					int count = (model.imageList == null) ? 0 : model.imageList.size();
					albumView.setText(String.valueOf(count));
					albumImages = model.imageList;
				}
			}
		});

		task.execute(ImageListModel.class);
	}

	/**
	 * Whether the dialog offers bind or unbind depends on the binding flag when it opens. The
	 * outcome comes back later as message 601 or 602 in getMessageCallback.
	 */
	private void showWechatBindDialog() {
		final boolean bound = ConvertUtils.parseBooleanOrFalse(bindUser
						.getBindingwechat());
		String title = bound ? getString(R.string.is_unbind_wechat) : getString(R.string.is_bind_wechat);

		UiUtils.showConfirmDialog(getActivityContext(), title, true,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A button index of 1 counts as confirm, here and in showExitConfirm.
						if (which == 1) {
							if (bound) {
								WechatAuthHelper.unbindWechat();
							} else {
								WechatAuthHelper.bindWechatAccount(getActivityContext());
							}
						}
					}
				});
	}

	private void showExitConfirm() {
		UiUtils.showDialog(getActivityContext(),
				getString(R.string.tips),
				getString(R.string.account_exit_confirm),
				getString(R.string.confirm), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 1) {
							logout();
						}
					}
				}, true);
	}

	/**
	 * The entry whose value equals the age text on screen is preselected; -1 when none matches,
	 * and the last match wins if several do. A choice sends that entry's key as the new age.
	 */
	private void chooseAge() {
		if (ageList != null && !ageList.isEmpty()) {
			final List<AgeListModel.AgeModel> ages = ageList;
			
			List<String> items = new ArrayList<String>();
			int selected = -1;
			for (int i = 0; i < ages.size(); i++) {
				AgeListModel.AgeModel model = ages.get(i);
				if (TextUtils.equals(ageView.getText(), model.value)) {
					selected = i;
				}
				items.add(model.value);
			}

			UiUtils.showSingleChoiceDialog(getActivityContext(),
					getString(R.string.hint_choose_sex), items, selected,
					new OnCardSelectedListener() {

						@Override
						public void onCardSelected(int position) {
							updateUserInfo(1, ages.get(position).key);	
						}
					});
		}
	}

	/**
	 * The three items are added in the order of sex values 0, 1 and 2, so the picked position is
	 * sent as the sex and the current sex preselects its row.
	 */
	private void chooseSex() {
		List<String> items = new ArrayList<String>();
		items.add(getString(Sex.UNKNOWN.getTxtResId()));
		items.add(getString(Sex.MALE.getTxtResId()));
		items.add(getString(Sex.FEMALE.getTxtResId()));

		UiUtils.showSingleChoiceDialog(getActivityContext(),
				getString(R.string.hint_choose_sex), items,
				bindUser.getSex(),
				new OnCardSelectedListener() {

					@Override
					public void onCardSelected(int position) {
						updateUserInfo(0, String.valueOf(position));
					}
				});
	}

	/**
	 * setWaitDesc sets the logging-out text. The background listener clears the stored user and
	 * goes home. The finished listener broadcasts a bind change of type 1, returns RESULT_OK and
	 * closes this screen.
	 */
	private void logout() {
		TravelHttpTask task = TravelHttpTask.createInstance(
				getActivityContext(), "exit", new SimpleResultParser());
		task.setWaitDesc(R.string.logging_out);
		task.setOnFinishedBackgroundListener(new OnBackgroundFinishedListener<SimpleModel>() {

			@Override
			public void onBackgroundFinished(SimpleModel model) {
				if (UiUtils.checkResult(getActivityContext(), model, false)) {
					BindUserModel.setStoredBindUser(null);
					ActivityNavigator.navigateHome(false);
				}
			}
		});
		task.setOnFinishedListener(new OnFinishedListener<SimpleModel>() {

			@Override
			public void onFinished(SimpleModel model) {
				if (UiUtils.checkResult(getActivityContext(), model)) {
					Intent intent = new Intent();
					intent.setAction(BindStatusChangeReceiver.bindChangeAction);
					intent.putExtra(
							"INTENT_INT_BIND_CHANGE_TYPE",
							1);
					sendBroadcast(intent);

					UiUtils.showToast(getActivityContext(),
							getString(R.string.exit_succ));
					setResult(RESULT_OK);
					AccountInfoActivity.this.finish();
				}
			}
		});

		task.execute();
	}

	/**
	 * Asks the system crop action for a square 1:1 crop at 200x200, returned inside the result
	 * intent; the result comes back as request 5.
	 */
	public void cropImage(Uri imageFileUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageFileUri, "image/*");
        //设置宽高比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 5);
	}

	/**
	 * 602 rereads the stored user after a WeChat bind and shows its WeChat name. 601 clears the
	 * name, sets the binding flag to "0" and stores the user, so the next dialog offers bind.
	 */
	@Override
	public ActivityResultListener getMessageCallback() {
		return new ActivityResultListener() {

			@Override
			public void onResult(int what, Bundle bundle) {
				switch (what) {
				case 602:
					// 绑定微信成功
					bindUser = BindUserModel.getStoredBindUser();
					if (bindUser != null) {
						wechatView.setText(bindUser.getWechatname());
						UiUtils.showToast(MainApplication.getAppContext(),
								R.string.wechat_bind_success);
					}
					break;

				case 601:
					// 解除绑定在微信
					wechatView.setText("");
					bindUser.setWechatname("");
					bindUser.setBindingwechat("0");
					BindUserModel.setStoredBindUser(bindUser);
					UiUtils.showToast(getActivityContext(),
							R.string.wechat_un_bind_success);
					
					break;

				}
			}

		};
	}

	/**
	 * Dismisses the upload dialog and opens the gallery picker for an image; the chosen URI
	 * returns as request 0 and then goes to cropImage.
	 */
	protected void applyStatusBarPadding() {
		if (uploadPhotoDialog != null && uploadPhotoDialog.isShowing()) {
			uploadPhotoDialog.dismiss();
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 0);
	}

	protected void openCamera() {
		if (uploadPhotoDialog != null && uploadPhotoDialog.isShowing()) {
			uploadPhotoDialog.dismiss();
		}
		// The folder "camera" under the storage root is created if missing. The file name carries
		// the current millis so that each capture gets a new file.
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(StorageManager.getStorage(getActivityContext(), true).getRootPath(), "camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "tmp_img_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		Uri uri = Uri.fromFile(file);
		// The file is kept before the camera starts, since the camera writes the photo to
		// EXTRA_OUTPUT and request 1 looks for it there.
		cameraFile = file;
		if (uri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("orientation", 0);
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * The first call builds and shows the dialog; after that, each call hides it if showing and
	 * shows it if not.
	 */
	protected void toggleUploadDialog() {
		if (uploadPhotoDialog == null) {
			View view = LayoutInflater.from(getActivityContext()).inflate(
					R.layout.dialog_upload_photo, null);
			view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
			view.findViewById(R.id.tv_select_photo).setOnClickListener(this);
			uploadPhotoDialog = UiUtils.showCustomDialog(getActivityContext(),
					view, true, true);
		} else {
			if (uploadPhotoDialog.isShowing()) {
				uploadPhotoDialog.dismiss();
			} else {
				uploadPhotoDialog.show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 0 and 1 lead into cropping, 2 reloads the user, 3 saves the chosen city as the
		// region, 4 reloads the album and 5 uploads the crop.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					cropImage(data.getData());
				} else {
					UiUtils.showToast(this, getString(R.string.get_image_failed));
				}
			}
			break;

		case 1:
			if (resultCode == RESULT_OK) {
				// The photo counts only if the file exists on disk; otherwise a toast reports the
				// failure.
				if (cameraFile != null && cameraFile.exists()) {
					cropImage(Uri.fromFile(cameraFile));
				} else {
					UiUtils.showToast(this, getString(R.string.get_image_failed));
				}
			}
			break;

		case 2:
			if (resultCode == RESULT_OK) {
				refreshLogin(false);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				updateUserInfo(2, data.getStringExtra("cityname"));
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				loadAlbum();
			}
			break;
		
		case 5:
			// Unlike the other codes, a cancelled crop also shows the failure toast.
			if (resultCode == RESULT_OK && data != null) {
				// 经程序上传
				handleCropResult(data);
			} else {
				UiUtils.showToast(this, getString(R.string.get_image_failed));
			}
			
			// The camera temp file is deleted whether or not the crop succeeded, since the crop
			// has already returned its own bitmap.
			if (cameraFile != null && cameraFile.exists()) {
				cameraFile.delete();
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Every way back, including the back button row, returns RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.exit:
			showExitConfirm();
			break;
		case R.id.rl_head_info:
			toggleUploadDialog();
			break;
		case R.id.tv_take_photo:
			openCamera();
			break;
		case R.id.tv_select_photo:
			applyStatusBarPadding();
			break;
		case R.id.rl_nick:
			startModifyActivity(0);
			break;
		case R.id.rl_sex:
			chooseSex();
			break;
		case R.id.rl_age:
			chooseAge();
			break;
		case R.id.rl_phone:
			startModifyActivity(1);
			break;
		case R.id.rl_occupation:
			startModifyActivity(2);
			break;
		case R.id.rl_place:
			Intent intent = new Intent(getActivityContext(),
					CitySelectActivity.class);
			// This flag asks CitySelectActivity for place-setting mode; its "cityname" result
			// arrives as request 3.
			intent.putExtra("intent_extra_set_place", true);
			startActivityForResult(intent, 3);
			break;
		case R.id.rl_wechat:
			showWechatBindDialog();
			break;
		case R.id.rl_sign:
			startModifyActivity(3);
			break;
			
		case R.id.ll_album:
			Intent albumIntent = new Intent(this, EditAlbumActivity.class);
			// The list is put as a Serializable extra so that EditAlbumActivity can edit it; a
			// RESULT_OK reloads the album from the server.
			albumIntent.putExtra("extra_image", (ArrayList<ImageAndTagWrapper>) albumImages);
			startActivityForResult(albumIntent, 4);
			break;
			
		case R.id.btn_commit:
			// Commit goes ahead only when phone, nickname, age, occupation and region are all
			// non-empty. It then navigates with the map carried in extra_improve_info, and does
			// nothing if that map is null.
			if (bindUser != null && 
					!TextUtils.isEmpty(bindUser.getPhone()) &&
					!TextUtils.isEmpty(bindUser.getNickname()) &&
					!TextUtils.isEmpty(bindUser.getAge()) &&
					!TextUtils.isEmpty(bindUser.getPhone()) &&
					!TextUtils.isEmpty(bindUser.getOccupation()) &&
					!TextUtils.isEmpty(bindUser.getRegion())) {
				SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("extra_improve_info");
				if (map != null) {
					ActivityNavigator.navigateWithParams(map.getMap(), 1);
				}
			} else {
				UiUtils.showToast(getActivityContext(), R.string.hint_input_full_basic_info);
			}
			
			break;
		}
	}

}
