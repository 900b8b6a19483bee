/*
 * Drives the home RecyclerView from one ActivityGroupModel: itemCount gives the length and
 * itemViewTypeList gives each position's type code. The codes are banner 11, boutique 12, activity
 * 13, empty result 14, divider 15, goods 16, topic 17, tabs 18 and the no-more placeholder 19.
 * Types 13, 15, 16 and 17 read activityList offset by headerCount, while the banner, tab, boutique
 * and empty rows read the whole model. The last banner and tab holders created are stored so
 * callers can switch autoplay and move or check tabs. Tab scrolls and clicks are posted on the
 * default EventBus.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.holder.ActivityViewHolder;
import com.peltemex.travel.adapter.holder.ActivityViewHolder2;
import com.peltemex.travel.adapter.holder.AdBannerViewHolder;
import com.peltemex.travel.adapter.holder.BoutiqueListViewHolder;
import com.peltemex.travel.adapter.holder.DividerViewHolder;
import com.peltemex.travel.adapter.holder.PlaceholderViewHolder;
import com.peltemex.travel.adapter.holder.TopicViewHolder;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.view.TitleTabContainer;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Must be set through setModel before the RecyclerView asks for counts or types, since
     * getItemCount and getItemViewType read it without a null check.
     */
    private ActivityGroupModel model;
    /**
     * Both fields point at the most recently created banner and tab rows and stay null until such
     * a row exists, which turns the forwarding methods below into no-ops.
     */
    private AdBannerViewHolder bannerHolder;
    private TabHolder tabHolder;

    public HomeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return model.itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 19 has no case here, so the placeholder row has nothing to bind.
        int type = getItemViewType(position);
        switch (type) {
            case 11: // banner
                ((AdBannerViewHolder) holder).bind(model.ad);
                break;
            case 18: // tabs
                TabHolder tabHolder = (TabHolder) holder;
                tabHolder.bindTabs(model);
                break;
            // Rows backed by activityList subtract headerCount, the number of rows before the
            // list: with headerCount 3, position 5 binds activityList item 2.
            case 13: // activity
                ((ActivityViewHolder) holder).bind(model.activityList.get(position - model.headerCount), context);
                break;
            case 16: // goods
                ((ActivityViewHolder2) holder).bind(model.activityList.get(position - model.headerCount), context);
                break;
            case 17: // topic
                ((TopicViewHolder) holder).bind(model.activityList.get(position - model.headerCount), context);
                break;
            case 15: // list divider
                ((DividerViewHolder) holder).bind(model.activityList.get(position - model.headerCount));
                break;
            case 12: // boutique
                ((BoutiqueListViewHolder) holder).bind(model);
                break;
            case 14: // empty result
                ((EmptyHolder) holder).setText(model.noResultMsg);
                break;
        }
    }

    public void setModel(ActivityGroupModel model) {
        // A null model is replaced by a new one set up with initEmpty, so the field is non-null
        // after any call.
        if (model == null) {
            model = new ActivityGroupModel();
            model.initEmpty();
        }
        this.model = model;
    }

    public void setBannerAutoPlay(boolean autoPlay) {
        if (bannerHolder != null) {
            bannerHolder.setAutoTurning(autoPlay);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type list must hold an entry for every position below itemCount.
        return model.itemViewTypeList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 11: // banner
                View view = inflater.inflate(R.layout.item_banner, parent, false);
                // Each new banner row replaces the stored holder, so setBannerAutoPlay reaches
                // only the latest one.
                bannerHolder = new AdBannerViewHolder(view, context);
                holder = bannerHolder;
                break;
            case 18: // tabs
                View tab = inflater.inflate(R.layout.item_home_tab, parent, false);
                tabHolder = new TabHolder(tab);
                holder = tabHolder;
                break;
            case 13: // activity
                View activity = inflater.inflate(R.layout.item_activity, parent, false);
                holder = new ActivityViewHolder(activity, context);
                break;
            case 16: // goods
                View activity2 = inflater.inflate(R.layout.item_goods, parent, false);
                holder = new ActivityViewHolder2(activity2, context);
                break;
            case 17: // topic
                View topic = inflater.inflate(R.layout.item_topic, parent, false);
                holder = new TopicViewHolder(topic);
                break;
            case 15: // list divider
                View divider = inflater.inflate(R.layout.item_home_divider, parent, false);
                holder = new DividerViewHolder(divider);
                break;
            case 12: // boutique
                View boutique = inflater.inflate(R.layout.item_home_boutique, parent, false);
                holder = new BoutiqueListViewHolder(boutique, context);
                break;
            case 14: // empty result
                View empty = inflater.inflate(R.layout.item_home_activity_list_empty, parent, false);
                holder = new EmptyHolder(empty);
                break;
            case 19: // "no more" placeholder
                ImageView placeholder = new ImageView(context);
                // The placeholder is built in code rather than inflated, so its RecyclerView
                // layout params are set here: full width, with height taken from the content.
                placeholder.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                placeholder.setImageResource(R.drawable.no_more_bg);
                placeholder.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                placeholder.setAdjustViewBounds(true);
                // Top and bottom get equal padding from dpToPx(context, 20).
                placeholder.setPadding(0, DialogUtils.dpToPx(context, 20), 0, DialogUtils.dpToPx(context, 20));
                holder = new PlaceholderViewHolder(placeholder);
                break;
        }
        return holder;
    }

    /**
     * Forwards the argument to TabHolder.scrollTo, which uses it as the x coordinate with y 0, not
     * as a tab index.
     */
    public void scrollTabTo(int position) {
        if (tabHolder != null) {
            tabHolder.scrollTo(position);
        }
    }

    public void checkTab(int position) {
        if (tabHolder != null) {
            tabHolder.checkPosition(position);
        }
    }

    public class TabHolder extends RecyclerView.ViewHolder {

        TitleTabContainer tabContainer;

        public TabHolder(View itemView) {
            super(itemView);
            tabContainer = (TitleTabContainer) itemView;
        }

        public void bindTabs(ActivityGroupModel model) {
            // Tabs and listeners are built only while the container is empty, so rebinding with a
            // new model keeps the first tab list.
            if (tabContainer.getTabCount() == 0) {
                List<TitleTabContainer.TabItem> tabItems = new ArrayList<>(model.tabList.size());
                for (ActivityGroupModel.Tab tab : model.tabList) {
                    tabItems.add(new TitleTabContainer.TabItem(tab.name, tab.id));
                }
                tabContainer.addTabs(tabItems);
                // new Handler() binds to the looper of the thread running bindTabs, which for
                // RecyclerView binding is the main thread.
                tabContainer.setHandler(new Handler());
                tabContainer.setOnScrollStateChangedListener(new TitleTabContainer.OnScrollStateChangedListener() {
                    @Override
                    public void onScrollStateChanged(TitleTabContainer.ScrollType type) {
                        // Only when scrolling stops is the current horizontal offset posted on the
                        // default EventBus, as an IntCountHolder.
                        if (type == TitleTabContainer.ScrollType.IDLE) {
                            LogUtils.logDebug("distance:%s", tabContainer.getCurrentX());
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ResultHolders.IntCountHolder(tabContainer.getCurrentX()));
                        }
                    }
                });
                tabContainer.setOnItemClickListener(new TitleTabContainer.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String id) {
                        // Tapping the tab that is already checked posts nothing; any other tab
                        // posts its position as an IntValueHolder.
                        if (tabContainer.getCurrentCheckedPosition() != position) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ResultHolders.IntValueHolder(position));
                        }
                    }
                });
            }
        }

        public void scrollTo(int position) {
            tabContainer.scrollTo(position, 0);
        }

        public void checkPosition(int position) {
            // The call is skipped when the position is already checked, so the same child is not
            // set again.
            if (tabContainer.getCurrentCheckedPosition() != position) {
                tabContainer.setChildChecked(position);
            }
        }


    }

    private class EmptyHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        EmptyHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.tv_activity_empty);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The params exist because the layout was inflated with the parent and attachToRoot
            // false. The row's height is the screen height minus the toolbar height, so the empty
            // message fills the space below the toolbar.
            params.height = DialogUtils.getScreenHeight(context) - context.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        }

        public void setText(String text) {
            emptyText.setText(text);
        }
    }
}
