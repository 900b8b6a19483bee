/*
 * Shows local image file paths as a four-column photo grid with a check box per photo, and keeps
 * the chosen paths in an insertion-ordered set. Selection is not changed here. The caller's check
 * and click listeners receive views tagged with the photo's path, and the caller edits the set
 * returned by getSelected. Listeners must be set before the first rows are inflated, since they
 * are attached only then.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.LinkedHashSet;

public class PhotoWallAdapter extends BaseListAdapter<String>{

    /**
     * A LinkedHashSet keeps each path once, in the order it was added.
     */
    private LinkedHashSet<String> selected =new LinkedHashSet<String>();

    private View.OnClickListener clickListener;

    private CompoundButton.OnCheckedChangeListener checkListener;

    private int imageSize;

    private DisplayImageOptions displayOptions;

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener){
        this.checkListener = listener;
    }

    public LinkedHashSet<String> getSelected(){
        return selected;
    }

    public void clearSelected(){
        selected.clear();
    }

    public PhotoWallAdapter(Context context){
        super(context);
        // Cell size is screen width less 40 dp, divided by four; a 1080 px screen at density 3
        // gives (1080 - 120) / 4 = 240 px, also used as the decode size.
        imageSize = (DialogUtils.getScreenWidth(this.context)-DialogUtils.dpToPx(this.context,40))/4;
        displayOptions =ImageLoaderUtils.buildDisplayOptions(imageSize,imageSize);
    }

    private class PhotoViewHolder{
        ImageView image;
        CheckBox checkBox;
        View bottomLine;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        PhotoViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_photo_wall,null);
            holder = new PhotoViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(imageSize,imageSize));
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_image);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            holder.image.setOnClickListener(clickListener);
            convertView.setTag(holder);
        }else {
            holder =(PhotoViewHolder)convertView.getTag();
        }
        // Cells form rows of four, so a cell is in the last row when its row index equals the last
        // item's; with 10 photos, (10 - 1) / 4 = 2, so positions 8 and 9 show the bottom line.
        if((getCount()-1)/4 == position/4){
            holder.bottomLine.setVisibility(View.VISIBLE);
            LogUtils.logVerbose("到达最后一行");
        }else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        // Tags are rewritten on every bind so recycled views report the path they show now.
        holder.image.setTag(item);
        holder.checkBox.setTag(item);
        // The caller's listener is already attached, so setChecked reports a change of state on a
        // recycled box, with the new path already on its tag.
        holder.checkBox.setChecked(selected.contains(item));
        // Paths are wrapped as file URIs for the image loader.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item), holder.image, displayOptions);

        return convertView;
    }
}
