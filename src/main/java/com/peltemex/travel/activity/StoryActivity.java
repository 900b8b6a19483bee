/*
 * bindData reads a RestaurantStory extra and fills in the image, the text and the highlight rows.
 * Binding fails when the extra is missing. finish is overridden so that every way of closing,
 * including the image tap, gets the fade animation.
 */
package com.peltemex.travel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.HighLightAdapter;
import com.peltemex.travel.model.ActivityModel;

/**
 * 店铺故事: 图片、正文和亮点列表, 来自商品详情的 restaurantStory; 点图片关闭, 进出都用淡入淡出.
 */
public class StoryActivity extends BaseActivityWrapper {

    private ImageView storyImage;
    private TextView contentView;
    private LinearLayout highLightLayout;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_story);
        storyImage = (ImageView) findViewById(R.id.iv_story);
        contentView = (TextView) findViewById(R.id.tv_content);
        highLightLayout = (LinearLayout) findViewById(R.id.ll_highlights);
        storyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean bindData() {
        // The extra must be a RestaurantStory; if it is null, binding fails.
        ActivityModel.RestaurantStory story = (ActivityModel.RestaurantStory) getIntent().getSerializableExtra("restaurantStory");
        if (story == null) {
            return false;
        }
        // Without an image, the view keeps its layout default.
        if (story.img != null) {
            ImageLoaderUtils.displayCachedImage(story.img.getUrl(), storyImage);
        }
        contentView.setText(story.content);
        if (story.highLights != null) {
            // 内容在 ScrollView 中, 亮点行直接加入布局
            HighLightAdapter adapter = new HighLightAdapter(getActivityContext());
            adapter.setData(story.highLights);
            // The adapter only builds rows. Each position is created with no recycled view and
            // added in order, so ten highlights give ten child views.
            for (int i = 0; i < adapter.getCount(); i++) {
                highLightLayout.addView(adapter.getView(i, null, highLightLayout));
            }
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default closing transition.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }
}
