/*
 * Binds and clears the three view fields of HostRankAdapter.InnerViewHolder in the ButterKnife
 * pattern. The constructor finds each view in source by id and requires it to exist with the given
 * type, and unbind nulls those fields along with its own target.
 */
package com.peltemex.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltemex.travel.R;

public class HostRankAdapter$InnerViewHolder_ViewBinding<T extends HostRankAdapter.InnerViewHolder> implements Unbinder {
    protected T target;

    public HostRankAdapter$InnerViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.fans = Utils.findRequiredViewAsType(source, R.id.fans, "field 'fans'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.fans = null;
        target.icon = null;
        target.name = null;

        this.target = null;
    }
}
