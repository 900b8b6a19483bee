/*
 * Shows a user's photo album as a four-column grid where images can be previewed, uploaded from
 * the camera or the album picker, and deleted in an edit mode. The intent supplies the starting
 * images and a read-only flag. In editable mode the images list ends with an empty
 * ImageAndTagWrapper that the adapter draws as the add tile, so uploads are inserted at size() - 1
 * to stay in front of it. The edit button flips the activity's editMode and the adapter's editMode
 * together. updateEditButton compares images.size() against that trailing placeholder to decide
 * whether editing is offered.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.parser.UploadPhotoAlbumImageParser;
import com.peltemex.travel.account.model.HttpResponseData_3058;
import com.peltemex.travel.async.AsyncProgressDialog;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.async.TravelHttpTask;
import com.peltemex.travel.common.base.ActivityResultCallback;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.common.base.BaseListAdapter;
import com.peltemex.travel.image.ImageSize;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.discovery.model.ImageAndTagWrapper;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.CollectActivityRequest;
import com.peltemex.utils.ActivityLauncher;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.travel.constants.Constants;
import com.peltemex.utils.FileNameUtils;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.utils.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 相册编辑模块
 */
public class EditAlbumActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView;
	private ImageView editButton;

	private ImageGridAdapter adapter; //展示图片的adapter，条目分成正常阅读和编辑模式
	/**
	 * Changed only in initData and by the edit button, which also pushes the same value into the
	 * adapter.
	 */
	private boolean editMode;         //是否是编辑模式
	/**
	 * Uploads and deletes change this list and then call notifyDataSetChanged; when not read-only
	 * its last entry is the add-tile placeholder.
	 */
	private List<ImageAndTagWrapper> images; //数据源
	private boolean readOnly;         //是否是只读模式
	/**
	 * Built when the activity is constructed; used only to close the success dialog after a short
	 * delay.
	 */
	private Handler handler = new Handler();

	/**
	 * 上传图片
	 * @param filePath
	 */
	private void uploadImage(String filePath) {
		// Single-file upload that runs asynchronously with no progress dialog; it is used for
		// camera shots and for album picks of exactly one file.
		TravelHttpTask<HttpResponseData_3058> request = TravelHttpTask.createInstance(getActivityContext(), "UploadPhotoAlbumImage", new UploadPhotoAlbumImageParser());
		request.putParameter("userid", BindUserModel.getStoredUserId());
		request.putParameter("image", filePath);
		request.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<HttpResponseData_3058>() {
			@Override
			public void onFinished(HttpResponseData_3058 response) {
				// On success the returned image is inserted at size() - 1 so the placeholder stays
				// last: with two photos plus the placeholder (size 3) the new photo lands at index
				// 2 and the placeholder moves to 3.
				if (UiUtils.checkResponse(getActivityContext(), response)) {
					UiUtils.showToast(getActivityContext(), R.string.add_success);

					//图片上传到服务器成功，插入到数据源中
					images.add(images.size() - 1, response.getImage());
					adapter.notifyDataSetChanged();
					// Passing false draws the button in its non-edit form, which makes it visible
					// now that at least one real image exists.
					updateEditButton(false);
				}
			}
		});
		request.execute();
	}
	
	/**
	 * 上传多张图片
	 * @param paths
	 */
	private void uploadImages(final List<String> paths) {
		// A retry passes the list already trimmed to failed paths, and a retry is offered only
		// when something failed, so that list is never empty.
		if (paths == null || paths.isEmpty()) {
			return;
		}

		// Filled during the background loop and read in onFinished to rebuild the retry list.
		final List<Integer> failedIndexes = new ArrayList<Integer>(paths.size()); //上次失败的图片下标
		// Successful results are kept in upload order and added to images in one step in
		// onFinished, so the grid is not touched during the loop.
		final List<ImageAndTagWrapper> uploadedImages = new ArrayList<ImageAndTagWrapper>(paths.size());

		final AsyncProgressDialog<Void> dialog = new AsyncProgressDialog<Void>(getActivityContext());
		dialog.setMessage(getString(R.string.hint_uploading_image));
		dialog.setIcons(R.drawable.pic_shangchuan_xhdpi, R.drawable.zhuanquan_shangchuan_xhdpi);

		//依次执行上传操作
		dialog.setOnFinishedBackgroundListener(new TaskCallbacks.OnBackgroundFinishedListener<Object>() {
			@Override
			public void onBackgroundFinished(Object result) {
				// Files are sent one after another with manualExcute, so each response is checked
				// inside the loop before the next file starts.
				int total = paths.size();
				String userId = BindUserModel.getStoredUserId();
				for (int i = 0; i < total; i++) {
					//更新进度
                    String progress = (i + 1) + "/" + total;
					// The counter is one-based, so the third of five files shows 3/5.
					dialog.setProgressText(progress);

					TravelHttpTask<HttpResponseData_3058> request = TravelHttpTask.createInstance(getActivityContext(), "UploadPhotoAlbumImage", new UploadPhotoAlbumImageParser());
					request.putParameter("userid", userId);
					request.putParameter("image", paths.get(i));
					HttpResponseData_3058 response = (HttpResponseData_3058) request.manualExcute();
					// A null response, or any code other than 1, records the index as failed and
					// the loop moves on to the next file.
					if (response != null && response.getCode() == 1) {
						//图片上传到服务器成功，插入到数据源中
						uploadedImages.add(response.getImage());
					} else {
						failedIndexes.add(i);
					}
				}
			}
		});

		//上传完成后弹出上传信息
		dialog.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<Object>() {
			@Override
			public void onFinished(Object result) {
				// Worked case: five paths with indexes 1 and 3 failing give three uploaded images
				// inserted before the placeholder, paths cut down to the two failed files, and the
				// partial-failure dialog with counts 3 and 2.
				int total = paths.size();
				int failedCount = failedIndexes.size();

				images.addAll(images.size() - 1, uploadedImages);
				adapter.notifyDataSetChanged();
				// Uses the current editMode, so a batch that finishes while editing keeps the
				// confirm icon.
				updateEditButton(editMode);

				List<String> failedPaths = new ArrayList<String>(failedCount);
				for (int i = 0; i < failedCount; i++) {
					failedPaths.add(paths.get(failedIndexes.get(i)));
				}
				// Trims paths in place to the failed files so the continue buttons can hand the
				// same list straight back to uploadImages.
				paths.retainAll(failedPaths);

				// Three outcomes follow: all succeeded (auto-close), all failed (cancel or retry),
				// or some failed (ignore or retry).
				if (failedCount == 0) {
					String successMsg = getString(R.string.hint_upload_image_success);
					dialog.setMessage(successMsg);
					dialog.setIcons(R.drawable.trans, R.drawable.chenggong_shangchuan_xhdpi);

					// The success state stays on screen for 500 ms before the dialog closes.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							adapter.notifyDataSetChanged();
						}
					}, 500);
				} else if (failedCount == total) {
					// Every upload failed here, so the success count passed in is zero.
					String failedMsg = getString(R.string.hint_upload_result, (total - failedCount), failedCount);
					dialog.setMessage(failedMsg);
					dialog.setIcons(R.drawable.trans, R.drawable.yichang_xhdpi);
					dialog.setButtons(getString(R.string.cancel), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					}, getString(R.string.continue_upload), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							uploadImages(paths);
						}
					});
				} else {
					String failedMsg = getString(R.string.hint_upload_result, (total - failedCount), failedCount);
					dialog.setMessage(failedMsg);
					dialog.setIcons(R.drawable.trans, R.drawable.yichang_xhdpi);
					dialog.setButtons(getString(R.string.ignore), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							adapter.notifyDataSetChanged();
						}
					}, getString(R.string.continue_upload), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							uploadImages(paths);
						}
					});
				}
			}
		});
		dialog.execute();
	}
	
	/**
	 * 根据是否编辑模式变更按钮样式
	 */
	private void updateEditButton(boolean isEditMode) {
		// In edit mode only the icon changes and visibility is left alone. Outside edit mode the
		// button is shown only when more than the placeholder remains, i.e. size() > 1.
		if (isEditMode) {
			editButton.setImageResource(R.drawable.queding_xhdpi);
		} else {
			//非编辑模式接下来切换到编辑模式
			editButton.setImageResource(R.drawable.bianji_xhdpi);
			//没有图片是没有编辑模式的
			if (images.size() > 1) {
				editButton.setVisibility(View.VISIBLE);
			} else {
				editButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Must run before initData, which uses editButton and gridView.
	 */
	private void initViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gv_album);
		editButton = (ImageView) findViewById(R.id.btn_edit);
		editButton.setOnClickListener(this);
	}

	private void initData() {
		// The image list may be absent (null); extra_read_only defaults to false.
		List<ImageAndTagWrapper> list = (ArrayList<ImageAndTagWrapper>) getIntent().getSerializableExtra("extra_image");
		boolean flag = getIntent().getBooleanExtra("extra_read_only", false);
		// A read-only album with no list has nothing to show, so the activity closes at once. An
		// editable one continues with just the add tile.
		if (flag && list == null) {
			UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
			finish();
			return;
		}

		images = new ArrayList<ImageAndTagWrapper>();
		if (list != null && !list.isEmpty()) {
			images.addAll(list);
		} else {
			//数组为空时没有edit button
			editButton.setVisibility(View.INVISIBLE);
		}

		// The placeholder has no id, which is how getView tells it apart as the add tile.
		if (!flag) {
			//只读模式不设置末尾的添加图片按钮
			ImageAndTagWrapper image = new ImageAndTagWrapper();
			images.add(image);
		}

		adapter = new ImageGridAdapter(this);
		adapter.setItems(images);
		adapter.setEditMode(false);
		gridView.setAdapter(adapter);
		editMode = false;
		
		//只读模式下隐藏编辑按钮
		if (!flag) {
			// With only the placeholder present this hides the button; with real images it shows
			// the edit icon.
			updateEditButton(editMode);
		} else {
			editButton.setVisibility(View.INVISIBLE);
		}
		
		// The adapter reads readOnly in getView to hide the add and delete controls.
		readOnly = flag;
	}
	
	@Override
	public ActivityResultListener getMessageCallback() {
		return new ActivityResultListener() {
			@Override
			public void onResult(int requestCode, Bundle data) {
				switch (requestCode) {
				// The selected paths arrive as a LinkedHashSet, so selection order survives the
				// copy into a list. One path goes to uploadImage; several go to the batch uploader
				// with its progress dialog.
				case 451:
					if (data != null) {
						LinkedHashSet<String> images = (LinkedHashSet<String>) data.getSerializable(Constants.IntentExtras.extraSelectImages);
						if (images != null && !images.isEmpty()) {
							int count = images.size();
							List<String> paths = new ArrayList<String>(count);
							for (String image : images) {
								paths.add(image);
							}
							
							if (count == 1) {
								uploadImage(paths.get(0));
							} else {
								uploadImages(paths);
							}
						}
					}
					
					break;
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before super.onBackPressed finishes, so the caller receives OK for both
		// the hardware back key and the back button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.btn_edit:
			// The flag is flipped before both the button and the adapter are updated, so the
			// delete badges and the add tile change in the same redraw.
			editMode = !editMode;
			updateEditButton(editMode);

			adapter.setEditMode(editMode);
			adapter.notifyDataSetChanged();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_album);

		initViews();
		
		initData();
	}
	
	/* * * * * * * * * * * * * * * * * * * * * * * *
	 * Inner Class
	 * * * * * * * * * * * * * * * * * * * * * * * */
	/**
	 * ImageWall Grid adapter
	 */
	class ImageGridAdapter extends BaseListAdapter<ImageAndTagWrapper> {

		private int itemSize;
		/**
		 * The adapter's own edit flag, set through setEditMode and read in getView to show delete
		 * badges and hide the add tile.
		 */
		private boolean editMode;
        private DisplayImageOptions displayOptions;
        private List<String> pickerItems;
        
		class ViewHolder {
			View rootView;
			View removeButton; //右上角的删除按钮
			ImageView addButton; //末尾的添加按钮
			ImageView imageView; //照片区域
		}

		public ImageGridAdapter(Context context) {
			super(context);
			
			//不同设备根据屏幕宽度决定格子边长 （屏幕宽度 - 4个image间的左右间隙总和） / 4
			itemSize = (UiUtils.getScreenWidth(context) - UiUtils.dipToPx(context, 10.0F)) / 4;
            // Worked example: on a 1080-pixel-wide screen where dipToPx(10) returns 30, itemSize
            // is (1080 - 30) / 4 = 262, and thumbnails are requested at that square size.
            displayOptions = ImageLoader2.createDisplayOptions(new ImageSize(itemSize, itemSize, 0), R.drawable.tupian_upload, false);
            
            // A label's index is the which value handled by the add tile's picker: 0 for the
            // camera, 1 for the album.
            pickerItems = new ArrayList<String>();
            pickerItems.add(getString(R.string.image_from_camera));
            pickerItems.add(getString(R.string.image_from_album));
		}
		
		//删除照片操作
		private void deleteImage(final String imageId, final int position) {
			// Deletes on the server first. The local entry with the same id is removed only
			// after a successful response.
			TravelHttpTask<EmptyBaseModel> request = TravelHttpTask.createInstance(getActivityContext(), "DeletePhotoAlbumImage", new CollectActivityRequest());
			request.putParameter("userid", BindUserModel.getStoredUserId());
			request.putParameter("imageid", imageId);
			request.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
				@Override
				public void onFinished(EmptyBaseModel response) {
					if (UiUtils.checkResponse(getActivityContext(), response)) {
						//从集合中删除图片
						for (int i = 0; i < images.size(); i++) {
							// The entry is found by id rather than by position, and only the first
							// match is removed.
							if (imageId != null && imageId.equals(images.get(i).getId())) {
								images.remove(i);
								break;
							}
						}
						// If only the add placeholder is left, the delete badges are turned off
						// and the button is redrawn hidden.
						if (images.size() <= 1) {
							//如果没有图片则退出编辑模式
							setEditMode(false);
							updateEditButton(false);
						}
						
						notifyDataSetChanged();
					}
				}
			});
			request.execute();
		}
		
		/**
		 * 设置是否显示编辑状态（图片右上角的减号按钮）
		 * @param isEditMode
		 */
		public void setEditMode(boolean isEditMode) {
			editMode = isEditMode;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated only when no recycled view is offered; the holder then caches the
			// lookups in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getInflater().inflate(R.layout.grid_item_image_wall, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
				holder.rootView = convertView.findViewById(R.id.fl_root);
				holder.addButton = (ImageView) convertView.findViewById(R.id.btn_add);
				holder.addButton.setImageResource(R.drawable.jia_small);
				holder.removeButton = convertView.findViewById(R.id.btn_remove);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ImageAndTagWrapper item = (ImageAndTagWrapper) getItem(position);

			//添加按钮点击监听器
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				    UiUtils.showPickerDialog(context, context.getString(R.string.add_image), pickerItems, -1, new UiUtils.OnCardSelectedListener() {
                        @Override
                        public void onCardSelected(int which) {
                            switch (which) {
                                case 0: {//相机
                                    final String filePath = FileNameUtils.createImageName();
                                    // The camera writes to a freshly named file. On success that
                                    // file is compressed and the result is uploaded on its own.
                                    ActivityLauncher.startForResult(MainApplication.getAppContext(),
                                            ActivityLauncher.cameraIntent(filePath),
                                            2001, new ActivityResultCallback() {
                                        @Override
                                        public void onResult(boolean result, Intent data) {
                                            if (result) {
                                                //将相机数据写入图片文件
                                                String fileName = BitmapUtils.compressFile(getActivityContext(), filePath, 640);
                                                uploadImage(fileName);
                                            }
                                        }
                                    });
                                    break;
                                }
                                case 1: //相册多选
                                    // Starts album multi-select, passing this activity's class
                                    // name to the album intent.
                                    ActivityLauncher.launch(MainApplication.getAppContext(),
                                            ActivityLauncher.albumIntent(getActivityContext(), EditAlbumActivity.class.getName(), 9));
                                    break;
                            }
                        }
                    });
				}
			});
			
			//图片删除按钮点击监听
			holder.removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteImage(item.getId(), position);
				}
			});
			
			//图片点击监听
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// In read-only mode a preview always opens. In editable mode it needs at least
					// one real image before the placeholder. The preview gets the tapped position
					// and the images list.
					if (readOnly || images.size() >= 2) {
						Intent intent = new Intent(context, ActivityImagesShowActivity.class);
						intent.putExtra("intent_extra_current_item", position);
						intent.putExtra("intent_extra_image_list", (ArrayList<ImageAndTagWrapper>) images);
						context.startActivity(intent);
						overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
					}
				}
			});

			//设置item显示
			holder.rootView.setVisibility(View.VISIBLE);
			// Setting the root visible just above matters because a recycled cell may still be
			// hidden from showing the placeholder in edit mode.
			if (readOnly) {
				//只读模式隐藏前面的添加按钮
				holder.addButton.setVisibility(View.INVISIBLE);
				ImageLoader.getInstance().displayImage(item.getThumb(), holder.imageView, displayOptions);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.removeButton.setVisibility(View.INVISIBLE);
			} else {
				//存在ID就显示图片
				if (!TextUtils.isEmpty(item.getId())) {
					holder.addButton.setVisibility(View.INVISIBLE);
					ImageLoader.getInstance().displayImage(item.getThumb(), holder.imageView, displayOptions);
					holder.imageView.setVisibility(View.VISIBLE);

					//编辑模式显示删除按钮
					if (editMode) {
						holder.removeButton.setVisibility(View.VISIBLE);
					} else {
						holder.removeButton.setVisibility(View.INVISIBLE);
					}
				} else {
					//否则就是+图标点击操作
					if (!editMode) {
						holder.rootView.setVisibility(View.VISIBLE);
					} else {
						//编辑模式隐藏按钮
						holder.rootView.setVisibility(View.INVISIBLE);
					}
					// The placeholder tile never shows a thumbnail or a delete badge, only the add
					// icon.
					holder.addButton.setVisibility(View.VISIBLE);
					holder.imageView.setVisibility(View.INVISIBLE);
					holder.removeButton.setVisibility(View.INVISIBLE);
				}
			}
			
			return convertView;
		}
	}
}
