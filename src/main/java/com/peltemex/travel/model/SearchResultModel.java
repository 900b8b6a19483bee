/*
 * Turns a search response into one item list for display. init fills itemViewTypeList and
 * itemCount from the search results, or, when there are none, from a type 1 item followed by the
 * recommended activities. setSearchResultList either replaces the results and reruns init, or
 * appends a further page and extends the types through add.
 */
package com.peltemex.travel.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果数据类
 * 
 */
public class SearchResultModel extends BaseModel {
	private String desc;
	@XStreamAlias("isfinish")
	private String isFinish;
	private int itemCount;
	private boolean isGetDateFromSearchResult;
	@XStreamAlias("recommendedlist")
	private List<ActivityModel> recommendedList;
	private String reservefield;
	@XStreamAlias("searchlist")
	private List<ActivityModel> searchResultList;
	private List<Integer> itemViewTypeList;

	private void add(List<ActivityModel> list) {
		itemCount += list.size();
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

	/**
	 * 初始化ViewType和item总数
	 */
	public void init() {
		if (itemViewTypeList == null) {
			itemViewTypeList = new ArrayList<Integer>();
		} else {
			itemViewTypeList.clear();
		}
		itemCount = 0;
		// An empty result shows a type 1 item plus the recommendations: with 4 recommended
		// activities the types are [1, 2, 2, 2, 2] and itemCount is 5.
		if (searchResultList == null || searchResultList.size() == 0) {
			isGetDateFromSearchResult = false;
			itemViewTypeList.add(1);
			itemCount++;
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
	 * 
	 * @param list
	 * @param isNew
	 * @return 0开始值，1个数
	 */
	public int[] setSearchResultList(List<ActivityModel> list, boolean isNew) {
		int[] cpositions = new int[2];
		if (isNew) {
			// Stores the caller's list itself, so later appends also grow that list.
			searchResultList = list;
			init();
		} else {
			if (list != null && list.size() > 0) {
				// Requires a non-null searchResultList and an earlier init; the start is the size
				// before appending, so with 10 results a page of 5 returns {10, 5}.
				cpositions[0] = searchResultList.size();
				searchResultList.addAll(list);
				add(list);
				cpositions[1] = list.size();
				return cpositions;
			}
			// Null comes back both for an empty or null page and after a replacement.
			return null;
		}
		return null;
	}
}
