/*
 * Binds and clears the image, name and description fields of RecommendActivityAdapter.ViewHolder
 * in the ButterKnife pattern. The constructor looks up each view in source by id and requires it
 * to exist with the given type, and unbind nulls the fields along with target.
 */
package com.peltemex.travel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltemex.travel.R;

public class RecommendActivityAdapter$ViewHolder_ViewBinding<T extends RecommendActivityAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public RecommendActivityAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, since the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImage = null;
        target.mName = null;
        target.mDesc = null;

        this.target = null;
    }
}
