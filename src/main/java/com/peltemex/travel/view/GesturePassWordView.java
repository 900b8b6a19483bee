/*
 * Draws a 3×3 gesture grid and turns a drag across it into a string of point indices. Bitmaps are
 * decoded in the constructor, and the nine points are laid out once, on the first onDraw, from the
 * view's size. onTouchEvent selects points as the finger passes over them; onDraw joins them with
 * a stretched, rotated line bitmap plus a segment to the finger. On release, two or more points go
 * to the OnCompleteListener, or without one they are cleared after 800 ms by a Timer task that
 * posts back to the UI thread; setIsError swaps in the error bitmaps.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peltemex.travel.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势密码UI
 */
public class GesturePassWordView extends View {

    /**
     * 五个背景 图片
     */
    private Bitmap normalBitmap = null; // 未选中的背景图片
    /**
     * Current bitmaps for selected points and lines; setIsError swaps them between the normal and
     * the error set.
     */
    private Bitmap selectedBitmap = null; // 被选中的背景图片
    private Bitmap lineBitmap = null; // 线

    private Bitmap errorSelectedBitmap = null; // 错误时，被选中的背景图片
    private Bitmap errorLineBitmap = null; // 错误时的线

    /**
     * 正常状态下的资源图
     */
    private Bitmap normalSelectedBitmap = null;
    /**
     * Kept so that setIsError(false) can restore the normal look after an error.
     */
    private Bitmap normalLineBitmap = null;

    /**
     * 是否尺寸初始化了
     */
    private boolean sizeInitialized = false;

    /**
     * 是否可以进行触屏交互
     */
    private boolean touchEnabled = true;

    /**
     * 是否触屏互动中
     */
    private boolean touching = false;

    /**
     * 是否绘制线上
     */
    private boolean drawingLine = false;
    /**
     * 交互中线的位置
     */
    private float touchX = 0, touchY = 0;

    /**
     * 点击点 半径
     */
    private float hitRadius = 0;

    /**
     * 画笔
     */
    private Paint paint = null;

    /**
     * Reused by drawLine for every segment, whereas drawNormalPoints makes a fresh matrix per
     * point.
     */
    private Matrix matrix = null;

    /**
     * 被选中的点
     */
    private ArrayList<Point> selectedPoints = null;

    /**
     * 显示比例
     */
    private float scale = 1.0f;

    /**
     * Runs delayed clears on its own thread; clearTask holds the pending one so that a new gesture
     * or reset can cancel it.
     */
    private Timer timer = null;
    private TimerTask clearTask = null;

    /**
     * 交互完毕时回调
     */
    private OnCompleteListener completeListener = null;
    /**
     * 交互开始时回调
     */
    private OnStartListener startListener = null;

    /**
     * 手势交互的位置
     */
    public static class Point implements Serializable {
        /**
         * Only these two states are stored in a point; the value 2 that checkPointState returns
         * for a crossing is never written.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_SELECTED = 1;

        // 区分点的位置
        private int index = -1;
        private int state = STATE_NORMAL;

        private float x, y;

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public int getIndex() {
            return index;
        }

        public int getState() {
            return state;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        private static final long serialVersionUID = -8992876790386709266L;
    }

    /**
     * 两点角度
     */
    private float angleOf(float x, float y) {
        // The arguments are swapped relative to atan2(y, x), so this returns the angle whose
        // tangent is x / y, in degrees; getLineAngle relies on this order, e.g. angleOf(5, 10) ≈
        // 26.57°.
        return (float) Math.toDegrees(Math.atan2(x, y));
    }

    /**
     * 两点间角度
     */
    private float getLineAngle(Point start, Point end) {
        // Returns the direction from start to end in degrees, 0 to 360, clockwise on screen
        // because y grows downward: right 0, down 90, left 180, up 270. E.g. from (0,0) to (10,5)
        // gives 26.57, to (10,−5) gives 360 − 26.57 = 333.43, and to (−10,5) gives 90 +
        // angleOf(10,5) = 153.43; equal points give 0.
        float angle = 0;

        float x1 = start.x, y1 = start.y, x2 = end.x, y2 = end.y;

        if (x2 == x1) {
            if (y2 > y1) {
                angle = 90;
            } else if (y2 < y1) {
                angle = 270;
            }
        } else if (y2 == y1) {
            if (x2 > x1) {
                angle = 0;
            } else if (x2 < x1) {
                angle = 180;
            }
        } else if (x2 > x1) {
            if (y2 > y1) {
                angle += angleOf((Math.abs(y2 - y1)), (Math.abs(x2 - x1)));
            } else if (y2 < y1) {
                angle = 360 - angleOf((Math.abs(y2 - y1)), (Math.abs(x2 - x1)));
            }
        } else if (x2 < x1) {
            if (y2 > y1) {
                angle = 90 + angleOf((Math.abs(x2 - x1)), (Math.abs(y2 - y1)));
            } else if (y2 < y1) {
                angle = 270 - angleOf((Math.abs(x2 - x1)), (Math.abs(y2 - y1)));
            }
        }
        return angle;
    }

