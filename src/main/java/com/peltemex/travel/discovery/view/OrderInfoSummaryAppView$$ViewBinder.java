/*
 * Fills the seven view fields of an OrderInfoSummaryAppView from its inflated layout, and clears
 * them again. ButterKnife.bind(this) in that view reaches this binder by its class name, so bind
 * runs once the layout is inflated. unbind releases the references.
 */
package com.peltemex.travel.discovery.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peltemex.travel.R;

public class OrderInfoSummaryAppView$$ViewBinder<T extends OrderInfoSummaryAppView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required, so a missing id fails at bind time with the field name in the
        // message instead of leaving a null field. castView then converts the view to the field's
        // TextView type.
        target.tv_activityname = finder.castView((View) finder.findRequiredView(source, R.id.tv_activityname, "field 'tv_activityname'"), R.id.tv_activityname, "field 'tv_activityname'");
        target.tv_activitydate = finder.castView((View) finder.findRequiredView(source, R.id.tv_activitydate, "field 'tv_activitydate'"), R.id.tv_activitydate, "field 'tv_activitydate'");
        target.tv_activitycount = finder.castView((View) finder.findRequiredView(source, R.id.tv_activitycount, "field 'tv_activitycount'"), R.id.tv_activitycount, "field 'tv_activitycount'");
        target.tv_insure = finder.castView((View) finder.findRequiredView(source, R.id.tv_insure, "field 'tv_insure'"), R.id.tv_insure, "field 'tv_insure'");
        target.tv_total_price = finder.castView((View) finder.findRequiredView(source, R.id.tv_total_price, "field 'tv_total_price'"), R.id.tv_total_price, "field 'tv_total_price'");
        // lay_saytohost is declared as a plain View, so it is stored without a castView step.
        target.lay_saytohost = (View) finder.findRequiredView(source, R.id.lay_saytohost, "field 'lay_saytohost'");
        target.tv_saytohost = finder.castView((View) finder.findRequiredView(source, R.id.tv_saytohost, "field 'tv_saytohost'"), R.id.tv_saytohost, "field 'tv_saytohost'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field drops the target's view references, so the fields must be bound
        // again before the view is used.
        target.tv_activityname = null;
        target.tv_activitydate = null;
        target.tv_activitycount = null;
        target.tv_insure = null;
        target.tv_total_price = null;
        target.lay_saytohost = null;
        target.tv_saytohost = null;
    }
}
