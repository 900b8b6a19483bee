package com.peltemex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.common.base.ActivityResultCallback;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.trip.activity.PhotoWallActivity;

import java.io.File;

/**
 * 启动页面；带回调的启动把回调登记到 common.base.BaseActivity，由其 onActivityResult 分发.
 */
public class ActivityLauncher {

    /**
     * context 不是 Activity 时从当前页面启动.
     */
    public static void startForResult(Context context, Intent intent, int requestCode, ActivityResultCallback callback) {
        Context from = context instanceof Activity ? context : MainApplication.getCurrentActivity();
        if (from instanceof BaseActivity) {
            ((BaseActivity) from).getResultCallbacks().put(requestCode, callback);
        }
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        }
    }

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 拍照，照片保存到 imagePath.
     */
    public static Intent getCameraIntent(String imagePath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        return intent;
    }

    /**
     * 从相册选图，选中结果以消息 451 发回 className 对应的页面.
     */
    public static Intent getPickImagesIntent(Context context, String className, int addLimit) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        intent.putExtra("intent_extra_class_name", className);
        intent.putExtra("intent_extra_add_limit", addLimit);
        return intent;
    }
}
