/*
 * Category picker that shows the tags from the INTENT_EXTRA_TAGLIST extra in a grid. A tap returns
 * the chosen TagModel to the caller as a RESULT_OK result under INTENT_EXTRA_TAG. Closing the
 * header leaves the result unset.
 */
package com.peltemex.travel.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.discovery.adapter.CategoryGridAdapter;
import com.peltemex.travel.discovery.model.TagListModel;
import com.peltemex.travel.model.TagModel;
import com.peltemex.core.view.InScrollGridView;

public class ActivityCategorySelectActivity extends BaseActivity {

    private InScrollGridView gridView;
    private CategoryGridAdapter adapter;
    /**
     * Created on the main thread in onCreate and shared with the adapter.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_select_activity);
        findViewById(R.id.cmm_header_close).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        gridView = (InScrollGridView) findViewById(R.id.category_grid);
        gridView.setOnItemClickListener(new CategoryItemClickListener(this));
        adapter = new CategoryGridAdapter(this, handler);
        // The launching intent must supply this extra; it is dereferenced without a null check.
        TagListModel model = (TagListModel) getIntent()
                .getSerializableExtra("INTENT_EXTRA_TAGLIST");
        adapter.setData(model.getmTagList());
        gridView.setAdapter(adapter);

    }

    /**
     * Returns the tapped tag in INTENT_EXTRA_TAG and closes the screen.
     */
    private static class CategoryItemClickListener implements AdapterView.OnItemClickListener {
        private final ActivityCategorySelectActivity activity;

        CategoryItemClickListener(ActivityCategorySelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent data = new Intent();
            // getItemAtPosition asks the adapter for the item; the cast requires the adapter to
            // return TagModel instances.
            data.putExtra("INTENT_EXTRA_TAG", (TagModel) parent.getItemAtPosition(position));
            activity.setResult(RESULT_OK, data);
            activity.finish();
        }
    }
}
