/*
 * Renders one feed post: author, relative release time, emoji-aware text, one picture or a grid of
 * pictures, an optional linked activity, a follow button, and like, review and share actions.
 * Everything is set in bind. The fromUserDetail flag is read during bind for the follow button and
 * at click time elsewhere, so it should be set before bind. Taps on the row, the review button and
 * empty grid space all reach openDynamic, which either fetches the post and opens its detail
 * screen or opens its clickLink in a web view. Likes are sent to the server and update both the
 * model and the view on success.
 */
package com.peltemex.travel.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.activity.CommonWebViewActivity;
import com.peltemex.travel.discovery.activity.DynamicDetailActivity;
import com.peltemex.travel.activity.DynamicListActivity;
import com.peltemex.travel.account.activity.UserDetailActivity;
import com.peltemex.travel.adapter.ImageWallAdapter;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.EmojiManager;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DynamicViewHolder extends RecyclerView.ViewHolder {

	private TextView userName;
	private TextView releaseTime;
	private ImageView userHead;
	private ImageView cover;
	private ImageView activityImage;
	private SmartTextView content;
	private TextView activityName;
	private TextView activityDate;
	private View shareButton;

	private View activityLayout;
	private View feedbackLayout;
	private View reviewButton;
	private TextView reviewText;
	private CheckedTextView praiseText;
	private View praiseButton;
	private int imageWidth;

	private Context context;

	/**
	 * Set through setFromUserDetail; when true, analytics use the user-detail event names, the
	 * follow button is hidden and tapping the avatar does nothing.
	 */
	private boolean fromUserDetail;
	private CheckedTextView followButton;
	private InScrollGridView imageGrid;
	private View root;

	public DynamicViewHolder(View itemView) {
		super(itemView);
		root = itemView.findViewById(R.id.root);
		followButton = (CheckedTextView) itemView.findViewById(R.id.btn_follow);
		userHead = ((ImageView)itemView.findViewById(R.id.iv_user_head));
		cover = ((ImageView)itemView.findViewById(R.id.iv_cover));
		activityImage = ((ImageView)itemView.findViewById(R.id.iv_activity_image));
		userName = ((TextView)itemView.findViewById(R.id.tv_user_name));
		releaseTime = ((TextView)itemView.findViewById(R.id.tv_release_time));
		content = (SmartTextView) itemView.findViewById(R.id.tv_content);
		activityName = (TextView) itemView.findViewById(R.id.tv_activity_name);
		activityDate = (TextView) itemView.findViewById(R.id.tv_activity_date);
		reviewText = ((TextView)itemView.findViewById(R.id.txt_review));
		praiseButton = itemView.findViewById(R.id.btn_praise);
		shareButton = itemView.findViewById(R.id.btn_share);
		imageGrid = (InScrollGridView) itemView.findViewById(R.id.grid_images);

		activityLayout = itemView.findViewById(R.id.ll_activity);
		feedbackLayout = itemView.findViewById(R.id.ll_feedback);
		praiseText = (CheckedTextView) itemView.findViewById(R.id.tv_praise);
		reviewButton = itemView.findViewById(R.id.btn_review);
	}

	/**
	 * Logs the detail click with a "type" parameter naming which list it came from, then opens the
	 * post without focusing the review.
	 */
	private void openDetail(DynamicModel data) {
		final String type;
		if (fromUserDetail) {
			type = "userInfo";
		} else {
			type = "dynamicMain";
		}
		Map<String, String> params = new HashMap<>(1);
		params.put("type", type);
		AnalyticsHelper.logEventWithParams("android.dynamic.detail.click", params);
		openDynamic(data, false);
	}

	/**
	 * An empty clickLink means the post is fetched by id first. The detail screen opens only if
	 * handleResponse accepts the reply, and it is started from the activity that is current when
	 * the response arrives. Otherwise the link opens in the web view from the holder's context.
	 * The click analysis upload runs in both cases, right after the request is started.
	 */
	private void openDynamic(final DynamicModel data, final boolean focusToReview) {
		if (TextUtils.isEmpty(data.clickLink)) {
			TravelNavigator.getDynamicDetail(data.dynamicId, new HttpCallbacks.OnFinishedListener<DynamicModel>() {
                @Override
                public void onFinished(DynamicModel response) {
                    Context context = MainApplication.getCurrentActivity();
                    if (DialogUtils.handleResponse(context, response)) {
                        Intent intent = new Intent(context, DynamicDetailActivity.class);
                        intent.putExtra("extra_dynamic_detail", response);
                        context.startActivity(intent);
                    }
                }
            }, true, true);
		} else {
			Intent intent = new Intent(context, CommonWebViewActivity.class);
			intent.putExtra("INTENT_EXTRA_URL", data.clickLink);
			context.startActivity(intent);
		}

		TravelActions.uploadClickAnalysis("dynamic", data.clickLink);
	}

	// 单张图片的最大边长：屏幕宽度减去20dp后的三分之二
	private void computeImageWidth() {
		// E.g. a 1080px screen at density 3: (1080 - 60) * 2 / 3 = 680px.
		imageWidth = (int) ((DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 20.0F)) * 2 / 3.0F);
	}

	/**
	 * Stores the context and recomputes imageWidth first, since the picture sizing below needs
	 * both. Each branch sets visibility explicitly, so a reused view does not keep the previous
	 * post's state.
	 */
	public void bind(final DynamicModel data, Context context) {
		this.context = context;

		computeImageWidth();

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(data);
			}
		});
		// data.user may be null, so it is checked before each use on the next lines.
		userName.setText(data.user != null ? data.user.getName() : "");
		releaseTime.setText(DateUtils.formatRelativeTime(this.context, data.releaseTime));

		// self is true only when the author id equals "10000"; such posts hide the feedback bar,
		// and their avatar opens no user page.
		boolean self = data.user != null && TextUtils.equals(data.user.getId(), "10000");

		if (data.user != null) {
			int dp45 = DialogUtils.dpToPx(this.context, 45);
			ImageLoaderUtils.displayImage(userHead, data.user.getPhoto(), dp45, dp45, R.drawable.host_rank_default);
			// The author id is kept as the view tag and read back in the click listener.
			userHead.setTag(data.user.getId());
			userHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!fromUserDetail) {
						AnalyticsHelper.logEvent("android.dynamic.userphoto.click");
                        if (!self) {
                            TravelNavigator.openUserDetail((String) v.getTag());
                        }
					}
				}
			});

			ColorUtils.applyVipColor(userName, data.user.getVip());
			userName.setCompoundDrawablePadding(DialogUtils.dpToPx(this.context, 3));
		}



		final ArrayList<ImageAndTagWrapper> images = data.images;
		if (images != null && !images.isEmpty()) {
			if (images.size() == 1) {
				cover.setVisibility(View.VISIBLE);
				imageGrid.setVisibility(View.GONE);

				// This is the box used when no usable size is given: full width by 9/16 of it,
				// e.g. 680 by 382.
				int realWidth = imageWidth;
				int realHeight = imageWidth * 9 / 16;

				String size = images.get(0).getSize();
				// size may use '*' or 'x' as its separator, and '*' is replaced so both split the
				// same way; "600*800" gives width 600 and height 800. A zero or unparsable part
				// keeps the default box.
				if (size != null && (size.contains("*") || size.contains("x"))) {
					String[] split = TextUtils.split(size.replace('*', 'x'), "x");
					if (split != null && split.length == 2) {
						int width = ConvertUtils.parseIntOrDefault(split[0], 0);
						int height = ConvertUtils.parseIntOrDefault(split[1], 0);

						if (width != 0 && height != 0) {
							// A portrait picture keeps its long side at imageWidth, so 600x800
							// becomes 510 wide by 680 high. A landscape picture keeps the width,
							// so 800x600 becomes 680 by 510.
							if (height > width) {
								realHeight = realWidth;
								realWidth = realWidth * width / height;
							} else {
								realWidth = realWidth;
								realHeight = realWidth * height / width;
							}
						}
					}
				}

				// Opens the image viewer at index 0 with the full list and save/share enabled, and
				// zooms in when the context is an Activity.
				cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (fromUserDetail) {
							AnalyticsHelper.logEvent("android.user.detail.dynamic.image.click");
						} else {
							AnalyticsHelper.logEvent("android.dynamic.image.click");
						}
						Intent intent = new Intent(DynamicViewHolder.this.context, ActivityImagesShowActivity.class);
						intent.putExtra("intent_extra_current_item", 0);
						intent.putExtra("intent_extra_image_list", images);
						intent.putExtra("intent_extra_save_share", true);
						DynamicViewHolder.this.context.startActivity(intent);
						if (DynamicViewHolder.this.context instanceof Activity) {
							((Activity) DynamicViewHolder.this.context).overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
						}
					}
				});

				ImageLoaderUtils.displayImageWithDefault(cover, images.get(0).getUrl(),
						realWidth, realHeight);
			} else {
				cover.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);

				// Cell width is the screen width less 108dp, divided by three; on a 1080px screen
				// at density 3 that is (1080 - 324) / 3 = 252px.
				int gridWidth = (DialogUtils.getScreenWidth(this.context) - DialogUtils.dpToPx(this.context, 36 * 3)) / 3;
				ImageWallAdapter adapter = new ImageWallAdapter(this.context, gridWidth);
				adapter.setData(images);
				imageGrid.setAdapter(adapter);
				// This is the same viewer as for a single picture, but it starts at the tapped
				// position.
				imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (fromUserDetail) {
							AnalyticsHelper.logEvent("android.user.detail.dynamic.image.click");
						} else {
							AnalyticsHelper.logEvent("android.dynamic.image.click");
						}
						Intent intent = new Intent(DynamicViewHolder.this.context, ActivityImagesShowActivity.class);
						intent.putExtra("intent_extra_current_item", position);
						intent.putExtra("intent_extra_image_list", images);
						intent.putExtra("intent_extra_save_share", true);
						DynamicViewHolder.this.context.startActivity(intent);
						if (DynamicViewHolder.this.context instanceof Activity) {
							((Activity) DynamicViewHolder.this.context).overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
						}
					}
				});

				// A touch on grid space with no cell reports a code, and a code of 1 opens the
				// post's detail. Returning false leaves the event unconsumed.
				imageGrid.setOnTouchInvalidPositionListener(new InScrollGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						if (motionEvent == 1) {
							openDetail(data);
						}
						return false;
					}
				});
			}
		} else {
			cover.setVisibility(View.GONE);
			imageGrid.setVisibility(View.GONE);
		}

        // The follow button shows only when the server sent a follow value and the list is not
        // inside a user page.
        if (TextUtils.isEmpty(data.follow) || fromUserDetail) {
            followButton.setVisibility(View.GONE);
        } else {
	        boolean follow = ConvertUtils.parseBooleanOrFalse(data.follow);
	        followButton.setChecked(follow);
	        if (followButton.isChecked()) {
                followButton.setText(R.string.already_follow);
            } else {
				followButton.setText(R.string.follow);
			}

            followButton.setVisibility(View.VISIBLE);

            followButton.setOnClickListener(new View.OnClickListener() {
                final DynamicModel model = data;

                @Override
                public void onClick(View view) {
                    // When the stored login state equals 100, the login screen opens for a result
                    // instead. Otherwise the button is not toggled here. The user id and the
                    // current checked state are sent as a message to UserDetailActivity or to
                    // DynamicListActivity, chosen by which one is current, and that receiver
                    // handles the change.
                    if (BindUserModel.getStoreLoginState() == 100) {
                        TravelNavigator.openLoginForResult(MainApplication.getCurrentActivity(), 2000);
                    } else {
                        Bundle args = new Bundle();
                        args.putString("userId", model.user.getId());
                        args.putBoolean("currentIsChecked", followButton.isChecked());
                        final BaseActivity sender = MainApplication.getCurrentActivity();
                        if (sender instanceof UserDetailActivity) {
                            MainApplication.sendMessageTo(UserDetailActivity.class.getName(), 504, args);
                        } else {
                            MainApplication.sendMessageTo(DynamicListActivity.class.getName(), 363, args);
                        }
                    }
                }
            });
        }

		// digest is turned into a spannable with emoji, and an empty result hides the text view.
		SpannableString spannable = EmojiManager.getInstance().toSpannable(this.context, data.digest);
		if (TextUtils.isEmpty(spannable)) {
			content.setVisibility(View.GONE);
		} else {
			content.setText(spannable);
			content.setVisibility(View.VISIBLE);
		}

		if (data.activity == null) {
			activityLayout.setVisibility(View.GONE);
		} else {
			activityLayout.setVisibility(View.VISIBLE);
			int dp40 = DialogUtils.dpToPx(this.context, 40);
			ImageLoaderUtils.displayImageWithDefault(activityImage,
					data.activity.getActivityImage(), dp40, dp40);
			activityName.setText(data.activity.getActivityName());
			String formatActivityTime = DateUtils.formatActivityTime(this.context, data.activity.getActivityTime());

			// The date line is the formatted activity time, a space, then the city.
			activityDate.setText(formatActivityTime + " " + data.activity.getActivityCity());

			activityLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!fromUserDetail) {
						AnalyticsHelper.logEvent("android.dynamic.activitydetail.click");
					}
					TravelNavigator.openGoodsDetailWithMode(data.activity.getActivityId(), data.activity.getGoodsId(),
							true, 0);
				}
			});
		}

		if (self) {
			feedbackLayout.setVisibility(View.GONE);
		} else {
			feedbackLayout.setVisibility(View.VISIBLE);

			praiseText.setChecked(ConvertUtils.parseBooleanOrFalse(data.liked));

			// A like count that is zero or unparsable shows the "praise" label instead of a
			// number.
			final int likeCount = ConvertUtils.parseIntOrDefault(data.likeCount, 0);
			if (likeCount == 0) {
				praiseText.setText(R.string.praise);
			} else {
				praiseText.setText(data.likeCount);
			}

			praiseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BindUserModel.getStoreLoginState() == 100) {
						TravelNavigator.openLoginForResult(MainApplication.getCurrentActivity(), 2000);
					} else {
						final CheckedTextView cb = praiseText;
						if (data.user != null) {
							final String currentStatus;
							// The status sent is the opposite of the current state: "0" to unlike
							// when checked, "1" to like. Only likes are logged.
							if (cb.isChecked()) {
								currentStatus = "0";
							} else {
								currentStatus = "1";

								if (fromUserDetail) {
									AnalyticsHelper.logEvent("android.user.detail.dynamic.like.click");
								} else {
									AnalyticsHelper.logEvent("android.dynamic.like.click");
								}
							}
							TravelActions.praiseDynamic(data.dynamicId, data.user.getId(),
									currentStatus, new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
										@Override
										public void onFinished(EmptyBaseModel response) {
											BaseActivity activity = MainApplication.getCurrentActivity();
											if (DialogUtils.handleResponse(activity, response)) {
												int likeCount = ConvertUtils.parseIntOrDefault(data.likeCount, 0);
												// The check has not been toggled yet, so unchecked
												// here means the request was a like and the count
												// goes up. Checked means an unlike, and the count
												// goes down but is clamped at zero. The model is
												// updated before the view, so a later rebind shows
												// the new values.
												if (!cb.isChecked()) {
													DialogUtils.showAlertResId(activity, R.string.praised);
													++likeCount;
												} else {
													DialogUtils.showAlertResId(activity, R.string.already_cancel_praise);
													--likeCount;
												}

												if (likeCount < 0) {
													likeCount = 0;
												}

												data.likeCount = String.valueOf(likeCount);
												data.liked = currentStatus;

												cb.toggle();
												if (likeCount <= 0) {
													cb.setText(R.string.praise);
												} else {
													cb.setText(data.likeCount);
												}
											}
										}
									});
						}
					}
				}
			});

			reviewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fromUserDetail) {
						AnalyticsHelper.logEvent("android.user.detail.dynamic.review.click");
					} else {
						AnalyticsHelper.logEvent("android.dynamic.review.click");
					}
					openDynamic(data, true);
				}
			});
			// An empty reviewCount shows the "comment" label instead.
			if (TextUtils.isEmpty(data.reviewCount)) {
				reviewText.setText(R.string.comment);
			} else {
				reviewText.setText(data.reviewCount);
			}

			// The share button is hidden when there is no share data or its list is empty.
			if (data.share == null || data.share.getShareModelList().isEmpty()) {
				shareButton.setVisibility(View.GONE);
			} else {
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setOnClickListener(new View.OnClickListener() {
					final DynamicModel shareData = data;

					@Override
					public void onClick(View view) {
						if (fromUserDetail) {
							AnalyticsHelper.logEvent("android.user.detail.dynamic.share.click");
						} else {
							AnalyticsHelper.logEvent("android.dynamic.share.click");
						}
						// The button is disabled while the dialog is being shown and enabled again
						// right after.
						view.setEnabled(false);
						final ArrayList<ShareModel> shareModelList = shareData.share.getShareModelList();
						MainApplication.putExtra("key_share_type", "dynamic");
						DialogUtils.showShareDialog(DynamicViewHolder.this.context,
								shareModelList, ShareModel.ContentType.URL);
						view.setEnabled(true);
					}
				});
			}
		}
	}

	public void setFromUserDetail(boolean fromUserDetail) {
		this.fromUserDetail = fromUserDetail;
	}
}
