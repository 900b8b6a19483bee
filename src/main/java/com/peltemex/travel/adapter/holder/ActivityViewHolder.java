/*
 * Binds one activity item in a RecyclerView list: the seller's avatar and name, the activity name,
 * a screen-sized cover image, a status badge and a wish toggle. The constructor measures sizes and
 * finds the views once. On every (re)bind, bind sets the content and the click listeners, and
 * stores a trackEnabled flag that later clicks read to pick their analytics events. Clicking the
 * row opens the detail page with a shared-element transition on the cover image, and clicking the
 * avatar opens the seller's page.
 */
package com.peltemex.travel.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.callback.ResultCallback;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;

import java.util.HashMap;
import java.util.Map;

public class ActivityViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private ImageView statusImage;
    private ImageView userImage;
    private ImageView bigImage;
    private CheckedTextView favorButton;
    private SmartTextView userName;
    private SmartTextView activityLabel;
    private int avatarSize;
    private int imageWidth;
    private int imageHeight;
    /**
     * Replaced on each bind call and read only when a click happens, so clicks use the value from
     * the latest bind, not the one that set the listener.
     */
    private boolean trackEnabled = true;

    public ActivityViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.img_size_30);
        imageWidth = DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 20.0f);
        // The cover keeps a 4:3 ratio. With a 1080 px screen and dpToPx returning 60, the width is
        // 1020 and the height 765. The status overlay gets the same height, so the badge lies over
        // the whole cover.
        imageHeight = (int) (imageWidth * 0.75f);
        bigImage = (ImageView) itemView.findViewById(R.id.iv_big);
        RelativeLayout.LayoutParams bigImageLayoutParams = (RelativeLayout.LayoutParams) bigImage.getLayoutParams();
        bigImageLayoutParams.height = imageHeight;
        statusImage = (ImageView) itemView.findViewById(R.id.img_status);
        RelativeLayout.LayoutParams statusImageLayoutParams = (RelativeLayout.LayoutParams) statusImage.getLayoutParams();
        statusImageLayoutParams.height = imageHeight;
        favorButton = (CheckedTextView) itemView.findViewById(R.id.btn_favor);
        userImage = (ImageView) itemView.findViewById(R.id.img_user);
        userName = (SmartTextView) itemView.findViewById(R.id.tv_user_name);
        activityLabel = (SmartTextView) itemView.findViewById(R.id.label_activity);
    }

    public void bind(final ActivityModel model, Context context) {
        // Defaults trackEnabled to false, so row clicks skip the detail click event and loadCover
        // logs the homepage event instead.
        bind(model, context, false);
    }

    public void bind(final ActivityModel model, final Context context, boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field through the outer instance, so the most recent bind decides.
                if (ActivityViewHolder.this.trackEnabled) {
                    AnalyticsHelper.logEvent("android.user.detail.activitydetail.click");
                }
                loadCover(model);
            }
        });
        bindContent(context, model);
    }

    /**
     * Requires model.seller to be non-null, because it is read unguarded for the avatar, the name
     * and the avatar click target.
     */
    private void bindContent(final Context context, final ActivityModel model) {

        //设置用户信息：发布者
        ImageLoaderUtils.displayAvatar(userImage, model.seller.getPhoto(), avatarSize);
        userImage.setVisibility(View.VISIBLE);

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TravelNavigator.openUserDetail(model.seller.getUserid());
            }
        });
        //设置用户信息：发布者用户名
        userName.setText(model.seller.getName());

        activityLabel.setText(model.activityName);

        ImageLoaderUtils.displaySizedImage(bigImage, model.imgUrl, imageWidth, imageHeight, false);

        // status is a string, and parseIntOrDefault turns unparseable values into -1, which goes
        // to default. Only 2, 3 and 4 set a badge and make the overlay visible.
        switch (ConvertUtils.parseIntOrDefault(model.status, -1)) {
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
                // Only swaps the drawable and leaves the overlay's visibility as it was.
                statusImage.setImageResource(R.drawable.trans);
                break;
        }

        favorButton.setVisibility(View.VISIBLE);
        // The checked state comes from the wish string, which defaults to false, and stays as
        // shown until a toggle call succeeds.
        favorButton.setChecked(ConvertUtils.parseBoolean(model.wish, false));
        favorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the wish event only when tracking is on and model.wish does not already
                // parse as true.
                if (trackEnabled && !ConvertUtils.parseBooleanOrFalse(model.wish)) {
                    Map<String, String> map = new HashMap<>(1);
                    map.put("name", model.activityName);
                    AnalyticsHelper.logEventWithParams("android.choiceness.wish.click", map);
                }
                DialogUtils.toggleWish(context, model, new ResultCallback<EmptyBaseModel>() {
                    @Override
                    public void onSuccess(EmptyBaseModel result) {
                        // The button flips only after DialogUtils.toggleWish reports success;
                        // onError leaves the checked state unchanged.
                        favorButton.toggle();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
    }

    private void loadCover(final ActivityModel model) {
        // Logs only when tracking is off, the opposite of the row-click event in bind, so each row
        // click logs exactly one of the two events.
        if (!trackEnabled) {
            AnalyticsHelper.logEvent("android.homepage.activity.click");
        }

        // bigImage and the activity_or_goods_image string are handed over as the shared element
        // for the transition into the detail screen.
        TravelNavigator.openDetailWithTransition(model.getServerid(), model.goodsId, model.activityType,
                true, bigImage, context.getString(R.string.activity_or_goods_image));
    }
}
