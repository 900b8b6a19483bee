/*
 * Builds and shows the app's dialogs, toasts, choice lists and share panels, and adds small
 * helpers for screen size, dp conversion, the soft keyboard and restarting the process. The
 * message-box methods all end in showCustomMessageBox or showCustomMessageBoxWithCancel. Those
 * inflate the shared messagebox layout, put the caller's view in its content area, and report a
 * tap as which = 1 for the first button and 2 for the second. Centered dialogs and bottom sheets
 * go through createGravityDialog instead, which shows the dialog before returning it. The only
 * shared state is the static loadingDialog, replaced by each showLoadingDialog call and closed by
 * dismissLoadingDialog. Server replies are judged by handleResponseFull, which sendCollectRequest
 * uses before it toasts, posts an EventBus event and calls back. Several entry points take their
 * context from MainApplication.getCurrentActivity rather than a parameter, so a current activity
 * must exist when they run.
 */
package com.peltemex.travel.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.core.image.ImageSize;
import com.peltemex.core.model.CoreModel;
import com.peltemex.core.net.TaskManager;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.task.LoadingTask;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.FileUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.StorageManager;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.core.view.InScrollListView;
import com.peltemex.hbgj.model.CodeDesc;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.trip.activity.DynamicPublishActivity;
import com.peltemex.travel.launch.LauncherActivity;
import com.peltemex.travel.adapter.SelectTextAdapter;
import com.peltemex.travel.adapter.ShareGridAdapter;
import com.peltemex.travel.adapter.TextListAdapter;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.callback.ResultCallback;
import com.peltemex.travel.callback.StringCallback;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.jrpc.JSNativeBridge;
import com.peltemex.travel.jrpc.JsApiHandler;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.GoodsOrderDetail;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.PopWindowModel;
import com.peltemex.travel.model.ShareModel;
import com.peltemex.travel.model.VersionUpdateDataModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.wxapi.ShareHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对话框工具类.
 */
public class DialogUtils {

    /**
     * 当前显示的加载弹窗，再次弹出时会先关闭旧的.
     */
    private static Dialog loadingDialog = null;

