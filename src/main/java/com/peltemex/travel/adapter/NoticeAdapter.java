/*
 * Displays one notice as a RecyclerView: a text row with title and content, then one image row for
 * each entry of imgList. Item count and view types come from the list size, and image rows map
 * position p to imgList index p - 1. Each image row is as wide as the screen less a margin, and
 * its height comes from the image's size string.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.NoticeModel;
import com.peltemex.travel.utils.DialogUtils;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    private NoticeModel notice;

    public NoticeAdapter(Context context, NoticeModel notice) {
        this.context = context;
        this.notice = notice;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null imgList still gives one row, the text; three images give four rows.
        return notice.imgList == null ? 1 : notice.imgList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                ((TextHolder) holder).bind(notice);
                break;
            case 2:
                ImageHolder holder1 = (ImageHolder) holder;
                // The offset of 1 skips the text row, so position 1 reads imgList index 0.
                ImageAndTagWrapper img = notice.imgList.get(position - 1);
                holder1.bindImage(img);
                break;
        }
    }

    // the first item is the text, every following item is an image
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_notice_detail_txt, parent, false);
                holder = new TextHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_notice_detail_img, parent, false);
                holder = new ImageHolder(view);
                break;
        }
        return holder;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ImageHolder(View view) {
            super(view);
            image = (ImageView) view;
        }

        public void bindImage(ImageAndTagWrapper img) {
            // Width is the screen width less dpToPx(context, 30); it is used both for the load
            // size and for the aspect ratio below.
            int width = DialogUtils.getScreenWidth(context) - DialogUtils.dpToPx(context, 30);
            // Accepts "WxH" or "W*H", e.g. "400*300" at 690px wide gives 517px high; other formats
            // fall back to a square image, and a zero width fails to divide.
            int height = width;
            String size = img.getSize();
            if (size != null) {
                // Replacing "*" with "x" first lets one split handle both separators.
                String[] temp = size.replace("*", "x").split("x");
                if (temp.length >= 2) {
                    try {
                        // Height is the width scaled by H/W, computed in double and truncated by
                        // the int cast. A non-numeric part throws NumberFormatException and resets
                        // the height to the width.
                        height = (int) (Double.parseDouble(temp[1]) * width / Double.parseDouble(temp[0]));
                    } catch (NumberFormatException e) {
                        height = width;
                    }
                }
            }
            ImageLoaderUtils.displayImage(image, img.getUrl(), width, height);
        }
    }

    public class TextHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView content;

        public TextHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
        }

        public void bind(NoticeModel notice) {
            title.setText(notice.title);
            // Both fields are set on every bind, so a recycled text row never keeps old text.
            content.setText(notice.content);
        }
    }
}
