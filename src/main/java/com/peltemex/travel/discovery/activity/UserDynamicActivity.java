/*
 * Shows a pull-to-refresh list of posts for the user whose id arrives in the "extra_userid" intent
 * extra, and lets the signed-in user start a new post from a picked image. applyStatusBarPadding
 * inflates the layout and wires the views and listeners. hasData uses those views, so it must run
 * after that method; it sets up the buttons, hint, adapter and DynamicListManager and starts the
 * first load. Results come back as messages through getMessageCallback: code 353 makes updateList
 * copy the loader's model into the adapter and choose a pull mode, 451 carries picked image paths
 * to publish, and 351 reloads.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.DynamicAdapter;
import com.peltemex.travel.dynamic.DynamicListManager;
import com.peltemex.travel.model.DynamicListModel;
import com.peltemex.travel.common.base.ActivityResultCallback;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.common.base.ImagePickCallback;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.trip.activity.DynamicPublishActivity;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.Mode;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase.State;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshListView;
import com.peltemex.core.utils.ConvertUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Calendar;
import java.util.LinkedHashSet;

/**
 * 用户发布的动态
 */
public class UserDynamicActivity extends BaseActivityWrapper implements
		View.OnClickListener {

	/**
	 * Its pull mode switches between start-only and both directions in updateList, so pull-up
	 * paging is offered only while the model says more pages remain.
	 */
	private PullToRefreshListView dynamicListView;
	
	private DynamicAdapter adapter;
	private View cameraButton, sendButton;
	/**
	 * Created in hasData for the viewed user id; the refresh listeners and the message callback
	 * dereference it, so they depend on hasData having run first.
	 */
	private DynamicListManager dynamicLoader;
	
	// 是否还有下一页
	private boolean canLoadMore = true;
	
	//无动态信息的占位view
	private View emptyView;
	//hint
	private TextView hintView;
	
	// 是否第一次获取数据
	private boolean isFirstLoad = true;
	
	/**
	 * Returns a new listener on each call; for message 353 both flags default to false when the
	 * bundle is null, and updateList still closes the refresh indicator.
	 */
	@Override
	public ActivityResultListener getMessageCallback() {
		return new ActivityResultListener() {
			@Override
			public void onMessage(int messageCode, Bundle args) {
				switch (messageCode) {

				case 353:

					boolean dataChanged = false;
					boolean scrollDown = false;
					if (args != null) {
						dataChanged = args
								.getBoolean(Constants.IntentExtras.flagDataChange);
						scrollDown = args
								.getBoolean(Constants.IntentExtras.pullDirectionDown);
					}
					updateList(dataChanged, scrollDown);
					break;

				case 451:
					if (args != null) {
						// The cast is unchecked; a null or empty set is ignored by
						// publishWithImages.
						LinkedHashSet<String> filePathList = (LinkedHashSet<String>) args
								.getSerializable(Constants.IntentExtras.extraSelectImages);
						publishWithImages(filePathList);
					}
					break;
				case 351:
					// Reloads with false as the second flag, unlike the first load in hasData,
					// which passes isFirstLoad.
					dynamicLoader.load(true, false);
					break;

				}
			}
		};
	}

	private void publishWithImages(LinkedHashSet<String> imageFiles) {
		if (imageFiles == null || imageFiles.isEmpty()) {
			return;
		}

		Intent intent = new Intent(getActivityContext(), DynamicPublishActivity.class);
		intent.putExtra(Constants.IntentExtras.extraJumpFromActivity, getClass().getCanonicalName());
		intent.putExtra("extra_image", imageFiles);
		startActivity(intent);
	}

	private void publishWithImage(String imageFilePath) {
		if (TextUtils.isEmpty(imageFilePath)) {
			return;
		}

		Intent intent = new Intent(getActivityContext(), DynamicPublishActivity.class);
		intent.putExtra(Constants.IntentExtras.extraJumpFromActivity, getClass().getCanonicalName());
		// Both publish paths put a LinkedHashSet under the same key, so a single path is wrapped
		// in a one-element set.
		LinkedHashSet<String> fileList = new LinkedHashSet<String>();
		fileList.add(imageFilePath);
		intent.putExtra("extra_image", fileList);
		startActivity(intent);
	}

	@Override
	protected boolean hasData() {
		// When the user id extra is missing or empty, this returns false without touching any view
		// or creating the loader.
		String userId = getIntent().getStringExtra("extra_userid");
		
		if(!TextUtils.isEmpty(userId)) {
			// The buttons and the own-posts hint with its drawable appear only when the viewed id
			// equals the stored signed-in id. For another user the camera button keeps its space
			// while invisible, and the send button is removed from layout.
			if(TextUtils.equals(userId, BindUserModel.getStoredUserId())) {
				cameraButton.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.VISIBLE);
				hintView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wuhuodong_dongtai_xhdpi, 0, 0);
				hintView.setText(R.string.you_send_no_dynamic);
			}else {
				cameraButton.setVisibility(View.INVISIBLE);
				sendButton.setVisibility(View.GONE);
				hintView.setText(R.string.hint_have_no_dynamic);
			}
			adapter = new DynamicAdapter(getActivityContext());
			dynamicListView.setAdapter(adapter);
			dynamicListView.setMode(Mode.PULL_FROM_START);

			dynamicLoader = new DynamicListManager(userId);
			// isFirstLoad is cleared after this call, so any later hasData call passes false as
			// the second load flag.
			dynamicLoader.load(true, isFirstLoad);
			isFirstLoad = false;

			return true;
		}else {
			return false;
		}
	}

	@Override
	protected void applyStatusBarPadding() {
		// Every listener and view field used elsewhere is assigned here, so this must run before
		// hasData or any refresh.
		setContentView(R.layout.activity_user_dynamic);

		findViewById(R.id.btn_back).setOnClickListener(this);
		cameraButton = findViewById(R.id.btn_camera);
		cameraButton.setOnClickListener(this);
		emptyView = findViewById(R.id.lay_no_dynamic);
		hintView = (TextView) findViewById(R.id.txt_hint);
		sendButton = findViewById(R.id.btn_send_dynamic);
		sendButton.setOnClickListener(this);
		dynamicListView = (PullToRefreshListView) findViewById(R.id.ptrlv_dynamic);
		
		dynamicListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				// The label is refreshed only while pulling down from the top, so it shows the
				// time since the last refresh before the user releases.
				if(state == State.PULL_TO_REFRESH && direction == Mode.PULL_FROM_START) {
					updatePullLabel();
				}
			}
		});
		dynamicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 获取最新一页数据
				dynamicLoader.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (canLoadMore) {
					// Paging sends the reserve field of the current model as the cursor; with no
					// model yet, an empty string is sent.
					String dateStr = dynamicLoader.getModel() == null ? "" : dynamicLoader.getModel().reserve;
					dynamicLoader.refreshWithReserveField(refreshView, dateStr);
				} else {
					// With no more pages, a toast is shown, the indicator is closed and pull-up is
					// turned off by returning to start-only mode.
					Toast.makeText(getActivityContext(),
							R.string.hint_to_bottom, Toast.LENGTH_SHORT).show();
					refreshView.onRefreshComplete();
					dynamicListView.setMode(Mode.PULL_FROM_START);
				}
			}

		});
		// Image loading pauses during both scroll and fling, which keeps fast list movement from
		// queuing image requests.
		dynamicListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true
        ));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_camera:
		case R.id.btn_send_dynamic:
			// choosePhoto runs right away when checkLogin returns true, or later from the callback
			// when it reports success.
			if (ActivityNavigator.checkLogin(UserDynamicActivity.this, BindUserModel.getStoredUserId(), new ActivityResultCallback() {
				@Override
				public void onResult(boolean isSuccess, Intent data) {
					if (isSuccess) {
						choosePhoto();
					}
				}
			})) {
				choosePhoto();
			}
			break;
		default:
			break;
		}
	}
	
	private void choosePhoto() {
		// The picked path goes to publishWithImage, which ignores an empty path.
		UiUtils.pickImage(UserDynamicActivity.this, new ImagePickCallback() {
            @Override
            public void onImagePicked(String path) {
                publishWithImage(path);
            }
        }, UserDynamicActivity.class.getName(), 9);
	}
	
	private void updatePullLabel() {
		long dataTimeStamp = dynamicLoader.getLastRefreshTime();
		// A zero timestamp shows the just-now label; otherwise the label is formatted from the
		// stored refresh time relative to the current time.
		if(dataTimeStamp == 0) {
			dynamicListView.getLoadingLayoutProxy().setPullLabel(getActivityContext().getString(R.string.refresh_just_now));
		}else {
			String pullLabel = DateUtils.formatRelativeTime(getActivityContext(), dataTimeStamp, Calendar.getInstance().getTimeInMillis());
			dynamicListView.getLoadingLayoutProxy().setPullLabel(pullLabel);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The adapter data and pull mode change only when dataChanged is true; the empty view and the
	 * closing of the refresh indicator happen on every call.
	 */
	private void updateList(boolean dataChanged, boolean needScrollTop) {
		if (dataChanged) {
			DynamicListModel data = dynamicLoader.getModel();
			if (data == null) {
				adapter.setData(null);
			} else {
				adapter.setData(data.dynamics);
			}
			adapter.notifyDataSetChanged();

			// A null model, or a finish value that parseBoolean reads as true with true as its
			// default, keeps start-only mode. For example, finish "false" enables both directions
			// for pull-up paging.
			if (data == null || ConvertUtils.parseBoolean(data.finish, true)) {
				dynamicListView.setMode(Mode.PULL_FROM_START);
			} else {
				dynamicListView.setMode(Mode.BOTH);
			}
		}
		// The empty view is attached only on the first update, so the no-posts placeholder cannot
		// show before any load result arrives.
		if (dynamicListView.getRefreshableView().getEmptyView() == null) {
			dynamicListView.setEmptyView(emptyView);
		}
		dynamicListView.onRefreshComplete();
		if (needScrollTop) {// 只有下拉刷新时才需要回到最顶部
			dynamicListView.getRefreshableView()
					.setSelection(0);
		}
	}
	
}
