/*
 * Backs an image-picking grid in which each cell is either a thumbnail with a remove button or an
 * empty add slot. Tapping an add slot offers camera or album. A camera photo is compressed and
 * written into the last cell, and a fresh empty slot is appended while the grid holds fewer than
 * nine cells. Removing a cell shifts later cells down and keeps one trailing empty slot. Removed
 * items collect in imageList for the caller, and tapping a thumbnail opens a full-screen viewer
 * over every cell that has an image.
 */
package com.peltemex.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.peltemex.core.image.ImageSize;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.BitmapUtils;
import com.peltemex.core.utils.FileUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.callback.IntentCallback;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.utils.ActivityLauncher;
import com.peltemex.travel.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片墙
 */
public class ImageWallAdapter2 extends BaseListAdapter<ImageAndTagWrapper> {
    /**
     * Class name of the hosting context, handed to the album intent.
     */
    private String className;
    /**
     * Dialog labels whose indexes match the switch cases in the add handler: 0 is camera, 1 is
     * album.
     */
    private String[] sourceOptions;
    private int imageSize;
    private DisplayImageOptions displayOptions;
    private OnImageListChangedListener listener;
    /**
     * Upper bound for the album request, which asks for maxCount minus the tapped position.
     */
    private int maxCount;
    /**
     * Items removed by the user, appended in removal order; nothing in the adapter clears this
     * list.
     */
    private List<ImageAndTagWrapper> imageList;
    /**
     * The cell at this position is made invisible; -1 matches no position.
     */
    private int hiddenPosition = -1;


    /**
     * Called after a removal leaves fewer than two cells.
     */
    public interface OnImageListChangedListener{
        void onImageListChanged();
    }

    public ImageWallAdapter2(Context context, int imageSize, int maxCount) {
        super(context);
        this.imageSize = imageSize;
        this.maxCount = maxCount;
        this.className = context.getClass().getName();
        this.sourceOptions=new String[2];
        sourceOptions[0]=context.getString(R.string.image_from_camera);
        sourceOptions[1]=context.getString(R.string.image_from_album);
        // Built once so every cell shares the same options, with the upload drawable passed in.
        displayOptions = ImageLoaderUtils.buildDisplayOptions(new ImageSize(imageSize, imageSize, 0), R.drawable.tupian_upload, false);
        imageList=new ArrayList<>();
    }

    public void setListener(OnImageListChangedListener listener){
        this.listener=listener;
    }

    public List<ImageAndTagWrapper> getImageList(){
        return imageList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh cell gets an imageSize by imageSize layout param so the grid stays square; a
        // recycled cell already has one.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_image_wall, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageSize, imageSize);
            convertView.setLayoutParams(params);
        }

        ImageAndTagWrapper item = getItem(position);

        ImageView ivAdd = (ImageView) convertView.findViewById(R.id.btn_add);
        // The first cell shows the upload art and the other empty cells a plus sign.
        if (position == 0) {
            ivAdd.setImageResource(R.drawable.tupian_upload);
        } else {
            ivAdd.setImageResource(R.drawable.plus_icon);
        }
        ImageView btnRemove = (ImageView) convertView.findViewById(R.id.btn_remove);
        ImageView image = (ImageView) convertView.findViewById(R.id.img);

