/*
 * A stateless static facade that routes prompts, response checks, sizes, the soft keyboard,
 * dialogs, sharing, image picking and version updates to DialogUtils. The prompt aliases are told
 * apart only by argument type: an int resource id goes to showAlertResId and a String goes to
 * showAlert. The response checks return the boolean of handleResponse or handleResponseWithFlag
 * unchanged. The choice dialogs and pickImage wrap the caller's listener in a DialogUtils callback
 * type that drops the event when the listener is null.
 */
package com.peltemex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.travel.callback.StringCallback;
import com.peltemex.travel.common.base.ImagePickCallback;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.model.VersionUpdateDataModel;
import com.peltemex.travel.utils.DialogUtils;

import java.util.List;

/**
 * 界面工具类，提示、对话框和尺寸换算都交给 travel.utils.DialogUtils.
 * 对话框按钮回调的 which：1 为确定，2 为取消.
 */
public class UiUtils {

    /**
     * Receives the index picked in the list dialogs, which is the position from
     * DialogUtils.ItemSelectCallback passed through unchanged.
     */
    public interface OnCardSelectedListener {
        void onCardSelected(int position);
    }

    /**
     * showToast, showTextToast, showHint, showMessage and showTip are all aliases, and the type of
     * the second argument alone picks the DialogUtils method.
     */
    public static void showToast(Context context, int resId) {
        DialogUtils.showAlertResId(context, resId);
    }

    public static void showToast(Context context, String text) {
        DialogUtils.showAlert(context, text);
    }

    public static void showTextToast(Context context, String text) {
        DialogUtils.showAlert(context, text);
    }

    public static void showHint(Context context, String text) {
        DialogUtils.showAlert(context, text);
    }

    public static void showHint(Context context, int resId) {
        DialogUtils.showAlertResId(context, resId);
    }

    public static void showMessage(Context context, String text) {
        DialogUtils.showAlert(context, text);
    }

    public static void showMessage(Context context, int resId) {
        DialogUtils.showAlertResId(context, resId);
    }

    public static void showTip(Context context, int resId) {
        DialogUtils.showAlertResId(context, resId);
    }

    /**
     * 检查返回结果，失败时弹出提示，code 为 1 时返回 true.
     */
    public static boolean checkResponse(Context context, CodeDesc model) {
        return DialogUtils.handleResponse(context, model);
    }

    /**
     * showTip 为 false 时只检查，不弹提示.
     */
    public static boolean checkResponse(Context context, CodeDesc model, boolean showTip) {
        return DialogUtils.handleResponseWithFlag(context, model, showTip);
    }

    /**
     * checkResponseWithTip, the three-argument checkResult, isResponseValid and validateResult all
     * make the same call as checkResponse(context, model, showTip).
     */
    public static boolean checkResponseWithTip(Context context, CodeDesc model, boolean showTip) {
        return DialogUtils.handleResponseWithFlag(context, model, showTip);
    }

    /**
     * checkResult and isSuccess with two arguments go through handleResponse just like
     * checkResponse, so despite its name isSuccess is not a pure query.
     */
    public static boolean checkResult(Context context, CodeDesc model) {
        return DialogUtils.handleResponse(context, model);
    }

    public static boolean checkResult(Context context, CodeDesc model, boolean showTip) {
        return DialogUtils.handleResponseWithFlag(context, model, showTip);
    }

    public static boolean isSuccess(Context context, CodeDesc model) {
        return DialogUtils.handleResponse(context, model);
    }

    public static boolean isResponseValid(Context context, CodeDesc model, boolean showTip) {
        return DialogUtils.handleResponseWithFlag(context, model, showTip);
    }

    public static boolean validateResult(Context context, CodeDesc model, boolean showTip) {
        return DialogUtils.handleResponseWithFlag(context, model, showTip);
    }

    /**
     * Both screen sizes come straight from DialogUtils, and nothing here stores them.
     */
    public static int getScreenWidth(Context context) {
        return DialogUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DialogUtils.getScreenHeight(context);
    }

    /**
     * dip2px, dipToPx, dp2px and dpToPx are interchangeable; any rounding from the float dp to the
     * int result happens inside DialogUtils.dpToPx.
     */
    public static int dip2px(Context context, float dp) {
        return DialogUtils.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DialogUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DialogUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DialogUtils.dpToPx(context, dp);
    }

