/*
 * Sizes a VideoView to the largest 9:16 box, in proportion to 1080 by 1920, that fits the space
 * offered by its parent.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
  public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(l);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize falls back to 1080 or 1920 only when the spec is UNSPECIFIED. A box
        // taller than 9:16 has its height cut, and a wider one its width: 720 by 1400 gives 1080 *
        // 1400 > 1920 * 720, so height becomes 1920 * 720 / 1080 = 1280.
        int width = getDefaultSize(1080, widthMeasureSpec);
        int height = getDefaultSize(1920, heightMeasureSpec);
        if (1080 * height > 1920 * width) {
            height = 1920 * width / 1080;
        } else if (1080 * height < 1920 * width) {
            width = 1080 * height / 1920;
        }
        setMeasuredDimension(width, height);
    }
}
