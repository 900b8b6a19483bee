/*
 * Builds two menus from JSON and opens the menu screen with them in the intent. It switches to the
 * second tab and checks that tab's name, and that only the selected tab shows its indicator. The
 * current tab's content is a list whose first row is the menu header, followed by one row per
 * dish.
 */
package com.peltemex.travel.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltemex.travel.R;
import com.peltemex.travel.model.ActivityDetailMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The menus of an activity, one tab each: a tab shows its dish photos with their names. */
@RunWith(RobolectricTestRunner.class)
public class ActivityImageMenuActivityTest {

    @Test
    public void eachMenuIsATabOfItsDishes() throws Exception {
        // The TypeToken gives Gson the generic list type, so each element is parsed as an
        // ActivityDetailMenuModel rather than a map.
        ArrayList<ActivityDetailMenuModel> menus = new Gson().fromJson("[{menuType:'冷菜',imgList:[{name:'熏鱼'},{name:'白斩鸡'}]},"
                + "{menuType:'热菜',imgList:[{name:'红烧肉'}]}]", new TypeToken<ArrayList<ActivityDetailMenuModel>>() { }.getType());
        ActivityImageMenuActivity screen = Robolectric.buildActivity(ActivityImageMenuActivity.class, new Intent()
                .putExtra("INTENT_EXTRA_FROM", 0).putExtra("INTENT_GOOD_TYPE", 1).putExtra("INTENT_MENU_LIST", menus)).setup().get();
        TabHost tabs = (TabHost) screen.findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        // Tab specs are tagged by their index as a string, "0" and "1", and the indicator views
        // come from the specs through Robolectric's shadows.
        View first = shadowOf(shadowOf(tabs).getSpecByTag("0")).getIndicatorAsView();
        View second = shadowOf(shadowOf(tabs).getSpecByTag("1")).getIndicatorAsView();
        assertEquals("热菜", ((TextView) second.findViewById(R.id.tabview_menu_name)).getText().toString());
        // The unselected tab's indicator is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tabview_indicator).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tabview_indicator).getVisibility());
        ListView dishes = (ListView) tabs.getCurrentView();
        // the menu header, then the dish
        assertEquals(2, dishes.getAdapter().getCount());
        // Row 1 is the only dish of the second menu, because row 0 is the header.
        assertEquals("红烧肉", ((TextView) dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.txt)).getText().toString());
    }
}
