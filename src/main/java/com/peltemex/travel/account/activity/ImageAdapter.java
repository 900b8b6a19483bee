package com.peltemex.travel.account.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.peltemex.travel.account.adapter.SellerImageAdapter;

/**
 * 按人售卖的菜品图片, 点击一张图片编辑它 (结果为请求 3)
 */
final class ImageAdapter extends SellerImageAdapter {
    private final MenuAndPriceConfigActivity activity;

    ImageAdapter(Context context, MenuAndPriceConfigActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.editImageIndex = position;
                Intent intent = new Intent(activity, SellerAddImageActivity.class);
                intent.putExtra("extra_type", true);
                intent.putExtra("extra_image", getItem(position));
                activity.startActivityForResult(intent, 3);
            }
        });
        return view;
    }
}
