/*
 * Draws a horizontal progress bar. A line in lineColor spans the full width, and a second line in
 * progressColor, whose length is the set fraction of the width, is drawn over it. The measured
 * height is fixed to the stroke width, and setPercent stores the fraction and triggers a redraw.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PercentLineView extends View {

    Paint paint;

    int lineColor = Color.parseColor("#DDDDDD");
    int progressColor = Color.parseColor("#848484");

    float percent = 0;
    int strokeWidth = 4;

    /**
     * Half the 4-pixel stroke, so a line centred at y 2 fills the 4-pixel measured height exactly.
     */
    int lineY = strokeWidth / 2;

    public PercentLineView(Context context) {
        super(context);

        initPaint(null);
    }

    public PercentLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
    }

    public PercentLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(attrs);
    }

    /**
     * Width takes the parent's size under EXACTLY or AT_MOST and 0 when unconstrained. Height is
     * always strokeWidth, whatever the mode.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int size = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            size = isWidth ? specSize : strokeWidth;
        } else {
            size = isWidth ? 0 : strokeWidth;
        }
        return size;
    }

    private void initPaint(AttributeSet attrs) {
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(lineColor);
        canvas.drawLine(0, lineY, getWidth(), lineY, paint);

        paint.setColor(progressColor);
        // For example, a 300-pixel width at percent 0.25 gives a 75-pixel line. A length under 0.1
        // pixel becomes 0.
        float width = getWidth() * percent;
        if ( width < 0.1 ) {
            width = 0;
        }
        canvas.drawLine(0, lineY, width, lineY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
