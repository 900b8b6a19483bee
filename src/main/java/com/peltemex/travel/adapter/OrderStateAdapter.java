/*
 * Draws an order's progress as a vertical timeline. Row 0 is the head, with a larger circle and no
 * line above it; every other row has a small circle centered on the head's axis, with lines above
 * and below. The constructor measures dimensions and the state-name font once to work out the
 * margins that align lines, circles and text. getView applies these margins only when a row is
 * first inflated, then restyles text, icon and height on each bind. A step of type "1" with an
 * expire time becomes a red countdown row fed the order's expire time.
 */
package com.peltemex.travel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.view.TimingTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.model.OrderProcessModel;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;

import java.text.SimpleDateFormat;

public class OrderStateAdapter extends BaseListAdapter<OrderProcessModel> {

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public OrderStateAdapter(Context context,String orderState,long expireTime) {
        super(context);
        this.orderState = orderState;
        this.countdownEnd = expireTime;
        int lineWidth = getContext().getResources().getDimensionPixelSize(R.dimen.order_state_line_with);
        int circleWidth = getContext().getResources().getDimensionPixelSize(R.dimen.order_state_imagewith);
        headImageSize = getContext().getResources().getDimensionPixelSize(R.dimen.order_state_head_imagewith);
        // Puts each line's center on the head circle's center; a 40 px head and a 2 px line give
        // 20 - 1 = 19 px of left margin.
        lineMargin = (headImageSize / 2) - (lineWidth / 2);
        // Offsets a small circle so its center matches the head's; a 40 px head and a 16 px circle
        // give (40 - 16) / 2 = 12 px.
        circleMargin = (headImageSize - circleWidth) / 2;

        // A throwaway row is inflated only to read the state-name text paint, so the measured font
        // matches the real rows.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.order_state_item, null).findViewById(R.id.tv_statename);

        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        // Vertically centers the state name on the head circle: half the head size minus half the
        // font height, where the font height is the metrics' bottom minus top.
        headTextTop = (int) ((headImageSize / 2) - ((fontMetrics.bottom - fontMetrics.top) / 2));
        // The bracket reduces to (circleWidth - fontHeight) / 2, centering text on a small circle,
        // then it is shifted down by the order_state_height_line_height dimension.
        otherTextTop = (int) (((fontMetrics.top + (circleWidth - fontMetrics.bottom)) / 2) + getContext().getResources().getDimensionPixelSize(R.dimen.order_state_height_line_height));
        textMarginLeft = DialogUtils.dpToPx(getContext() , 10);
    }

    /**
     * Keeps the row's views plus its background and head icon as first inflated, so each bind can
     * restore them after a countdown row changed them.
     */
    class OrderStateViewHolder {
        View rowLayout;
        View headLine;
        ImageView headCircle;
        View bottomLine;
        TextView stateName;
        TextView stateTime;
        TimingTextView countdown;
        Drawable rowBackground;
        Drawable headIcon;
    }

    private String orderState;
    private long countdownEnd;

