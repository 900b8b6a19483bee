package com.peltemex.travel.discovery.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.TagModel;

/**
 * Category grid: each cell shows the tag icon and the tag name.
 */
public class CategoryGridAdapter extends BaseListAdapter<TagModel> {
    private int iconSize;

    public CategoryGridAdapter(Context context, Handler handler) {
        super(context);
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.img_size_30);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_menu_image, parent, false);
        }
        TagModel tag = getItem(position);
        ImageView icon = ViewHolder.get(convertView, R.id.img);
        TextView name = ViewHolder.get(convertView, R.id.txt);
        ImageLoaderUtils.displayImageWithDefault(icon, tag.getIcon(), iconSize, iconSize);
        name.setText(tag.getTagName());
        return convertView;
    }
}
