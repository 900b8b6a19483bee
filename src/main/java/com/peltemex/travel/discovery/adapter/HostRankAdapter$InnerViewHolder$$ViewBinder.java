/*
 * Looks up the fans, icon and name views of a HostRankAdapter item holder by id, casts them into
 * its fields and nulls them on unbind.
 */
package com.peltemex.travel.discovery.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.peltemex.travel.R;

public class HostRankAdapter$InnerViewHolder$$ViewBinder<T extends HostRankAdapter.InnerViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each required lookup fails with the quoted field name when the id is missing from the
        // row layout.
        view = finder.findRequiredView(source, R.id.fans, "field 'fans'");
        target.fans = finder.castView(view, R.id.fans, "field 'fans'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = finder.castView(view, R.id.name, "field 'name'");
    }

    @Override
    public void unbind(T target) {
        target.fans = null;
        target.icon = null;
        target.name = null;
    }
}
