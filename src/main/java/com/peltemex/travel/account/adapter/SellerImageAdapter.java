/*
 * Lists a seller's uploaded images, one row per image with a thumbnail and a caption. The display
 * options are built once in the constructor and size the thumbnails from the image_thumb_width and
 * image_thumb_height dimensions. Each row falls back to the full URL when no thumbnail URL is set,
 * and to the description when there is no title. Rows get a checkable background so the list's
 * selected row is highlighted.
 */
package com.peltemex.travel.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.UploadImageModel;

import java.util.List;

/**
 * 达人上传的图片列表：缩略图和标题 (没有标题时显示描述), 列表选中的项高亮
 */
public class SellerImageAdapter extends BaseListAdapter<UploadImageModel> {
    /**
     * Shared by every row; it is protected so subclasses can use or replace it.
     */
    protected DisplayImageOptions options;

    public SellerImageAdapter(Context context) {
        super(context);
        options = ImageLoaderUtils.buildDisplayOptions(context.getResources().getDimensionPixelSize(R.dimen.image_thumb_width),
                context.getResources().getDimensionPixelSize(R.dimen.image_thumb_height));
    }

    public void setImages(List<UploadImageModel> images) {
        setData(images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_menu_image, parent, false);
            // Set only when a row is first inflated, because recycled rows already carry it.
            convertView.setBackgroundResource(R.drawable.bg_checkable);
        }
        UploadImageModel image = getItem(position);
        // An image whose thumbnail URL is null or empty loads its full URL instead.
        String url = TextUtils.isEmpty(image.getUrlThumb()) ? image.getUrl() : image.getUrlThumb();
        ImageLoaderUtils.displayImage((ImageView) ViewHolder.get(convertView, R.id.img), url, options);
        ((TextView) ViewHolder.get(convertView, R.id.txt)).setText(
                TextUtils.isEmpty(image.getTitle()) ? image.getDesc() : image.getTitle());
        return convertView;
    }
}
