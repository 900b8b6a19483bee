/*
 * Lists notices in a RecyclerView; each row shows a title, a new marker, optional content and an
 * optional grid of images. Tapping a row, or an empty spot of the image grid when the grid reports
 * the value 1, opens the notice detail screen for a result. That request uses code 1001 and passes
 * the group id, the notice, the canAdd flag and the row position. Tapping an image opens an image
 * viewer at that image instead. The RecyclerView callbacks forward to createHolder and bindHolder,
 * which do the real work.
 */
package com.peltemex.travel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.view.EllipsizingTextView;
import com.peltemex.core.view.InScrollGridView;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.message.activity.NoticeDetailActivity;
import com.peltemex.travel.model.NoticeModel;
import com.peltemex.travel.utils.DialogUtils;

import java.util.List;

public class NoticeAdapter2 extends RecyclerView.Adapter{

    private List<NoticeModel> notices;
    private LayoutInflater inflater;
    private BaseActivity activity;
    private String groupId;
    private boolean canAdd;

    public NoticeAdapter2(List<NoticeModel> notices, BaseActivity activity, String groupId, boolean canAdd){
        this.notices = notices;
        this.groupId = groupId;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.canAdd = canAdd;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * The second argument receives the view type from onCreateViewHolder, not a position, and is
     * not used.
     */
    public NoticeViewHolder createHolder(ViewGroup parent, int position){
        View view = inflater.inflate(R.layout.item_notice_list, parent, false);
        return new NoticeViewHolder(view);
    }

    public void bindHolder(NoticeViewHolder holder, int position){
        holder.bindNotice(notices.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates NoticeViewHolder instances.
        bindHolder((NoticeViewHolder) holder, position);

    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder{
        public NoticeViewHolder(View itemView) {
            super(itemView);
            imageGrid = (InScrollGridView) itemView.findViewById(R.id.grid_images);
            divider = itemView.findViewById(R.id.view);
            titleView = (SmartTextView) itemView.findViewById(R.id.tv_title);
            contentView = (EllipsizingTextView) itemView.findViewById(R.id.tv_content);
            detailView = (TextView) itemView.findViewById(R.id.tv_view_detail);
            newIcon = (ImageView) itemView.findViewById(R.id.iv_new);
            // Linked once per holder, since the content view and its detail view stay paired
            // across every rebind.
            contentView.setDetailView(detailView);

        }

        InScrollGridView imageGrid;
        View divider;
        SmartTextView titleView;
        EllipsizingTextView contentView;

        TextView detailView;
        ImageView newIcon;

        public void bindNotice(final NoticeModel notice){
            // Listeners are replaced on every bind so a recycled holder opens the notice it now
            // shows, captured through the final parameter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(notice);
                }
            });
            titleView.setText(notice.title);
            // Only a value ConvertUtils reads as true shows the marker; both branches set
            // visibility so a recycled row never keeps an old marker.
            if(ConvertUtils.parseBooleanOrFalse(notice.isNew)){
                newIcon.setVisibility(View.VISIBLE);
            }else {
                newIcon.setVisibility(View.GONE);
            }

            if(TextUtils.isEmpty(notice.content)){
                contentView.setVisibility(View.GONE);
            }else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(notice.content);
            }

            if(notice.imgList != null && !notice.imgList.isEmpty()){
                imageGrid.setVisibility(View.VISIBLE);
                // Four thumbnails per row: screen width less 45 dp of spacing, divided by four; on
                // a 1080 px screen at density 3 this is (1080 - 135) / 4 = 236 px.
                int imageSize = (DialogUtils.getScreenWidth(activity)- DialogUtils.dpToPx(activity,45))/4;
                // A fresh adapter is built on each bind, so the grid never shows images left from
                // the notice the holder held before.
                ImageWallAdapter adapter = new ImageWallAdapter(activity,imageSize);
                adapter.setData(notice.imgList);
                imageGrid.setAdapter(adapter);
                imageGrid.setOnTouchInvalidPositionListener(new InScrollGridView.OnTouchInvalidPositionListener(){
                    @Override
                    public boolean onTouchInvalidPosition(int motionEvent) {
                        // Only the value 1 opens the detail; the listener returns false in every
                        // case.
                        if(motionEvent==1){
                            openDetail(notice);
                        }
                        return false;
                    }
                });
                imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(activity, ActivityImagesShowActivity.class);
                        // The tapped position becomes the first image shown, the whole image list
                        // is passed along, and saving and sharing are enabled.
                        intent.putExtra("intent_extra_current_item",position);
                        intent.putExtra("intent_extra_image_list",notice.imgList);
                        intent.putExtra("intent_extra_save_share",true);
                        activity.startActivity(intent);
                        if ((activity instanceof Activity)) {
                            activity.overridePendingTransition(R.anim.zoom_in,R.anim.visible_out);
                        }
                    }
                });
            }else {
                imageGrid.setVisibility(View.GONE);
            }

            // The last row hides its divider; with 5 notices, only the row at adapter position 4
            // goes without it.
            divider.setVisibility(this.getAdapterPosition() == getItemCount() - 1?View.GONE:View.VISIBLE);
        }
        void openDetail(NoticeModel notice) {
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("notice", notice);
            intent.putExtra("canAdd",canAdd);
            // The holder's current adapter position travels with the notice, and the screen is
            // started for a result under request code 1001.
            intent.putExtra("position",this.getAdapterPosition());
            activity.startActivityForResult(intent, 1001);
        }
    }

}
