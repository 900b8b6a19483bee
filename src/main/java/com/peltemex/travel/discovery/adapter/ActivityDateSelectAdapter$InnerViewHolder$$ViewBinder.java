/*
 * Lets ButterKnife bind the four views of an ActivityDateSelectAdapter item holder by id, and
 * clear them again.
 */
package com.peltemex.travel.discovery.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.peltemex.travel.R;

public class ActivityDateSelectAdapter$InnerViewHolder$$ViewBinder<T extends ActivityDateSelectAdapter.InnerViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when an id is absent from the row.
        view = finder.findRequiredView(source, R.id.root, "field 'root'");
        target.root = finder.castView(view, R.id.root, "field 'root'");
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = finder.castView(view, R.id.time, "field 'time'");
        view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
        // divider is declared as a plain View, so it is assigned without a cast.
        target.divider = view;
        view = finder.findRequiredView(source, R.id.date, "field 'date'");
        target.date = finder.castView(view, R.id.date, "field 'date'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields releases the holder's references to the row views.
        target.root = null;
        target.time = null;
        target.divider = null;
        target.date = null;
    }
}
