/*
 * Wraps a RecyclerView scroll listener. Image loading is paused while the list settles after a
 * fling and resumed on any other state, idle or dragging, before the state change is passed on.
 * Scroll offsets are forwarded unchanged, and a null delegate is allowed.
 */
package com.peltemex.core.view.pullrefresh.library.extras;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表滑动时暂停图片加载，停止后恢复，并转发给原来的监听
 */
public class ImageLoaderScrollListener extends RecyclerView.OnScrollListener {

    private final ImageLoader imageLoader;
    private final RecyclerView.OnScrollListener delegate;

    public ImageLoaderScrollListener(ImageLoader imageLoader, RecyclerView.OnScrollListener delegate) {
        this.imageLoader = imageLoader;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
