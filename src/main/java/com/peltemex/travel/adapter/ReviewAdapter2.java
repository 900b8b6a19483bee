/*
 * Binds review rows: an avatar, a VIP badge, the name, a formatted time and the text with emoji
 * turned into spans. The action button depends on whether the review's author id equals the stored
 * current user id: own reviews get a delete icon that calls onRemoveReview, and other reviews get
 * a reply icon that calls onReplyReview. A review that replies to someone starts with the reply
 * string, the clickable name of that user and a colon, before the text.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.EmojiManager;
import com.peltemex.travel.utils.TravelNavigator;

public class ReviewAdapter2 extends BaseListAdapter<ReviewinfoModel> {

    /**
     * Optional; while it is null, tapping the delete or reply button does nothing.
     */
    private ReviewActionListener listener;

    public ReviewAdapter2(Context context) {
        super(context);
    }

    public void setListener(ReviewActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_dyanmic_review, null);
        }

        final ReviewinfoModel review = getItem(position);

        ImageView imgUser = ViewHolder.get(convertView, R.id.img_user);
        ImageView imgVip = ViewHolder.get(convertView, R.id.img_vip);
        TextView txtUserName = ViewHolder.get(convertView, R.id.txt_user_name);
        TextView txtTime = ViewHolder.get(convertView, R.id.txt_time);
        TextView txtContent = ViewHolder.get(convertView, R.id.txt_content);
        ImageView imgReply = ViewHolder.get(convertView, R.id.btn_reply_or_remove);
        String userId = BindUserModel.getStoredUserId();
        // A listener is set in both branches, so a reused row never keeps the action of the other
        // kind.
        if (TextUtils.equals(review.getUserModel().getUserid(), userId)) {
            imgReply.setImageResource(R.drawable.shanchu_icon);
            imgReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is captured at bind time and handed to the listener
                        // together with the review id.
                        listener.onRemoveReview(review.getReviewId(), position);
                    }
                }
            });
        } else {
            imgReply.setImageResource(R.drawable.huifu_xhdpi);
            imgReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The author of this review becomes the reply target, passed as id and
                        // name.
                        listener.onReplyReview(review.getUserModel().getUserid(), review.getUserModel().getName(), position);
                    }
                }
            });
        }

        ColorUtils.setVipIcon(imgVip, review.getUserModel().getVip(), false);
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelNavigator.openUserDetail(review.getUserModel().getUserid());
            }
        });
        // The icon size is read from resources on each bind and used as both width and height.
        int sizeIcon = context.getResources().getDimensionPixelSize(R.dimen.user_icon_35);

        ImageLoaderUtils.displayImage(imgUser, review.getUserModel().getPhoto(), sizeIcon, sizeIcon, R.drawable.host_rank_default);

        txtUserName.setText(review.getUserModel().getName());
        txtTime.setText(DateUtils.formatTime(context, review.getTime()));

        SpannableString ss = EmojiManager.getInstance().toSpannable(context, review.getText());

        // The content is built by appending, so it is emptied first; otherwise a reused row would
        // keep its old text in front of the new one.
        txtContent.setText("");
        if (review.getReplyUserModel() != null) {
            txtContent.append(context.getString(R.string.reply));
            // The span covers the whole name, from 0 to its length.
            SpannableString sr = new SpannableString(review.getReplyUserModel().getName());
            sr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    TextView txt = (TextView) widget;
                    txt.setText(txt.getText());
                    TravelNavigator.openUserDetail(review.getReplyUserModel().getUserid());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The link colour is rgb(61, 104, 161) with no underline, in place of the
                    // default link style.
                    ds.setColor(Color.rgb(61, 104, 161));
                    ds.setUnderlineText(false);
                }
            }, 0, sr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The resulting text reads: reply string, then the linked name, then ":", then the
            // review text.
            txtContent.append(sr);
            txtContent.append(":");
        }
        txtContent.append(ss);
        // Without LinkMovementMethod the ClickableSpan would get no taps, and the name would not
        // open the user detail.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());

        return convertView;
    }

    /**
     * Row actions that the owning screen handles; pos is the row position at the time of binding.
     */
    public interface ReviewActionListener {
        void onRemoveReview(String id, int pos);

        void onReplyReview(String userId, String userName, int pos);
    }
}