    /**
     * Showing goes through showSoftInput2 while hiding goes through hideSoftInput, so the pair is
     * not symmetric by name.
     */
    public static void showKeyboard(Context context, View view) {
        DialogUtils.showSoftInput2(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        DialogUtils.hideSoftInput(context, view);
    }

    /**
     * 提示框，withCancel 为 true 时同时显示取消按钮.
     */
    public static void showConfirmDialog(Context context, String message, boolean withCancel,
                                         DialogInterface.OnClickListener listener) {
        // message and withCancel are forwarded as given; the listener receives the which values
        // described in the class comment.
        DialogUtils.showConfirmDialogWithOption(context, message, withCancel, listener);
    }

    /**
     * This overload and the five-string showDialog forward to the same showTwoButtonDialog, so the
     * two names behave alike.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positive,
                                         String negative, DialogInterface.OnClickListener listener, boolean cancelable) {
        DialogUtils.showTwoButtonDialog(context, title, message, positive, negative, listener, cancelable);
    }

    /**
     * 单按钮对话框.
     */
    public static void showDialog(Context context, String title, String message, String button,
                                  DialogInterface.OnClickListener listener, boolean cancelable) {
        // The button text is forwarded as given, and cancelable is passed in last position just as
        // in the two-button forms.
        DialogUtils.showMessageDialogWithButton(context, title, message, button, listener, cancelable);
    }

    public static void showDialog(Context context, String title, String message, String positive, String negative,
                                  DialogInterface.OnClickListener listener, boolean cancelable) {
        DialogUtils.showTwoButtonDialog(context, title, message, positive, negative, listener, cancelable);
    }

    /**
     * 返回的对话框已经显示.
     */
    public static Dialog showCustomDialog(Context context, View view) {
        return DialogUtils.createDialog(context, view);
    }

    /**
     * transparent and cancelable are forwarded in this order, while the two-argument form leaves
     * both choices to createDialog.
     */
    public static Dialog showCustomDialog(Context context, View view, boolean transparent, boolean cancelable) {
        return DialogUtils.createDialogWithCancel(context, view, transparent, cancelable);
    }

    /**
     * 底部单选列表，selected 小于 0 时不选中任何一项.
     */
    public static Dialog showSingleChoiceDialog(Context context, String title, List<String> items, int selected,
                                                final OnCardSelectedListener listener) {
        // The anonymous callback adapts ItemSelectCallback to OnCardSelectedListener, and the null
        // check makes a null listener legal: a pick is then simply dropped.
        return DialogUtils.showMenuChoiceDialog(context, title, items, selected, new DialogUtils.ItemSelectCallback() {
            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    listener.onCardSelected(position);
                }
            }
        });
    }

    /**
     * showChoiceDialog and showListDialog delegate to showSingleChoiceDialog, so a change there
     * reaches all three.
     */
    public static Dialog showChoiceDialog(Context context, String title, List<String> items, int selected,
                                          OnCardSelectedListener listener) {
        return showSingleChoiceDialog(context, title, items, selected, listener);
    }

    public static Dialog showListDialog(Context context, String title, List<String> items, int selected,
                                        OnCardSelectedListener listener) {
        return showSingleChoiceDialog(context, title, items, selected, listener);
    }

    public static void showShareDialog(Context context, List<ShareModel> models, ShareModel.ContentType type) {
        DialogUtils.showShareDialog(context, models, type);
    }

    /**
     * This is an alias of showShareDialog with the same three arguments.
     */
    public static void share(Context context, List<ShareModel> models, ShareModel.ContentType type) {
        DialogUtils.showShareDialog(context, models, type);
    }

    /**
     * No Context is passed, so shareTo gets only the model and its content type.
     */
    public static void shareToFriendCircle(ShareModel model, ShareModel.ContentType type) {
        DialogUtils.shareTo(model, type);
    }

    /**
     * 拍照或从相册选图，拍照得到的图片压缩后回调.
     */
    public static void pickImage(Activity activity, final ImagePickCallback callback, String pickTitle, int maxCount) {
        // The picked value arrives as a String and is handed on unchanged, and a null callback
        // drops it instead of throwing; pickTitle and maxCount follow the callback in the
        // DialogUtils argument order.
        DialogUtils.showPhotoPickerDialog(activity, new StringCallback() {
            @Override
            public void onResult(String value) {
                if (callback != null) {
                    callback.onImagePicked(value);
                }
            }
        }, pickTitle, maxCount);
    }

    /**
     * 联系用户：私信或拨打电话.
     */
    public static void callPhone(String userId, String phone) {
        // Both userId and phone go to showContactDialog, and no Context is involved.
        DialogUtils.showContactDialog(userId, phone);
    }

    /**
     * alwaysShowHint is forwarded as given, together with the update model.
     */
    public static void showUpdateDialog(VersionUpdateDataModel model, boolean alwaysShowHint) {
        DialogUtils.showVersionUpdateDialog(model, alwaysShowHint);
    }
}
