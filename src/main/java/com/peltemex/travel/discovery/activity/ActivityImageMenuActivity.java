/*
 * Image-list screen whose layout is chosen by the INTENT_EXTRA_FROM extra. A value of 1 shows one
 * list of shop images with no header and hides the tabs. A value of 0 reads a menu list and
 * INTENT_GOOD_TYPE: type 0 shows the first menu's images as one list with a header, and type 1
 * builds one tab per menu. For type 1, the tab content is created on demand by createTabContent,
 * and the tab-change listener moves the highlight between TabViewHolder entries using selectedTab.
 * Any other values add no list.
 */
package com.peltemex.travel.discovery.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.travel.common.base.BaseActivity;
import com.peltemex.travel.adapter.ImageMenuAdapter;
import com.peltemex.travel.model.ActivityDetailMenuModel;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.utils.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityImageMenuActivity extends BaseActivity implements
        TabHost.TabContentFactory {

    private TabHost tabHost;
    /**
     * Index of the highlighted tab; it starts at 0 to match the first tab that the TabHost
     * selects.
     */
    int selectedTab = 0;
    private ArrayList<ActivityDetailMenuModel> menuList;
    private ArrayList<ImageAndTagWrapper> shopList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_image_menu);
        findViewById(R.id.cmm_header_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tabHost = (TabHost) findViewById(R.id.tabhost);
        // The default of -1, or any value other than 0 or 1, matches no case and leaves the
        // container empty.
        int from = getIntent().getIntExtra("INTENT_EXTRA_FROM", -1);
        switch (from) {
        case 1:
            // Unchecked cast from the Serializable extra; the caller must put an ArrayList of
            // ImageAndTagWrapper.
            shopList = (ArrayList<ImageAndTagWrapper>) getIntent()
                    .getSerializableExtra("INTENT_EXTRA_SHOP_LIST");
            setVisibilityIfChanged(tabHost, View.GONE);
            ListView listView = createImageListView(shopList, false);
            ((LinearLayout) findViewById(R.id.listviews_container))
                    .addView(listView);
            break;
        case 0:
            // Defaults to 0; values other than 0 or 1 add neither a list nor tabs.
            int goodsType = getIntent().getIntExtra("INTENT_GOOD_TYPE", 0);
            menuList = (ArrayList<ActivityDetailMenuModel>) getIntent()
                    .getSerializableExtra("INTENT_MENU_LIST");
            switch (goodsType) {
            case 0:
                setVisibilityIfChanged(tabHost, View.GONE);
                // Only the first menu's images are used, so menuList must be present and
                // non-empty.
                ListView listView0 = createImageListView(
                        menuList.get(0).getImgList(), true);
                ((LinearLayout) findViewById(R.id.listviews_container))
                        .addView(listView0);
                break;
            case 1:
                setVisibilityIfChanged(tabHost, View.VISIBLE);
                // setup() must run before addTab when the TabHost is found with findViewById
                // rather than provided by a TabActivity.
                tabHost.setup();
                final List<TabViewHolder> tabViewListHolder = new ArrayList<TabViewHolder>();
                for (int i = 0; i < menuList.size(); i++) {

                    final View tabView = LayoutInflater.from(this).inflate(
                            R.layout.tabview_img_menu, null);
                    TabViewHolder holder = new TabViewHolder();
                    holder.nameView = (TextView) tabView
                            .findViewById(R.id.tabview_menu_name);
                    holder.nameView.setText(menuList.get(i).getMenuType());
                    holder.indicatorView = tabView.findViewById(R.id.tabview_indicator);
                    // Sets the initial colors so that the tab at selectedTab starts orange with a
                    // visible indicator and all other tabs start white.
                    if (i == selectedTab) {
                        holder.nameView.setTextColor(getResources().getColor(
                                R.color.dl_text_orange_light));
                        holder.indicatorView.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameView.setTextColor(getResources().getColor(
                                R.color.dl_text_white));
                        holder.indicatorView.setVisibility(View.INVISIBLE);
                    }
                    tabViewListHolder.add(holder);
                    // The tab tag is the menu index as a string, which both the change listener
                    // and createTabContent parse back into a list index.
                    tabHost.addTab(tabHost.newTabSpec(String.valueOf(i))
                            .setIndicator(tabView)
                            .setContent(ActivityImageMenuActivity.this));
                }
                tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                    @Override
                    public void onTabChanged(String tabId) {

                        // Example: moving from tab 0 to tab "2" turns tab 0 white and hides its
                        // indicator, turns tab 2 orange with its indicator visible, and sets
                        // selectedTab to 2. Reselecting the current tab changes nothing.
                        final int index = Integer.valueOf(tabId);
                        if (index != selectedTab) {
                            tabViewListHolder.get(selectedTab).nameView
                                    .setTextColor(getResources().getColor(
                                            R.color.dl_text_white));
                            tabViewListHolder.get(selectedTab).indicatorView
                                    .setVisibility(View.INVISIBLE);
                            tabViewListHolder.get(index).nameView
                                    .setTextColor(getResources().getColor(
                                            R.color.dl_text_orange_light));
                            tabViewListHolder.get(index).indicatorView
                                    .setVisibility(View.VISIBLE);
                            selectedTab = index;
                        }
                    }
                });
            }
            break;
        }

    }

    @Override
    public View createTabContent(String tag) {
        List<ImageAndTagWrapper> wrappers = menuList.get(Integer.valueOf(tag))
                .getImgList();
        ListView listView = createImageListView(wrappers, true);
        return listView;
    }

    private ListView createImageListView(List<ImageAndTagWrapper> wrappers,
            boolean shouldAddHeader) {
        ListView listView = (ListView) LayoutInflater.from(this).inflate(
                R.layout.view_pull_to_refresh_listview, null);
        // A null divider removes the lines between images.
        listView.setDivider(null);
        if (shouldAddHeader) {
            View imgImage = LayoutInflater.from(this).inflate(
                    R.layout.activity_img_menu_header, null);
            listView.addHeaderView(imgImage);
        }
        // Each image fills the screen width.
        final ImageMenuAdapter adapter = new ImageMenuAdapter(this, DialogUtils.getScreenWidth(this));
        adapter.setData(wrappers);
        listView.setAdapter(adapter);

        // Pauses ImageLoader while the list scrolls and while it flings, and resumes loading when
        // scrolling stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        return listView;
    }

    /**
     * Writes the visibility only when it differs from the current value.
     */
    private static void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Keeps each tab's label and indicator so the change listener can recolor them without looking
     * the views up again.
     */
    private static class TabViewHolder {
        TextView nameView;
        View indicatorView;
    }
}
