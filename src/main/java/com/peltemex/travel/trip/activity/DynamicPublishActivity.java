/*
 * Builds a screen for composing a post from text, up to nine compressed images and an optional
 * linked activity, then uploads it and can pass it on to Weibo or the friend circle. hasData picks
 * a setup path from the launching class extra: a fixed activity card when opened from the activity
 * detail screen, or a fetched list of sharable activities when opened from either list screen.
 * Images arrive with the launch intent or later through message catalog 451, and all of them go
 * into the adapter's list, whose last entry is an empty placeholder for the add slot. The send
 * button's enabled state is changed by the text watcher, the image-list listener and the image
 * message handler. publishDynamic uploads everything, and on success it notifies the list screens,
 * finishes, then shares on a background thread.
 */
package com.peltemex.travel.trip.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.async.TaskCallbacks.OnFinishedListener;
import com.peltemex.travel.common.base.ActivityResultListener;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.discovery.activity.ActivityDetailActivity;
import com.peltemex.travel.activity.DynamicListActivity;
import com.peltemex.travel.discovery.activity.UserDynamicActivity;
import com.peltemex.travel.activity.SelectSharableActivity;
import com.peltemex.travel.adapter.ImageWallAdapter2;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.DynamicModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.wxapi.ShareHelper;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.view.EmojiInputView;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.utils.Analytics;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.utils.ImageLoader2;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.FileUtils;
import com.peltemex.core.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DynamicPublishActivity extends BaseActivityWrapper implements View.OnClickListener {

    private View rootView;
    private View contentView;
    private View sendButton;

    private View activityLayout;
    private ImageView activityImage;
    private TextView activityTitle;
    private TextView activitySubtitle;
    private EditText inputText;
    private View arrowImage;
    private InScrollGridView imageGrid;

    private CheckedTextView friendCircleButton;
    private CheckedTextView weiboButton;
    private EmojiInputView emojiInput;

    /**
     * Holds the picked images followed by one placeholder entry with no thumb, which the insertion
     * code below expects to find at the end of the list.
     */
    private ImageWallAdapter2 imageAdapter; //选图adapter

    /**
     * Set only by showActivityCard; an empty or null value means no activity is linked, and the
     * upload then sends an empty goodsid.
     */
    private String goodsId;  //分享活动的id
    /**
     * Created only when the Weibo toggle is switched on, and afterwards fed every activity result
     * so the authorization can complete.
     */
    private SsoHandler ssoHandler; //新浪微博sso授权句柄


    /**
     * Splices newly picked image paths into the adapter's list in place of the trailing
     * placeholder, then re-adds the placeholder if there is still room.
     */
    @Override
    public ActivityResultListener getMessageCallback() {
        return new ActivityResultListener() {
            @Override
            public void onMessage(int catalog, Bundle bundle) {
                if (catalog == 451 && bundle != null) {
                    LinkedHashSet<String> sets = (LinkedHashSet<String>) bundle.getSerializable(Constants.IntentExtras.extraSelectImages);
                    if (sets != null && !sets.isEmpty()) {

                        List<ImageAndTagWrapper> list = imageAdapter.getItems();//获取并修改此List
                        // Writing starts at the placeholder's index so that it is overwritten
                        // first. Example: two images plus a placeholder (size 3) gives start 2;
                        // two new paths overwrite index 2 and append index 3, leaving start at 4.
                        int start;
                        if (list.isEmpty()) {
                            start = 0;
                        } else {
                            start = list.size() - 1; //最后个是添加按钮占位 不管占位按钮
                        }
                        for (String s : sets) {
                            // Each path is swapped for the path of a compressed copy at 640 before
                            // it is stored.
                            s = BitmapUtils.compressFile(getActivityContext(), s, 640); //获取压缩过的 640的图片
                            if (start >= list.size()) {
                                list.add(new ImageAndTagWrapper());
                            }
                            list.get(start++).setThumb(s);
                        }
                        // Continuing the example, size 4 is under 9, so a placeholder goes in at
                        // index 4. Once the list holds nine entries no placeholder is added and
                        // the add slot disappears.
                        if (list.size() < 9) { //最多添加9张图
                            list.add(start, new ImageAndTagWrapper());//添加图标占位符
                        }

                        imageAdapter.notifyDataSetChanged();
                        sendButton.setEnabled(true);
                    }

                }
            }
        };
    }

    @Override
    protected void applyStatusBarPadding() {
        // Inflates the layout and binds the views and click handlers that hasData, onClick and the
        // callbacks use later.
        setContentView(R.layout.activity_publish_dynamic);

        rootView = findViewById(R.id.root);
        contentView = findViewById(R.id.ll_content);
        findViewById(R.id.btn_back).setOnClickListener(this);
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        activityLayout = findViewById(R.id.rl_activity);
        activityLayout.setOnClickListener(this);
        activityImage = (ImageView) findViewById(R.id.img_activity);
        activityTitle = (TextView) findViewById(R.id.txt_activity_title);
        activitySubtitle = (TextView) findViewById(R.id.txt_activity_subtitle);
        inputText = (EditText) findViewById(R.id.input_dynamic);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text always enables send. Clearing the text disables it only while the
                // adapter holds fewer than two items, so a post with images stays sendable without
                // text.
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    if (imageAdapter.getCount() < 2) {
                        sendButton.setEnabled(false);
                    }
                }
            }
        });


        imageGrid = (InScrollGridView) findViewById(R.id.grid_images);
        arrowImage = findViewById(R.id.img_arrow);
        friendCircleButton = (CheckedTextView) findViewById(R.id.btn_friendcircle);
        emojiInput = (EmojiInputView) findViewById(R.id.input_emoji);
        weiboButton = (CheckedTextView) findViewById(R.id.btn_weibo);

        friendCircleButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    @Override
    protected boolean hasData() {

        // Four thumbnails per row across the screen width minus 60dp. Example: with a 1080px
        // screen and 60dp converting to 180px, each thumbnail is (1080 - 180) / 4 = 225px.
        int imageWidth = (UiUtils.getScreenWidth(this) - UiUtils.dipToPx(this, 60.0F)) / 4; //设置缩略图宽高
        imageAdapter = new ImageWallAdapter2(this, imageWidth, 9);
        // When the image list changes and there is no text, send is disabled; text entered later
        // turns it back on.
        imageAdapter.setListener(new ImageWallAdapter2.OnImageListChangedListener() { //设置空时 监听
            @Override
            public void onImageListChanged() {
                if (inputText.getText().length() == 0) {
                    sendButton.setEnabled(false);
                }
            }
        });

        String classname = getIntent().getStringExtra(Constants.IntentExtras.extraJumpFromActivity);
        // Coming from the detail screen, the activity is fixed: the card is shown but is not
        // clickable and the arrow is hidden.
        if (ActivityDetailActivity.class.getCanonicalName().equals(classname)) { //从活动详情页 跳转
            ShareModel.ActivityModel activity = (ShareModel.ActivityModel) getIntent().getSerializableExtra("extra_activity");
            if (activity != null) {
                activityLayout.setVisibility(View.VISIBLE); //显示  选择活动区
                activityLayout.setClickable(false);
                arrowImage.setVisibility(View.INVISIBLE); //隐藏箭头
                showActivityCard(activity.getGoodsId(), activity.getImageUrl(), activity.getTitle(), activity.getSubtitle());
            }
        } else if (UserDynamicActivity.class.getCanonicalName().equals(classname)//我的动态 或动态广场
                || DynamicListActivity.class.getCanonicalName().equals(classname)) {
            // Coming from either list screen, the card can be tapped to choose an activity. Its
            // visibility and tag are set only when the sharable-activity fetch finishes.
            activityLayout.setClickable(true);
            arrowImage.setVisibility(View.VISIBLE);
            loadSharableActivity();

            // Images passed at launch are compressed and appended before the placeholder is added
            // below.
            LinkedHashSet<String> images = (LinkedHashSet<String>) getIntent().getSerializableExtra("extra_image");
            if (images != null) {
                for (String s : images) {
                    ImageAndTagWrapper iATW = new ImageAndTagWrapper();
                    iATW.setThumb(BitmapUtils.compressFile(getActivityContext(), s, 640)); //添加 缩略图路径
                    imageAdapter.getItems().add(iATW);
                }
            }
        } else {
            LogUtils.logWarn("未知参数错误");
            // Any other launching class is rejected by returning false.
            return false;
        }

        //底部图标占位图片
        imageAdapter.getItems().add(new ImageAndTagWrapper());
        // Both accepted paths reach this point, so the list always ends with the placeholder that
        // getMessageCallback overwrites.
        imageGrid.setAdapter(imageAdapter);

        emojiInput.setEditTextView(inputText);
        try {
            emojiInput.setUp();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while setting up the emoji panel also makes hasData return false.
            return false;
        }

        imageGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the grid still receive the touch after the emoji panel is
                // dismissed.
                emojiInput.dismiss();
                return false;
            }
        });

        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emojiInput.showInput();
                return false;
            }
        });

        // Runs on every layout pass to detect the soft keyboard and keep the emoji input in step
        // with it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r); //计算出可见高度
                int visibleHeight = r.bottom;
                int allHeight = getWindow().getDecorView().getRootView().getHeight();
                // Height of the window hidden below the visible frame. Example: on a 1920px screen
                // with root height 1920, a visible bottom of 1000 gives 920, which is over 640
                // (one third), so the input is shown. A bottom of 1800 gives 120, so it is hidden.
                int diff = allHeight - visibleHeight;
                //通过底部软键盘弹出高度-allHeight 与 visibleHeight 的高度差值 与 特定值比较来确定键盘是否弹出/关闭

                if (diff > (UiUtils.getScreenHeight(getActivityContext()) / 3)) {
                    if (emojiInput.getVisibility() != View.VISIBLE) {
                        emojiInput.showInput();
                    }
                } else {
                    emojiInput.hideInput();
                }
            }
        });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Weibo result is forwarded whatever the result code. The toggle is then reset to the
        // real authorization state, so it stays checked only if authorization succeeded.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            weiboButton.setChecked(ShareHelper.isWeiboAuthorized());
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 comes from showSharableActivities. The card subtitle is the formatted
                // activity time, a space, and the address.
                case 1: {//选择活动完毕返回
                    if (data != null) {
                        ActivityModel activityModel = (ActivityModel) data.getSerializableExtra("extra_activity");
                        if (activityModel != null) {
                            String subTitle = DateUtils.formatTime(this, activityModel.activityTime) + " " + activityModel.addr;
                            showActivityCard(activityModel.goodsId, activityModel.imgUrl, activityModel.activityName, subTitle);
                        }
                    }

                    break;
                }
            }
        }
    }

    @Override //提示 未发布信息丢失
    public void onBackPressed() {
        // The screen closes only when the dialog reports button value 1; any other answer keeps
        // the draft open. The back button goes through this dialog as well.
        UiUtils.showConfirmDialog(getActivityContext(), getString(R.string.exit_edit), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    DynamicPublishActivity.super.onBackPressed();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the emoji panel before it is handled.
        emojiInput.dismiss();
        switch (v.getId()) {
            case R.id.btn_back:
                Analytics.onEvent("android.dynamic.post.back.click");
                onBackPressed();

                break;
            case R.id.btn_send:
                Analytics.onEvent("android.dynamic.post.click");
                publishDynamic();
                break;
            case R.id.rl_activity:
                // The tag is the list stored by loadSharableActivity. It is null until that fetch
                // succeeds, which leads to the no-activity toast.
                Object o = v.getTag();
                showSharableActivities((ActivityGroupModel) o);
                break;
            case R.id.btn_friendcircle:
                Analytics.onEvent("android.dynamic.post.weixin.click");
                // Toggling friend circle only records the choice; sharing happens after a
                // successful upload.
                friendCircleButton.toggle();
                if (friendCircleButton.isChecked()) {
                    UiUtils.showToast(getActivityContext(), R.string.jump_weixin_share_after_dynamic_upload);
                }
                break;
            case R.id.btn_weibo:
                Analytics.onEvent("android.dynamic.post.weibo.click");
                weiboButton.toggle();
                if (weiboButton.isChecked()) {
                    // Turning Weibo on starts authorization. The next line unchecks the toggle
                    // again unless authorization is already in place; onActivityResult re-syncs it
                    // once the SSO flow returns.
                    ssoHandler = ShareHelper.authorizeWeibo();//授权并返回sso对象
                    weiboButton.setChecked(ShareHelper.isWeiboAuthorized());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the activity picker with request code 1, passing the whole group and, when the current
     * goodsId matches an entry, that entry's index as extra_current_select. With no match, the
     * index extra is left out.
     */
    private void showSharableActivities(ActivityGroupModel list) {//选择要分享的活动
        Analytics.onEvent("android.dynamic.post.choose.activity.click");
        if (list == null) {
            UiUtils.showToast(getActivityContext(), R.string.have_no_sharable_activity);
            return;
        }
        List<ActivityModel> activityList = list.activityList;
        if (activityList != null && !activityList.isEmpty()) {
            Intent intent = new Intent(this, SelectSharableActivity.class);

            int size = activityList.size();
            String currentId = goodsId; //当前选择的分享活动id  //字符串形式

            for (int i = 0; i < size; i++) {  //找到当前活动在list中的位置
                if (TextUtils.equals(currentId, activityList.get(i).goodsId)) {
                    intent.putExtra("extra_current_select", i);
                    break;
                }
            }

            intent.putExtra("extra_activities", list);
            startActivityForResult(intent, 1);
        } else {
            UiUtils.showToast(getActivityContext(), R.string.have_no_sharable_activity);
        }
    }

    /**
     * Uses the share entries in the server reply and sends each one only to the channel whose
     * toggle was checked when this was called. Both checked states are captured first because the
     * sending runs on a new thread after the screen has finished.
     */
    private void shareToSelectedPlatforms(final DynamicModel model) {
        final boolean weiboChecked = weiboButton.isChecked();
        final boolean friendCircleChecked = friendCircleButton.isChecked();
        if (weiboChecked || friendCircleChecked) {//判断是否选中任意按钮
            // The share channels of the published dynamic, when the reply carries them.
            final ArrayList<ShareModel> shareList = model.share == null ? null : model.share.getShareModelList();
            if (shareList != null) { //分享 dynamic
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (final ShareModel shareModel : shareList) {
                            if (ShareModel.ShareType.WEIBO == shareModel.getType() && weiboChecked) {//微博
                                ShareHelper.shareTextToWeibo(MainApplication.getAppContext(), shareModel);
                            }
                            if (ShareModel.ShareType.FRIENDCIRCLE == shareModel.getType() && friendCircleChecked) {//微信朋友圈
                                UiUtils.shareToFriendCircle(shareModel, ShareModel.ContentType.URL);
                            }
                        }
                    }
                }).start();
            } else {
                // The application context is used because the activity has already been finished
                // by the time this runs.
                UiUtils.showToast(MainApplication.getAppContext(), R.string.hint_share_failed);
            }
        }
    }

    /**
     * Stores goodsId for the upload. An empty id shows the built-in dinner card with its local
     * image and texts; otherwise the given texts are shown and the image is loaded square at the
     * 40dp dimension.
     */
    private void showActivityCard(String goodsId, String imgUrl, String subject, String content) {
        this.goodsId = goodsId;
        if (TextUtils.isEmpty(goodsId)) {
            activityImage.setImageResource(R.drawable.fanjv_xhdpi);
            activityTitle.setText(R.string.label_share_dinner);
            activitySubtitle.setText(R.string.label_share_dinner_desc);
        } else {
            activityTitle.setText(subject);
            activitySubtitle.setText(content);

            int size = getResources().getDimensionPixelSize(R.dimen.img_size_40);  //选择活动缩略图
            DisplayImageOptions options = ImageLoader2.getDisplayOptions(size, size);
            ImageLoader.getInstance().displayImage(imgUrl, activityImage, options);
        }
    }


    /**
     * Fetches the activities the user may link. Only a result that passes checkResult is kept, as
     * the card's tag, and makes the card visible; any other result hides the card.
     */
    private void loadSharableActivity() {
        TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getAppContext(), "GetSharableActivity", false);
        task.setOnFinishedListener(new OnFinishedListener<ActivityGroupModel>() {

            @Override
            public void onFinished(ActivityGroupModel model) {
                if (UiUtils.checkResult(getActivityContext(), model, false)) {
                    activityLayout.setTag(model);  //有活动list 才显示出来    //点击启动新界面
                    activityLayout.setVisibility(View.VISIBLE);
                } else {
                    activityLayout.setVisibility(View.GONE);
                }
            }
        });
        task.execute(ActivityGroupModel.class);
    }

    /**
     * Uploads the text, the activity id and the image paths.
     */
    private void publishDynamic() {
        TravelHttpTask task = TravelHttpTask.createInstance(getActivityContext(), "PublishDynamic");
        task.setWaitDesc(R.string.publishing_dynamic);
        task.putParameter("content", inputText.getText().toString());
        task.putParameter("goodsid", !TextUtils.isEmpty(goodsId) ? goodsId : "");

        List<ImageAndTagWrapper> list = imageAdapter.getItems(); //添加图片路径
        // Parameter names follow list positions, and entries without a thumb path are skipped.
        // Example: thumbs at indexes 0 and 1 with the placeholder at 2 send image1 and image2
        // only.
        for (int i = 0, size = list.size(); i < size; i++) {
            String imagePath = list.get(i).getThumb();

            if (!TextUtils.isEmpty(imagePath)) {
                LogUtils.logDebug("上传图片%d的大小为：%f",i,FileUtils.getFileSizeIn(imagePath,2));
                task.putParameter("image" + (i + 1), imagePath);
            }
        }

        task.setOnFinishedListener(new OnFinishedListener<DynamicModel>() {

            @Override
            public void onFinished(DynamicModel model) {
                if (UiUtils.checkResult(getActivityContext(), model)) {
                    UiUtils.showToast(getActivityContext(), R.string.publish_dynamic_success);

                    // Catalog 351 goes to both list screens before this screen finishes; sharing
                    // starts afterwards using the reply model.
                    MainApplication.sendMessageToAll(new String[]{DynamicListActivity.class.getName(), UserDynamicActivity.class.getName()}, 351, null);
                    finish();
                    shareToSelectedPlatforms(model);
                }
            }
        });

        task.execute(DynamicModel.class);
    }

}
