/*
 * Builds a two-tag list with Gson and passes it in the intent, so no server is involved. The test
 * checks that the second grid cell shows the second tag's name, then taps it. The screen must
 * finish with RESULT_OK and return that tag.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.model.TagListModel;
import com.peltemex.travel.model.TagModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing an activity's category from the grid of tags: the tapped tag goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCategorySelectActivityTest {

    @Test
    public void theTappedCategoryIsReturned() throws Exception {
        // The unquoted keys and single quotes parse because Gson's fromJson on a string reads
        // leniently; the keys must match TagListModel's and TagModel's field names.
        TagListModel tags = new Gson().fromJson("{mTagList:[{tagServerid:'9021',tagName:'家宴'},{tagServerid:'9022',tagName:'烘焙'}]}",
                TagListModel.class);
        ActivityCategorySelectActivity select = Robolectric.buildActivity(ActivityCategorySelectActivity.class,
                new Intent().putExtra("INTENT_EXTRA_TAGLIST", tags)).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.category_grid);
        assertEquals("烘焙", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.txt)).getText().toString());
        // Position and id 1 pick the second tag, whose server id 9022 must come back under
        // INTENT_EXTRA_TAG.
        grid.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("9022", ((TagModel) shadowOf(select).getResultIntent().getSerializableExtra("INTENT_EXTRA_TAG")).getTagServerid());
    }
}
