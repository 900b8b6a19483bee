/*
 * Base for image lists whose items open SellerAddImageActivity for editing. getView adds a click
 * listener to the parent adapter's row, the subclass records the tapped position on its page
 * through setEditIndex, and the editor is started for a result under the subclass's request code.
 */
package com.peltemex.travel.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.peltemex.travel.account.adapter.SellerImageAdapter;

/**
 * 商家的菜品图片, 点击一张图片编辑它: 子类在页面上记下位置, 结果为请求 requestCode
 */
abstract class EditImageAdapter<A extends Activity> extends SellerImageAdapter {
    protected final A activity;
    private final int requestCode;

    EditImageAdapter(Context context, A activity, int requestCode) {
        super(context);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * Called just before the editor starts, so the page's onActivityResult knows which image the
     * result replaces.
     */
    abstract void setEditIndex(int position);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The listener is set on every getView call because rows are recycled; position is
        // captured per call, so a reused view edits its current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditIndex(position);
                Intent intent = new Intent(activity, SellerAddImageActivity.class);
                intent.putExtra("extra_type", true);
                intent.putExtra("extra_image", getItem(position));
                activity.startActivityForResult(intent, requestCode);
            }
        });
        return view;
    }
}
