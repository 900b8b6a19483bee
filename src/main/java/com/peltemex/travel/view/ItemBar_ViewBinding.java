/*
 * Binding class in ButterKnife's generated form that fills ItemBar's seven view fields from a
 * source view and nulls them again in unbind.
 */
package com.peltemex.travel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltemex.travel.R;

public class ItemBar_ViewBinding<T extends ItemBar> implements Unbinder {
    protected T target;

    public ItemBar_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing, and the AsType lookups also throw on the wrong
        // view type. The quoted field name appears in the error message.
        target.lineTop = Utils.findRequiredView(source, R.id.line_top, "field 'lineTop'");
        target.iconLeft = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'iconLeft'", ImageView.class);
        target.txtLeft = Utils.findRequiredViewAsType(source, R.id.txt_left, "field 'txtLeft'", TextView.class);
        target.iconRight = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'iconRight'", ImageView.class);
        target.txtRight = Utils.findRequiredViewAsType(source, R.id.txt_right, "field 'txtRight'", TextView.class);
        target.lineBottom = Utils.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
        target.layContent = Utils.findRequiredViewAsType(source, R.id.lay_content, "field 'layContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.lineTop = null;
        target.iconLeft = null;
        target.txtLeft = null;
        target.iconRight = null;
        target.txtRight = null;
        target.lineBottom = null;
        target.layContent = null;

        this.target = null;
    }
}
