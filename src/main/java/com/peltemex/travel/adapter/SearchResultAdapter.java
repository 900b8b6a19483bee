/*
 * Feeds a RecyclerView from one SearchResultModel, which supplies the item count, a view type for
 * each position and two activity lists. View type 1 inflates a no-result placeholder and type 2 an
 * activity row; onBindViewHolder binds only type 2. Activity rows come from the search result list
 * when the model says the data comes from the search. Otherwise they come from the recommended
 * list, shifted by one position. Pixel sizes for images and icons are computed once in the
 * constructor and shared by every holder.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.ViewUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.adapter.holder.PlaceholderViewHolder;
import com.peltemex.travel.model.ActivityModel;
import com.peltemex.travel.model.SearchResultModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelNavigator;

/**
 * Supply data to search result
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private SearchResultModel searchResult;
    private Context context;
    /**
     * Seller avatar size: 22 dp converted to pixels.
     */
    private int iconSize;
    /**
     * Cover image size, 100 by 75 dp, converted to pixels once.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Constructor
     *
     * @param searchResult Search result data
     */
    public SearchResultAdapter(SearchResultModel searchResult, Context context) {
        this.context = context;
        this.searchResult = searchResult;
        this.inflater = LayoutInflater.from(context);

        this.imageWidth = DialogUtils.dpToPx(context, 100);
        this.imageHeight = DialogUtils.dpToPx(context, 75);
        this.iconSize = DialogUtils.dpToPx(context, 22);
    }

    @Override
    public int getItemCount() {
        // The model's count must match the length of its view type list, because getItemViewType
        // indexes that list by position.
        return searchResult.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
                // With search data the list index equals the adapter position. Otherwise the
                // recommended list is read at position - 1, so adapter position 1 binds its first
                // entry; this needs exactly one row ahead of the recommended items.
                if (searchResult.isGetDateFromSearchResult()) {
                    activityViewHolder.bind(searchResult.getSearchResultList().get(position));
                } else {
                    activityViewHolder.bind(searchResult.getRecommendedList().get(position - 1));
                }
                break;
            // Type 1 placeholder rows have nothing to bind.
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return searchResult.getItemViewTypeList().get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 2:
                view = inflater.inflate(R.layout.item_search_result_activity, parent, false);
                holder = new ActivityViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_search_no_result, parent, false);
                holder = new PlaceholderViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Holds the views of one activity row. bind reads the enclosing adapter's sizes, context and
     * item count, so this is an inner class and not a static one.
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder {

        private ImageView activityImage;
        private ImageView statusIcon;
        private TextView nameText;
        private TextView priceText;
        private TextView typeText;
        private LinearLayout hostLayout;
        private TextView sellerNameText;
        private ImageView sellerImage;
        private TextView tagText;
        private View normalDivider;
        private View lastDivider;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            activityImage = (ImageView) itemView.findViewById(R.id.iv_activity_image);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            nameText = (TextView) itemView.findViewById(R.id.tv_activity_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_activity_price);
            typeText = (TextView) itemView.findViewById(R.id.tv_goods_type);
            hostLayout = (LinearLayout) itemView.findViewById(R.id.ll_host);
            sellerNameText = (TextView) itemView.findViewById(R.id.tv_activity_person_name);
            sellerImage = (ImageView) itemView.findViewById(R.id.iv_activity_person_image);
            tagText = (TextView) itemView.findViewById(R.id.tv_activity_type);
            normalDivider = itemView.findViewById(R.id.normal_divider);
            lastDivider = itemView.findViewById(R.id.last_divider);
        }

        public void bind(final ActivityModel activity) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("android.homepage.activity.click");

                    // A click logs an analytics event and then opens the detail with a
                    // shared-element transition on the cover image, named by a string resource.
                    TravelNavigator.openDetailWithTransition(activity.getServerid(), activity.goodsId, activity.activityType, true, activityImage, context.getString(R.string.activity_or_goods_image));
                }
            });

            // Only the adapter's final row shows the last divider; every other row shows the
            // normal one.
            if (getAdapterPosition() != getItemCount() - 1) {
                lastDivider.setVisibility(View.GONE);
                normalDivider.setVisibility(View.VISIBLE);
            } else {
                lastDivider.setVisibility(View.VISIBLE);
                normalDivider.setVisibility(View.GONE);
            }

            // A status that is missing or not a number parses to 0 and falls to the default
            // branch, which hides the icon; values 1 to 4 each pick a badge drawable.
            int status = ConvertUtils.parseIntOrDefault(activity.status, 0);
            switch (status) {
                case 1:
                    statusIcon.setImageResource(R.drawable.hlmain_list_rushbuy);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    statusIcon.setImageResource(R.drawable.hlmain_list_soldout);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    statusIcon.setImageResource(R.drawable.hlmain_list_stopsell);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    statusIcon.setImageResource(R.drawable.hlmain_list_unopen);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    // The transparent drawable replaces any badge left over from a recycled row.
                    statusIcon.setImageResource(R.drawable.trans);
                    statusIcon.setVisibility(View.GONE);
                    break;
            }

            nameText.setText(activity.activityName);
            ImageLoaderUtils.displayImage(activityImage, activity.imgUrl, imageWidth, imageHeight, R.drawable.bg_cover_mainpage);
            // Type "1" marks goods: the row shows the seller and puts the tag in tagText. Every
            // other type shows the price and puts the tag in typeText instead.
            boolean isGoods = activity.activityType.equals("1");
            ViewUtils.setVisible(hostLayout, isGoods);
            ViewUtils.setTextVisible(tagText, activity.tag, isGoods);
            ViewUtils.setVisible(priceText, !isGoods);
            ViewUtils.setTextVisible(typeText, activity.tag, !isGoods);
            if (isGoods) {
                sellerNameText.setText(activity.seller.getName());
                ImageLoaderUtils.displayAvatar(sellerImage, activity.seller.getPhoto(), iconSize);
            } else {
                // Price and description are joined with no separator, so "99" and "/day" give
                // "99/day".
                priceText.setText(activity.price + activity.priceDesc);
            }
        }
    }
}
