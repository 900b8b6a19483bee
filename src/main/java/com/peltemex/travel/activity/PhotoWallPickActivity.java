/*
 * Shows local image files full screen in a swipeable pager and lets the user mark each one with a
 * checkbox, keeping the picks in an insertion-ordered set. onCreate builds the views first, then
 * initData reads the intent: in preview mode the pages are the already-selected images, otherwise
 * they are the passed image list, opened at the current image. Page changes sync the checkbox to
 * the set, and checkbox changes update the set and the counter, undoing any pick that takes the
 * count past addLimit outside preview mode. Finish either opens the image editor with the
 * selection or sends it as message 451 to a list of screens, while back returns RESULT_OK with an
 * empty intent.
 */
package com.peltemex.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.image.ImageScaleProcessor;
import com.peltemex.core.view.ViewPagerWithScaledImage;
import com.peltemex.core.view.photoview.library.PhotoView;
import com.peltemex.core.view.photoview.library.PhotoViewAttacher;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.trip.activity.PhotoAlbumActivity;
import com.peltemex.travel.trip.activity.PhotoWallActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class PhotoWallPickActivity extends BaseActivity implements View.OnClickListener {

	private TextView finishButton;
	private TextView selectCountView;
	private View backButton;
	private CheckBox imageCheckBox;
	private ViewPagerWithScaledImage viewPager;

	private View titleBar;
	private View bottomBar;

	private String className;
	private PhotoPagerAdapter adapter;
	private ArrayList<String> imageUrls;
	/**
	 * Insertion order is kept, so preview pages and the selection handed on follow the order in
	 * which images were picked.
	 */
	private LinkedHashSet<String> selectedImages = new LinkedHashSet<String>();

	private boolean isTitleHidden;
	private boolean uploadImage = false;
	private boolean preview;
	private int addLimit;

	/**
	 * INVISIBLE rather than GONE keeps the counter's layout space, so the finish bar does not
	 * shift when the count drops to zero.
	 */
	private void updateSelectCount(int selectCount) {
		if (selectCount > 0) {
			selectCountView.setText(String.valueOf(selectCount));
			selectCountView.setVisibility(View.VISIBLE);
		} else {
			selectCountView.setVisibility(View.INVISIBLE);
		}
	}

	private void initViews() {

		titleBar = findViewById(R.id.rl_title);
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		imageCheckBox = (CheckBox) findViewById(R.id.cb_image);

		bottomBar = findViewById(R.id.rl_bottom);
		// consume presses on the title bar so they don't reach the pager below
		titleBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// True is returned only for ACTION_DOWN, which claims the gesture for the title
				// bar; every other action returns false.
				return event.getAction() == MotionEvent.ACTION_DOWN;
			}
		});
		// onClick has no case for this id, so a click on the bottom bar is absorbed without doing
		// anything.
		bottomBar.setOnClickListener(this);

		finishButton = (TextView) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
		selectCountView = (TextView) this.findViewById(R.id.tv_select_count);
		viewPager = (ViewPagerWithScaledImage) this.findViewById(R.id.viewpager);
	}

	private boolean initData() {
		boolean result = false;
		// The caller's class name is required: when it is empty initData returns false, and
		// onCreate shows the no-data alert and finishes.
		className = this.getIntent().getStringExtra("intent_extra_class_name");
		if (!TextUtils.isEmpty(className)) {

			// Upload mode changes the finish button's label and makes finishing open the image
			// editor instead of sending a message.
			uploadImage = getIntent().getBooleanExtra("intent_extra_upload_image", false);
			if (uploadImage) {
				finishButton.setText(R.string.next_step);
			}
			preview = getIntent().getBooleanExtra("intent_extra_preview", false);
			LinkedHashSet<String> temp = (LinkedHashSet<String>) getIntent().getSerializableExtra(Constants.IntentExtras.extraSelectImages);
			if (temp != null) {
				// The incoming selection is copied into this activity's own set, so later adds and
				// removes change only that set.
				selectedImages.addAll(temp);
			}
			// The limit defaults to 0 when absent; outside preview mode that makes every new check
			// exceed the limit, so each one is undone.
			addLimit = getIntent().getIntExtra("intent_extra_add_limit", 0);
			String currentImage = this.getIntent().getStringExtra("intent_extra_current_image");
			ArrayList<String> images = getIntent().getStringArrayListExtra("intent_extra_images");
			// Preview pages are the selected images in set order, and an empty selection ends
			// setup with false; otherwise the page list is the passed image list, which must not
			// be empty.
			if (preview) {
				if (selectedImages == null || selectedImages.isEmpty()) {
					return result;
				} else {
					if (imageUrls == null) {
						imageUrls = new ArrayList<String>();
					}
					for (String url : selectedImages) {
						imageUrls.add(url);
					}
				}
			} else {
				if (images == null || images.isEmpty()) {
					return result;
				} else {
					imageUrls = images;
				}
			}
			adapter = new PhotoPagerAdapter(this, imageUrls);
			viewPager.setAdapter(adapter);
			if (!preview) {
				int currentPos = 0;
				// Linear search for the current image; if it is null or not in the list, the pager
				// stays on page 0.
				for (int i = 0, n = imageUrls.size(); i < n; ++i) {
					if (TextUtils.equals(currentImage, imageUrls.get(i))) {
						currentPos = i;
						break;
					}
				}
				viewPager.setCurrentItem(currentPos);
				// The starting check state is set before the change listener is attached, so it
				// neither changes the set nor triggers the limit check.
				imageCheckBox.setChecked(selectedImages.contains(currentImage));
			} else {
				imageCheckBox.setChecked(true);
			}
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// setChecked fires the checked listener only when the state differs, and then
					// it adds or removes an image that is already in that state, so the set does
					// not change.
					imageCheckBox.setChecked(selectedImages.contains(imageUrls.get(arg0)));
				}
			});
			imageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The checkbox has no image of its own; the pager's current page decides which
					// image it refers to.
					String currentImage = imageUrls.get(viewPager.getCurrentItem());
					if (isChecked) {
						selectedImages.add(currentImage);
					} else {
						selectedImages.remove(currentImage);
					}

					int selectCount = selectedImages.size();
					// Preview mode skips the limit entirely.
					if (!preview && selectCount > addLimit) {
						// over the limit: warn and undo the selection
						DialogUtils.showAlert(getActivityContext(), getString(R.string.add_limited_images_at_most, addLimit));
						// Reverting the box re-enters this listener. Example: limit 2, set {a, b},
						// checking c makes the count 3, so the alert shows; the nested call with
						// false removes c and shows a count of 2; the remove on the next line then
						// finds c already gone.
						buttonView.setChecked(!isChecked);
						selectedImages.remove(currentImage);
					} else {
						adapter.notifyDataSetChanged();
						updateSelectCount(selectCount);
					}
				}
			});

			// Shows the counter for the selection passed in, before any user change.
			updateSelectCount(selectedImages.size());

			result = true;
		}
		return result;
	}

	private void finishWithResult() {
		// The result intent has no extras, so the caller gets only RESULT_OK.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void proceedWithSelection() {
		if (uploadImage) {
			Intent intent = new Intent(PhotoWallPickActivity.this, ActivityImageEditActivity.class);
			// The editor gets the whole selection set as a serializable extra; this screen then
			// finishes with RESULT_OK.
			intent.putExtra(Constants.IntentExtras.extraSelectImages, selectedImages);

			startActivity(intent);

			this.finishWithResult();
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constants.IntentExtras.extraSelectImages, selectedImages);
			// The targets are the caller's class, the album, the photo wall and this class itself;
			// the listener below finishes this screen when it receives 451.
			MainApplication
					.sendMessageToAll(new String[] {className, PhotoAlbumActivity.class.getName(), PhotoWallActivity.class.getName(), PhotoWallPickActivity.class.getName()},
							451, bundle);
		}

	}

	@Override
	public BundleCallback createMessageListener() {
		return new BundleCallback() {

			@Override
			public void onBundleResult(int what, Bundle bundle) {
				switch (what) {
					// Matches the code sent by proceedWithSelection.
					case 451:
						finish();
						break;
				}

			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_photo);
		initViews();
		// initViews must run first because initData writes to finishButton, viewPager and
		// imageCheckBox.
		if (!initData()) {
			DialogUtils.showAlertResId(this, R.string.no_data_tips);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				finishWithResult();
				break;
			case R.id.btn_finish:
				// Finish counts the page on screen as picked only when its box is checked, so the
				// addLimit check in the checked listener still holds.
				if (imageCheckBox.isChecked()) {
					selectedImages.add(imageUrls.get(viewPager.getCurrentItem()));
				}
				proceedWithSelection();
				break;
		}
	}

	/**
	 * Builds one PhotoView per page on demand and removes it when the pager drops the page. As an
	 * inner class it toggles the outer title and bottom bars on a tap.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private Context context;
		private ArrayList<String> imageList;
		private DisplayImageOptions displayOptions;

		public PhotoPagerAdapter(Context context, ArrayList<String> imageList2) {
			this.context = context;
			imageList = imageList2;
			// Options are built once per adapter: memory and disk caching, a scale step given the
			// screen width, and one placeholder drawable for an empty path, loading and failure.
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).preProcessor(new ImageScaleProcessor(DialogUtils.getScreenWidth(getActivityContext()), true))
					.showImageForEmptyUri(R.drawable.queshengtu_icon).showImageOnLoading(R.drawable.queshengtu_icon).showImageOnFail(R.drawable.queshengtu_icon).build();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageList == null ? 0 : imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final PhotoView photoView = new PhotoView(container.getContext());
			photoView.setScaleType(ImageView.ScaleType.CENTER);
			// a tap toggles the title and bottom bars
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// isTitleHidden belongs to the activity, so every page toggles the same state
					// and the bars stay in step across swipes.
					if (isTitleHidden) {
						isTitleHidden = false;
						titleBar.setVisibility(View.VISIBLE);
						bottomBar.setVisibility(View.VISIBLE);
					} else {
						isTitleHidden = true;
						titleBar.setVisibility(View.INVISIBLE);
						bottomBar.setVisibility(View.INVISIBLE);
					}
				}
			});
			container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Each entry is wrapped with the file scheme, so the list must hold local file paths.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imageList.get(position)), photoView, displayOptions);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return view == object;
		}
	}

}
