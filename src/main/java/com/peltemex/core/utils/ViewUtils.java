/*
 * Small View helpers: switching a view between VISIBLE and GONE, and reading a GridView's
 * requested column width and horizontal spacing. From API 16 (JELLY_BEAN) the public getters are
 * used; before that the private fields are read by reflection, and the value is 0 if the read
 * fails.
 */
package com.peltemex.core.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewUtils {
    public static int getHorizontalSpacing(GridView view) {
        int hSpacing = 0;
        // getRequestedHorizontalSpacing exists only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hSpacing = view.getRequestedHorizontalSpacing();
        } else {
            try {
                Field hSpField = GridView.class.getDeclaredField("mRequestedHorizontalSpacing");
                // setAccessible is needed because the field is private; if the field cannot be
                // found or read, the method returns 0.
                hSpField.setAccessible(true);
                hSpacing = hSpField.getInt(view);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return hSpacing;
    }

    public static void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setTextVisible(TextView textView, String text, boolean visible) {
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A visible view with empty text keeps its previous text, and hiding the view leaves its
        // text unchanged.
        if (visible && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    public static int getColumnWidth(GridView view) {
        int colW = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            colW = view.getRequestedColumnWidth();
        } else {
            try {
                Field cwField = GridView.class.getDeclaredField("mRequestedColumnWidth");
                // If the field cannot be found or read, the method returns 0.
                cwField.setAccessible(true);
                colW = cwField.getInt(view);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return colW;
    }
}