    int headImageSize;
    int lineMargin, circleMargin;
    int headTextTop, otherTextTop;
    int textMarginLeft;
    @Override
    public int getItemViewType(int position) {
        // Head and other rows get separate recycle pools; because margins are set only at
        // inflation, a head row must never be reused for another position.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup group) {
        OrderStateViewHolder holder = null;
        if (rowView == null) {
            holder = new OrderStateViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.order_state_item, null);

            holder.headLine = rowView.findViewById(R.id.v_head_line);
            holder.headCircle = (ImageView) rowView.findViewById(R.id.v_head_cicle);
            holder.bottomLine = rowView.findViewById(R.id.v_bottom_line);
            holder.stateName = (TextView) rowView.findViewById(R.id.tv_statename);
            holder.stateTime = (TextView) rowView.findViewById(R.id.tv_statetime);
            holder.rowLayout = rowView.findViewById(R.id.lay_all);
            holder.countdown = (TimingTextView) rowView.findViewById(R.id.tv_time_change);
            holder.rowBackground = holder.rowLayout.getBackground();
            holder.headIcon = holder.headCircle.getDrawable();

            // This branch relies on getItemViewType giving row 0 its own type, since a reused row
            // never passes through here again.
            if (position == 0) {
                ((RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams()).setMargins(lineMargin, 0, 0, 0);
                holder.headLine.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.headCircle.getLayoutParams();
                // The head circle takes the full head size, while the other rows keep the layout's
                // size and are centered on it through circleMargin.
                params.width = headImageSize;
                params.height = headImageSize;
                ((RelativeLayout.LayoutParams) holder.stateName.getLayoutParams()).setMargins(textMarginLeft, headTextTop,0,0);

                RelativeLayout view = (RelativeLayout) rowView;
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.order_state_leftpadding);
                view.setPadding(padding, padding, 0, 0);
            } else {
                ((RelativeLayout.LayoutParams) holder.bottomLine.getLayoutParams()).setMargins(lineMargin, 0, 0, 0);
                ((RelativeLayout.LayoutParams) holder.headLine.getLayoutParams()).setMargins(lineMargin, 0, 0, 0);
                ((RelativeLayout.LayoutParams) holder.headCircle.getLayoutParams()).setMargins(circleMargin, 0, 0, 0);

                ((RelativeLayout.LayoutParams) holder.stateName.getLayoutParams()).setMargins(textMarginLeft,
                        otherTextTop ,0,0);
            }
            rowView.setTag(holder);
        } else {
            holder = (OrderStateViewHolder) rowView.getTag();
        }
        // Every style the countdown branch changes is reset first, because a recycled row may have
        // been a countdown row. The row background and head icon return to their inflated state.
        holder.countdown.setVisibility(View.GONE);
        holder.rowLayout.setBackgroundDrawable(holder.rowBackground);
        holder.headCircle.setImageDrawable(holder.headIcon);
        OrderProcessModel model = getItem(position);
        holder.stateName.setText(model.getTitle());
        holder.stateName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        holder.stateTime.setText(DateUtils.formatShowTime(model.getShowTime()));
        holder.stateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        holder.stateName.setTextColor(0xff808080);
        holder.stateTime.setTextColor(0xff808080);
        // Type "1" marks a step that may count down; without an expire time it is instead
        // highlighted with the order state's color and icon.
        if(TextUtils.equals(model.getType(),"1")) { //需要倒计时
            if (!TextUtils.isEmpty(model.getExpireTime())) {
                holder.stateName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                holder.stateName.setTextColor(Color.WHITE);
                holder.stateTime.setText(model.getSubTitle());
                holder.stateTime.setTextColor(Color.WHITE);
                holder.stateTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                holder.rowLayout.setBackgroundResource(R.color.red);
                holder.countdown.setVisibility(View.VISIBLE);
                // The countdown gets the order-wide expireTime from the constructor; the step's
                // own getExpireTime only decides whether the countdown shows.
                holder.countdown.setExpireTime(countdownEnd);
                // Any expiry listener left from an earlier bind is cleared before the countdown
                // starts.
                holder.countdown.setOnTimeExpiredListener(null);
                holder.countdown.start();
                holder.headCircle.setImageResource(ColorUtils.getStateIcon("0"));
                // The countdown row wraps its content, unlike the fixed order_state_item_height
                // that every other row uses.
                holder.rowLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            } else {
                holder.stateName.setTextColor(ColorUtils.getStateColor(orderState));
                holder.headCircle.setImageResource(ColorUtils.getStateIcon(orderState));
                holder.rowLayout.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.order_state_item_height)));
            }
        }else {
            holder.rowLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.order_state_item_height)));
        }
        // The last row hides the bottom line so the timeline ends at the final step; every other
        // row shows it again, because views are reused.
        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
