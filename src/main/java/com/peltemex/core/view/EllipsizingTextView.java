package com.peltemex.core.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 超过最大行数时以省略号结尾的文本，并在文字被截断时显示“查看详情”控件
 */
public class EllipsizingTextView extends TextView {

    private TextView detailView;

    public EllipsizingTextView(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setDetailView(TextView detailView) {
        this.detailView = detailView;
    }

    /**
     * After each layout the detail view is shown only when the text did not fit in the lines.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (detailView == null) {
            return;
        }
        final int visibility = isTextCut() ? View.VISIBLE : View.GONE;
        if (detailView.getVisibility() != visibility) {
            post(new Runnable() {
                @Override
                public void run() {
                    detailView.setVisibility(visibility);
                }
            });
        }
    }

    private boolean isTextCut() {
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        if (lines == 0) {
            return false;
        }
        return lines > getMaxLines() || layout.getEllipsisCount(lines - 1) > 0;
    }
}
