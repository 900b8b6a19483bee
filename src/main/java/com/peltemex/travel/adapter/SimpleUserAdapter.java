/*
 * Lists users with their name, VIP badge and round avatar, reusing the book-user row layout with
 * its book count always hidden.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.image.ImageSize;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.utils.ColorUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleUserAdapter extends BaseListAdapter<SimpleUser>
{
	/**
	 * Built once in the constructor: a square avatar of the 40 size with a corner radius of half
	 * that size, rounded, so 81 px gives a radius of 41.
	 */
	private DisplayImageOptions imageOptions;

	public SimpleUserAdapter(final Context context)
	{
		super(context);
		int imageSize = context.getResources().getDimensionPixelSize(R.dimen.user_image_size_40);
        imageOptions = ImageLoaderUtils.buildAvatarOptions(new ImageSize(imageSize, imageSize, Math.round(imageSize / 2.0f)));

    }

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		if( convertView == null )
		{
			convertView = View.inflate(context, R.layout.item_book_user_detail, null);
		}

		SimpleUser user = getItem(position);

        ImageView imageUser = (ImageView) ViewHolder.findView(convertView, R.id.img_user);
        ImageView imageVip = (ImageView) ViewHolder.findView(convertView, R.id.img_vip);
        TextView textUserName = (TextView) ViewHolder.findView(convertView, R.id.txt_user_name);
        TextView textBookCount = (TextView) ViewHolder.findView(convertView, R.id.txt_book_count);
		
		textUserName.setText(user.getName());
        // This layout has a book count field that this list does not use, so it is hidden on every
        // bind.
        textBookCount.setVisibility(View.GONE);
		ColorUtils.setVipStyle(imageVip, user.getVip(), false);

		ImageLoader.getInstance().displayImage(user.getPhoto(), imageUser, imageOptions);

		return convertView;
	}

}
