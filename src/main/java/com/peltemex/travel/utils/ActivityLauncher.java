/*
 * Static helpers that start activities and build camera and album intents. start and
 * startForResult hold the launch logic, and createCameraIntent and createIntent(Context, String,
 * int) build the intents. Every other method forwards to one of these under a second name, so
 * changing a core method changes all of its aliases.
 */
package com.peltemex.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.trip.activity.PhotoWallActivity;

import java.io.File;

/**
 * 启动页面: 带回调的 startActivityForResult (回调由 BaseActivity 在结果返回时调用),
 * 以及拍照和相册选图的 Intent.
 */
public class ActivityLauncher {

    public static void start(Context context, Intent intent) {
        // A context that is not an Activity has no task of its own, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it. The flag is added to the caller's
        // intent object and stays on it afterwards.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Intent intent) {
        start(context, intent);
    }

    /**
     * callback 只对 BaseActivity 有效, 其他页面的结果回到它自己的 onActivityResult
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode, IntentCallback callback) {
        // Only a BaseActivity gets the callback. requestCode is passed along either way, so it
        // should not clash with the activity's other request codes.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startForResult(intent, requestCode, callback);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, IntentCallback callback) {
        startForResult(activity, intent, requestCode, callback);
    }

    /**
     * 拍照, 照片存到 path
     */
    public static Intent createCameraIntent(String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full-size photo to that file URI. The caller
        // then reads the image from path after the result arrives, not from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        return intent;
    }

    public static Intent createCaptureIntent(String path) {
        return createCameraIntent(path);
    }

    public static Intent createIntent(String path) {
        return createCameraIntent(path);
    }

    /**
     * 相册选图, 最多 max 张; 选好的图片以消息 451 发给 className 的页面
     */
    public static Intent createIntent(Context context, String className, int max) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        // These two extra keys must match the names PhotoWallActivity reads; className names the
        // page that receives the picked images.
        intent.putExtra("intent_extra_class_name", className);
        intent.putExtra("intent_extra_add_limit", max);
        return intent;
    }

    public static Intent createAlbumIntent(Activity activity, String className, int max) {
        return createIntent(activity, className, max);
    }

    public static Intent createPhotoPickIntent(Activity activity, String title, int max) {
        // Sends the calling activity's own class name, so the picked images return to the page
        // that opened the picker.
        return createIntent(activity, activity.getClass().getName(), max);
    }
}
