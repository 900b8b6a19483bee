/*
 * Drives the real app as a scripted session instead of asserting anything. Each step opens the
 * activity the previous one started, lets the main looper run for a fixed time and captures the
 * result. open, idle, show and write share the current activity and the shots counter, so every
 * PNG is numbered in the order taken and drawn from whichever screen open built last. After each
 * idle, any showing dialog is captured and tapped before the next step so that it cannot block the
 * flow.
 */
package com.peltemex.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"; not a test, the normal test run leaves it out by its name): the server stand-in on a
 * free port with the sample seed, then the app as Android starts it, from the manifest's launcher to the home tabs. A user
 * swipes the guide and taps its last page, taps the hint away, swipes the home tabs and opens the app again from its icon.
 * Each screen reached is written to target/screens as PNG and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The path is relative to the working directory, so the screens land under the target folder
     * of wherever the run starts.
     */
    private final File dir = new File("target/screens");
    /**
     * open sets this field and write reads it, so every capture draws this activity's window.
     */
    private Activity current;
    /**
     * This counter names the files, so the first capture is 01-... and the names sort in the order
     * taken.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        int port = TestServer.start();
        System.out.println("server stand-in: http://127.0.0.1:" + port + " (seed stubs/server/seed.txt)");

        Context app = RuntimeEnvironment.getApplication();
        // The launch intent from the manifest is kept so the app can be opened a second time with
        // it.
        Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = open(icon);
        // The launcher gets 6.5 seconds of waiting, and whatever it started next is taken as the
        // guide.
        idle(6500);

        Activity guide = open(shadowOf(launcher).getNextStartedActivity());
        ViewPager pages = find(guide.getWindow().getDecorView(), ViewPager.class);
        // The loop starts at 1 because open already captured page 0; a guide of 4 pages gives 3
        // more captures.
        for (int i = 1; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i);
            idle(1000);
            show();
        }
        // Only pages currently attached as children are checked, and clicking each one that has a
        // listener is how the last page gets its tap.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
            }
        }

        Activity home = open(shadowOf(guide).getNextStartedActivity());
        ViewPager tabs = (ViewPager) home.findViewById(R.id.vp_main);
        // getCount below needs the adapter, so the test waits until the tabs have one.
        TestServer.waitFor(() -> tabs.getAdapter() != null);
        idle(3000);
        show();
        // The loop starts at 1 because the first tab was just captured.
        for (int i = 1; i < tabs.getAdapter().getCount(); i++) {
            tabs.setCurrentItem(i);
            idle(3000);
            show();
        }

        // opened again from its icon: the launcher shows the ad the server gave on the first start, then the home screen
        launcher = open(icon);
        idle(6500);
        open(shadowOf(launcher).getNextStartedActivity());
        idle(3000);
        show();
    }

    /** Starts the screen of the intent as Android does (create, start, resume) and shows it once it has drawn. */
    private Activity open(Intent intent) throws Exception {
        System.out.println("\n== start " + intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup().get();
        idle(2500);
        show();
        return current;
    }

    /** Lets time pass on the main looper (requests run on real threads); a dialog that comes up is shown, then tapped away. */
    private void idle(long millis) throws Exception {
        // This uses a wall-clock deadline: each round advances the paused looper 100 ms and sleeps
        // 20 ms for real threads. idle(1000) therefore runs at most 50 rounds and can move looper
        // time ahead by up to 5 seconds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // At most three rounds, so a dialog that ignores taps cannot stall the run; the same
        // dialog is captured before each tap.
        for (int i = 0; i < 3 && dialog != null && dialog.isShowing(); i++) {
            write(dialog.getWindow().getDecorView(), "dialog");
            tap(dialog.getWindow().getDecorView());
        }
    }

    private void show() throws Exception {
        write(null, current.getClass().getSimpleName());
    }

    /** The current screen, with the dialog window (if any) over it, as PNG; prints the texts a user sees. */
    private void write(View dialog, String name) throws Exception {
        // Pending main-looper work runs first so that layout and posted updates show in the
        // capture.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = current.getWindow().getDecorView();
        // The bitmap is sized from the decor view, so the window must already be laid out, because
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<String> texts = new ArrayList<>();
        if (dialog != null) {
            // Alpha 150 of 255 in black darkens the screen like the dim behind a dialog.
            canvas.drawColor(Color.argb(150, 0, 0, 0));
            // The dialog is centred horizontally only and drawn from the top; on this 720 px wide
            // screen a 600 px dialog is shifted 60 px.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, 0);
            dialog.draw(canvas);
            // With a dialog present only its texts are listed, not those of the screen beneath it.
            collect(dialog, texts);
        } else {
            collect(screen, texts);
        }
        // %02d pads the counter, so the seventh capture of a dialog is saved as 07-dialog.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file + ": " + texts);
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Down and up share the centre point and down time and are 50 ms apart, forming one tap at
        // the middle of the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Draining the looper lets any click handling and dialog dismissal finish before the loop
        // checks isShowing again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the views on screen (pages of a pager that are off screen left out). */
    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and getGlobalVisibleRect is false for a view with no visible
        // part.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * A depth-first search in child order, root included, that returns the first match or null;
     * the caller uses the result without a null check.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
