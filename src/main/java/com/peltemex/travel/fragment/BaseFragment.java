/*
 * Keeps the Activity the fragment is attached to and registers the fragment with the default
 * EventBus from onCreate until onDestroy. On the first onResume, it builds a Handler that passes
 * each message's what and data Bundle to getCallback(), and registers that Handler in
 * MainApplication under the fragment's class name. onDestroy removes the Handler there and clears
 * the field.
 */
package com.peltemex.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.callback.BundleCallback;
import com.peltemex.travel.constants.ResultHolders;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment {
    private Activity hostActivity;
    private Handler handler = null;

    public BundleCallback getCallback() {
        return null;
    }

    public Context getHostActivity() {
        return hostActivity;
    }

    @Subscribe
    public void empty(ResultHolders.BackMarker marker) {
        throw new NullPointerException();
    }

    @Override
    public Context getContext() {
        // Returns the host's application context, not the Activity itself, which getHostActivity
        // gives; hostActivity is set only in onAttach.
        return hostActivity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        MainApplication.isForeground = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MainApplication.removeHandler(getClass().getName());
        handler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is read once, when the Handler is built; with the default null callback,
        // messages are dropped.
        final BundleCallback callback = getCallback();
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    if (callback != null) {
                        callback.onBundleResult(msg.what, msg.getData());
                    }
                    return false;
                }
            });
            MainApplication.addHandler(getClass().getName(), handler);
        }
    }
}