        // Listeners are set on every bind, not only on inflation, so each closure captures this
        // call's position rather than the one a recycled cell last showed.
        ivAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.showMenuChoiceDialog(context,
                        context.getString(R.string.add_image),
                        Arrays.asList(sourceOptions),-1,
                        new DialogUtils.ItemSelectCallback() {
                            @Override
                            public void onItemSelected(int value) {
                                switch (value){
                                    case 0:{
                                        // The temp path is created before the camera starts and
                                        // captured by the callback, which reads the photo back
                                        // from that path.
                                        final String path = FileUtils.createTempImagePath(MainApplication.getCurrentActivity());
                                        ActivityLauncher.startForResult(MainApplication.getCurrentActivity(), ActivityLauncher.createCameraIntent(path), 2001,
                                                new IntentCallback() {
                                                    @Override
                                                    public void onActivityResult(boolean success, Intent intent) {
                                                        if (success) {//成功，压缩图片
                                                            // The compressed file's returned path, not the raw
                                                            // capture, becomes the cell's thumb.
                                                            String filePath = BitmapUtils.compressFile(MainApplication.getCurrentActivity(), path, 640);
                                                            final int size = getList().size();
                                                            if (size <= 0) {
                                                                getList().get(0).setThumb(filePath);
                                                                getList().add(new ImageAndTagWrapper());
                                                            } else if (size == 9) {
                                                                getList().get(size - 1).setThumb(filePath);
                                                            } else {
                                                                getList().get(size - 1).setThumb(filePath);
                                                                getList().add(new ImageAndTagWrapper());
                                                            }
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                        break;
                                    }
                                    case 1:{
                                        BaseActivity activity = MainApplication.getCurrentActivity();
                                        // With maxCount 9 and the add slot at position 3, the
                                        // album allows up to 6 picks. No result callback is
                                        // registered here, so album picks are not added by this
                                        // adapter.
                                        ActivityLauncher.start(activity, ActivityLauncher.createAlbumIntent(activity, className, maxCount - position));
                                        break;
                                    }
                                }
                            }
                        });
            }

        });

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is recorded before the list changes, because afterwards the position
                // points at a different item.
                imageList.add(getItem(position));
                AnalyticsHelper.logEvent("android.dynamic.post.deleteimage.click");
                int size = getCount();

                // A single cell is cleared in place rather than removed, so the grid still has one
                // add slot.
                if (size == 1) {
                    getList().get(position).setThumb(null);
                } else {
                    // A thumb in the last cell means the grid was full with no add slot, so one is
                    // appended after the removal. Example: 9 images, remove one, leaves 8 images
                    // plus the slot, still 9 cells. Otherwise the existing slot shifts down and
                    // the count drops by one.
                    boolean hasAddImage = !TextUtils.isEmpty(getList().get(size - 1).getThumb());
                    getList().remove(position);
                    if (hasAddImage) {
                        getList().add(new ImageAndTagWrapper());
                    }
                }

                // The listener runs before notifyDataSetChanged, once at most one cell remains.
                if (getCount()<2 && listener!=null){
                    listener.onImageListChanged();
                }
                notifyDataSetChanged();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ActivityImagesShowActivity.class);
                intent.putExtra("intent_extra_current_item", position);
                // The viewer gets only cells that have a thumb. Local images, those without an id,
                // get their url set in place to the thumb wrapped in the FILE scheme.
                List<ImageAndTagWrapper> list=new ArrayList<>();
                for (ImageAndTagWrapper img : getList()){
                    if (!TextUtils.isEmpty(img.getThumb())){
                        if (TextUtils.isEmpty(img.getId())){
                            img.setUrl(ImageDownloader.Scheme.FILE.wrap(img.getThumb()));
                        }
                        list.add(img);
                    }
                }
                intent.putExtra("intent_extra_image_list", (Serializable) list);
                context.startActivity(intent);
                // The zoom transition is applied only when the context is an Activity.
                if(context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
                }
            }
        });

        // The add button is made INVISIBLE rather than GONE so it keeps its space under the image.
        // Items without an id are local files, and their thumb is wrapped in the FILE scheme for
        // ImageLoader; items with an id use the thumb as it is.
        if (!TextUtils.isEmpty(item.getThumb())) {

            ivAdd.setVisibility(View.INVISIBLE);
            String imgThumb=TextUtils.isEmpty(item.getId())?ImageDownloader.Scheme.FILE.wrap(item.getThumb()):item.getThumb();
            ImageLoader.getInstance().displayImage(imgThumb, image, displayOptions);
            image.setVisibility(View.VISIBLE);
            btnRemove.setVisibility(View.VISIBLE);
        } else {
            ivAdd.setVisibility(View.VISIBLE);
            image.setVisibility(View.INVISIBLE);
            btnRemove.setVisibility(View.INVISIBLE);
        }

        if (position == hiddenPosition) {
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
