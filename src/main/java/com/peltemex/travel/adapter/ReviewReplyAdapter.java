/*
 * Binds rows for reviews and replies on dynamics: the author's round avatar and VIP badge, a
 * heading naming the author and, for replies, the addressee, then the time, a preview of the
 * dynamic and the review text. Image options are built once in the constructor and reused for
 * every row. The preview takes the dynamic's first image and its text. It falls back to the
 * attached activity's image and name when both of those are empty.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.ReviewinfoModel;
import com.peltemex.travel.model.SimpleActivityModel;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.EmojiManager;
import com.peltemex.travel.utils.TravelNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReviewReplyAdapter extends BaseListAdapter<ReviewinfoModel>
{
	/**
	 * Avatar options use the 30 size with a corner radius of half that size, which draws the
	 * avatar as a circle.
	 */
	private DisplayImageOptions avatarOptions;
	/**
	 * Options for the square preview image of the dynamic, sized from the 60 dimension.
	 */
	private DisplayImageOptions contentOptions;

	public ReviewReplyAdapter(Context context)
	{
		super(context);
		int r_user = context.getResources().getDimensionPixelOffset(R.dimen.user_image_size_30);
		avatarOptions = ImageLoaderUtils.buildAvatarOptions(r_user, r_user, r_user / 2);
		int size = context.getResources().getDimensionPixelOffset(R.dimen.img_size_60);
		contentOptions = ImageLoaderUtils.buildDisplayOptions(size, size);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, com.peltemex.travel.R.layout.list_item_review_reply_for_dynamic, null);
		}

		final ReviewinfoModel review = getItem(position);

        ImageView imageUser = (ImageView) ViewHolder.findView(convertView, R.id.img_user);
        ImageView imageVip = (ImageView) ViewHolder.findView(convertView, R.id.img_vip);
        TextView textName = (TextView) ViewHolder.findView(convertView, R.id.txt_name);
        TextView textTime = (TextView) ViewHolder.findView(convertView, R.id.txt_time);
        ImageView imageDynamic = (ImageView) ViewHolder.findView(convertView, R.id.img_content);
        TextView textDynamic = (TextView) ViewHolder.findView(convertView, R.id.txt_content);
        TextView textReview = (TextView) ViewHolder.findView(convertView, R.id.txt_review);

		imageUser.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
                TravelNavigator.openUserDetail(review.getUserModel().getUserid());
			}
		});
		ImageLoader.getInstance().displayImage(review.getUserModel().getPhoto(), imageUser, avatarOptions);
		// With no reply target the heading is a plain review heading that names only the author.
		if( review.getReplyUserModel() == null )
		{
			textName.setText(context.getString(R.string.whose_review, review.getUserModel().getName()));
		}
		else
		{
			// When the reply target's id equals the stored user id, the "me" string takes the
			// place of that user's name in the heading.
			if( TextUtils.equals(BindUserModel.getStoredUserId(), review.getReplyUserModel().getUserid()) )
			{
				textName.setText(context.getString(
						R.string.whose_reply,
						review.getUserModel().getName(),
						context.getString(R.string.me)));
			}
			else
			{
				textName.setText(context.getString(
						R.string.whose_reply,
						review.getUserModel().getName(),
						review.getReplyUserModel().getName()));
			}
		}
		ColorUtils.setVipStyle(imageVip, review.getUserModel().getVip(), false);

		textTime.setText(DateUtils.formatTime(context, review.getTime()));
		// Content
		String image = null;
		// The preview starts from the dynamic itself; image stays null when the dynamic has no
		// images.
		String text = review.getDynamic().content;
		ArrayList<ImageAndTagWrapper> images = review.getDynamic().images;
		if( images != null && !images.isEmpty() )
		{
			image = images.get(0).getUrl();
		}
        // The activity supplies the preview only when both the first image and the text are empty.
        // If the activity is null, both stay empty and both views are hidden below.
        if (TextUtils.isEmpty(image) && TextUtils.isEmpty(text))
        {
            SimpleActivityModel activity = review.getDynamic().activity;
            if (activity != null)
            {
                image = activity.getActivityImage();
                text = activity.getActivityName();
            }
        }
		// Image and text are shown or hidden independently, so a dynamic with text but no images
		// shows only its text.
		if (TextUtils.isEmpty(image))
		{
			imageDynamic.setVisibility(View.GONE);
		}
		else
		{
			ImageLoader.getInstance().displayImage(image, imageDynamic, contentOptions);
			imageDynamic.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(text))
		{
			textDynamic.setVisibility(View.GONE);
		}
		else
		{
			textDynamic.setText(text);
			textDynamic.setVisibility(View.VISIBLE);
		}

		// The review text is passed through EmojiManager, which turns it into a spannable before
		// it is displayed.
		textReview.setText(EmojiManager.getInstance().toSpannable(context, review.getText()));

		return convertView;
	}

}
