/*
 * Fills a grid of emoji cells from ValueHolder items, whose rank is used as a drawable resource
 * id. A cell is drawn as the delete key when its rank equals emoji_del, as a blank cell when its
 * label is empty, and as a face otherwise. The item count is read once when the adapter is built.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peltemex.travel.R;
import com.peltemex.travel.model.ValueHolder;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
    class FaceViewHolder {
        public ImageView icon;
    }

    private LayoutInflater inflater;

    private List<ValueHolder> faces;
    /**
     * Fixed at faces.size() in the constructor, so items added to or removed from the list later
     * do not change getCount.
     */
    private int count = 0;

    public FaceAdapter(Context context, List<ValueHolder> faces) {
        this.inflater = LayoutInflater.from(context);
        this.faces = faces;
        this.count = faces.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ValueHolder holder = faces.get(position);
        FaceViewHolder vh;
        if(convertView == null){
            vh = new FaceViewHolder();
            convertView = inflater.inflate(R.layout.item_face, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);
            convertView.setTag(vh);
        } else {
            vh = (FaceViewHolder) convertView.getTag();
        }
        // The delete key is recognised by its drawable id alone, whatever its label, and is shown
        // with no background.
        if (holder.getRank() == R.drawable.emoji_del) {
            convertView.setBackgroundDrawable(null);
            vh.icon.setImageResource(holder.getRank());
        } else if (TextUtils.isEmpty(holder.getLabel())) {
            convertView.setBackgroundDrawable(null);
            vh.icon.setImageDrawable(null);
        } else {
            // Only this branch sets the ValueHolder as the icon's tag.
            vh.icon.setTag(holder);
            vh.icon.setImageResource(holder.getRank());
        }
        return convertView;
    }
}
