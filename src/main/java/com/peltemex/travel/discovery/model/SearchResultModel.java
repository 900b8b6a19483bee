/*
 * Holds one search response, made of matched activities, recommended activities and a finish flag,
 * and derives from it a flat row count and a list of row view types. init rebuilds the count and
 * the types from scratch. setSearchResultList either replaces the results and calls init (first
 * page), or appends a later page and extends the types through add. Type 1 is a single row added
 * first when there are no search results. Type 2 is one row per activity.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

public class SearchResultModel extends BaseModel {
    @XStreamAlias("searchlist")
    private List<ActivityModel> searchResultList;
    @XStreamAlias("recommendedlist")
    private List<ActivityModel> recommendedList;
    @XStreamAlias("isfinish")
    private String isFinish;
    /**
     * After init or add, itemCount always equals the size of itemViewTypeList, because each path
     * adds to both by the same amount.
     */
    private int itemCount;
    private List<Integer> itemViewTypeList;
    private String desc; // 服务器返回的描述
    private String reservefield;
    private boolean isGetDateFromSearchResult;

    /**
     * Adds one type-2 row per new activity. itemViewTypeList must already exist, so init (through
     * a first-page call) has to run before any later page.
     */
    private void add(List<ActivityModel> list) {
        this.itemCount += list.size();
        for (int i = 0; i < list.size(); i++) {
            itemViewTypeList.add(2);
        }
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public int getItemCount() {
        return itemCount;
    }

    public List<Integer> getItemViewTypeList() {
        return itemViewTypeList;
    }

    public List<ActivityModel> getRecommendedList() {
        return recommendedList;
    }

    public String getReservefield() {
        return reservefield;
    }

    public List<ActivityModel> getSearchResultList() {
        return searchResultList;
    }

    // 类似于刷新的方式
    public void init() {
        // Reuses the list when it exists. Example: with no search results and 3 recommended, types
        // are [1,2,2,2] and the count is 4. With 5 search results, types are five 2s and the count
        // is 5, and recommended is ignored.
        if (itemViewTypeList == null) {
            itemViewTypeList = new ArrayList<Integer>();
        } else {
            itemViewTypeList.clear();
        }
        itemCount = 0;
        if (searchResultList == null || searchResultList.size() == 0) {
            isGetDateFromSearchResult = false;
            // 有recommendedList就显示，没有就不显示
            itemViewTypeList.add(1);
            ++itemCount;
            if (recommendedList != null && recommendedList.size() > 0) {
                itemCount += recommendedList.size();
                for (int i = 0; i < recommendedList.size(); i++) {
                    itemViewTypeList.add(2);
                }
            }

        } else {
            isGetDateFromSearchResult = true;
            itemCount = searchResultList.size();
            for (int i = 0; i < searchResultList.size(); i++) {
                itemViewTypeList.add(2);
            }
        }
    }

    public boolean isGetDateFromSearchResult() {
        return isGetDateFromSearchResult;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public void setRecommendedList(List<ActivityModel> recommendedList) {
        this.recommendedList = recommendedList;
    }

    public void setReservefield(String reservefield) {
        this.reservefield = reservefield;
    }

    /**
     * A later page appends to the list stored by the first-page call, by reference, so the
     * caller's first list is modified. That call must have stored a non-null list. The method
     * returns [previous size, added count] only for a non-empty later page, for example 10
     * existing and 5 new give [10,5]. Otherwise it returns null.
     */
    public int[] setSearchResultList(List<ActivityModel> searchResultList, boolean isfirstPage) {
        int[] result = new int[2];
        if (isfirstPage) {
            this.searchResultList = searchResultList;
            this.init();
        } else {
            if (searchResultList != null && searchResultList.size() > 0) {
                // This is read before addAll, so it is the index where the new rows begin.
                result[0] = this.searchResultList.size();
                this.searchResultList.addAll(searchResultList);
                this.add(searchResultList);
                result[1] = searchResultList.size();
                return result;
            } else {
                // 传的参数为空，表明没有拿到下一页的数据
                return null;
            }
        }
        return null;
    }
}
