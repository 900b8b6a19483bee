package com.peltemex.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 图片尺寸，作为预处理器把图片裁剪缩放到指定宽高（可裁成圆形）
 */
public class ImageSize implements BitmapProcessor {

    private int width;
    private int height;
    private int cornerRadius;
    private boolean circle;

    public ImageSize(int widthPx, int heightPx) {
        this(widthPx, heightPx, 0);
    }

    public ImageSize(int widthPx, int heightPx, int cornerPx) {
        this.width = widthPx;
        this.height = heightPx;
        this.cornerRadius = cornerPx;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /**
     * Scales the bitmap to cover width x height and crops the middle; a circle also clips to the
     * inscribed circle. With no size set the bitmap is returned as it is.
     */
    @Override
    public Bitmap process(Bitmap bitmap) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (bw <= 0 || bh <= 0 || (bw == width && bh == height && !circle)) {
            return bitmap;
        }
        float scale = Math.max((float) width / bw, (float) height / bh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bw * scale) / 2f, (height - bh * scale) / 2f);

        Bitmap result = Bitmap.createBitmap(width, height, circle ? Bitmap.Config.ARGB_8888 : bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (circle) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float radius = Math.min(width, height) / 2f;
            canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        } else {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
