/*
 * Binds each selectable user to a row showing nickname, round avatar and a selection marker chosen
 * from the user's checked flag. A row view and its holder are created once and kept as the view's
 * tag, so reused rows skip the id lookups. The avatar display options are built once in the
 * constructor and shared by every row.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.image.ImageSize;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.SimpleUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddGroupUsersAdapter extends BaseListAdapter<SimpleUser> {
    private final String tag="AddGroupUsersAdapter";
    private DisplayImageOptions displayOptions;
    public AddGroupUsersAdapter(Context mContext) {
        super(mContext);
        int size=mContext.getResources().getDimensionPixelSize(R.dimen.size_user_icon);
        // The radius is half the square icon size, rounded, so the avatar is drawn as a circle; a
        // 91 px icon gives a radius of 46.
        displayOptions= ImageLoaderUtils.buildAvatarOptions(new ImageSize(size, size, Math.round(size / 2f)));
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        AddGroupUserViewHolder holder = null;
        if (convertView!= null) {
            holder = (AddGroupUserViewHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the list does not apply layout params from the item's
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_add_group_users_item, null);

            holder = new AddGroupUserViewHolder();
            holder.checkedView = (ImageView) convertView.findViewById(R.id.add_group_user_checked);
            holder.photoView = (ImageView) convertView.findViewById(R.id.add_group_user_photo);
            holder.nameView = (TextView) convertView.findViewById(R.id.add_group_user_txt);
            convertView.setTag(holder);
        }

        SimpleUser user = items.get(i);
        holder.nameView.setText(user.getNickname());
        ImageLoader.getInstance().displayImage(user.getPhoto(),holder.photoView, displayOptions);
        // Both branches set an image, so a recycled row never keeps the marker of the user it
        // showed before.
        if(user.isCheckedFlg()){
            holder.checkedView.setImageResource(R.drawable.yixuan_icon);
        }else{
            holder.checkedView.setImageResource(R.drawable.weixuan_xhdpi);
        }
        return convertView;
    }

    class AddGroupUserViewHolder {
        private ImageView checkedView;
        private ImageView photoView;
        private TextView nameView;
    }

}
