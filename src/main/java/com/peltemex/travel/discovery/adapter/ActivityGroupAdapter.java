package com.peltemex.travel.discovery.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.ActivityAdapter;
import com.peltemex.travel.utils.DialogUtils;

/**
 * Activity rows as in ActivityAdapter. With a load-more listener set and no rows, one hint row is
 * shown instead; tapping it asks the listener to load again.
 */
public class ActivityGroupAdapter extends ActivityAdapter {

    public interface GroupLoadMoreListener {
        void onLoadMore();
    }

    private GroupLoadMoreListener loadMoreListener;

    public ActivityGroupAdapter(Context context) {
        super(context);
    }

    public void setLoadMoreListener(GroupLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private boolean showsHint() {
        return loadMoreListener != null && super.getCount() == 0;
    }

    @Override
    public int getCount() {
        return showsHint() ? 1 : super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showsHint() ? 1 : 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (!showsHint()) {
            return super.getView(position, v, parent);
        }
        TextView hint = new TextView(context);
        int padding = DialogUtils.dpToPx(context, 40);
        hint.setPadding(0, padding, 0, padding);
        hint.setGravity(Gravity.CENTER);
        hint.setText(R.string.data_unavailable);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreListener.onLoadMore();
            }
        });
        return hint;
    }
}