    /**
     * 拿到屏幕宽度.
     */
    public static int getScreenWidth(final Context context) {
        // Reads the default display's metrics through the WindowManager system service, so the
        // result is in pixels and any Context works, unlike createGravityDialog which insists on
        // an Activity.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * dp转化成px.
     */
    public static int dpToPx(final Context context, final float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 30dp
        // at density 2.75 is 82.5, plus 0.5 gives 83, where a plain cast would give 82.
        return (int)(dp * scale + 0.5f);
    }

    /**
     * 居中显示的对话框，可点击外部取消.
     */
    public static Dialog createDialog(final Context context, final View view) {
        // Centered, with the transparent-background style, and cancelable by both the back key and
        // an outside touch; like every createGravityDialog path it returns null and shows nothing
        // when the context is not an Activity.
        return createDialogWithCancel(context, view, true, true);
    }

    /**
     * @param hideKeyboard true使用透明背景样式，false使用无背景样式.
     * @param cancelable 是否可以点击屏幕取消.
     */
    public static Dialog createDialogWithCancel(final Context context, final View view,
                                                final boolean hideKeyboard, final boolean cancelable) {
        // Centered width becomes 75% of the display in createGravityDialog; the two flags are
        // passed through unchanged.
        return createGravityDialog(context, view, hideKeyboard, cancelable, Gravity.CENTER);
    }

    /**
     * @param hideKeyboard true使用透明背景样式，false使用无背景样式.
     * @param cancelable 是否可以点击屏幕取消.
     * @param gravity 对齐方式.
     */
    public static Dialog createGravityDialog(final Context context, final View view,
                                             final boolean hideKeyboard, final boolean cancelable,
                                             final int gravity) {
        // The Activity cast below is needed to read the display size from its WindowManager;
        // callers must be ready for a null result here.
        if (!(context instanceof Activity)) {
            LogUtils.logVerbose("%s", "context is not activity.");
            return null;
        }

        // hideKeyboard only chooses between the two window styles; nothing in this method touches
        // the soft keyboard.
        int style = hideKeyboard ? R.style.dialog_no_border_transparent_background : R.style.dialog_no_border_no_background;
        final Dialog dialog = new Dialog(context, style);
        // The same flag also drives setCanceledOnTouchOutside below, so a non-cancelable dialog
        // can be closed only by code or by its own buttons.
        dialog.setCancelable(cancelable);
        // 没有标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelable);

        //view的LayoutParams，可以动态改变不同位置下view的属性
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full-width, wrap-height params are set before setContentView and before the measure pass
        // below, so the height check sees the content laid out at the display's width.
        view.setLayoutParams(params);
        dialog.getWindow().setGravity(gravity);

        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Measures with exactly the display width and at most the display height, which gives the
        // height the content asks for before the window height is chosen from it.
        view.measure(View.MeasureSpec.makeMeasureSpec(display.getWidth(),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.getHeight(),
                        View.MeasureSpec.AT_MOST));

        // Windows are capped at three quarters of the display height: on a 1920 px display a view
        // measuring 1600 px gets 1440 px, while one measuring 600 px falls through and wraps its
        // content.
        if (view.getMeasuredHeight() > display.getHeight() * 0.75f) {
            dialog.getWindow().getAttributes().height = (int) (display.getHeight() * 0.75f);
        } else {

            // A view tagged "activity_book" gets the fixed 0.75 height even when its content is
            // shorter; the tag is cast to String, so any view passed here must carry a String tag
            // or none.
            if (TextUtils.equals((String) view.getTag(), "activity_book")) {

                dialog.getWindow().getAttributes().height = (int) (display.getHeight() * 0.75f);

            } else {

                dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        // Width follows the gravity: CENTER takes 75% of the display width, so 1080 px becomes 810
        // px; BOTTOM spans the full width and slides in with the bottom animation; any other
        // gravity leaves the width untouched.
        switch (gravity) {
            case Gravity.CENTER:
                dialog.getWindow().getAttributes().width = (int) (display.getWidth() * 0.75f);
                break;
            case Gravity.BOTTOM:
                dialog.getWindow().setWindowAnimations(R.style.dialog_from_bottom_anim); //添加动画
                dialog.getWindow().getAttributes().width = display.getWidth();
                break;
            default:
                break;
        }

        // The dialog is shown before it is returned, so callers such as showMenuChoiceDialog and
        // showPopWindow fill views and attach listeners on a dialog that is already visible.
        dialog.show();
        return dialog;
    }

    /**
     * 显示listview对话框.支持标题显示与隐藏.
     *
     * @param text 标题内容.
     */
    public static Dialog showListDialog(final Context context, final String text, final BaseAdapter adapter,
                                        final AdapterView.OnItemClickListener itemClickListener, final int currentChoicePosition,
                                        int gravity) {
        // Inflated without a parent; the root's layout params are supplied through setContentView
        // below instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);

        // Unlike createGravityDialog there is no Activity check here, so any Context is accepted
        // and the method always returns a dialog.
        final Dialog dialog = new Dialog(context, R.style.transparent_dialog);
        dialog.getWindow().setGravity(gravity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity inside the content frame keeps the list against the lower edge of the
        // window.
        params.gravity = Gravity.BOTTOM;
        dialog.setContentView(view, params);
        // Outside touches close the list without reporting any item to the listener.
        dialog.setCanceledOnTouchOutside(true);

        // The final size is set in onShow, once ll_root has been laid out: the window is held to
        // 60% of the screen height, so on a 2000 px screen a list 1500 px tall is cut to 1200 px
        // while one of 800 px keeps 800 px; the width is set to match the parent.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Rect rectangle = new Rect();
                View window = dialog.findViewById(R.id.ll_root);
                window.getLocalVisibleRect(rectangle);
                LogUtils.logVerbose("showListDialog: height=" + rectangle.height());
                int maxHeight = (int) (DialogUtils.getScreenHeight(context) * 0.6f);
                int targetHeight = (maxHeight < rectangle.height()) ? maxHeight : rectangle.height();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = targetHeight;
                dialog.getWindow().setAttributes(params);
            }
        });

        // Shown before the header and list are filled; they are views of the shown content, so the
        // setText and setAdapter calls that follow still reach the screen.
        dialog.show();

        // 标题功能实现
        TextView head = (TextView) view.findViewById(R.id.head);
        // A null or empty title hides the header row entirely instead of leaving a blank strip.
        if (TextUtils.isEmpty(text)) {
            head.setVisibility(View.GONE);
        } else {
            head.setText(text);
        }

        ListView list = (ListView) view.findViewById(R.id.list);
        // Single-choice mode lets setItemChecked below mark exactly one row as the current choice.
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The divider drawable is loaded from the context's resources and drawn one pixel high
        // between rows.
        Drawable itemDrawable = context.getResources().getDrawable(R.drawable.line_with_leftpadding_15);
        list.setDivider(itemDrawable);
        list.setDividerHeight(1);

        // With a null listener no tap is reported, and nothing in this method closes the dialog on
        // a tap.
        if (itemClickListener != null) {
            list.setOnItemClickListener(itemClickListener);
        }
        list.setAdapter(adapter);
        // The caller's position is applied after the adapter is set; unlike showMenuChoiceDialog,
        // negative values are passed on here without a guard.
        list.setItemChecked(currentChoicePosition, true);


        return dialog;
    }

    /**
     * Receives the zero-based position of the tapped row; showMenuChoiceDialog calls it only after
     * dismissing its sheet.
     */
    public static interface ItemSelectCallback {
        public void onItemSelected(int position);
    }

    /**
     * Bottom sheet listing plain strings through SelectTextAdapter; a tap dismisses the sheet
     * first and then reports the position, so a dialog opened from the callback does not appear
     * over this one.
     */
    public static Dialog showMenuChoiceDialog(final Context context, final String title, List<String> items,
                                              int currentChoicePosition, final ItemSelectCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.menu_choice_with_head, null);
        // createBottomDialog shows the sheet at once and yields null for a non-Activity context;
        // the view is then still filled but never displayed.
        final Dialog dialog = createBottomDialog(context, view);

        final TextView head = (TextView) view.findViewById(R.id.head);
        // A null or empty title hides the header; otherwise it is made visible explicitly, in case
        // the layout hides it by default.
        if (TextUtils.isEmpty(title)) {
            head.setVisibility(View.GONE);
        } else {
            head.setText(title);
            head.setVisibility(View.VISIBLE);
        }

        InScrollListView list = (InScrollListView) view.findViewById(R.id.list);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        Drawable itemDrawable = context.getResources().getDrawable(R.drawable.line_with_leftpadding_15);
        list.setDivider(itemDrawable);
        list.setDividerHeight(1);

        // The string list goes straight to the adapter; the rows shown are whatever
        // SelectTextAdapter renders for it.
        final SelectTextAdapter adapter = new SelectTextAdapter(context);
        adapter.setData(items);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (callback != null) {
                    callback.onItemSelected(position);
                }
            }
        });
        list.setAdapter(adapter);
        // Pass a negative position, such as -1, to open the list with no row preselected.
        if (currentChoicePosition >= 0) {
            list.setItemChecked(currentChoicePosition, true);
        }
        return dialog;
    }

    /**
     * 关闭加载窗口.
     */
    public static void dismissLoadingDialog() {
        // Acts only on the dialog saved by the latest showLoadingDialog; the field keeps pointing
        // at it after dismissal, and the isShowing test turns repeated calls into no-ops.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 选择照片对话框.
     */
    public static void showPhotoPickerDialog(final Activity activity, final StringCallback callback, final String pickTitle, final int maxCount) {
        // A null activity shows nothing; otherwise the two-option bottom sheet appears immediately
        // through createBottomDialogWithCancel, cancelable by back key and outside taps.
        if (activity == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_upload_photo, null);
        final Dialog dialog = createBottomDialogWithCancel(activity, view, true, true);

        // 拍照上传
        view.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before the sheet closes and before the camera
                // starts.
                AnalyticsHelper.logEvent("android.dynamic.post.takephoto.click");
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The temp path comes from MainApplication's current activity, not the activity
                // argument; it is held in a final local so the result callback below can read the
                // captured photo from it.
                final String photoPath = FileUtils.createTempImagePath(MainApplication.getCurrentActivity());
                Intent captureIntent = ActivityLauncher.createCaptureIntent(photoPath);
                // Request code 2001 goes to ActivityLauncher. The callback acts only on success
                // and with a non-null StringCallback; the photo is compressed through
                // BitmapUtils.compressFile with 640, and the path it returns, not photoPath, is
                // what the caller receives.
                ActivityLauncher.startForResult(activity, captureIntent, 2001, new IntentCallback() {
                    @Override
                    public void onActivityResult(boolean success, Intent data) {
                        if (success) {
                            if (callback != null) {
                                String compressPath = BitmapUtils.compressFile(activity, photoPath, 640);
                                callback.onResult(compressPath);
                            }
                        }
                    }
                });
            }
        });
        // 本地上传
        view.findViewById(R.id.tv_select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent("android.dynamic.post.pickalbum.click");
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The album branch hands pickTitle and maxCount to the pick intent and starts it
                // without a result callback, so the StringCallback is reached only through the
                // camera branch.
                Intent intent = ActivityLauncher.createPhotoPickIntent(activity, pickTitle, maxCount);
                ActivityLauncher.start(activity, intent);
            }
        });
    }

    public static void showAlertResId(final Context context, final int resId) {
        // Resolves the string resource and goes through showAlert(Context, String), so a resource
        // whose text is empty shows nothing.
        showAlert(context, context.getResources().getString(resId));
    }

    /**
     * Same as showAlertResId: an int argument selects this overload over the String one.
     */
    public static void showAlert(final Context context, final int resId) {
        showAlertResId(context, resId);
    }

    /**
     * A third name for showAlertResId with identical behavior.
     */
    public static void showAlertById(final Context context, final int resId) {
        showAlertResId(context, resId);
    }

    /**
     * 消息框.
     */
    public static void showMessageBoxByResId(final Context context, final int titleId,
                                             final int messageId, final int positiveResId, final int naviagteResId,
                                             final DialogInterface.OnClickListener callback, final boolean cancelable) {
        // Each id is resolved with getString first. The final true ends up as
        // showCustomMessageBox's isSubTitleCancel, colouring the negative button with the
        // sub-title colour, and both buttons dismiss the box before the callback runs.
        showTwoButtonDialogWithFlag(context,
                context.getString(titleId),
                context.getString(messageId),
                context.getString(positiveResId),
                context.getString(naviagteResId), callback, cancelable, true);
    }

    /**
     * 收藏活动，取消收藏活动.
     */
    public static void toggleWish(final Context context, final ActivityModel activity,
                                  final ResultCallback<EmptyBaseModel> callback) {
        // The wrapper changes the model only after the server confirms: wish flips between "1" and
        // "0" and wishCount moves by one, so "0" with count "12" becomes "1" with "13"; an
        // unparsable count is read as 0.
        ResultCallback<EmptyBaseModel> wrapper = new ResultCallback<EmptyBaseModel>() {
            @Override
            public void onSuccess(final EmptyBaseModel data) {
                // The new state is derived from the model when the reply arrives, so the flip
                // relies on activity.wish not changing while the request is running.
                boolean wished = !ConvertUtils.parseBooleanOrFalse(activity.wish); // 是否收藏当前活动
                activity.wish = wished ? "1" : "0";
                // 更新收藏人数
                int wishCount = ConvertUtils.parseIntOrDefault(activity.wishCount, 0);
                activity.wishCount = wished ? String.valueOf(wishCount + 1) : String.valueOf(wishCount - 1);
                // The caller hears about success only after the model has been updated, so it can
                // redraw from the new values.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        };

        // The request asks for the opposite of the current state: an unwished activity is added at
        // once, while a wished one goes through the removal confirmation in updateWishState. state
        // is null here, so null is what the task receives for activitytype.
        updateWishState(context,
                !ConvertUtils.parseBooleanOrFalse(activity.wish), // 获取是否收藏
                activity.getServerid(), // 活动id
                activity.goodsId,       // 商品id
                null, wrapper);
    }

    /**
     * 显示邀请好友的弹窗.
     */
    public static void showInviteDialog(final Context context, final GoodsOrderDetail.InviteWindow data) {
        // Null data shows nothing; the shop name, address and description are written straight
        // into the layout's text views.
        if (data == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_invite_hint, null);
        View close = view.findViewById(R.id.btn_close);

        TextView sname = (TextView)view.findViewById(R.id.tv_shop_name);
        TextView address = (TextView)view.findViewById(R.id.tv_shop_addr);
        sname.setText(data.shopname);
        address.setText(data.address);

        TextView content = (TextView)view.findViewById(R.id.tv_content);
        content.setText(data.desc);

        View weixin = view.findViewById(R.id.btn_weixin);
        View friend = view.findViewById(R.id.btn_friendcircle);

        // The same 30dp inset on all four sides is handed to the AlertDialog builder as the
        // spacing around the custom view.
        int leftPadding = DialogUtils.dpToPx(context, 30);
        int topPadding = DialogUtils.dpToPx(context, 30);
        int rightPadding = DialogUtils.dpToPx(context, 30);
        int bottomPadding = DialogUtils.dpToPx(context, 30);
        final AlertDialog dialog = new AlertDialog
                .Builder(context)
                .setView(view, leftPadding, topPadding, rightPadding, bottomPadding)
                .create();

        // The window background is replaced with the trans drawable and the window animation is
        // set, both before show() is called.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trans);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Listeners are attached after show(); the views are those of the visible dialog, so
        // attaching them late still works.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Without data.share the two share buttons get no listener, and taps on them do nothing.
        if (data.share != null) {
            View.OnClickListener shareListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's id picks the channel: btn_weixin shares share.weixin
                    // typed WEIXIN, and any other view, which here can only be btn_friendcircle,
                    // shares share.friendcircle typed FRIENDCIRCLE; both always share as URL
                    // content.
                    if (v.getId() == R.id.btn_weixin) {
                        data.share.weixin.setType(ShareModel.ShareType.WEIXIN);
                        shareTo(data.share.weixin, ShareModel.ContentType.URL);
                    } else {
                        data.share.friendcircle.setType(ShareModel.ShareType.FRIENDCIRCLE);
                        shareTo(data.share.friendcircle, ShareModel.ContentType.URL);
                    }

                    // The dialog stays open while sharing; only its window animation is switched
                    // to the platform default.
                    if (dialog != null) {
                        dialog.getWindow().setWindowAnimations(android.R.style.Animation);
                    }
                }
            };
            weixin.setOnClickListener(shareListener);
            friend.setOnClickListener(shareListener);
        }
    }

    /**
     * 显示alert提示框.
     */
    public static void showAlert(final Context context, final String text) {
        // Null or empty text is logged and dropped, so no blank toast appears.
        if (TextUtils.isEmpty(text)) {
            LogUtils.logVerbose("%s", "UIUtils alert: no info.");
            return;
        }

        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Builds a toast from a custom TextView instead of the stock toast layout: white 16dp text on
     * a rounded dark background, centered on screen and capped at 280dp wide.
     */
    private static void showToast(final Context context, final String text, final int length) {
        TextView textView = new TextView(context);

        int padding = DialogUtils.dpToPx(context, 22);
        // Vertical padding is half the horizontal by integer division: at density 3, 22dp becomes
        // 66 px at the sides and 33 px at top and bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.bg_transparent_black_round);
        textView.setMaxWidth(DialogUtils.dpToPx(context, 280));
        textView.setText(text);

        // A Toast built with new Toast and setView shows this custom view; the duration comes from
        // the caller, LENGTH_SHORT in showAlert.
        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(length);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * Single-button box with the tips title and the confirm text; cancelable, and its button
     * dismisses the box before the callback gets which = 1.
     */
    public static void showConfirmDialog(final Context context, final String message, final DialogInterface.OnClickListener callback) {
        showMessageDialogWithButton(context, context.getString(R.string.tips), message, context.getString(R.string.confirm), callback, true);
    }

    /**
     * As showConfirmDialog, but cancelable is passed through, so false blocks both the back key
     * and the outside-tap listener.
     */
    public static void showConfirmDialogWithFlag(final Context context, final String message,
                                                 final DialogInterface.OnClickListener callback, boolean cancelable) {
        showMessageDialogWithButton(context, context.getString(R.string.tips), message, context.getString(R.string.confirm), callback, cancelable);
    }

    /**
     * 消息框.
     */
    public static void showCustomMessageBox(final Context context,
                                      final String messageRes,
                                      final View customView,
                                      final String positiveRes,
                                      final String negativeRes,
                                      final DialogInterface.OnClickListener callback,
                                      final boolean cancelable,
                                      final boolean closeOnButton,
                                      final long dismissDelay,
                                      final int position,
                                      final boolean isSubTitleCancel) {
        // A null, non-Activity or finishing context returns silently, so nothing is shown and the
        // callback is never called.
        if (context == null || !(context instanceof Activity)) {
            LogUtils.logDebug("%s", "context is not activity.");
            return;
        }

        if (((Activity) context).isFinishing()) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The messageRes argument is the title text of the box, not a resource id.
        View view = layoutInflater.inflate(R.layout.messagebox, null, false);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(messageRes);

        RelativeLayout content = (RelativeLayout)view.findViewById(R.id.lay_content);
        // customView becomes a child of lay_content, so it must not already have a parent; Android
        // throws IllegalStateException otherwise.
        content.addView(customView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final Button button1 = (Button) view.findViewById(R.id.button_1);
        final Button button2 = (Button) view.findViewById(R.id.button_2);
        final View gap = view.findViewById(R.id.gap);
        // Empty negative text switches to a single-button box: button1 gets the all-corners
        // background and orange text while button2 and its gap are removed. Otherwise button1
        // takes the right-hand background with red text and button2 the left-hand one.
        if (TextUtils.isEmpty(negativeRes)) {
            // setBackgroundKeepPadding keeps each button's layout padding when its background
            // changes.
            setBackgroundKeepPadding(button1, R.drawable.dialog_option_btn_all_bg);
            button1.setTextColor(context.getResources().getColor(R.color.orange));

            button2.setVisibility(View.GONE);
            gap.setVisibility(View.GONE);
        } else {
            setBackgroundKeepPadding(button1, R.drawable.dialog_option_btn_right_bg);
            setBackgroundKeepPadding(button2, R.drawable.dialog_option_btn_left_bg);
            button1.setTextColor(context.getResources().getColor(R.color.red));
            button2.setText(negativeRes);
        }

        // This flag only colours button2, red when false and the sub-title colour when true; the
        // colour is set even if button2 is hidden.
        if (!isSubTitleCancel) {
            button2.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            button2.setTextColor(context.getResources().getColor(R.color.txt_sub_title_2));
        }

        button1.setText(positiveRes);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root);
        // position becomes the gravity of the root layout, placing the message box within the
        // full-screen window.
        linearLayout.setGravity(position);

        final Dialog dialog = new Dialog(context, R.style.dialog_no_border_transparent_background);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // The window is sized to the whole display so the root view covers the screen; taps beside
        // the box then land on the root view, where the touch listener below can see them.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        dialog.getWindow().getAttributes().width = display.getWidth();
        dialog.getWindow().getAttributes().height = display.getHeight();

        // Outside-tap cancelling is done by hand: an ACTION_DOWN whose raw screen point lies
        // outside ly_message_box's global visible rectangle dismisses the dialog. Non-cancelable
        // boxes register no listener.
        if (cancelable) {
            final View messageBox = view.findViewById(R.id.ly_message_box);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (cancelable && event != null) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect r = new Rect();
                            messageBox.getGlobalVisibleRect(r);
                            if (!r.contains((int)event.getRawX(), (int)event.getRawY())) {
                                dialog.dismiss();
                            }
                        }
                    }
                    // Returning false leaves the event to the root view's normal handling.
                    return false;
                }
            });
        }

        // The taps arrive as which = 1 and 2, not as DialogInterface.BUTTON_POSITIVE or
        // BUTTON_NEGATIVE; callers in this class test which == 1 for the first button.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With closeOnButton false the box stays up, and the callback must dismiss it
                // through the dialog it receives.
                if (closeOnButton && dialog != null) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onClick(dialog, 1);
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (closeOnButton && dialog != null) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onClick(dialog, 2);
                }
            }
        });

        // Shown only after every listener has been attached.
        dialog.show();

        // 显示一段时间后自动消失
        if (-1 != dismissDelay) {
            // Any dismissDelay other than -1, including 0, schedules a dismissal that many
            // milliseconds later. The Handler binds to the calling thread's Looper, so this must
            // run on a thread that has one, such as the main thread; the isShowing check skips
            // boxes the user already closed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                }
            }, dismissDelay);
        }
    }

    /**
     * Builds the same box as showCustomMessageBox, but it is always centered, button2 gets no
     * sub-title colour choice, nothing dismisses it on a timer, and an outside tap notifies
     * cancelListener before closing.
     */
    public static void showCustomMessageBoxWithCancel(final Context context,
                                           final String messageRes,
                                           final View customView,
                                           final String positiveRes,
                                           final String negativeRes,
                                           final DialogInterface.OnClickListener callback,
                                           final boolean cancelable,
                                           final boolean closeOnButton,
                                           final DialogInterface.OnCancelListener cancelListener) {
        if (context == null || !(context instanceof Activity)) {
            LogUtils.logDebug("%s", "context is not activity.");
            return;
        }

        if (((Activity) context).isFinishing()) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.messagebox, null, false);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        // As in showCustomMessageBox, messageRes is the title text shown at the top.
        title.setText(messageRes);

        RelativeLayout content = (RelativeLayout) view.findViewById(R.id.lay_content);
        content.addView(customView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final Button button1 = (Button) view.findViewById(R.id.button_1);
        final Button button2 = (Button) view.findViewById(R.id.button_2);
        final View gap = view.findViewById(R.id.gap);
        if (TextUtils.isEmpty(negativeRes)) {
            setBackgroundKeepPadding(button1, R.drawable.dialog_option_btn_all_bg);
            button1.setTextColor(context.getResources().getColor(R.color.orange));

            button2.setVisibility(View.GONE);
            gap.setVisibility(View.GONE);
        } else {
            setBackgroundKeepPadding(button1, R.drawable.dialog_option_btn_right_bg);
            setBackgroundKeepPadding(button2, R.drawable.dialog_option_btn_left_bg);
            button1.setTextColor(context.getResources().getColor(R.color.red));
            button2.setText(negativeRes);
        }
        button1.setText(positiveRes);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root);
        // Gravity is fixed to CENTER here; there is no position parameter.
        linearLayout.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(context, R.style.dialog_no_border_transparent_background);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        dialog.getWindow().getAttributes().width = display.getWidth();
        dialog.getWindow().getAttributes().height = display.getHeight();

        if (cancelable) {
            final View messageBox = view.findViewById(R.id.ly_message_box);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (cancelable && event != null) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Rect r = new Rect();
                            messageBox.getGlobalVisibleRect(r);
                            if (!r.contains((int)event.getRawX(), (int)event.getRawY())) {
                                // The listener is invoked by hand because the box is closed with
                                // dismiss(), which does not fire cancel listeners. It is never
                                // registered on the dialog, so a back-key cancel does not reach
                                // it.
                                if (cancelListener != null) {
                                    cancelListener.onCancel(dialog);
                                }
                                dialog.dismiss();
                            }
                        }
                    }
                    return false;
                }
            });
        }

        // Button taps never reach cancelListener; they go to the OnClickListener as which = 1 or
        // 2.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (closeOnButton && dialog != null) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onClick(dialog, 1);
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (closeOnButton && dialog != null) {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onClick(dialog, 2);
                }
            }
        });

        dialog.show();
    }

    public static void showMessageDialog(final Context context, final String title, final String message,
                                         final DialogInterface.OnClickListener callback) {
        // Cancelable single-button box with the confirm text on its button.
        showMessageDialogWithButton(context, title, message, context.getString(R.string.confirm), callback, true);
    }

    public static void showMessageDialogWithButton(final Context context, final String title, final String message,
                                                   final String buttonText, final DialogInterface.OnClickListener callback,
                                                   boolean cancelable) {
        // A null negative text selects the single-button layout; the closing true lands in the
        // sub-title colour slot, which has no visible effect while button2 is hidden.
        showTwoButtonDialogWithFlag(context, title, message, buttonText, null, callback, cancelable, true);
    }

    /**
     * Scrollable text box with a close button; there is no Activity check, and the AlertDialog
     * stays cancelable by the back key.
     */
    public static void showHintDialog(Context context, String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_hint, null);
        View close = view.findViewById(R.id.btn_close);

        TextView txtTitle = (TextView)view.findViewById(R.id.txt_title); // hint
        txtTitle.setText(title);
        TextView txtContent = (TextView)view.findViewById(R.id.txt_content);
        // ScrollingMovementMethod lets the content TextView scroll its own text by touch.
        txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        txtContent.setText(content);

        // Insets are 30dp at the sides and 50dp above and below the custom view.
        int leftPadding = DialogUtils.dpToPx(context, 30);
        int topPadding = DialogUtils.dpToPx(context, 50);
        int rightPadding = DialogUtils.dpToPx(context, 30);
        int bottomPadding = DialogUtils.dpToPx(context, 50);
        final AlertDialog dialog = new AlertDialog
                .Builder(context)
                .setView(view, leftPadding, topPadding, rightPadding, bottomPadding)
                .create();

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.trans);
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void showTwoButtonDialog(final Context context, final String title, final String message,
                                           final String positiveButtonText,
                                           final String naviagteButtonText,
                                           final DialogInterface.OnClickListener callback, final boolean cancelable) {
        // Two-button box that dismisses on either button before the callback, with which = 1 for
        // the positive text and 2 for the negative.
        showTwoButtonDialogWithFlag(context, title, message, positiveButtonText, naviagteButtonText, callback, cancelable, true);
    }

    public static void showTwoButtonDialogWithCancel(final Context context, final String title, final String message,
                                           final String positiveButtonText,
                                           final String naviagteButtonText,
                                           final DialogInterface.OnClickListener callback, final boolean cancelable,
                                           final DialogInterface.OnCancelListener cancelListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.messagebox_textview_template, null, false);
        final TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(message);
        // Passing through showCustomMessageBoxWithCancel means outside taps reach cancelListener
        // and both buttons always dismiss the box.
        showCustomMessageBoxWithCancel(context, title, view, positiveButtonText, naviagteButtonText,
                callback, cancelable, true, cancelListener);
    }

    /**
     * Its closeOnButton argument goes into showCustomMessageBox's last parameter,
     * isSubTitleCancel, and only picks button2's colour; the box's own closeOnButton is fixed at
     * true, dismissDelay at -1 and position at CENTER.
     */
    public static void showTwoButtonDialogWithFlag(final Context context, final String title, final String message,
                                           final String positiveButtonText,
                                           final String naviagteButtonText,
                                           final DialogInterface.OnClickListener callback,
                                           final boolean cancelable,
                                           final boolean closeOnButton) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.messagebox_textview_template, null, false);
        final TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(message);
        showCustomMessageBox(context, title, view, positiveButtonText, naviagteButtonText,
                callback, cancelable, true, -1, Gravity.CENTER, closeOnButton);
    }

    /**
     * Same box as showTwoButtonDialogWithCancel, with an image above the text when imageUrl is
     * non-empty, scaled to the screen width.
     */
    public static void showImageDialog(final Context context, final String title, final String message,
                                       final String imageUrl, final String positiveButtonText,
                                       final String naviagteButtonText,
                                       final DialogInterface.OnClickListener callback, final boolean cancelable,
                                       final DialogInterface.OnCancelListener cancelListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.messagebox_textview_template, null, false);

        final TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(message);

        // 图片显示
        if (!TextUtils.isEmpty(imageUrl)) {
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);

            // Height defaults to three quarters of the width: a 1080 px screen gives 810 px.
            int width = getScreenWidth(context);
            int height = (int)(width * 3 / 4f);
            // The stored object must be an ArrayList of ImageAndTagWrapper or null; anything else
            // throws ClassCastException here.
            ArrayList<ImageAndTagWrapper> images = (ArrayList<ImageAndTagWrapper>) SPHelper.getSerializableObj(
                    Constants.ConfigKeys.configTravel, "FIELD_POP_IMAGES");
            if (images != null) {
                // The loop does not stop at a match, so the last entry with the same URL decides
                // the height. size[0] is used as the width and size[1] as the height, multiplied
                // before dividing: {750, 1000} on a 1080 px screen gives 1000 * 1080 / 750 = 1440
                // px.
                for (ImageAndTagWrapper wrapper : images) {
                    if (TextUtils.equals(wrapper.getUrl(), imageUrl)) {
                        int[] size = StringUtils.parseSize(wrapper.getSize());
                        if (size != null) {
                            height = size[1] * width / size[0];
                        }
                    }
                }
            }

            // 根据原宽高缩放到屏幕宽度对应的高度
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .preProcessor(new ImageSize(width, height, 0))
                    .build();

            // Universal Image Loader decodes as RGB_565 with in-sample scaling and an ImageSize
            // preprocessor built from the computed width and height; the load is asynchronous, so
            // the box may appear before the image.
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
        }

        // The box is built after the image request is queued; the ImageView already belongs to the
        // view handed over, so the image lands in the visible box.
        showCustomMessageBoxWithCancel(context, title, view, positiveButtonText, naviagteButtonText,
                callback, cancelable, true, cancelListener);
    }

    /**
     * 提示框，withCancel为true时同时显示取消按钮.
     */
    public static void showConfirmDialogWithOption(final Context context, final String message, final boolean withCancel,
                                                   final DialogInterface.OnClickListener callback) {
        // withCancel adds a cancel button reported as which = 2; without it only the confirm
        // button exists.
        if (withCancel) {
            showTwoButtonDialog(context, context.getString(R.string.tips), message, context.getString(R.string.confirm),
                    context.getString(R.string.cancel), callback, true);
        } else {
            showMessageDialogWithButton(context, context.getString(R.string.tips), message, context.getString(R.string.confirm), callback, true);
        }
    }

    /**
     * A null context returns at once; an already showing loading dialog is dismissed first, so at
     * most one tracked loader is on screen. Non-Activity contexts are accepted but keep the
     * window's default size.
     */
    public static void showLoadingDialog(final Context context, final String msg, boolean showCloseBtn, final View.OnClickListener clickListener) {
        if (context == null) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.loading_container, null, false);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(msg);
        final View innerProgress = view.findViewById(R.id.inner_progress);
        final View outerProgress = view.findViewById(R.id.outer_progress);

        final Dialog dialog = new Dialog(context, R.style.dialog_no_border_transparent_background);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Although marked cancelable, the key listener below swallows the back key, so back never
        // closes it; the close button, when shown, or dismissLoadingDialog does.
        dialog.setCancelable(true);
        // Clears both spinner animations started in onShow, whichever way the dialog is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (innerProgress != null) {
                    innerProgress.clearAnimation();
                }

                if (outerProgress != null) {
                    outerProgress.clearAnimation();
                }
            }
        });
        // The spinners start only once the window is shown; the linear interpolator keeps their
        // speed constant instead of easing in and out.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Animation innerProgressAnim = AnimationUtils.loadAnimation(context, R.anim.loading_inner_progress);
                innerProgressAnim.setInterpolator(new LinearInterpolator());
                innerProgress.startAnimation(innerProgressAnim);

                Animation outerProgressAnim = AnimationUtils.loadAnimation(context, R.anim.loading_outer_progress);
                outerProgressAnim.setInterpolator(new LinearInterpolator());
                outerProgress.startAnimation(outerProgressAnim);
            }
        });

        // The full-display size applies only with an Activity context.
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            dialog.getWindow().getAttributes().width = display.getWidth();
            dialog.getWindow().getAttributes().height = display.getHeight();
        }

        View closeView = view.findViewById(R.id.close);
        // INVISIBLE rather than GONE keeps the close button's space, so the layout keeps the same
        // size either way.
        if (showCloseBtn) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The close button dismisses only while the dialog is still showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            closeView.setVisibility(View.INVISIBLE);
        }

        // KEYCODE_BACK is consumed for every key action; all other keys fall through to normal
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });

        // Saved before show() so dismissLoadingDialog can reach it; a later showLoadingDialog
        // closes this one and then overwrites the field.
        loadingDialog = dialog;

        dialog.show();
    }


    /**
     * 显示分享面板的默认分享方法.
     */
    public static void showShareDialog(final Context context, final List<ShareModel> models,
                                       final ShareModel.ContentType type) {
        // Default share panel with no JS callback, so nothing is reported back on a tap or on an
        // empty list.
        showShareDialogWithCallback(context, models, type, null);
    }

    /**
     * 显示分享面板。分享按钮被选择时，统一回调.
     */
    public static void showShareDialogWithCallback(final Context context, final List<ShareModel> models,
                                                   final ShareModel.ContentType type, final JSNativeBridge.ResponseCallback callback) {
        // 设置分享数据
        if (models != null && !models.isEmpty()) {
            // Only a non-empty list builds a panel; createBottomDialog shows it as a grid sheet
            // filled through ShareGridAdapter.
            View view = View.inflate(context, R.layout.menu_gridview_share, null);

            final Dialog dialog = createBottomDialog(context, view);

            GridView gridView = (GridView)view.findViewById(R.id.gridview);
            ShareGridAdapter adapter = new ShareGridAdapter(context);
            adapter.setData(models);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The callback gets value true as soon as a channel is tapped, before shareTo
                    // runs, so it reports a choice and not a completed share.
                    if (callback != null) {
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("value", true);
                        callback.onResponse(JsApiHandler.buildResult(result), null);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // The tapped item is shared with the content type chosen for the whole panel.
                    ShareModel victim = (ShareModel) parent.getItemAtPosition(position);
                    shareTo(victim, type);
                }
            });
        } else {
            if (callback != null) {
                // A null or empty list shows no panel and, when a callback exists, reports an
                // error result built with -1002.
                callback.onResponse(null, JsApiHandler.buildErrorResult(-1002));
            }
        }
    }

    /**
     * 显示网页的分享选项.
     *
     * @param data 分享的标题、描述、链接和图片.
     * @param type 分享模式.
     * @param channels 分享的渠道.
     */
    public static void shareWebPage(final Context context, Map<String, Object> data,
                                    final ShareModel.ContentType type, ShareModel.ShareType... channels) {
        // Null or empty data is logged and nothing is shown.
        if (data == null || data.isEmpty()) {
            LogUtils.logDebug("分享数据为空！");
            return;
        }

        List<ShareModel> shareOptions = new ArrayList<ShareModel>();
        String shareUrl = ConvertUtils.getStringValue(data, "link");
        String shareTitle = ConvertUtils.getStringValue(data, "title");
        String content = ConvertUtils.getStringValue(data, "desc");
        String image = ConvertUtils.getStringValue(data, "img");
        // An "imgUrl" key overrides "img" whenever the key is present, whatever its value.
        if (data.containsKey("imgUrl")) {
            image = ConvertUtils.getStringValue(data, "imgUrl");
        }

        LogUtils.logVerbose("分享url为：%s", shareUrl);
        LogUtils.logVerbose("分享img_url为：%s", image);

        // One ShareModel per channel, in the order given, all carrying the same title, content,
        // link and image; with no channels the list is empty and showShareDialog shows nothing.
        for (int i = 0; i < channels.length; ++i) {
            ShareModel option = new ShareModel();
            option.setType(channels[i]);
            option.setTitle(shareTitle); // 分享标题
            option.setContent(content); // 分享内容
            option.setWebpageUrl(shareUrl);
            option.setImageUrl(image);
            shareOptions.add(option);
        }
        showShareDialog(context, shareOptions, type);
    }

    /**
     * @param wished 是否需要收藏.
     * @param goodsId 收藏商品Id.
     * @param state 活动类型.
     */
    public static void updateWishState(final Context context, boolean wished, final String activityId,
                                       final String goodsId, final String state, final ResultCallback<EmptyBaseModel> callback) {
        // A null context or empty activity id does nothing and never calls back.
        if (context == null || TextUtils.isEmpty(activityId)) {
            return;
        }

        // Adding is sent straight away; removing first asks for confirmation and sends only when
        // the remove button (which = 1) is pressed, while cancel or an outside tap ends without
        // any callback.
        if (wished) {
            // 创建收藏
            sendCollectRequest(context, wished, activityId, goodsId, state, callback);
        } else {
            showTwoButtonDialog(context, context.getString(R.string.tips), context.getString(R.string.query_remove_wish),
                    context.getString(R.string.remove), context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            if (which == 1) {
                                sendCollectRequest(context, false, activityId, goodsId, state, callback); // 取消收藏
                            }
                        }
                    }, true);
        }
    }

    /**
     * 设置背景，并保留原有的内边距.
     */
    public static void setBackgroundKeepPadding(View view, int resId) {
        // Null views and non-positive ids are ignored. The padding is read first because
        // setBackgroundResource can replace it with the new drawable's padding; writing it back
        // keeps the view's spacing.
        if (view != null && resId > 0) {
            int paddingBottom = view.getPaddingBottom();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingLeft = view.getPaddingLeft();
            view.setBackgroundResource(resId);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * 调用相机拍照，照片路径保存到key_camera_path.
     */
    public static void takePhoto(BaseActivity activity, IntentCallback callback) {
        // Photos go to a camera folder under the storage root, created if missing; each file is
        // named after the current time, as in tmp_img_<millis>.jpg.
        File dir = new File(StorageManager.getStorage(activity, false).getRootPath(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File photoFile = new File(dir, "tmp_img_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Uri.fromFile gives a file: URI pointing at the not yet existing photo file.
        Uri uri = Uri.fromFile(photoFile);
        if (uri != null) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the extra a camera app writes the full-size photo to; request code 2001
            // is routed through ActivityLauncher together with the caller's callback.
            intent.putExtra("output", uri);
            intent.putExtra("orientation", 0);
            ActivityLauncher.startForResult(activity, intent, 2001, callback);
        } else {
            showAlertResId(activity, R.string.get_image_failed);
        }
        if (photoFile != null) {
            // The path is kept in MainApplication under key_camera_path; the IntentCallback gets
            // no path, so code handling the result must read it from there.
            MainApplication.putExtra("key_camera_path", photoFile.getPath());
        }
    }

    /**
     * 分享到指定平台.
     */
    public static void shareTo(final ShareModel shareModel, final ShareModel.ContentType contentType) {
        // A null model or the UNKNOW content type shares nothing.
        if (shareModel == null || contentType == ShareModel.ContentType.UNKNOW) {
            return;
        }

        // Everything below uses MainApplication's current activity as the host, whatever screen
        // built the share model.
        final BaseActivity activity = MainApplication.getCurrentActivity();
        if (shareModel.getType() == ShareModel.ShareType.DYNAMIC) { // 分享到用户动态
            // A stored login state of 100 opens login with request code 2000; any other value
            // opens DynamicPublishActivity with the current activity's class name and the model's
            // activity as extras.
            if (BindUserModel.getStoreLoginState() != 100) {
                Intent intent = new Intent(activity, DynamicPublishActivity.class);
                intent.putExtra(Constants.IntentExtras.extraJumpFromActivity, MainApplication.getCurrentActivity().getClass().getCanonicalName());
                intent.putExtra("extra_activity", shareModel.getActivity());
                activity.startActivity(intent);
            } else {
                TravelNavigator.openLoginForResult(activity, 2000);
            }
        }  else if (shareModel.getType() == ShareModel.ShareType.SMS) {
            // SMS sharing needs no bitmap, so it runs directly without the loading task.
            ShareHelper.shareBySms(activity, shareModel);
        } else {
            // Other channels run a LoadingTask that shows the progress text: the bitmap is fetched
            // in doInBackground and the share itself happens in onFinished.
            LoadingTask<Boolean> task = new LoadingTask<Boolean>(activity, "正在分享...");
            task.setBackgroundWork(new LoadingTask.BackgroundWork<Boolean>() {
                @Override
                public Boolean doInBackground(Void[] params) {
                    String imageUrl = shareModel.getImageUrl();
                    if (TextUtils.isEmpty(imageUrl)) {
                        // With no image URL the launcher icon is used instead, wrapped in the
                        // image loader's drawable scheme so the same loading path can read it.
                        imageUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_launcher));
                    }

                    // 是否为有效的图片地址
                    if (ImageDownloader.Scheme.ofUri(imageUrl) == ImageDownloader.Scheme.UNKNOWN) {
                        // An unrecognised URI scheme ends the task with false, which leads to the
                        // share-failed toast.
                        LogUtils.logVerbose("图片地址的格式不对, %s", imageUrl);
                        return false;
                    } else {
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();
                        // Loaded synchronously with memory and disk caching; the bitmap is stored
                        // on the model for ShareHelper to send.
                        Bitmap imageHead = ImageLoader.getInstance().loadImageSync(imageUrl, options);
                        shareModel.setBmpImage(imageHead);
                        return true;
                    }
                }
            });
            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<Boolean>() {
                @Override
                public void onFinished(final Boolean statusOk) {
                    if (!statusOk) {
                        showAlertResId(activity, R.string.hint_share_failed);
                    } else {
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        // Each channel logs the same analytics event with its own type value, then
                        // dispatches on the content type; content types other than TEXT, IMAGE and
                        // URL only log.
                        switch (shareModel.getType()) {
                            case WEIXIN:
                                hashMap.put("type", "weixin");
                                AnalyticsHelper.logEventWithParams("android.activity.detail.share.to", hashMap);

                                switch (contentType) {
                                    case TEXT:
                                        // WEIXIN and FRIENDCIRCLE call the same ShareHelper
                                        // methods and differ only in the last argument, false here
                                        // and true for FRIENDCIRCLE.
                                        ShareHelper.shareTextToWeChat(activity, shareModel, false);
                                        break;
                                    case IMAGE:
                                        ShareHelper.shareImageToWeChat(activity, shareModel, false);
                                        break;
                                    case URL:
                                        ShareHelper.shareWebpageToWeChat(activity, shareModel, false);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case FRIENDCIRCLE:
                                hashMap.put("type", "friendCycle");
                                AnalyticsHelper.logEventWithParams("android.activity.detail.share.to", hashMap);

                                switch (contentType) {
                                    case TEXT:
                                        ShareHelper.shareTextToWeChat(activity, shareModel, true);
                                        break;
                                    case IMAGE:
                                        ShareHelper.shareImageToWeChat(activity, shareModel, true);
                                        break;
                                    case URL:
                                        ShareHelper.shareWebpageToWeChat(activity, shareModel, true);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case WEIBO:
                                hashMap.put("type", "weibo");
                                AnalyticsHelper.logEventWithParams("android.activity.detail.share.to", hashMap);

                                // WEIBO uses its own ShareHelper methods, which take no extra
                                // flag.
                                switch (contentType) {
                                    case TEXT:
                                        ShareHelper.shareTextToWeibo(activity, shareModel);
                                        break;
                                    case IMAGE:
                                        ShareHelper.shareImageToWeibo(activity, shareModel);
                                        break;
                                    case URL:
                                        ShareHelper.shareWebpageToWeibo(activity, shareModel);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case SMS:
                                hashMap.put("type", "SMS");
                                AnalyticsHelper.logEventWithParams("android.activity.detail.share.to", hashMap);
                                ShareHelper.shareBySms(activity, shareModel);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * 显示版本更新对话框.
     */
    public static void showVersionUpdateDialog(final VersionUpdateDataModel data, boolean isAlwaysShowHint) {
        // Needs a current activity; the strings and both stored values are read when called, and
        // the listener captures remindCount as it was at that moment.
        final Context context = MainApplication.getCurrentActivity();

        final String url = data.updateUrl;
        final long remindCount = VersionUpdateDataModel.getStoredRemindCount() ; // 点击以后累加
        long remindTime = VersionUpdateDataModel.getStoredRemindTime(); // 点击以后更新
        long now = Calendar.getInstance().getTimeInMillis();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case 1:
                        // With an empty URL the update button only closes the box.
                        if (!TextUtils.isEmpty(url)) {
                            DownloadUtils.download(url);
                        }
                        break;
                    case 2:
                        // The second button counts one more refusal and stamps the time, which
                        // together gate the next automatic prompt.
                        VersionUpdateDataModel.setStoredRemindCount(remindCount + 1);
                        VersionUpdateDataModel.setStoredRemindTime(Calendar.getInstance().getTimeInMillis());
                        break;
                    default:
                        break;
                }

            }
        };

        String content = context.getString(R.string.label_update_hint, data.latestVersion);
        String desc = data.updateDescription; // 升级详情
        String notUpdate = context.getString(R.string.label_not_update);
        String updateNow = context.getString(R.string.label_update_now);
        // A forced update shows one button and cannot be cancelled, though that button still
        // closes the box after starting the download.
        if (data.needForceUpdate) { // 强制更新
            showMessageDialogWithButton(context, content, desc, updateNow, listener, false);
        } else if (isAlwaysShowHint || (remindCount < data.updateRemindCount && ((now - remindTime) / 1000) > data.updateRemindPeriod)){
            // Otherwise the prompt appears when isAlwaysShowHint is set, or when refusals are
            // below updateRemindCount and more than updateRemindPeriod seconds (elapsed ms / 1000)
            // have passed: with a limit of 3 and a period of 86400, two refusals a day and a half
            // ago show it, three never do.
            showTwoButtonDialogWithFlag(context, content, desc, updateNow, notUpdate, listener, false, true);
        }

        // Logged whether or not a prompt was shown.
        LogUtils.logVerbose("显示升级对话框的参数为：%d,%s,%s", remindCount, DateUtils.formatDateTime(remindTime, context), DateUtils.formatDateTime(now, context));
    }

    public static void showContactDialog(final String userId, final String phone) {

        // Bottom sheet hosted by the current activity; both options dismiss it before acting.
        final BaseActivity activity = MainApplication.getCurrentActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_contact, null);
        final Dialog dialog = createBottomDialogWithCancel(activity, view, true, true);

        // 私信
        view.findViewById(R.id.tv_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                AnalyticsHelper.logEvent("android.user.detail.contact.click");

                // The message option opens a private chat with userId; the false is passed through
                // to TravelNavigator as given.
                TravelNavigator.startPrivateChat(userId, false);
            }
        });
        // 电话联系
        view.findViewById(R.id.tv_call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                AnalyticsHelper.logEvent("android.user.detail.call.click");

                // The phone option goes through requireLogin with the stored user id, and its
                // callback shows the call confirmation whatever the success flag is.
                TravelNavigator.requireLogin(activity, BindUserModel.getStoredUserId(), new IntentCallback() {
                    @Override
                    public void onActivityResult(boolean success, Intent data) {
                        showCallDialog(activity, phone);
                    }
                });
            }
        });
    }

    /**
     * Indicate whether the state is ok or not.
     * If response status is not OK, then alert the specified errors.
     */
    public static boolean handleResponse(Context context, CodeDesc model) {
        // Full handling with dialogs and no listener; true only for code 1.
        return handleResponseWithFlag(context, model, true);
    }

    /**
     * Same as handleResponse, but the given listener is attached to the network-failure and
     * generic error dialogs.
     */
    public static boolean handleResponseWithListener(Context context, CodeDesc model, DialogInterface.OnClickListener listener) {
        return handleResponseFull(context, model, true, listener);
    }

    /**
     * With showDialog false nothing is shown, yet -401 still opens login.
     */
    public static boolean handleResponseWithFlag(Context context, CodeDesc model, boolean showDialog) {
        return handleResponseFull(context, model, showDialog, null);
    }

    /**
     * Only code 1 returns true. A null model shows the network-failure text; -888 and -1 return
     * false silently; -401 shows its desc and opens login on confirm, or at once when showDialog
     * is false; any other code, such as 0, shows its desc with the listener. With showDialog true
     * and a null context nothing runs and false comes back.
     */
    public static boolean handleResponseFull(Context context, CodeDesc model, boolean showDialog,
                                             DialogInterface.OnClickListener listener) {
        if (!showDialog || context != null) {
            if (model == null) {
                if (showDialog) {
                    showConfirmDialog(context, context.getResources()
                            .getString(R.string.network_request_fail_tips), listener);
                }
            } else if (model.getCode() == -888) { // 不做处理
            } else if (model.getCode() == -401) { // 未登录
                if (showDialog) {
                    // The -401 confirmation ignores the caller's listener; its button always opens
                    // login from the current activity.
                    showConfirmDialog(context, model.getDesc(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            TravelNavigator.openLogin(MainApplication.getCurrentActivity());
                        }
                    });
                } else {
                    TravelNavigator.openLogin(MainApplication.getCurrentActivity());
                }
            } else if (model.getCode() == -1) { // 不做处理
            } else if (model.getCode() != 1) {
                if (showDialog) {
                    showConfirmDialog(context, model.getDesc(), listener);
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * onItemChosen is generic in its own type, so the receiving code picks T; showPopWindow passes
     * the adapter item unchanged.
     */
    public static interface ItemChooseCallback {
        public <T extends CoreModel> void onItemChosen(T data);
    }

    /**
     * 显示弹窗.
     */
    public static <T extends CoreModel> boolean showPopWindow(final Context context,
                                                                                final PopWindowModel model,
                                                                                final ItemChooseCallback callback,
                                                                                final boolean canCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buttons, null, false);
        // Centered dialog from createDialogWithCancel, already shown; canCancel controls both the
        // back key and outside taps.
        final Dialog dialog = createDialogWithCancel(context, view, true, canCancel);

        final View close = view.findViewById(R.id.iv_cancel);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        final TextView title = (TextView) view.findViewById(R.id.tv_title);
        final ImageView imageButton = (ImageView) view.findViewById(R.id.image);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 标题
        if (!TextUtils.isEmpty(model.getTitle())) {
            // An empty title hides the title view so no blank gap remains.
            title.setVisibility(View.VISIBLE);
            title.setText(model.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        // 文字描述内容
        if (!TextUtils.isEmpty(model.getDesc())) {
            // Literal backslash-n pairs from the server become real line breaks, and the converted
            // text is written back into the model.
            model.setDesc(model.getDesc().replace("\\n", "\n"));
            content.setText(model.getDesc());
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }

        // 处理图片
        if (!TextUtils.isEmpty(model.getIcon())) {
            // The width is the one createGravityDialog set for CENTER, 75% of the display: 1080 px
            // gives 810 px, and a default height of 607 px (810 * 3 / 4 = 607.5, truncated). The
            // stored size lookup below, identical to showImageDialog's, can replace that height.
            int width = dialog.getWindow().getAttributes().width; // 图片宽度
            int height = (int)(width * 3 / 4f); // 图片的高度
            ArrayList<ImageAndTagWrapper> images = (ArrayList<ImageAndTagWrapper>) SPHelper.getSerializableObj(
                    Constants.ConfigKeys.configTravel, "FIELD_POP_IMAGES");
            if (images != null) {
                for (ImageAndTagWrapper wrapper : images) {
                    if (TextUtils.equals(wrapper.getUrl(), model.getIcon())) {
                        int[] size = StringUtils.parseSize(wrapper.getSize());
                        if (size != null) {
                            height = size[1] * width / size[0];
                        }
                    }
                }
            }

            // The view is resized before loading so it reserves the computed area while the image
            // arrives.
            ImageLoaderUtils.setViewSize(imageButton, width, height);
            ImageLoaderUtils.displayImage(imageButton, model.getIcon(), width, height);
            imageButton.setVisibility(View.VISIBLE);
        } else {
            imageButton.setVisibility(View.GONE);
        }

        InScrollListView list = (InScrollListView) view.findViewById(R.id.list);
        TextListAdapter adapter = new TextListAdapter<>(context);
        // Each button model becomes one row; a tap dismisses the dialog and hands that model to
        // the callback.
        adapter.setData(model.getButtons());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The adapter item is cast to the method's T without a check; the callback
                // receives the entry of model.getButtons() at that position.
                T t = (T) parent.getItemAtPosition(position);
                if (callback != null) {
                    callback.onItemChosen(t);
                }
            }
        });
        list.setAdapter(adapter);

        // Every completed path returns true.
        return true;
    }

    public static boolean checkResponse(CodeDesc model) {
        // Silent check: no dialog is shown, but -401 still opens login from the current activity;
        // true only for code 1.
        return handleResponseWithFlag(null, model, false);
    }

    /**
     * 拿到屏幕高度.
     */
    public static int getScreenHeight(final Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Pixel height of the default display, used by showListDialog for its 60% cap.
        return dm.heightPixels;
    }

    public static Dialog createBottomDialog(final Context context, View view) {
        // Bottom sheet with the transparent style, cancelable by back key and outside taps; null
        // for a non-Activity context.
        return createBottomDialogWithCancel(context, view, true, true);
    }

    public static Dialog createBottomDialogWithCancel(final Context context, final View view,
                                               final boolean hideKeyboard, final boolean cancelable) {
        // Full width with the bottom slide-in animation, sized by createGravityDialog.
        return createGravityDialog(context, view, hideKeyboard, cancelable, Gravity.BOTTOM);
    }

    /**
     * 显示服务器切换的窗口.
     */
    public static void showServerSwitchDialog() {
        // The prompt names the current and the target server from Constants.DebugFlags.testMode.
        String curServer = Constants.DebugFlags.testMode ? "测试服" : "正式服";
        String dstServer = Constants.DebugFlags.testMode ? "正式服" : "测试服";

        showConfirmDialogWithOption(MainApplication.getCurrentActivity(),
                "当前为" + curServer + ",是否要切换到" + dstServer + "?",
                true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // On confirm the opposite of the current mode is saved under config_server
                        // and the app restarts; which = 2 or an outside tap changes nothing.
                        if (which == 1) {
                            SPHelper.setBool("config_server",
                                    "FIELD_USE_TEST_SERVER",
                                            !Constants.DebugFlags.testMode);
                            restartApp();
                        }
                    }
                });
    }

    /**
     * 显示提供方的电话.
     */
    public static void showCallDialog(final Context context, final String phone) {
        showTwoButtonDialog(context, context.getString(R.string.tips),
                context.getString(R.string.whether_call),
                context.getString(R.string.confirm), context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which = 1 is confirm; ACTION_DIAL with a tel: URI opens the dialer with
                        // the number filled in and does not place the call itself.
                        if (which == 1) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.DIAL");
                            intent.setData(Uri.parse("tel:" + phone));
                            context.startActivity(intent);

                        }
                    }
                }, true);
    }

    public static void sendCollectRequest(final Context context, final boolean wished,
                                          final String activityId, final String goodsId,
                                          final String state, final ResultCallback<EmptyBaseModel> callback) {
        // The analytics event records add or cancel before the request starts.
        Map<String, String> hashes = new HashMap<String, String>();
        hashes.put("type", wished ? "add" : "cancel");
        AnalyticsHelper.logEventWithParams("android.activity.detail.wish.click", hashes);

        TravelHttpTask task = TravelHttpTask.createInstance(context,
                "CollectActivity", new EmptyModelParser(), true);
        task.putParameter("activityid", activityId);
        task.putParameter("goodsid", goodsId);
        task.putParameter("activitytype", state);
        // optype is "1" to add and "0" to remove; activitytype may be null, as toggleWish passes
        // it.
        task.putParameter("optype", wished ? "1" : "0");
        task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(final EmptyBaseModel model) {
                // handleResponse shows the error dialogs itself, so the callback only learns
                // success or failure. On success a toast confirms the new state, FlagTextHolder is
                // posted with it and both ids for EventBus subscribers, and then the callback
                // runs.
                if (DialogUtils.handleResponse(context, model)) {
                    showAlertResId(context, wished ? R.string.already_collect : R.string.already_cancel_collect);
                    // 通知Eventbus.
                    EventBus.getDefault().post(new ResultHolders.FlagTextHolder(wished, activityId, goodsId));

                    if (callback != null) {
                        callback.onSuccess(model);
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        // The class array is passed to execute as the task's parameter.
        task.execute(new Class[] {EmptyBaseModel.class});
    }

    /**
     * 重新启动应用.
     */
    public static void restartApp() {
        // The relaunch relies on a system alarm outliving the process: a PendingIntent for
        // LauncherActivity is scheduled, message 1 is broadcast, TaskManager is released and the
        // process is killed 200 ms later.
        final Context context = MainApplication.getCurrentActivity();

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), LauncherActivity.class.getName());
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC is wall-clock time without waking the device; 2 * 1000 puts the launch 2000 ms after
        // now.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2 * 1000, restartIntent);

        MainApplication.broadcastMessage(1, null);

        TaskManager.release();

        // The kill is posted on the calling thread's Looper, so the app keeps running for about
        // 200 ms after this method returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 结束掉当前的进程以达到重启的目的.
                 */
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 200);
    }

    /**
     * Toggle the state of soft input.
     */
    public static void toggleSoftInput2(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard between shown and hidden; HIDE_NOT_ALWAYS leaves it up when it was
        // shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Show the soft input panel.
     *
     * @param view The view at which current cursor focused.
     */
    public static void showSoftInput2(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
        // hideSoftInput.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void showAddCityDialog() {
        showConfirmDialogWithOption(MainApplication.getCurrentActivity(),
                "是否要添加汉街？", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // On confirm FIELD_ADD_TEST_CITY is set to true in the travel config and
                        // the app restarts; nothing here ever sets it back.
                        if (which == 1) {
                            SPHelper.setBool(Constants.ConfigKeys.configTravel,
                                    "FIELD_ADD_TEST_CITY",
                                    true);
                            restartApp();
                        }
                    }
                });
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Context mContext,View view){
        InputMethodManager imm = (InputMethodManager) mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, since its window token tells the input method
        // which input to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断键盘状态。
     */
    public static boolean isSoftInputActive(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no view reports whether any view is active in the input method, not
        // whether the keyboard is visible.
        return imm.isActive();
    }

    /**
     * 显示请求服务器地址的弹窗.
     */
    public static void showDomainInputDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_domain, null);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        // Shows the domain currently returned by DomainUtils.getMainDomain so it can be compared
        // with the new entry.
        desc.setText(String.format("当前地址为：%s", DomainUtils.getMainDomain(context)));

        final EditText input = (EditText) view.findViewById(R.id.input);

        new AlertDialog.Builder(context)
                .setView(view)
                .setTitle("提示")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Empty input leaves the setting unchanged, though the button still closes
                        // the dialog; non-empty text is saved as typed under FIELD_CUSTOM_SERVER
                        // and the app restarts.
                        if (!TextUtils.isEmpty(input.getText())) {
                            SPHelper.setString("config_server",
                                    "FIELD_CUSTOM_SERVER",
                                    input.getText().toString());
                            restartApp();
                        }
                    }
                })
                .create()
                .show();
    }
}
