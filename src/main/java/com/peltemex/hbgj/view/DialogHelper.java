/*
 * Builds and shows dialogs from layout resources. showMessage and showMessageWithTitle fill in
 * nulls and call showConfirmDialog, which inflates a one-button view and shows it through
 * showViewDialog. showBottomDialog separately hosts a caller's view in a full-width sheet at the
 * bottom of the screen and keeps that dialog in the dialog field.
 */
package com.peltemex.hbgj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;

public class DialogHelper {
    private Context context;
    private LayoutInflater inflater;
    private Dialog dialog;
    private MainApplication app;

    /**
     * The application context is cast to MainApplication, so construction throws
     * ClassCastException under any other Application class.
     */
    public DialogHelper(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.app = (MainApplication) context.getApplicationContext();
    }

    public Dialog showViewDialog(View dialogView) {

        final Dialog dialog = new Dialog(context);
        Drawable dialogBg = context.getResources().getDrawable(R.drawable.dialog_bg);
        // An alpha of 238 out of 255 leaves the background about 93% opaque.
        dialogBg.setAlpha(238);
        dialogView.setBackgroundDrawable(dialogBg);
        // Android requires requestWindowFeature to come before setContentView adds content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Runs after show, so the window frame is transparent and only the view's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    public void showMessage(final Context context, String msg, DialogInterface.OnDismissListener    onDialogDismiss) {
        showMessageWithTitle(context, msg, null, onDialogDismiss);
    }

    public void showMessageWithTitle(final Context context, String msg, String title, final DialogInterface.OnDismissListener onDialogDismiss) {
        showConfirmDialog(context, msg, title, null, onDialogDismiss);

    }

    /**
     * A null or empty title hides the title view, and a null or empty btnleft_name labels the
     * button "确定". The view is inflated with the context argument, while showViewDialog builds the
     * Dialog from the helper's own context.
     */
    public void showConfirmDialog(final Context context, String msg, String title, String btnleft_name, final DialogInterface.OnDismissListener onDialogDismiss) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_view_ok, null);

        TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        tv_prompt.setText(msg);

        final Dialog dialog = showViewDialog(view);

        TextView btn_left = (TextView) view.findViewById(R.id.btn_left);

        if (!TextUtils.isEmpty(btnleft_name)) {
            btn_left.setText(btnleft_name);
        } else {
            btn_left.setText("确定");
        }
        // Dismissing through the button also runs onDialogDismiss, which is attached below.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // Attaching after show still works, since the listener fires on the later dismiss.
        if (onDialogDismiss != null) {
            dialog.setOnDismissListener(onDialogDismiss);
        }
    }

    /**
     * When context isn't an Activity, only the dialog field is returned, so the result is the
     * previous bottom dialog or null.
     */
    public Dialog showBottomDialog(final View contentView) {

        if (context instanceof Activity) {
            View view = inflater.inflate(R.layout.dialog_container, null);
            final LinearLayout lay_content = (LinearLayout) view.findViewById(R.id.lay_content);
            dialog = new Dialog(context, R.style.NoBorderDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);

            if (contentView.getParent() != null) {
                dialog.show();
                return dialog;
            }
            lay_content.addView(contentView);
            dialog.setContentView(view);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().getAttributes().windowAnimations = R.style.TranslateFromBottomAnimation;
            dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (contentView instanceof ListView) {
                ((ListView) contentView).setDividerHeight(0);
                ((ListView) contentView).setCacheColorHint(context.getResources().getColor(R.color.transparent));
                ((ListView) contentView).setSelector(R.drawable.hb_button07_bg);
            }
            // Detaching on dismiss lets a later call show the same contentView again; otherwise it
            // would still have a parent and the check above would return early.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    lay_content.removeView(contentView);
                }
            });
            dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.hb_button07_bg));
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            // Measures against the display size to choose the sheet height: on a 1920-pixel
            // display, content measuring 1200 is capped at 960, while content measuring 500 wraps.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(display.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(display.getHeight(), View.MeasureSpec.AT_MOST));
            if (contentView.getMeasuredHeight() > display.getHeight() / 2) {
                dialog.getWindow().getAttributes().height = display.getHeight() / 2;
            }else{
                dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            dialog.show();
        }

        return dialog;
    }




}