    /**
     * 检测点状态，包括正常、被选中和交叉
     */
    private int checkPointState(Point point) {
        // Returns 0 if the point is unselected and 2 if it was selected earlier but is not the
        // last one while more than two are selected. Otherwise it returns 1. contains compares
        // references, which works because hits return the same instances held in allPoints.
        int result = Point.STATE_NORMAL;
        if (this.selectedPoints.contains(point)) {// 选中
            if (selectedPoints.size() > 2 && selectedPoints.get(selectedPoints.size() - 1).index != point.index) {// 交叉
                result = 2;
            } else {
                result = Point.STATE_SELECTED;
            }
        } else {
            result = Point.STATE_NORMAL;
        }
        return result;
    }

    /**
     * 将Drawable 转为 Bitmap
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is reused; any other drawable is rendered at its intrinsic
        // size into a new ARGB_8888 bitmap, which needs a positive intrinsic width and height.
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * 绘制点图
     */
    private void drawNormalPoints(Canvas canvas) {
        // Each bitmap is scaled and its top-left corner placed hitRadius up and left of the point;
        // hitRadius is half the scaled bitmap height, so a square bitmap is centred on the point.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        for (Point point : this.allPoints) {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(point.x - this.hitRadius, point.y - this.hitRadius);
            if (point.state == Point.STATE_SELECTED) {
                canvas.drawBitmap(selectedBitmap, matrix, paint);
            } else if (point.state == Point.STATE_NORMAL) {
                canvas.drawBitmap(normalBitmap, matrix, paint);
            }
            matrix.reset();
        }
    }

    /**
     * 绘制线
     */
    private void drawLine(Canvas canvas, Point start, Point end) {
        // 两点间距离
        float lineLength = (float) Math.sqrt(Math.abs(start.x - end.x) * Math.abs((start.x - end.x))
                + Math.abs(start.y - end.y) * Math.abs(start.y - end.y));

        // 两点间线旋转角度
        float degrees = getLineAngle(start, end);
        // Rotating the canvas about start lets the line bitmap be drawn horizontally from start
        // and still point at end; the rotation is undone afterwards so later drawing is
        // unaffected.
        canvas.rotate(degrees, start.x, start.y);

        // 两点间距离除以原始线段长度，得出拉伸比，然后进行缩放
        matrix.setScale((lineLength / lineBitmap.getWidth()) * 1.0f, scale);

        // The x scale stretches the bitmap's width to the distance, e.g. a 20 px bitmap for a 200
        // px gap is scaled by 10; shifting up by half the scaled height centres the line on start.
        matrix.postTranslate(start.x, start.y - (lineBitmap.getHeight()) / 2 * scale);
        canvas.drawBitmap(lineBitmap, matrix, paint);

        canvas.rotate(-degrees, start.x, start.y);
    }

    /**
     * All nine points in index order 1 to 9, filled by initPoints; it stays empty until the first
     * draw, so earlier touches hit nothing.
     */
    private ArrayList<Point> allPoints = null;

    /**
     * Strictly inside: a touch exactly hitRadius from the centre misses.
     */
    private boolean isInCircle(float checkPointX, float checkPointY, float circleRadius, float centerX, float centerY) {
        return Math.sqrt((checkPointX - centerX) * (checkPointX - centerX) + (checkPointY - centerY) * (checkPointY - centerY)) < circleRadius;
    }

    /**
     * 返回 触碰位置的 点
     */
    private Point getHitPoint(float touchX, float touchY) {
        // Returns the first point in index order whose circle holds the touch, or null.
        for (Point point : allPoints) {
            if (isInCircle(point.x, point.y, hitRadius, touchX, touchY))
                return point;
        }
        return null;
    }

    /**
     * 绘制已选中的点 图片的中心连接线
     */
    private void drawSelectedLines(Canvas canvas) {

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        // Joins consecutive selected points in selection order; when drawingLine is set, one more
        // segment runs from the last selected point to the finger.
        if (selectedPoints != null && selectedPoints.size() > 0) {
            Point startPoint = selectedPoints.get(0), endPoint = null;
            for (int i = 0, size = selectedPoints.size(); i < size; i++) {
                if (i >= 1) {
                    endPoint = selectedPoints.get(i);
                    drawLine(canvas, startPoint, endPoint);
                    startPoint = endPoint;
                }
            }

            if (drawingLine) {
                endPoint = new Point(touchX, touchY);
                drawLine(canvas, startPoint, endPoint);
            }
        }
    }

