/*
 * Shows a RecyclerView of selectable cities followed by one trailing tip row. The selection is
 * tracked twice: by city id, which decides the checked state on bind, and by the holder last shown
 * as checked, so that a tap can uncheck the old row directly without a rebind. Tapping a different
 * city updates both, saves the choice through TravelActions and posts a CityHolder on the default
 * EventBus; tapping the selected city does nothing.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.peltemex.travel.R;
import com.peltemex.travel.adapter.holder.PlaceholderViewHolder;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.model.CityModel;
import com.peltemex.travel.utils.TravelActions;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CityModel> cities;
    private LayoutInflater inflater;
    /**
     * Starts as the default id passed to the constructor; if that id matches no city, no row is
     * checked until the first tap.
     */
    private String checkedCityId;
    /**
     * Set when a bind or a tap shows a holder as checked; it stays null until then.
     */
    private CityViewHolder checkedHolder;

    public CityListAdapter(List<CityModel> cities, Context context, String defaultCityId) {
        this.cities = cities;
        inflater = LayoutInflater.from(context);
        this.checkedCityId = defaultCityId;
    }

    @Override
    public int getItemCount() {
        // The extra item is the tip row, so even an empty city list yields a count of 1.
        return cities.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                CityViewHolder vh = (CityViewHolder) holder;
                // Type 1 is returned only for positions below cities.size(), so the index is
                // always within the list.
                vh.bind(cities.get(position));
                break;
            default:
                break;
        }
    }

    // 1: city item, 2: trailing tip item
    @Override
    public int getItemViewType(int position) {
        // With 5 cities, positions 0 to 4 return type 1 and position 5 returns type 2.
        return (position < cities.size()) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // getItemViewType returns only 1 or 2, so both types reach a case below.
        RecyclerView.ViewHolder holder = null;

        switch (type) {
            case 1:
                View cityView = inflater.inflate(R.layout.item_city, parent, false);
                holder = new CityViewHolder(cityView);
                break;
            case 2:
                View phView = inflater.inflate(R.layout.item_city_tip, parent, false);
                // The tip row is never bound; onBindViewHolder ignores type 2.
                holder = new PlaceholderViewHolder(phView);
                break;
            default:
                break;
        }

        return holder;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckedTextView checkedView;
        public CityModel city;

        public CityViewHolder(View itemView) {
            super (itemView);
            // The cast requires the root view of item_city to be a CheckedTextView.
            checkedView = (CheckedTextView) itemView;
            checkedView.setOnClickListener(this);
        }

        public void bind(CityModel city) {
            this.city = city;
            String cityName = city.cityName;
            // A city with no name still takes a position and only hides its row.
            if (TextUtils.isEmpty(cityName)) {
                checkedView.setVisibility(View.GONE);
            } else {
                // Matching rows are checked and every other row is explicitly unchecked, because
                // holders are reused across positions. cityId must not be null here, since equals
                // is called on it.
                if (city.cityId.equals(checkedCityId)) {
                        checkedView.setChecked(true);
                        checkedHolder = this;
                } else {
                    checkedView.setChecked(false);
                }

                checkedView.setVisibility(View.VISIBLE);
                checkedView.setText(cityName);
            }
        }

        @Override
        public void onClick(View v) {
            // The city is looked up by the holder's current adapter position at tap time.
            CityModel city = cities.get(getAdapterPosition());
            if (!city.cityId.equals(checkedCityId)) {
                if (checkedHolder != null) {
                    checkedHolder.checkedView.setChecked(false);
                }
                checkedView.setChecked(true);
                checkedHolder = this;
                // Updating the id means later binds check this city's row and uncheck all others.
                checkedCityId = city.cityId;
                TravelActions.saveCityChoice(city.cityId);
                EventBus.getDefault().post(new ResultHolders.CityHolder(city));
            }
        }
    }
}
