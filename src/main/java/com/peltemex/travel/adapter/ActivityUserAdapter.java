/*
 * Shows booked users as avatars of one fixed size, each loaded from the user's photo, or, for an
 * item whose checked flag is set, from a bundled drawable that stands for the whole list. Tapping
 * an ordinary avatar opens that user's detail, while tapping the flagged one starts
 * BookedUsersActivity with every item of this adapter as an extra. A count badge appears only when
 * the book count parses to more than 1, and never on the flagged item.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.activity.BookedUsersActivity;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.utils.TravelNavigator;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class ActivityUserAdapter extends BaseListAdapter<SimpleUser> {

    /**
     * Half the image size gives a circle; for example imageSize 80 gives 40, and an odd 81 also
     * gives 40 through integer division. A value of 0 means square corners.
     */
    private int cornerRadius;
    private int imageSize;

    public ActivityUserAdapter(Context context, int imageSize, boolean isRounded) {
        super(context);
        this.imageSize = imageSize;
        cornerRadius = isRounded ? imageSize / 2 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_activitydetail_user, parent, false);
        }

        ImageView ivUser = ViewHolder.get(convertView, R.id.img_user);
        ImageLoaderUtils.setViewSize(ivUser, imageSize, imageSize);

        TextView tvBookCount = ViewHolder.get(convertView, R.id.txt_count);

        final SimpleUser item = getItem(position);
        // The book count is text; text that does not parse counts as 0, so the badge is hidden,
        // and "1" also hides it, while "2" shows it.
        if (ConvertUtils.parseIntOrDefault(item.getBookCount(), 0) > 1) {
            tvBookCount.setVisibility(View.VISIBLE);
            tvBookCount.setText(item.getBookCount());
        } else {
            tvBookCount.setVisibility(View.GONE);
        }

        // The load background colour is applied only to square avatars.
        if (cornerRadius == 0) {
            ivUser.setBackgroundColor(context.getResources().getColor(R.color.bg_list_item_load));
        }
        ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isCheckedFlg()) {
                    TravelNavigator.openUserDetail(item.getId());
                } else {
                    Intent intent = new Intent(context, BookedUsersActivity.class);
                    // The cast requires getList to return an ArrayList; any other List type would
                    // make it throw at click time.
                    intent.putExtra("extra_users", (ArrayList<SimpleUser>) getList());
                    context.startActivity(intent);
                }
            }
        });

        String uri;
        if (item.isCheckedFlg()) {
            // The drawable's resource id is wrapped in the image loader's drawable scheme so it
            // goes through the same displayCachedImage call as a photo URL.
            uri = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.gengduo_keren_xhdpi));
            // This overrides the badge decision made above, so the flagged item never shows a
            // count.
            tvBookCount.setVisibility(View.GONE);
        } else {
            uri = item.getPhoto();
        }

        ImageLoaderUtils.displayCachedImage(uri, ivUser, cornerRadius);

        return convertView;
    }
}