    public GesturePassWordView(Context context) {
        this(context, null);
    }

    public GesturePassWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GesturePassWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * 初始化 资源
     */
    private void initResources() {

        // The current and the normal bitmaps come from the same drawables, so the view starts with
        // the normal look.
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_grid_normal_new);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_grid_selected_new);
        lineBitmap = toBitmap(getResources().getDrawable(
                R.drawable.gesture_line_new));

        normalSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_grid_selected_new);
        normalLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_line_new);
        // 错误时资源图
        errorSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_grid_error_selected);
        errorLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_error_line);

        allPoints = new ArrayList<Point>();

        selectedPoints = new ArrayList<Point>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        // 执行清除任务的定时器
        timer = new Timer();
    }

    /**
     * 初始化 位置点
     */
    private void initPoints() {
        // Lays the grid out in the largest centred square. E.g. in an 800×1000 view startY is 100
        // and the side is 800, so ratio is 200, pointOffset 100 and dotOffset 50; columns fall at
        // x = 150, 400, 650 and rows at y = 250, 500, 750.
        int startX = 0;
        int startY = 0;

        int width = this.getWidth();
        int height = this.getHeight();

        // 只取正中部分
        if (width > height) {
            startX = (width - height) / 2;
            width = height;
        } else {
            startY = (height - width) / 2;
            height = width;
        }

        float division = height / 8.0f;

        float ratio = division * 2.0f;

        float initialX = 0;
        float initialY = 0;

        // 加上居中偏移
        initialX += startX;
        initialY += startY;

        float pointOffset = ratio / 2;
        float dotOffset = ratio / 4;
        int pointSize = (int) (new BitmapDrawable(normalBitmap).getIntrinsicWidth() * getResources().getDisplayMetrics().density);
        // A point bitmap wider than ratio after density scaling is shrunk to fit: 300 px against a
        // ratio of 200 gives a scale of 0.667, and pointOffset stays at ratio / 2.
        if (pointSize > ratio) {
            scale = (1.0f * ratio) / pointSize; // scale要根据 九宫格自定义View的大小来决定
            pointOffset = pointSize * scale / 2;

        }
        // After squaring, width and height are equal, so mixing them in these formulas gives the
        // same coordinates; the last point's startX and startY equal initialX and initialY.
        Point points[][] = new Point[3][3];
        // 第一排
        points[0][0] = new Point(initialX + dotOffset + pointOffset, initialY + dotOffset + pointOffset);
        points[0][1] = new Point(initialX + height / 2, initialY
                + dotOffset + pointOffset);
        points[0][2] = new Point(initialX + height - pointOffset - dotOffset, initialY + dotOffset + pointOffset);

        // 第二排
        points[1][0] = new Point(initialX + dotOffset + pointOffset, initialY + width / 2);
        points[1][1] = new Point(initialX + height / 2, initialY + width / 2);
        points[1][2] = new Point(initialX + height - pointOffset - dotOffset, initialY + width / 2);

        // 第三排
        points[2][0] = new Point(initialX + dotOffset + pointOffset, initialY + width - pointOffset - dotOffset);
        points[2][1] = new Point(initialX + height / 2, initialY + width - pointOffset - dotOffset);
        points[2][2] = new Point(startX + height - pointOffset - dotOffset, startY + width - pointOffset - dotOffset);

        // Indices run 1 to 9 row by row, from top-left to bottom-right; these digits make up the
        // password string.
        int index = 1;
        for (Point[] ps : points) {
            for (Point point : ps) {
                point.index = index++;
                this.allPoints.add(point);
            }
        }

        // The touch radius is half the scaled bitmap height, so a hit needs the finger on the
        // drawn dot.
        this.hitRadius = normalBitmap.getHeight() * scale / 2.0f;
    }

    /**
     * 清除选中
     */
    private void clearSelection() {

        // Also re-enables touch.
        if (this.selectedPoints != null) {
            // Selected points go back to normal before the list is emptied, because the same
            // objects stay in allPoints and are drawn from there.
            for (Point point : this.selectedPoints) {
                point.state = Point.STATE_NORMAL;
            }
            this.selectedPoints.clear();
        }
        this.enableTouch();
    }

    /**
     * 获取 九宫格 密码
     */
    private String getPasswordStr() {
        // Concatenates indices in selection order, e.g. top-left, top-middle, centre gives "125";
        // it is empty when nothing is selected.
        String result = "";
        if (selectedPoints != null && selectedPoints.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (Point point : selectedPoints) {
                sb.append("" + point.index);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 启动触屏交互
     */
    public void enableTouch() {
        this.touchEnabled = true;
    }

    /**
     * 延时重置
     */
    public void resetAfter(final long delay) {
        // A delay above 1 ms replaces any pending clear with a new Timer task; 1 ms or less clears
        // at once on the calling thread.
        if (delay > 1) {
            if (clearTask != null) {
                clearTask.cancel();
            }
            postInvalidate();

            clearTask = new TimerTask() {
                public void run() {
                    // The selection is cleared on the UI thread, which draws and touches it.
                    post(new Runnable() {
                        public void run() {
                            clearSelection();
                            invalidate();
                        }
                    });
                }
            };
            timer.schedule(clearTask, delay);
        } else {
            clearSelection();
            postInvalidate();
        }
    }

    /**
     * An 800 ms delay, used after a release when no completion listener is set.
     */
    public void resetWithDelay() {
        resetAfter(800);
    }

    public ArrayList<Point> getAllPoints() {
        return allPoints;
    }

    public ArrayList<Point> getSelectedPoints() {
        return selectedPoints;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Points are laid out on the first draw, once getWidth and getHeight hold the view's size;
        // later size changes do not move them.
        if (!this.sizeInitialized) {
            this.sizeInitialized = true;
            this.initPoints();
        }
        this.drawNormalPoints(canvas);
        this.drawSelectedLines(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true for every event while touch is enabled, so the view keeps receiving the
        // rest of the gesture.
        boolean handled = false;
        if (touchEnabled) {
            boolean resetRequired = false;
            // Reset on every event, so the finger segment shows only when this event sets it
            // again; it vanishes on release and on a point that is newly selected or last
            // selected.
            this.drawingLine = false;
            // These locals shadow the fields of the same name; only the explicit this. assignments
            // move the finger end used by drawSelectedLines.
            float touchX = ev.getX();
            float touchY = ev.getY();

            Point point = null;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if(null != startListener){
                        startListener.onStart();
                    }
                    // A new gesture cancels any pending delayed clear and clears at once, so the
                    // old selection cannot wipe the new one.
                    if(clearTask != null){
                        clearTask.cancel();
                        clearTask = null;
                    }
                    clearSelection();
                    // The gesture is tracked only if it starts on a point; otherwise moves are
                    // ignored until the next down.
                    point = this.getHitPoint(touchX, touchY);
                    if (point != null) {
                        this.touching = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        point = this.getHitPoint(touchX, touchY);
                        if (point == null) {
                            this.drawingLine = true;
                            this.touchX = touchX;
                            this.touchY = touchY;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    point = this.getHitPoint(touchX, touchY);
                    // Release ends tracking, and the point under the finger is not added because
                    // resetRequired skips selection.
                    resetRequired = true;
                    this.touching = false;
                    break;
                default:
                    break;
            }

            // Selects a point in state 0, draws to the finger across an earlier point in state 2,
            // and ignores state 1, so no point enters the list twice.
            if (!resetRequired && touching && point != null) {
                int checkState = this.checkPointState(point);
                if (checkState == 2) {
                    this.drawingLine = true;
                    this.touchX = touchX;
                    this.touchY = touchY;
                } else if (checkState == 0) {
                    point.state = Point.STATE_SELECTED;
                    this.selectedPoints.add(point);

                }

            }

            if (resetRequired) {
                // One point or none is dropped without a callback. Two or more go to the listener,
                // after which the selection stays until it resets the view or the next down clears
                // it; with no listener they clear after 800 ms.
                if (selectedPoints.size() <= 1) {
                    this.clearSelection();
                } else {
                    if (this.completeListener != null) {
                        this.completeListener.onComplete(this.getPasswordStr());
                    } else {
                        this.resetWithDelay();// 选中数量大于1时延时清除
                    }
                }
            }
            postInvalidate();
            handled = true;
        }
        return handled;
    }

    /**
     * 手势密码错误
     */
    public void setIsError(boolean isError) {
        // Swaps only the selected-point and line bitmaps; unselected points keep normalBitmap and
        // the selection is left as it is.
        if (isError) {
            this.selectedBitmap = errorSelectedBitmap;
            this.lineBitmap = errorLineBitmap;
        } else {
            this.selectedBitmap = normalSelectedBitmap;
            this.lineBitmap = normalLineBitmap;
        }
        postInvalidate();
    }

    /**
     * Receives the index string, e.g. "125"; with a listener set the view does not clear the
     * selection itself.
     */
    public interface OnCompleteListener {
        void onComplete(String passwordStr);
    }

    /**
     * Called on every down while touch is enabled, before the previous selection is cleared.
     */
    public interface OnStartListener {
        void onStart();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.completeListener = onCompleteListener;
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.startListener = onStartListener;
    }
}
