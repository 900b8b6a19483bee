/*
 * Paints a user detail banner straight onto a canvas. A background drawable is scaled to the view,
 * then icons and texts are drawn for city, sex, age, event total, fans, join time and page views
 * from an HttpResponseData_3308. The size comes from the screen width, and every position is given
 * in units of a 750-wide design multiplied by scale. setData stores the data, builds the paints,
 * decodes the icon bitmaps and requests a redraw, and onDraw paints nothing until that data is
 * set.
 */
package com.peltemex.travel.discovery.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.peltemex.travel.R;
import com.peltemex.travel.account.model.HttpResponseData_3308;
import com.peltemex.utils.UiUtils;
import com.peltemex.core.utils.ConvertUtils;

public class UserDetailEatView extends View {

    private Context context;
    private int width;
    private int height;
    private float scale;
    private Paint bitmapPaint;
    private TextPaint textPaint;

    private Bitmap adBitmap;
    private Bitmap fansBitmap;
    private Bitmap kaijuBitmap;
    private Bitmap manBitmap;
    private Bitmap womanBitmap;
    private Bitmap viewBitmap;

    /**
     * Whenever this is non-null, setData has already created the paints and bitmaps that onDraw
     * uses, since all of them are set in the same call.
     */
    private HttpResponseData_3308 data;

    public UserDetailEatView(Context context) {
        super(context);
        this.context = context;
    }

    public UserDetailEatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public UserDetailEatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The canvas is rotated about the text origin and rotated back afterwards, so later drawing is
     * not left tilted. An angle of 0 skips both rotations.
     */
    private void drawRotatedText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.user_detail_eat);
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }

            String value;
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawBitmap(adBitmap, 72 * scale, 8 * scale, bitmapPaint);
            // getSeller() is expected to be non-null whenever data is set; it is dereferenced here
            // and again for the event total, join time and page views.
            value = data.getSeller().getCity();
            if (!TextUtils.isEmpty(value)) {
                canvas.drawText(value, 114 * scale, 35 * scale, textPaint);
            }

            // Sex is parsed with 0 as the fallback. A value of 0, or one that cannot be parsed,
            // draws no icon; 2 draws womanBitmap; any other value draws manBitmap.
            int type = ConvertUtils.parseIntOrDefault(data.getSex(), 0);
            if (type != 0) {
                canvas.drawBitmap(type == 2 ? womanBitmap : manBitmap,
                        72 * scale, 140 * scale, bitmapPaint);
            }

            value = data.getAge();
            if (!TextUtils.isEmpty(value)) {
                canvas.drawText(value, 114 * scale, 167 * scale, textPaint);
            }

            canvas.drawBitmap(kaijuBitmap, 72 * scale, 272 * scale, bitmapPaint);
            value = data.getSeller().getEventstotal();
            if (!TextUtils.isEmpty(value)) {
                canvas.drawText(String.format(getContext().getString(R.string.events_total_format), value),
                        114 * scale, 299 * scale, textPaint);
            }

            canvas.drawBitmap(fansBitmap, 548 * scale, 8 * scale, bitmapPaint);
            value = data.getFans();
            if (!TextUtils.isEmpty(value)) {
                canvas.drawText(String.format(getContext().getString(R.string.fans_format), value),
                        590 * scale, 35 * scale, textPaint);
            }

            value = data.getSeller().getJointime();
            if (!TextUtils.isEmpty(value)) {
                value = String.format(getContext().getString(R.string.join_time_format), value);
                // The x position is 802 design units halved, which is 401 units, and the text is
                // turned 64 degrees around that point.
                drawRotatedText(canvas, value, 802 * scale / 2, 57 * scale, textPaint, 64);
            }

            canvas.drawBitmap(viewBitmap, 718 * scale / 2, 140 * scale, bitmapPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            value = data.getSeller().getPv();
            if (!TextUtils.isEmpty(value)) {
                canvas.drawText(String.format(getContext().getString(R.string.pv_format), value),
                        750 * scale / 2, 204 * scale, textPaint);
                canvas.drawText(getContext().getString(R.string.view),
                        750 * scale / 2, 204 * scale + UiUtils.dpToPx(context, 12), textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. For example, a 1080-pixel screen gives width 1080, height
        // 1080*320/750 = 460 after integer division, and scale 1.44.
        width = UiUtils.getScreenWidth(context);
        height = width * 320 / 750;
        scale = width / 750f;
        setMeasuredDimension(width, height);
    }

    public void setData(HttpResponseData_3308 data) {
        this.data = data;

        Resources resources = getResources();
        // Paints and bitmaps are recreated on every call, so each call replaces the previous ones
        // instead of reusing them.
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(UiUtils.dpToPx(context, 12));

        adBitmap = BitmapFactory.decodeResource(resources, R.drawable.user_detail_eat_ad);
        fansBitmap = BitmapFactory.decodeResource(resources, R.drawable.user_detail_eat_fans);
        kaijuBitmap = BitmapFactory.decodeResource(resources, R.drawable.user_detail_eat_kaiju);
        manBitmap = BitmapFactory.decodeResource(resources, R.drawable.user_detail_eat_man);
        womanBitmap = BitmapFactory.decodeResource(resources, R.drawable.user_detail_eat_woman);
        viewBitmap = BitmapFactory.decodeResource(resources, R.drawable.user_detail_eat_view);

        invalidate();
    }
}
