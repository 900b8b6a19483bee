/*
 * Fills a share grid in which each cell shows the label and icon that ShareModel.ShareType maps
 * from the item's share type. Each cell keeps its icon and label views in a holder stored as the
 * view's tag, so findViewById runs only when a cell is inflated.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ShareModel;

/**
 * 分享控件的GridView的Adapter
 *
 */
public class ShareGridAdapter extends BaseListAdapter<ShareModel>
{
    class ShareViewHolder
    {
        ImageView icon;
        TextView name;
    }

    public ShareGridAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ShareViewHolder holder;
        if (convertView == null)
        {
            holder = new ShareViewHolder();
            convertView = View.inflate(context, R.layout.grid_item_share, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ShareViewHolder) convertView.getTag();
        }
        ShareModel item = getItem(position);
        String shareText = ShareModel.ShareType.getShareText(context, item.getType());
        // An empty label leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(shareText))
        {
            holder.name.setText(ShareModel.ShareType.getShareText(context, item.getType()));
        }
        int iconRes = ShareModel.ShareType.getShareImage(item.getType());
        // Zero means the type has no drawable, so the view's current image is left as it is.
        if (iconRes != 0)
        {
            holder.icon.setImageResource(iconRes);
        }

        return convertView;
    }

}
