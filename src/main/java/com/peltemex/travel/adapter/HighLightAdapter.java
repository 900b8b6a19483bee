/*
 * Binds highlight entries to rows with an optional title, description and image. Each part is
 * hidden when its text is empty, so recycled rows do not keep stale content. The image width is
 * the screen width minus a margin. Its height comes from the entry's declared size when that
 * parses, and from a fixed ratio otherwise.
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
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.HighLightModel;
import com.peltemex.travel.utils.DialogUtils;

public class HighLightAdapter extends BaseListAdapter<HighLightModel> {
    public HighLightAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(null==convertView){
            convertView=layoutInflater.inflate(R.layout.list_item_activity_desc,viewGroup, false);
        }
        final HighLightModel highLightModel=getItem(i);
        ImageView imageView=ViewHolder.get(convertView,R.id.image);
        TextView titleView=ViewHolder.get(convertView,R.id.title);
        TextView descView=ViewHolder.get(convertView,R.id.desc);
        if(TextUtils.isEmpty(highLightModel.getTitle())){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(highLightModel.getTitle());
        }
        if(TextUtils.isEmpty(highLightModel.getDesc())){
            descView.setVisibility(View.GONE);
        }else{
            descView.setVisibility(View.VISIBLE);
            descView.setText(highLightModel.getDesc());
        }
        if(TextUtils.isEmpty(highLightModel.getImage())){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            // The default height is 0.6 of the width, so a 1000 px width gives 600 px.
            int imageWidth = DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 30.0F);
            int imageHeight = (int)(imageWidth * 0.6f);
            String imageHightLightSize = highLightModel.getSize();
            if(!TextUtils.isEmpty(imageHightLightSize)) {
                // Accepts "W*H" or "WxH"; the star is turned into x before splitting. Example: a
                // width of 1000 with size "750*500" splits to 750 and 500, giving a height of
                // 1000*500/750 = 666 after integer division.
                if(imageHightLightSize.contains("*") || imageHightLightSize.contains("x")) {
                    imageHightLightSize = imageHightLightSize.replace('*', 'x');
                    String [] sizes = TextUtils.split(imageHightLightSize, "x");
                    if(null != sizes && 2 == sizes.length){
                        int w = ConvertUtils.parseIntOrDefault(sizes[0], 0);
                        int h = ConvertUtils.parseIntOrDefault(sizes[1], 0);
                        // A zero or unparseable part, parsed as 0, keeps the default height and
                        // avoids dividing by zero.
                        if(0 != w && 0 != h){
                            imageHeight = imageWidth * h / w;
                        }
                    }
                }
            }
            ImageLoaderUtils.displayImageWithDefault(imageView,highLightModel.getImage(),imageWidth,imageHeight);
        }
        return convertView;
    }

}
