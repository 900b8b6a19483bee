/*
 * Lists users with a round avatar and their nickname. Each inflated view gets an AtUserViewHolder
 * as its tag, so a reused view skips the findViewById lookups. Avatars are loaded through the
 * image loader with display options built once from the size_user_icon dimension.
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

public class CheckAtUserAdapter extends BaseListAdapter<SimpleUser> {
    private final String tagName = "CheckAtUserAdapter";
    private DisplayImageOptions imageOptions;

    public CheckAtUserAdapter(Context context) {
        super(context);

        int sizeIcon = context.getResources().getDimensionPixelSize(R.dimen.size_user_icon);
        // The radius is half the icon size, rounded, which makes the avatar a circle; for example
        // 48 px gives 24.
        imageOptions = ImageLoaderUtils.buildDisplayOptions(new ImageSize(sizeIcon, sizeIcon, Math.round(sizeIcon / 2.0f)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AtUserViewHolder holder;
        if (convertView != null) {
            // The tag is always an AtUserViewHolder, because the else branch sets one on every
            // view it inflates.
            holder = (AtUserViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_at_group_users, null);
            holder = new AtUserViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.at_group_user_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.at_group_user_txt);
            convertView.setTag(holder);
        }
        SimpleUser user = dataList.get(position);

        // This adapter shows the nickname, whereas the other user adapters here bind the name.
        holder.nameText.setText(user.getNickname());

        ImageLoader.getInstance().displayImage(user.getPhoto(), holder.photo, imageOptions);

        return convertView;
    }

    /**
     * Holds the two child views found once when the row is inflated.
     */
    class AtUserViewHolder {
        private ImageView photo;
        private TextView nameText;
    }
}
