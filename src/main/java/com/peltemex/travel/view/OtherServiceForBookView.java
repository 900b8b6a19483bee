/*
 * Builds the list of optional add-on services on a booking form: a header, then one row per
 * service with title, description and price, separated by one-pixel dividers. Tapping a row
 * toggles its service's selected flag, but only when the service allows selection and the row view
 * is Checkable. Each change is reported to a single listener. setServices rebuilds all children
 * every time, so the rows always take their state fresh from the models.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.OtherServiceModel;
import com.peltemex.travel.utils.DialogUtils;

import java.util.ArrayList;

public class OtherServiceForBookView extends LinearLayout {

    /**
     * Read when a row is tapped, so it can be set before or after setServices.
     */
    OnServiceSelectedListener  listener ;

    public OtherServiceForBookView(Context context) {
        this(context,null);
    }

    public OtherServiceForBookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherServiceForBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setServices(ArrayList<OtherServiceModel> serviceList){
        // A null list leaves the existing rows untouched. For n services this adds a full-width
        // divider under the header, then n rows with n - 1 inset dividers between them, then a
        // closing full-width divider. An empty list still shows the header and two dividers.
        if(serviceList!=null){
            removeAllViews();
            Context context = getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.head_other_service, this);

            int paddingHor = DialogUtils.dpToPx(context, 15.0F);
            addDivider(0);

            int total = serviceList.size();
            for (int i=0;i<total;i++) {
                View itemView = inflater.inflate(R.layout.item_other_service, this, false);
                bindServiceItem(itemView, serviceList.get(i));
                addView(itemView);
                if(i!=total-1){
                    addDivider(paddingHor);
                }
            }

            addDivider(0);
        }
    }

    private void addDivider(int paddingHor) {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.rgb(0xDC, 0xDC, 0xDC));
        // Each divider is one pixel high. paddingHor becomes equal left and right margins: 0 for
        // the two outer dividers and 15 dp for the ones between rows.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = paddingHor;
        params.rightMargin = paddingHor;
        addView(divider, params);
    }

    private void bindServiceItem(View itemView, final OtherServiceModel service) {
        TextView titleText = (TextView) itemView.findViewById(R.id.txt_title);
        // LinkMovementMethod is needed for the ClickableSpan below to receive taps on the title
        // text.
        titleText.setMovementMethod(LinkMovementMethod.getInstance());
        titleText.setText(service.getTitle());
        if (!TextUtils.isEmpty(service.getPopwinTitle())) {
            // The ImageSpan draws the query icon in place of the two placeholder characters. The
            // same range carries the click that opens the hint dialog with the popup title and
            // description.
            SpannableString queryIconSpan = new SpannableString("11");
            queryIconSpan.setSpan(new ImageSpan(itemView.getContext(), R.drawable.query), 0, queryIconSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            queryIconSpan.setSpan(new ClickableSpan() {
                public void onClick(View widget) {
                    DialogUtils.showHintDialog(getContext(), service.getPopwinTitle(), service.getPopwinDesc());
                }
            }, 0, queryIconSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.append(" ");
            titleText.append(queryIconSpan);
        }
        ((TextView) itemView.findViewById(R.id.txt_desc)).setText(service.getDesc());

        ((TextView) itemView.findViewById(R.id.txt_price)).setText(getResources().getString(R.string.unit_yuan, service.getPrice()));
        // The model's checked state is shown only when the row layout itself is Checkable.
        if (itemView instanceof Checkable) {
            ((Checkable) itemView).setChecked(service.isSelected());
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on non-selectable services are ignored. The model's flag is set from the
                // view's checked state after the toggle, so the view and the model agree.
                if (service.isSelectable() && (v instanceof Checkable)) {
                    Checkable check = (Checkable) v;
                    check.toggle();
                    service.setSelected(check.isChecked());
                    if(listener!=null){
                        listener.onServiceSelected(service);
                    }
                }
            }
        });
    }

    public void setListener(OnServiceSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnServiceSelectedListener{
        void onServiceSelected(OtherServiceModel service);
    }
}
