/*
 * Shows an ActivityGroupModel's boutique list as a horizontal strip inside one row of an outer
 * list. The item view itself is the inner RecyclerView, and each bind swaps in a new
 * BoutiqueAdapter.
 */
package com.peltemex.travel.adapter.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peltemex.travel.adapter.BoutiqueAdapter;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.model.BoutiqueModel;

import java.util.List;

public class BoutiqueListViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private RecyclerView recyclerView;

    public BoutiqueListViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // The cast fails unless itemView is a RecyclerView. Its horizontal LinearLayoutManager is
        // set once here and kept across binds.
        recyclerView = (RecyclerView) itemView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void bind(ActivityGroupModel model) {
        // A null model leaves the previous adapter in place.
        if (model != null) {
            List<BoutiqueModel> boutiqueModelList = model.boutiqueModelList;
            // A null or empty list clears the adapter, so a recycled holder does not
            // keep showing old items.
            if (boutiqueModelList != null && boutiqueModelList.size() > 0) {
                // A fresh adapter on each bind means items from a recycled row never mix with the
                // new list.
                BoutiqueAdapter boutiqueAdapter = new BoutiqueAdapter();
                boutiqueAdapter.setData(boutiqueModelList, context);
                recyclerView.setAdapter(boutiqueAdapter);
            } else {
                recyclerView.setAdapter(null);
            }
        }
    }
}
