/*
 * Binds SimpleUser items to rows showing an avatar, a VIP icon, the user's name and a formatted
 * book count, and is used both inside a GridView and in a plain list. The avatar display options
 * are built once in the constructor from the user_image_size_40 dimension, rounded into a circle
 * or square as requested, and reused for every row. A flagged item inside a GridView is drawn as a
 * "more" button instead of a user.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

public class BookUserDetailAdapter extends BaseListAdapter<SimpleUser> {
    private DisplayImageOptions imageOptions;

    public BookUserDetailAdapter(Context ctx) {
        // Avatars are round unless the two-argument constructor is used with false.
        this(ctx, true);
    }

    public BookUserDetailAdapter(Context ctx, boolean round) {
        super(ctx);

        int sizeIcon = ctx.getResources().getDimensionPixelSize(R.dimen.user_image_size_40);
        // The corner radius is half the icon size, rounded: a 41 px icon gives 20.5, which rounds
        // to 21. When round is false the radius is 0.
        imageOptions = ImageLoaderUtils.buildDisplayOptions(new ImageSize(sizeIcon, sizeIcon, round ? Math.round(sizeIcon / 2.0f) : 0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_book_user_detail, null);
        }

        SimpleUser user = getItem(position);

        ImageView imgUser = ViewHolder.get(convertView, R.id.img_user);
        ImageView imgVip = ViewHolder.get(convertView, R.id.img_vip);
        TextView txtUserName = ViewHolder.get(convertView, R.id.txt_user_name);
        TextView txtBookCount = ViewHolder.get(convertView, R.id.txt_book_count);
        TextView btnMore = ViewHolder.get(convertView, R.id.btn_more);

        // In the detail's grid the flagged cell opens all booked users, so it is drawn as "more";
        // the full list (BookedUsersActivity) shows that user as any other.
        if (user.isCheckedFlg() && parent instanceof GridView) {
            btnMore.setVisibility(View.VISIBLE);
            imgUser.setVisibility(View.INVISIBLE);
            imgVip.setVisibility(View.GONE);
            txtUserName.setText("");
            txtBookCount.setText("");
            // Returning early skips all user binding, so the name and count are blanked
            // explicitly.
            return convertView;
        }
        // These two resets are needed because a reused view may come from a "more" cell, which
        // left the button visible and the avatar invisible.
        btnMore.setVisibility(View.GONE);
        imgUser.setVisibility(View.VISIBLE);

        txtUserName.setText(user.getName());
        // The raw book-count text is passed as the format argument of book_person_count.
        txtBookCount.setText(context.getString(R.string.book_person_count, user.getBookCount()));

        ColorUtils.setVipIcon(imgVip, user.getVip(), false);

        ImageLoader.getInstance().displayImage(user.getPhoto(), imgUser, imageOptions);

        return convertView;
    }
}
