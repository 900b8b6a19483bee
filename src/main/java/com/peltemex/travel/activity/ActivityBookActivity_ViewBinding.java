/*
 * Connects an ActivityBookActivity to its views. The constructor looks up six required views by id
 * in the source view and assigns them to the target's fields. It also routes clicks on the book
 * button and the empty page to target.onClick through debouncing listeners. unbind undoes all of
 * this and may be called only once.
 */
package com.peltemex.travel.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltemex.travel.R;
import com.peltemex.travel.view.EmptyPageView;

public class ActivityBookActivity_ViewBinding<T extends ActivityBookActivity> implements Unbinder {

    protected T target;
    /**
     * Kept so that unbind can remove the click listeners it set on these views.
     */
    private View btnBookView;
    private View emptyViewClickView;

    public ActivityBookActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.listPrice = Utils.findRequiredViewAsType(source, R.id.list_price, "field 'listPrice'", ListView.class);
        target.tvFinalAmount = Utils.findRequiredViewAsType(source, R.id.tv_final_amount, "field 'tvFinalAmount'", TextView.class);
        target.tvInsureAmount = Utils.findRequiredViewAsType(source, R.id.tv_insure_amount, "field 'tvInsureAmount'", TextView.class);
        View view
                = Utils.findRequiredView(source, R.id.btn_book, "field 'btnBook' and method 'onClick'");
        target.btnBook = Utils.castView(view, R.id.btn_book, "field 'btnBook'", TextView.class);
        this.btnBookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        view
                = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView' and method 'onClick'");
        target.emptyView = Utils.castView(view, R.id.empty_view, "field 'emptyView'", EmptyPageView.class);
        this.emptyViewClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first call sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.listPrice = null;
        target.tvFinalAmount = null;
        target.tvInsureAmount = null;
        target.btnBook = null;
        target.content = null;
        target.emptyView = null;

        // Removing the listeners drops their references to the target as well.
        this.btnBookView.setOnClickListener(null);
        this.btnBookView = null;
        this.emptyViewClickView.setOnClickListener(null);
        this.emptyViewClickView = null;

        this.target = null;
    }
}
