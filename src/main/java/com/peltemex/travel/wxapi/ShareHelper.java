/*
 * Builds share requests from a ShareModel and sends them to Weibo, to WeChat and to the SMS
 * composer, as text, image or webpage messages. Each Weibo share registers the app and wraps the
 * model's content in an SDK message. It sends the message along with any access token kept in
 * AccessTokenStore. A valid token that comes back in the callback is saved there, so later shares
 * reuse it. WeChat shares register with the id from TravelActions and choose chat or timeline by a
 * flag. shareToWeiboAsync loads the model's image on a background task, then postStatusToWeibo
 * uploads it as a status with the stored token.
 */
package com.peltemex.travel.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.task.LoadingTask;
import com.peltemex.core.task.LoadingTask.BackgroundWork;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

public class ShareHelper {

    /**
     * Builds a transaction id from a prefix plus the current millisecond count, so "img" at 123456
     * ms gives "img123456"; a null prefix yields only the digits. Two calls with the same prefix
     * in the same millisecond get equal ids.
     */
    private static String appendTimestamp(String val) {
        if (val == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return val + System.currentTimeMillis();
        }
    }

    /**
     * Posts the model's content as a plain Weibo text message. The context must be an Activity
     * because sendRequest is handed it; a non-Activity context or a null model only shows the
     * share-failed alert.
     */
    public static void shareTextToWeibo(final Context context, ShareModel shareModel) {
        if (!(context instanceof Activity) 
                || shareModel == null) {
            DialogUtils.showAlertResId(context, R.string.hint_share_failed);
            return;
        }

        // A fresh API object is created and registered on every share rather than kept between
        // calls.
        final IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        weiboAPI.registerApp();
        
        WeiboMessage weiboMessage = new WeiboMessage();

        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        TextObject textObject = new TextObject();
        textObject.text = shareModel.getContent();
        weiboMessage.mediaObject = textObject;

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The transaction here is the bare millisecond count, whereas the WeChat methods add a
        // prefix through appendTimestamp.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        
        /**
         * 第一次启动本应用，AccessToken 不可用
         */
        AuthInfo authInfo = new AuthInfo(context, 
                "YOUR_WEIBO_APP_KEY", 
                "http://www.sina.com", 
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        
        // When nothing is stored the token stays an empty string; authInfo, with its redirect URL
        // and scope list, is passed alongside it.
        Oauth2AccessToken accessToken = AccessTokenStore.readAccessToken();
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboAPI.sendRequest((Activity) context, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                // The returned token replaces the stored one only when its session is valid;
                // otherwise the share is reported as failed. Exceptions and cancellation are
                // swallowed, so the user sees nothing in those cases.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (newToken.isSessionValid()) {
                    AccessTokenStore.saveAccessToken(newToken);
                } else {
                    DialogUtils.showAlertResId(context, R.string.hint_share_failed);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends the model's content as a WeChat text message; toTimeline picks the timeline scene
     * instead of a single chat session. Any Context works here, since only WXAPIFactory uses it.
     */
    public static void shareTextToWeChat(final Context context, ShareModel shareModel, boolean toTimeline) {
        if (shareModel == null) {
            DialogUtils.showAlertResId(context, R.string.hint_share_failed);
            return;
        }
        
        /*
         * 腾讯给的appid
         */
        String appid = TravelActions.getWeixinId();
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareModel.getContent();
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The description repeats the same text as the text object.
        msg.description = shareModel.getContent();
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("text");
        req.message = msg;
        req.scene  =  toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        
        api.sendReq(req);
    }
    
    /**
     * Reports whether the token in AccessTokenStore still has a valid session.
     */
    public static boolean isWeiboAuthorized() {
        Oauth2AccessToken accessToken = AccessTokenStore.readAccessToken();
        return accessToken.isSessionValid();
    }
    
    /**
     * Starts single sign-on from the current activity only when no valid token is stored, with
     * SsoAuthListener handling the outcome. When already authorized it returns a handler without
     * starting authorization. In both cases the handler goes back to the caller.
     */
    public static SsoHandler authorizeWeibo() {
        BaseActivity activity = MainApplication.getCurrentActivity();
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", null);
        SsoHandler ssoHandler = new SsoHandler(activity, authInfo);
        if (isWeiboAuthorized()) {
            ssoHandler = new SsoHandler(activity, authInfo);
        } else {
            ssoHandler.authorize(new SsoAuthListener());
        }
        return ssoHandler;
    }
    
    /**
     * Shares the model's bitmap as a Weibo image message after scaling it through
     * BitmapUtils.scaleToArea. If scaling returns null, the image object is sent without a bitmap.
     */
    public static void shareImageToWeibo(final Context context, ShareModel shareModel) {
        if (!(context instanceof Activity) 
                || shareModel == null) {
            DialogUtils.showAlertResId(context, R.string.hint_share_failed);
            return;
        }

        final IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        weiboAPI.registerApp();
        
        WeiboMessage weiboMessage = new WeiboMessage();

        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = shareModel.getBmpImage();
        
        // 1 * 1000 * 1000 = 1,000,000 is the area bound given to scaleToArea.
        int size = 1 * 1000 * 1000;
        Bitmap resizedBitmap = BitmapUtils.scaleToArea(bitmap, size, false);
        if (resizedBitmap != null) {
            imageObject.setImageObject(resizedBitmap);
        }
        
        weiboMessage.mediaObject = imageObject;

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        
        /**
         * 第一次启动本应用，AccessToken 不可用
         */
        AuthInfo authInfo = new AuthInfo(context, 
                "YOUR_WEIBO_APP_KEY", 
                "http://www.sina.com", 
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = AccessTokenStore.readAccessToken();
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboAPI.sendRequest((Activity) context, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (newToken.isSessionValid()) {
                    AccessTokenStore.saveAccessToken(newToken);
                } else {
                    DialogUtils.showAlertResId(context, R.string.hint_share_failed);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        
        // The scaled copy is recycled right after sendRequest returns, and only when it is a
        // separate object. The identity check leaves the model's own bitmap intact when
        // scaleToArea hands back the same instance.
        if (resizedBitmap != null && resizedBitmap != bitmap) {
            if (!resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
        }
    }
    
    
    /**
     * Shares the model's bitmap to WeChat as an image with a thumbnail. Both are derived from the
     * original bitmap: the image against an area of 5,000,000, the thumbnail against a square area
     * of 32,000. A null scaled image shows the failure alert; an exception is only printed, with
     * no alert.
     */
    public static void shareImageToWeChat(Context context, ShareModel shareModel, boolean toTimeline) {
        Bitmap bitmap = null;
        Bitmap thumbBitmap = null;
        if (shareModel != null) {
            /*
             * 腾讯给的appid
             */
            String appid = TravelActions.getWeixinId();
            final IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
            api.registerApp(appid);
            
            try {
                int size = 5 * 1000 * 1000;
                bitmap = BitmapUtils.scaleToArea(shareModel.getBmpImage(), size, false);
                if (bitmap != null) {
                    WXImageObject imageObject = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage(imageObject);
                    // 设置缩略图
                    int smallSize = 32 * 1000;
                    thumbBitmap = BitmapUtils.scaleToSquareArea(shareModel.getBmpImage(), smallSize, false);
                    if (thumbBitmap != null) {
                        msg.setThumbImage(thumbBitmap);
                    }
                    
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = appendTimestamp("img");;
                    req.message = msg;
                    req.scene  =  toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    
                    api.sendReq(req);
                } else {
                    DialogUtils.showAlertResId(context, R.string.hint_share_failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block frees both derived bitmaps whether sending succeeded or threw.
                // It skips any that is the model's own bitmap, so the caller's image stays usable.
                if (bitmap != null && bitmap != shareModel.getBmpImage()) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                if (thumbBitmap != null && thumbBitmap != shareModel.getBmpImage()) {
                    if (!thumbBitmap.isRecycled()) {
                        thumbBitmap.recycle();
                    }
                }
            }
        } else {
            DialogUtils.showAlertResId(context, R.string.hint_share_failed);
        }
    }

    /**
     * Sends a webpage card, text and an image together as one multi-message. The card gets fixed
     * titles, the model's URL and a square thumbnail scaled against 32,000. The text is the title,
     * a newline, then the content, so "Trip" and "Day one" become "Trip\nDay one".
     */
    public static void shareWebpageToWeibo(final Context context, ShareModel shareModel) {
        if (!(context instanceof Activity) 
                || shareModel == null) {
            DialogUtils.showAlertResId(context, R.string.hint_share_failed);
            return;
        }

        final IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        weiboAPI.registerApp();

        // 网页、文本、图片一起分享
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        WebpageObject webpageObject = new WebpageObject();
        // identify gets a newly generated GUID on every share.
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = "查看详情";
        webpageObject.description = "点击查看详情";
        webpageObject.defaultText = "查看详情";
        Bitmap bitmap = shareModel.getBmpImage();
        int smallSize = 32 * 1000;
        Bitmap thumbBitmap = BitmapUtils.scaleToSquareArea(bitmap, smallSize, false);
        if (thumbBitmap != null) {
            webpageObject.setThumbImage(thumbBitmap);
        }
        webpageObject.actionUrl = shareModel.getWebpageUrl();
        weiboMessage.mediaObject = webpageObject;

        TextObject textObject = new TextObject();
        textObject.text = shareModel.getTitle() + "\n" + shareModel.getContent();
        weiboMessage.textObject = textObject;

        int size = 1 * 1000 * 1000;
        // The large image is scaled from the same original bitmap as the thumbnail and is attached
        // only when scaling returns a bitmap.
        Bitmap resizedBitmap = BitmapUtils.scaleToArea(bitmap, size, false);
        if (resizedBitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(resizedBitmap);
            weiboMessage.imageObject = imageObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        /**
         * 第一次启动本应用，AccessToken 不可用
         */
        AuthInfo authInfo = new AuthInfo(context, 
                "YOUR_WEIBO_APP_KEY", 
                "http://www.sina.com", 
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = AccessTokenStore.readAccessToken();
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboAPI.sendRequest((Activity) context, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                if (newToken.isSessionValid()) {
                    AccessTokenStore.saveAccessToken(newToken);
                } else {
                    DialogUtils.showAlertResId(context, R.string.hint_share_failed);
                }
            }

            @Override
            public void onCancel() {
            }
        });

        // Both derived bitmaps are recycled after sendRequest, each only when it differs from the
        // model's bitmap.
        if (resizedBitmap != null && resizedBitmap != bitmap) {
            if (!resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
        }
        if (thumbBitmap != null && thumbBitmap != bitmap) {
            if (!thumbBitmap.isRecycled()) {
                thumbBitmap.recycle();
            }
        }
    }

    /**
     * Shares the model's URL as a WeChat webpage, with the title and content as the card text. A
     * null model or an empty URL shows the failure alert instead.
     */
    public static void shareWebpageToWeChat(Context context, ShareModel shareModel, boolean toTimeline) {
        if (shareModel != null && !TextUtils.isEmpty(shareModel.getWebpageUrl())) {
            /*
             * 腾讯给的appid
             */
            String appid = TravelActions.getWeixinId();
            final IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
            api.registerApp(appid);

            Bitmap thumbBitmap = null;
            try {
                WXWebpageObject webpageObject = new WXWebpageObject(shareModel.getWebpageUrl());
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = shareModel.getTitle();
                msg.description = shareModel.getContent();
                // 设置缩略图，没有图片时用应用图标
                int smallSize = 32 * 1000;
                thumbBitmap = BitmapUtils.scaleToSquareArea(shareModel.getBmpImage(), smallSize, false);
                if (thumbBitmap != null) {
                    msg.setThumbImage(thumbBitmap);
                } else {
                    // When the model has no usable bitmap, or thumbnail scaling returns null, the
                    // launcher icon drawable is converted to bytes and set directly as thumbData.
                    msg.thumbData = BitmapUtils.drawableToBytes(
                            context.getResources().getDrawable(R.drawable.ic_launcher));
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("webpage");
                req.message = msg;
                req.scene  =  toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The thumbnail is recycled whether sending succeeded or threw, unless it is the
                // model's bitmap itself.
                if (thumbBitmap != null && thumbBitmap != shareModel.getBmpImage()) {
                    if (!thumbBitmap.isRecycled()) {
                        thumbBitmap.recycle();
                    }
                }
            }
        } else {
            DialogUtils.showAlertResId(context, R.string.hint_share_failed);
        }
    }
    
    /**
     * Receives the single sign-on outcome started by authorizeWeibo and reports it with toasts on
     * whatever activity is current when the callback runs.
     */
    static class SsoAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            BaseActivity activity = MainApplication.getCurrentActivity();
            
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is stored for later shares; otherwise any "code" value in the bundle
            // is appended to the failure toast.
            if (accessToken.isSessionValid()) {
                AccessTokenStore.saveAccessToken(accessToken);
                Toast.makeText(activity, "授权成功", Toast.LENGTH_LONG).show();
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(MainApplication.getCurrentActivity(), "授权取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(MainApplication.getCurrentActivity(), 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Opens the SMS composer with no recipient and the model's content as the body; a null model
     * gives an empty body. If startActivity throws, for example because nothing handles the
     * intent, a confirm dialog says SMS is not supported.
     */
    public static void shareBySms(final Context context, ShareModel shareModel) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", shareModel == null ? "" : shareModel.getContent());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logDebug("对不起，您的手机不支持短信发送功能！");
            DialogUtils.showConfirmDialog(
                    context, 
                    context.getResources().getString(R.string.hint_not_support_send_sms), 
                    (DialogInterface.OnClickListener) null);
        }
    }
    
    
    /**
     * Loads the model's image off the main thread with LoadingTask, stores it in the model, then
     * posts a Weibo status. A null model returns at once with no feedback.
     */
    public static void shareToWeiboAsync(final Context context, final ShareModel model) {
        if (model == null) {
            return;
        }
        LoadingTask<Boolean> task = new LoadingTask<Boolean>(context, false);
        task.setBackgroundWork(new BackgroundWork<Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                String imageUri = model.getImageUrl();
                if (TextUtils.isEmpty(imageUri)) {
                    // With no image URL the launcher icon is used, wrapped in the loader's
                    // drawable scheme so that loadImageSync can read it.
                    imageUri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_launcher));
                }
                ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageUri);
                // A URL whose scheme the loader cannot recognise ends the background work here
                // with false and leaves the model's bitmap unchanged.
                if (scheme == ImageDownloader.Scheme.UNKNOWN) {
                    LogUtils.logDebug("图片地址的格式不对, %s", imageUri);
                    return false;
                }

                // Loaded images are cached in memory and on disk, and the launcher icon is set as
                // the image to show on failure.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnFail(R.drawable.ic_launcher)
                        .build();
                ImageLoader imageLoader = ImageLoader.getInstance();
                Bitmap bitmap = imageLoader.loadImageSync(imageUri, options);
                model.setBmpImage(bitmap);
                return true;
            }
        });
        
        task.setOnFinishedListener(new OnFinishedListener<Boolean>() {
            @Override
            public void onFinished(Boolean result) {
                // The Boolean result is not read, so the status is posted however the background
                // work ended.
                postStatusToWeibo(context, model);
            }
        });
        task.execute();
    }
    
    
    private static void postStatusToWeibo(final Context context, final ShareModel model) {
        Oauth2AccessToken accessToken = AccessTokenStore.readAccessToken();
        StatusesAPI statusesAPI = new StatusesAPI(context, "YOUR_WEIBO_APP_KEY", accessToken);
        
        String content = model.getTitle() 
                + " " 
                + model.getContent()
                + " "
                + model.getWebpageUrl();
        try {
            content = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            // ignore
        }
        statusesAPI.upload(content, model.getBmpImage(), null, null, new RequestListener() {
            @Override
            public void onComplete(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The reply is classified by its JSON prefix: a status list, a single created
                    // status, or anything else, which is shown as is in a toast. An empty reply
                    // shows nothing.
                    if (response.startsWith("{\"statuses\"")) {
                        // 调用 StatusList#parse 解析字符串成微博列表对象
                        StatusList statuses = StatusList.parse(response);
                        if (statuses != null && statuses.total_number > 0) {
                            Toast.makeText(context, 
                                    "获取微博信息流成功", 
                                    Toast.LENGTH_LONG).show();
                        }
                    } else if (response.startsWith("{\"created_at\"")) {
                        Toast.makeText(context, 
                                "分享微博成功", 
                                Toast.LENGTH_LONG).show();;
                    } else {
                        Toast.makeText(context, 
                                response, 
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // The exception message is parsed as an error payload, and that payload's string
                // form is shown in a toast.
                ErrorInfo info = ErrorInfo.parse(e.getMessage());
                Toast.makeText(context, info.toString(), Toast.LENGTH_LONG).show();
            }
        });
        
    }
}
