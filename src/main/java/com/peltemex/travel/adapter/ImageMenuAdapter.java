/*
 * Fills a menu of images with optional captions. Every image loads as a square of the size given
 * to the constructor, and the caption is hidden when the item's name is empty.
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
import com.peltemex.travel.model.ImageAndTagWrapper;

public class ImageMenuAdapter extends BaseListAdapter<ImageAndTagWrapper> {
    private int imageSize;
    public ImageMenuAdapter(Context mContext,int imageSize) {
        super(mContext);
        this.imageSize=imageSize;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.item_menu_image,viewGroup,false);
        }
        ImageAndTagWrapper item = getItem(i);
        ImageView imageView=ViewHolder.get(convertView,R.id.img);
        TextView txtView=ViewHolder.get(convertView,R.id.txt);
        // The text is set before the visibility check, so a recycled row never shows the old
        // caption, even when it is hidden.
        txtView.setText(item.getName());
        if(TextUtils.isEmpty(item.getName())){
            txtView.setVisibility(View.GONE);
        }else{
            txtView.setVisibility(View.VISIBLE);
        }
        ImageLoaderUtils.displayImageWithDefault(imageView, item.getUrl(), imageSize, imageSize);
        return convertView;
    }
}
