/*
 * Binds one ActivityModel into a list row with a large picture sized to the screen, a status
 * overlay, name, price and a wish toggle. The constructor computes the picture size once from the
 * screen width and looks up the views. bind then installs the row click and fills the views
 * through bindData. The row click opens the detail screen with a shared-element transition on the
 * big picture. The wish button asks DialogUtils.toggleWish to change the wish and flips its
 * checked state only when that call succeeds.
 */
package com.peltemex.travel.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.callback.ResultCallback;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;

public class ActivityViewHolder2 extends RecyclerView.ViewHolder {
    private ImageView bigImage;
    private CheckedTextView favorButton;
    private ImageView statusImage;
    private SmartTextView labelText;
    private SmartTextView subLabelText;
    private Context context;

    private TextView priceText;
    private TextView unitText;
    private TextView actionText;

    private int imageWidth;
    private int imageHeight;

    public ActivityViewHolder2(View itemView, Context context) {
        super(itemView);

        this.context = context;

        // Width is the screen width less 20dp, and height is three quarters of it; e.g. a 1080px
        // screen at density 3 gives 1080 - 60 = 1020 wide by 765 high.
        imageWidth = DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 20);
        imageHeight = (int) ((imageWidth) * 0.75f);

        bigImage = (ImageView) itemView.findViewById(R.id.iv_big);
        // 根据屏幕宽度设置imageview高度
        RelativeLayout.LayoutParams biParams = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        biParams.height = imageHeight;

        statusImage = (ImageView) itemView.findViewById(R.id.img_status);
        RelativeLayout.LayoutParams stParams =
                (RelativeLayout.LayoutParams) statusImage.getLayoutParams();
        // The status overlay gets the same height, so it covers the whole picture.
        stParams.height = imageHeight;

        favorButton = (CheckedTextView) itemView.findViewById(R.id.btn_favor);
        labelText = (SmartTextView) itemView.findViewById(R.id.label_activity);
        subLabelText = (SmartTextView) itemView.findViewById(R.id.sub_label_activity);
        actionText = (TextView) itemView.findViewById(R.id.tv_action);

        this.priceText = (TextView) itemView.findViewById(R.id.tv_price);
        this.unitText = (TextView) itemView.findViewById(R.id.tv_unit);
    }

    /**
     * The layout heights are applied again on each bind because the holder is reused for other
     * rows.
     */
    private void bindData(final ActivityModel activityModel, Context context) {
        // 更新imageview高度
        RelativeLayout.LayoutParams biParams = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        biParams.height = imageHeight;

        RelativeLayout.LayoutParams stParams =
                (RelativeLayout.LayoutParams) statusImage.getLayoutParams();
        stParams.height = imageHeight;

        // Loads the picture at the precomputed size, so the bitmap matches its box.
        ImageLoaderUtils.displaySizedImage(bigImage, activityModel.imgUrl, imageWidth, imageHeight, false);

        // A status that is missing or not a number parses to -1 and falls to the default, which
        // sets a transparent drawable; 2, 3 and 4 each pick a different overlay and make it
        // visible.
        switch (ConvertUtils.parseIntOrDefault(activityModel.status, -1)) {
            case 2:
                statusImage.setImageResource(R.drawable.hlmain_list_soldout);
                statusImage.setVisibility(View.VISIBLE);
                break;
            case 3:
                statusImage.setImageResource(R.drawable.hlmain_list_stopsell);
                statusImage.setVisibility(View.VISIBLE);
                break;
            case 4:
                statusImage.setImageResource(R.drawable.hlmain_list_unopen);
                statusImage.setVisibility(View.VISIBLE);
                break;
            default:
                statusImage.setImageResource(R.drawable.trans);
                break;
        }
        labelText.setText(activityModel.activityName);
        subLabelText.setText(activityModel.subname);

        favorButton.setVisibility(View.VISIBLE);
        // wish is parsed as a boolean and falls back to unchecked when it cannot be read.
        favorButton.setChecked(ConvertUtils.parseBoolean(activityModel.wish, false));
        favorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.toggleWish(context, activityModel, new ResultCallback<EmptyBaseModel>() {
                    @Override
                    public void onSuccess(EmptyBaseModel response) {
                        // The check is flipped only on success, so a failed request leaves the
                        // shown state unchanged.
                        favorButton.toggle();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
        actionText.setText(R.string.reservation);
        this.priceText.setText(activityModel.price);
        this.unitText.setText(activityModel.priceDesc);

        actionText.setText(R.string.reservation);
    }

    /**
     * Passes the big picture and a transition name string, so the detail screen can animate from
     * this picture.
     */
    void openActivityDetail(final ActivityModel activityModel) {
        TravelNavigator.openDetailWithTransition(activityModel.getServerid(), activityModel.goodsId,
                activityModel.activityType, true, bigImage,
                context.getString(R.string.activity_or_goods_image));
    }


    /**
     * The row click listener is replaced on every bind, so it always refers to the model shown
     * now.
     */
    public void bind(final ActivityModel activityModel, final Context context) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityDetail(activityModel);
            }
        });
        bindData(activityModel, context);
    }

}
