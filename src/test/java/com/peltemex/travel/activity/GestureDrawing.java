/*
 * Replays a pattern on a GesturePassWordView as one touch sequence: a down on the first point, a
 * move to each point, and an up on the last. If the grid has no points yet, it first draws the
 * view once onto an offscreen bitmap of the view's size.
 */
package com.peltemex.travel.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.peltemex.travel.view.GesturePassWordView;

/** Draws a pattern on the gesture grid with touch events, as a finger would: points 1-9 row by row, e.g. "12369". */
final class GestureDrawing {

    private GestureDrawing() {
    }

    static void draw(GesturePassWordView view, String pattern) {
        if (view.getAllPoints().isEmpty()) {
            // the grid places its points on its first drawing
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        for (int i = 0; i <= pattern.length(); i++) {
            // Digits 1-9 map to point indexes 0-8. For "12", i=0 gives a down on point 1, i=1 a
            // move to point 2, and i=2 an up on point 2 again, because Math.min clamps to the last
            // character. An empty pattern throws at charAt(-1).
            GesturePassWordView.Point p = view.getAllPoints().get(pattern.charAt(Math.min(i, pattern.length() - 1)) - '1');
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are dispatched through the view, so its own touch handling decides what
            // counts as a drawn pattern.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.getX(), p.getY(), 0));
        }
    }
}
