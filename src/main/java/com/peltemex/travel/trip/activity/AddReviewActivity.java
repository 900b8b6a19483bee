/*
 * Lets the user write a new review of an order, or edit an existing one, with a star score, a text
 * of at least six characters and up to eight images shown in a grid. onCreate binds the views
 * through applyStatusBarPadding. initData then reads the order id, the optional existing review
 * and the score descriptions from the Intent and pre-fills the form; a missing order id closes the
 * screen. The imageWrappers list is shared by the grid adapter, the camera and gallery callbacks
 * and both submit methods, and empty wrappers in it mark free slots. Submitting goes to
 * upload_order_comment for a new review or to modify_order_comment when review data was passed in.
 */
package com.peltemex.travel.trip.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.async.TaskCallbacks;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.core.image.ImageSize;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.model.ReviewScoreDescModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.parser.SimpleResultParser;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.RedPacketSingleModel;
import com.peltemex.travel.utils.ActivityLauncher;
import com.peltemex.utils.ActivityNavigator;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.constants.Constants.IntentExtras;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.Base64Utils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.FileUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class AddReviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of image slots. initData pads imageWrappers up to this size, and the submit and
     * free-slot loops index exactly this many entries, so the list must never be shorter than
     * this.
     */
    private static final int MAX_IMAGE_COUNT = 8;

    private String activityId;
    private String orderId;

    /**
     * Review being edited, taken from the "intent_review_data" extra. Null means a new review, and
     * that alone decides whether submitReview calls uploadComment or modifyReview.
     */
    private ReviewinfoModel reviewInfo;
    /**
     * Score descriptions from the Intent. The rating listener shows the description of the entry
     * whose parsed score equals the whole-number rating.
     */
    private List<ReviewScoreDescModel> scoreDescList;

    private TextView titleView;
    private ImageView sendButton;
    private RatingBar scoreBar;
    private TextView scoreDescView;
    private EditText commentEdit;
    private GridView imageGrid;
    private ImageGridAdapter imageAdapter;
    /**
     * Server ids of already-uploaded images the user removed. The list is created only in edit
     * mode and is sent comma-joined as removeimgids.
     */
    private List<String> removedImageIds;
    /**
     * One wrapper per grid slot. A wrapper with an id is an image already on the server, and its
     * thumb is a loadable URL. One with only a thumb holds a local compressed file path. One with
     * neither is an empty slot.
     */
    private List<ImageAndTagWrapper> imageWrappers = new ArrayList<>();
    /**
     * Picks the title text and what follows a successful new upload (red packet for true, finish
     * for false); defaults to true when the extra is absent.
     */
    private boolean isHost = true;

    // 空的图片项移到列表末尾，其余的就地替换
    private void setWrapperAt(int position, ImageAndTagWrapper wrapper) {
        // A null wrapper is ignored, and the list size never changes. Example: [A, B, C, empty…]
        // with an empty wrapper set at 1 becomes [A, C, empty…, empty]. Filled slots therefore
        // stay packed at the front, which the "fill first empty slot" loops and the preview
        // position rely on.
        if (wrapper != null) {
            if (TextUtils.isEmpty(wrapper.getId()) && TextUtils.isEmpty(wrapper.getThumb())) {
                imageWrappers.remove(position);
                imageWrappers.add(wrapper);
            } else {
                imageWrappers.set(position, wrapper);
            }
        }
    }

    /**
     * Binds the form views and their listeners. It must run before initData, which writes into
     * titleView, scoreBar, commentEdit and scoreDescView.
     */
    private void applyStatusBarPadding() {
        sendButton = (ImageView) findViewById(R.id.tv_send);
        // Send starts disabled; only the rating listener and the text watcher enable it.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.btn_back);
        titleView.setOnClickListener(this);

        scoreBar = (RatingBar) findViewById(R.id.score);
        scoreBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating below 1 (for example the user sliding to zero) is pushed back to 1,
                // which calls this listener again with rating 1; returning here skips handling the
                // zero value.
                if (rating < 1) {
                    ratingBar.setRating(1F);
                    return;
                }

                if (scoreDescList != null && !scoreDescList.isEmpty()) {
                    for (ReviewScoreDescModel scoreDesc : scoreDescList) {
                        // An unparsable score string counts as 5. The rating is truncated before
                        // comparing, so 3.5 matches the "3" entry. The first match wins, and with
                        // no match the previous description stays.
                        int score = ConvertUtils.parseIntOrDefault(scoreDesc.getScore(), 5);
                        if (score == (int) rating) {
                            scoreDescView.setText(scoreDesc.getDesc());
                            break;
                        }
                    }
                }

                sendButton.setEnabled(true);
            }
        });

        commentEdit = (EditText) findViewById(R.id.et_addcommnet);
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL comes with a KeyEvent from the Enter key, and only its ACTION_UP
                // submits, so one press does not submit for both down and up. A Done action from
                // the soft keyboard arrives with a null event and submits directly.
                if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (null != event) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            submitReview();
                        }
                    } else {
                        submitReview();
                    }
                }
                return true;
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text does not disable send again; once enabled it stays enabled.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                sendButton.setEnabled(true);
            }
        });

        scoreDescView = (TextView) findViewById(R.id.tv_score_desc);

        imageGrid = (GridView) findViewById(R.id.list_image);
    }

    /**
     * Returns false only when the order id is missing, which makes onCreate show a tip and finish.
     * Otherwise it fills the form and sets up the grid. It also sends a check-in status request
     * for the order, with no finished listener attached.
     */
    private boolean initData() {
        activityId = getIntent().getStringExtra("intent_activityid");

        orderId = getIntent().getStringExtra("intent_orderid");
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }

        reviewInfo = (ReviewinfoModel) getIntent().getSerializableExtra("intent_review_data");
        isHost = getIntent().getBooleanExtra("intent_review_host", true);

        // Only the title differs here; isHost is used again after a successful new upload.
        if (isHost) {
            titleView.setText(R.string.review_host);
        } else {
            titleView.setText(R.string.review_guest);
        }

        scoreDescList = (List<ReviewScoreDescModel>) getIntent().getSerializableExtra("intent_score_desc");
        if (scoreDescList == null || scoreDescList.isEmpty()) {
            scoreDescView.setVisibility(View.GONE);
        } else {
            scoreDescView.setVisibility(View.VISIBLE);
        }

        // Edit mode: pre-fill from the existing review and start tracking removed images.
        if (null != reviewInfo) {
            removedImageIds = new ArrayList<String>();
            // Review text travels Base64-encoded, so it is decoded before display, and the cursor
            // is put at its end.
            String text = Base64Utils.decodeBase64(reviewInfo.getText());
            if (!TextUtils.isEmpty(text)) {
                commentEdit.setText(text);
                commentEdit.setSelection(text.length());
            }
            // Falls back to 5 when the score cannot be parsed, then truncates, so "4.5" shows 4
            // stars.
            scoreBar.setRating((int) ConvertUtils.parseFloat(reviewInfo.getScore(), 5F));

            if (reviewInfo.getImageList() != null) {
                imageWrappers.addAll(reviewInfo.getImageList());
            }
        } else {
            scoreBar.setRating(5F);
        }

        imageAdapter = new ImageGridAdapter(getActivityContext());
        // Pads with empty wrappers up to MAX_IMAGE_COUNT. For example, 3 existing images get 5
        // empty slots; with 8 or more, none are added.
        int count = imageWrappers.size();
        for (int i = count; i < MAX_IMAGE_COUNT; ++i) {
            imageWrappers.add(new ImageAndTagWrapper());
        }
        imageAdapter.setItems(imageWrappers);
        imageGrid.setAdapter(imageAdapter);

        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "normal_btn_event", new SimpleResultParser(), false);
        task.putParameter("orderid", orderId);
        // Gson serializes ParamBean's private field, giving {"type":"checkinstatus"} as the param
        // value.
        task.putParameter("param", new Gson().toJson(new ParamBean("checkinstatus")));
        task.execute();

        return true;
    }

    /**
     * Rejects texts shorter than six characters with a tip. Otherwise it reports the rating to
     * analytics and routes by reviewInfo.
     */
    private void submitReview() {
        if (commentEdit.getText().length() < 6) {
            UiUtils.showTip(getActivityContext(), R.string.hint_review_must_large_than_six_word);
            return;
        }

        HashMap<String, String> options = new HashMap<String, String>();
        options.put("point", String.valueOf(scoreBar.getRating()));
        Analytics.trackEvent("android.trip.post.review", options);

        if (reviewInfo == null) {
            uploadComment();
        } else {
            modifyReview(reviewInfo);
        }
    }

    private void modifyReview(ReviewinfoModel reviewInfo) {
        if (null != reviewInfo) {
            // Score is sent as a whole number, for example a rating of 4.0 goes out as "4".
            int score = (int) scoreBar.getRating();

            // No removals gives an empty removeimgids string.
            String removeids = TextUtils.join(",", removedImageIds);
            LogUtils.logInfo("要删除的图片id为：%s", removeids);

            final TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "modify_order_comment", new EmptyModelParser());
            task.setWaitDesc(R.string.committing_review);

            task.putParameter("orderid", orderId);
            task.putParameter("reviewid", reviewInfo.getReviewId());
            task.putParameter("score", String.valueOf(score));
            task.putParameter("removeimgids", removeids);
            // Text is Base64-encoded with default flags, matching the decoding done in initData.
            task.putParameter("text", Base64.encodeToString(commentEdit.getText().toString().getBytes(), Base64.DEFAULT));

            // Only slots without a server id are sent, as imageN with a 1-based slot number; for
            // example, a new photo in the third slot goes out as image3. Already-uploaded images
            // stay on the server unless listed in removeimgids.
            for (int i = 0; i < MAX_IMAGE_COUNT; ++i) {
                if (TextUtils.isEmpty(imageWrappers.get(i).getId())) {
                    task.putParameter("image" + (i + 1), imageWrappers.get(i).getThumb());
                }
            }

            task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<EmptyBaseModel>() {
                @Override
                public void onFinished(EmptyBaseModel result) {
                    // checkResponse decides success. The screen closes only then, so after a
                    // failure the user's edits remain.
                    if (UiUtils.checkResponse(getActivityContext(), result)) {
                        UiUtils.showToast(getActivityContext(), R.string.send_success);
                        finish();
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * Posts a new review. The response is parsed into RedPacketSingleModel, the class passed to
     * execute.
     */
    private void uploadComment() {
        int score = (int) scoreBar.getRating();

        final TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "upload_order_comment");
        task.setWaitDesc(R.string.committing_review);

        task.putParameter("orderid", orderId);
        task.putParameter("score", String.valueOf(score));
        task.putParameter("text", Base64.encodeToString(commentEdit.getText().toString().getBytes(), Base64.DEFAULT));

        for (int i = 0; i < MAX_IMAGE_COUNT; ++i) {
            // Same slot rule as modifyReview: slots carrying a server id are skipped.
            if (!TextUtils.isEmpty(imageWrappers.get(i).getId())) {
                continue;
            }

            task.putParameter("image" + (i + 1), imageWrappers.get(i).getThumb());
        }

        task.setOnFinishedListener(new TaskCallbacks.OnFinishedListener<RedPacketSingleModel>() {
            @Override
            public void onFinished(RedPacketSingleModel result) {
                if (UiUtils.checkResponse(getActivityContext(), result)) {
                    // A host review goes to the red-packet screen, with a success toast only when
                    // no red packet came back, and this screen stays open. A guest review shows
                    // the toast and finishes.
                    if (isHost) {
                        ActivityNavigator.showRedPacket(activityId, result.redPacket, false);
                        if (result.redPacket == null) {
                            UiUtils.showToast(getActivityContext(), R.string.send_success);
                        }
                    } else {
                        UiUtils.showToast(getActivityContext(), R.string.send_success);
                        finish();
                    }
                }
            }
        });
        task.execute(RedPacketSingleModel.class);
    }

    /**
     * Grid adapter over imageWrappers. Each cell shows either the add button for an empty slot, or
     * the image with a remove button. The adapter also holds the picker labels and a reused list
     * for the preview screen.
     */
    class ImageGridAdapter extends BaseListAdapter<ImageAndTagWrapper> {
        private List<String> pickerItems = new ArrayList<String>();
        private ArrayList<ImageAndTagWrapper> selectedImages = new ArrayList<ImageAndTagWrapper>();
        private int itemSize;
        private DisplayImageOptions displayOptions;

        public ImageGridAdapter(Context context) {
            super(context);

            int screenWidth = UiUtils.getScreenWidth(context);
            int horSpace = UiUtils.dipToPx(context, 50F);
            // Four columns across the screen width minus 50dp of spacing. For example, a 1080px
            // screen at 3x density gives (1080 - 150) / 4 = 232px square cells.
            itemSize = (screenWidth - horSpace) / 4;
            displayOptions = ImageLoader2.getDisplayOptions(new ImageSize(itemSize, itemSize, 0), R.drawable.tupian_upload, false);

            // The order matters: index 0 is the camera and 1 is the album, matching the switch in
            // onCardSelected.
            pickerItems.add(getString(R.string.image_from_camera));
            pickerItems.add(getString(R.string.image_from_album));
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getInflater().inflate(R.layout.grid_item_image_wall, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

                viewHolder.addButton = (ImageView) convertView.findViewById(R.id.btn_add);
                viewHolder.addButton.setImageResource(R.drawable.tupian_upload);

                viewHolder.removeButton = convertView.findViewById(R.id.btn_remove);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Listeners are set again on every bind because a recycled cell would otherwise keep
            // the position and item of its earlier slot.
            final ImageAndTagWrapper item = getItem(position);
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	UiUtils.showListDialog(context, context.getString(R.string.add_image),
                            pickerItems, -1, new UiUtils.OnCardSelectedListener() {
                                @Override
                                public void onCardSelected(int selIndex) {
                                    switch (selIndex) {
                                        case 0:
                                            // The camera writes to a fresh temp path. On success
                                            // the file is compressed with 640 as the size
                                            // argument, and the result goes into the first slot
                                            // with an empty thumb; with no empty slot it is
                                            // dropped.
                                            final String imagePath = FileUtils.createTempImagePath(context);
                                            ActivityLauncher.startForResult(AddReviewActivity.this, ActivityLauncher.createCameraIntent(imagePath), 2001, new IntentCallback() {
                                                @Override
                                                public void onActivityResult(boolean ok, Intent data) {
                                                    if (ok) {
                                                        String thumb = BitmapUtils.compressFile(MainApplication.getAppContext(), imagePath, 640);
                                                        int count = imageWrappers.size();
                                                        for (int i = 0; i < count; ++i) {
                                                            if (TextUtils.isEmpty(imageWrappers.get(i).getThumb())) {
                                                                imageWrappers.get(i).setThumb(thumb);
                                                                break;
                                                            }
                                                        }

                                                        imageAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                            break;
                                        case 1:
                                            // Counts slots with an empty thumb among the first
                                            // MAX_IMAGE_COUNT and passes that count to
                                            // ActivityLauncher.createIntent.
                                            int availableImageCount = 0;
                                            int cc = MAX_IMAGE_COUNT;
                                            for (int i = 0; i < cc; ++i) {
                                                if (TextUtils.isEmpty(imageWrappers.get(i).getThumb())) {
                                                    ++availableImageCount;
                                                }
                                            }
                                            Intent intent = ActivityLauncher.createIntent(getActivityContext(),
                                                    AddReviewActivity.class.getName(),
                                                    availableImageCount);
                                            ActivityLauncher.start(MainApplication.getAppContext(), intent);
                                            break;
                                    }
                                }
                            });
                }
            });
            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                // 简单的删除图片操作
                @Override
                public void onClick(View v) {
                    // Ids only come from reviewInfo's image list, which is loaded in the same
                    // branch that creates removedImageIds, so the list exists whenever an id is
                    // present.
                    String id = item.getId();
                    if (!TextUtils.isEmpty(id)) {
                        // 表示这张图片是上传过的，保存在服务
                        removedImageIds.add(id);
                    }
                    // position was captured at bind time. setWrapperAt moves the new empty wrapper
                    // to the end, so later cells shift left and the grid is redrawn.
                    setWrapperAt(position, new ImageAndTagWrapper());
                    notifyDataSetChanged();
                }
            });
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityImagesShowActivity.class);
                    intent.putExtra("intent_extra_current_item", position);

                    // Builds the preview list from filled slots only. Local images get a
                    // file-scheme URL set on their wrapper so the preview can load them. Because
                    // filled slots are packed at the front, the grid position equals the index in
                    // this list.
                    selectedImages.clear();

                    String url;
                    for (ImageAndTagWrapper image : imageWrappers) {
                        if (!TextUtils.isEmpty(image.getThumb())) {
                            if (TextUtils.isEmpty(image.getId())) {
                                url = ImageDownloader.Scheme.FILE.wrap(image.getThumb());
                                image.setUrl(url);
                            }
                            selectedImages.add(image);
                        }
                    }

                    intent.putExtra("intent_extra_image_list", selectedImages);
                    context.startActivity(intent);
                    overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
                }
            });

            if (!TextUtils.isEmpty(item.getThumb())) {
                // INVISIBLE rather than GONE keeps the cell's layout the same for both states.
                viewHolder.addButton.setVisibility(View.INVISIBLE);

                String url;
                // Uploaded images load their thumb as a URL directly; local paths are wrapped with
                // the file scheme for the image loader.
                if (!TextUtils.isEmpty(item.getId())) {
                    url = item.getThumb();
                } else {
                    url = ImageDownloader.Scheme.FILE.wrap(item.getThumb());
                }
                ImageLoader.getInstance().displayImage(url, viewHolder.imageView, displayOptions);

                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.removeButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addButton.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.INVISIBLE);
                viewHolder.removeButton.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView addButton;
            View removeButton;
            ImageView imageView;
        }
    }

    /**
     * Request parameter serialized with Gson.
     */
    static class ParamBean {
        private String type;

        public ParamBean(String type) {
            this.type = type;
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation and leaves only when the dialog reports which == 1. The title's
        // back button also comes here.
        UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.exit_edit), true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            AddReviewActivity.super.onBackPressed();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                submitReview();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_comment_activity);

        // Views must be bound before initData fills them.
        applyStatusBarPadding();
        if (!initData()) {
            UiUtils.showToast(getActivityContext(), R.string.no_data_tips);
            finish();
        }
    }
    
    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onMessage(int code, Bundle data) {
                // Handles picked images delivered as message 451: a LinkedHashSet of local paths,
                // kept in selection order.
                if (code == 451
                		&& data != null) {
                    LinkedHashSet<String> images = (LinkedHashSet<String>) data.getSerializable(IntentExtras.extraSelectImages);

                    if (images != null && !images.isEmpty()) {
                        for (String localPath : images) {
                            // Each path is compressed and placed in the next slot with an empty
                            // thumb, in order. Paths beyond the free slots are still compressed,
                            // but their result is not stored.
                            String thumb = BitmapUtils.compressFile(getActivityContext(), localPath, 640);

                            int cc = MAX_IMAGE_COUNT;
                            for (int i = 0; i < cc; ++i) {
                                if (TextUtils.isEmpty(imageWrappers.get(i).getThumb())) {
                                    imageWrappers.get(i).setThumb(thumb);
                                    break;
                                }
                            }
                        }

                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }
}
