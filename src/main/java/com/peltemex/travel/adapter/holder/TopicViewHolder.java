/*
 * Shows a topic banner for an ActivityModel as a full-width image whose height follows the topic's
 * size ratio, and routes taps to the topic's link. bind installs the click listener first, then
 * sizes and loads the image through bindTopicImage. Both read item.topic and do nothing when it is
 * null.
 */
package com.peltemex.travel.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.StringUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.TopicModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;

public class TopicViewHolder extends RecyclerView.ViewHolder {
    private ImageView topicImage;

    public TopicViewHolder(View itemView) {
        super(itemView);
        topicImage = (ImageView) itemView.findViewById(R.id.iv_topic_big);
    }

    /**
     * Returns before touching the view when there is no topic, so a recycled row keeps whatever
     * image it had.
     */
    private void bindTopicImage(Context context, ActivityModel item) {
        TopicModel topicModel = item.topic;
        if (topicModel == null) {
            return;
        }
        // size must parse to width and height; if it does not, the image keeps its previous layout,
        // its old picture is cleared and no image is loaded.
        int[] sizes = StringUtils.parseSize(topicModel.size);
        if (sizes == null) {
            topicImage.setImageDrawable(null);
            return;
        }
        // Width is the screen width less 20 dp, and height keeps the parsed ratio. For example,
        // 1080 px minus 60 px gives 1020, and sizes of 750 by 400 give 400 * 1020 / 750 = 544 px;
        // multiplying before dividing keeps integer precision.
        int width = DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 20f);
        int height = sizes[1] * width / sizes[0];
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topicImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        topicImage.setLayoutParams(layoutParams);
        ImageLoaderUtils.displaySizedImage(topicImage, topicModel.imgUrl, width, height, false);
    }

    public void bind(final ActivityModel item, final Context context) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item.topic may be null, as in bindTopicImage; a null topic
                // makes the click do nothing.
                if (item.topic == null) {
                    return;
                }
                String link = item.topic.link;
                if (!TextUtils.isEmpty(link)) {
                    HLInnerLinkManager.getInstance().handleLink(link);
                }
            }
        });
        bindTopicImage(context, item);
    }
}
