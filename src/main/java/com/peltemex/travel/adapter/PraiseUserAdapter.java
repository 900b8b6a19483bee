/*
 * Lists users who praised a dynamic. Each row shows the user's avatar, VIP icon, a name line, a
 * relative time and a preview of the praised dynamic. The preview takes the dynamic's first image
 * and its text; when both are empty, it falls back to the image and name of the dynamic's
 * activity, if there is one. Tapping the avatar opens that user's detail page.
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
import com.peltemex.travel.model.PraiseUserForDynamic;
import com.peltemex.travel.model.SimpleActivityModel;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.EmojiManager;
import com.peltemex.travel.utils.TravelNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PraiseUserAdapter extends BaseListAdapter<PraiseUserForDynamic>{

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions photoOptions;


    public PraiseUserAdapter(Context context) {
        super(context);
        // Sizes come from dimension resources; the avatar options take half the avatar size as a
        // third value, while the preview picture gets plain square options.
        int size = context.getResources().getDimensionPixelOffset(R.dimen.user_image_size_30);
        avatarOptions = ImageLoaderUtils.buildAvatarOptions(size,size,size/2);
        size =context.getResources().getDimensionPixelOffset(R.dimen.img_size_60);
        photoOptions = ImageLoaderUtils.buildDisplayOptions(size,size);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.list_item_praise_for_dynamic,null);
        }

        final PraiseUserForDynamic item = getItem(position);

        ImageView avatar = (ImageView) ViewHolder.get(convertView,R.id.img_user);
        ImageView vip = (ImageView) ViewHolder.get(convertView,R.id.img_vip);
        TextView name = (TextView) ViewHolder.get(convertView,R.id.txt_name);
        TextView time = (TextView) ViewHolder.get(convertView,R.id.txt_time);
        ImageView picture = (ImageView) ViewHolder.get(convertView,R.id.img_content);
        TextView content = (TextView) ViewHolder.get(convertView,R.id.txt_content);
        
        // The listener is replaced on each bind so a tap opens the user of the current row.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelNavigator.openUserDetail(item.getId());
            }
        });

        ColorUtils.showVipIcon(vip,item.getVip(), false);
        ImageLoader.getInstance().displayImage(item.getPhoto(), avatar, avatarOptions);

        name.setText(context.getString(R.string.who_praise_me,item.getName()));
        time.setText(DateUtils.formatRelativeTime(context, item.getTime()));

        String pUrl = null;
        // getDynamic is used without a null check, so every item must carry a dynamic.
        String text = item.getDynamic().content;
        ArrayList<ImageAndTagWrapper> images = item.getDynamic().images;
        if(images != null && !images.isEmpty()){
            // Only the first image is previewed.
            pUrl = images.get(0).getUrl();
        }
        //如果是显示点赞的活动动态
        if(TextUtils.isEmpty(pUrl)
                && TextUtils.isEmpty(text)){
            // The fallback runs only when both image and text are empty, and then replaces both; a
            // dynamic with an image but no text keeps an empty text.
            SimpleActivityModel act = item.getDynamic().activity;
            if(act != null){
                pUrl = act.getActivityImage();
                text = act.getActivityName();
            }
        }
        // Visibility is set in both branches so a recycled row never shows a stale picture.
        if(TextUtils.isEmpty(pUrl)){
            picture.setVisibility(View.GONE);
        }else {
            ImageLoader.getInstance().displayImage(pUrl, picture, photoOptions);
            picture.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(text)){
            content.setVisibility(View.GONE);
        }else {
            // The text is passed through EmojiManager, and the spannable it returns is what gets
            // displayed.
            content.setText(EmojiManager.getInstance().toSpannable(context, text));
            content.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
