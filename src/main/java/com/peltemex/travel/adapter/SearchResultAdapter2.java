/*
 * Feeds the search screen's RecyclerView from a SearchModel. getDataList supplies each row's
 * string and getItemViewTypeList its view type, so the two lists must line up index by index.
 * Types 1 to 3 (title, hot word, history) are bound with a string, while types 4 (clear history)
 * and 5 (map) only wire click handlers when created. Clicks never change the list here: they log
 * analytics, post messages to SearchActivity through MainApplication.sendMessageTo, or open the
 * activities map after a location attempt.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.SearchActivity;
import com.peltemex.travel.model.LocationModel;
import com.peltemex.travel.model.SearchModel;
import com.peltemex.travel.utils.LocationUtils;
import com.peltemex.travel.utils.TravelActions;

import java.util.HashMap;
import java.util.Map;

/**
 * SearchActivity 热门关键字和历史关键字Adapter
 */
public class SearchResultAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every call and never copied, so changes the owner makes show after a notify.
     */
    private SearchModel searchModel;
    private LayoutInflater inflater;

    public SearchResultAdapter2(SearchModel searchModel, Context context) {
        this.searchModel = searchModel;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The count comes from the data list alone, so the view-type list must be at least as
        // long.
        return searchModel.getDataList().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 4 and 5 have no case here because their holders have nothing to bind.
        int type = getItemViewType(position);
        switch (type) {
            // Each cast relies on onCreateViewHolder having built the matching holder class for
            // the same type.
            case 1:
                ((TitleViewHolder) holder).bind(searchModel.getDataList().get(position));
                break;
            case 2:
                ((HotWordViewHolder) holder).bind(searchModel.getDataList().get(position));
                break;
            case 3:
                ((HistoryViewHolder) holder).bind(searchModel.getDataList().get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return searchModel.getItemViewTypeList().get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Each type from 1 to 5 has its own layout and holder class.
        switch (viewType) {
            case 1:
                viewHolder = new TitleViewHolder(inflater.inflate(R.layout.item_search_title, parent, false));
                break;
            case 2:
                viewHolder = new HotWordViewHolder(inflater.inflate(R.layout.item_search_hot_keyword, parent, false));
                break;
            case 3:
                viewHolder = new HistoryViewHolder(inflater.inflate(R.layout.item_search_history, parent, false));
                break;
            case 4:
                viewHolder = new ClearHistoryViewHolder(inflater.inflate(R.layout.item_search_clear_history, parent, false));
                break;
            case 5:
                viewHolder = new MapViewHolder(inflater.inflate(R.layout.item_search_map, parent, false));
                break;
        }

        return viewHolder;
    }


    public class MapViewHolder extends RecyclerView.ViewHolder {

        public MapViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHelper.logEvent("android.homepage.map.click");
                    // Location is requested in "gcj02" coordinates. The map opens whether or not
                    // locating succeeded, with the success flag and the model's city id and name
                    // passed along.
                    LocationUtils.startLocation("gcj02",
                            new LocationUtils.OnLocationResultListener() {
                                @Override
                                public void onLocationResult(boolean success, LocationModel locationModel) {
                                    TravelActions.openActivitiesMap(searchModel.getCityId(),success,searchModel.getCityName());
                                }
                            }, false);
                }
            });
        }
    }

    public class ClearHistoryViewHolder extends RecyclerView.ViewHolder {

        public ClearHistoryViewHolder(View itemView) {
            super(itemView);
            View clearHistoryView = itemView.findViewById(R.id.tv_clear_history);
            clearHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends message 651 with no data; the adapter itself does not touch
                    // searchModel.
                    MainApplication.sendMessageTo(SearchActivity.class.getName(),
                            651, null);
                }
            });
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView historyText;
        private View firstDivider;
        private View otherDivider;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            historyText = (TextView) itemView.findViewById(R.id.tv_history);
            firstDivider = itemView.findViewById(R.id.first_divider);
            otherDivider = itemView.findViewById(R.id.other_divider);
        }

        public void bind(final String keyword) {
            LogUtils.logDebug("searchModel.getFirstHistoryPosition()=" + searchModel.getFirstHistoryPosition());
            LogUtils.logDebug("AdapterPosition=" + getAdapterPosition());

            // The history row at the model's first history position gets the first divider and
            // every other row the other one. Both dividers are set each time because holders are
            // recycled.
            if (searchModel.getFirstHistoryPosition() == getAdapterPosition()) {
                firstDivider.setVisibility(View.VISIBLE);
                otherDivider.setVisibility(View.GONE);
            } else {
                firstDivider.setVisibility(View.GONE);
                otherDivider.setVisibility(View.VISIBLE);
            }

            historyText.setText(keyword);
            historyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on an empty keyword do nothing.
                    if (!TextUtils.isEmpty(keyword)) {
                        Map<String, String> infos = new HashMap<>(1);
                        infos.put("keyword", keyword);
                        AnalyticsHelper.logEventWithParams("android.homepage.search.history.click", infos);
                        Bundle data = new Bundle();
                        data.putString("keyword", keyword);
                        // History and hot-word clicks send the same message, 652, with the text
                        // under "keyword", so the receiver handles both the same way.
                        MainApplication.sendMessageTo(SearchActivity.class.getName(),
                                652, data);
                    }
                }
            });
        }
    }

    public class HotWordViewHolder extends RecyclerView.ViewHolder {

        private TextView hotWordText;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            // The hot-word layout's root is itself the TextView.
            hotWordText = (TextView) itemView;
        }

        public void bind(final String keyword) {
            if (!TextUtils.isEmpty(keyword)) {
                hotWordText.setVisibility(View.VISIBLE);
                hotWordText.setText(keyword);
                hotWordText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(keyword)) {
                            Map<String, String> infos = new HashMap<>(1);
                            infos.put("keyword", keyword);
                            AnalyticsHelper.logEventWithParams("android.homepage.search.hotword.click", infos);
                            Bundle data = new Bundle();
                            data.putString("keyword", keyword);
                            MainApplication.sendMessageTo(SearchActivity.class.getName(),
                                    652, data);
                        }
                    }
                });
            } else {
                // INVISIBLE keeps the cell's place in the layout, and the listener is cleared so a
                // recycled holder does not fire its previous keyword.
                hotWordText.setVisibility(View.INVISIBLE);
                hotWordText.setOnClickListener(null);
            }
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // The title layout's root is itself the TextView.
            titleText = (TextView) itemView;
        }

        public void bind(String title) {
            titleText.setText(title);
        }
    }
}
