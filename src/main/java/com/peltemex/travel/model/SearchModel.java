/*
 * Lays out the search screen as three parallel lists: dataList holds each item's text,
 * itemViewTypeList holds its kind and itemViewSpanList holds its width. init builds these lists
 * from the map flag, the hot keywords and the history. addHistory and clearHistory then edit the
 * lists in place, so they must run after init, which creates them.
 */
package com.peltemex.travel.model;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索首页数据类
 * 
 */
public class SearchModel extends BaseModel {
	private String cityId;
	private String cityName;
	private ArrayList<String> hotKeywordList;
	private boolean isShowMap;
	private ArrayList<String> searchHistoryList;
	/**
	 * Index of the newest history entry in the parallel lists, or -1 while there is no history
	 * section.
	 */
	private int firstHistoryPosition = -1;
	private List<Integer> itemViewTypeList;
	private ArrayList<String> dataList;
	private List<Integer> itemViewSpanList;

	/**
	 * 增加一条历史
	 * 
	 * @param position
	 * @param str
	 */
	private void addHistory(int position, String str) {
		searchHistoryList.add(0, str);
		itemViewSpanList.add(position, 3);
		itemViewTypeList.add(position, 3);
		dataList.add(position, str);
	}

	/**
	 * 删除一条历史
	 * 
	 * @param index
	 */
	private void removeHistory(int index) {
		searchHistoryList.remove(index);
		// History entries sit from firstHistoryPosition onward in the same order as
		// searchHistoryList, so adding that offset maps an index in one list to the other.
		itemViewSpanList.remove(firstHistoryPosition + index);
		itemViewTypeList.remove(firstHistoryPosition + index);
		dataList.remove(firstHistoryPosition + index);
	}

	/**
	 * 增加历史记录
	 * 
	 * @param str
	 * @return 0最后存在位置，1最新位置
	 */
	public int[] addHistory(String str) {
		int[] cpositions = new int[2];
		cpositions[0] = -1;
		// With no history yet, a header and the clear item are appended and firstHistoryPosition
		// points at clear, so the new entry is inserted before it. For example, with five items
		// already present, the header goes to 5 and clear to 6; the entry then takes 6 and clear
		// moves to 7.
		if (firstHistoryPosition == -1) {
			dataList.add(MainApplication.getInstance().getString(
					R.string.search_history));
			itemViewTypeList.add(1);
			itemViewSpanList.add(3);
			firstHistoryPosition = dataList.size();
			dataList.add("clear");
			itemViewTypeList.add(4);
			itemViewSpanList.add(3);
		}
		// 如果已存在，移除掉
		int position = searchHistoryList.indexOf(str);
		// A repeated search is moved rather than duplicated: with history [b, a] at positions 6
		// and 7, adding a removes position 7 and reinserts it at 6, returning {7, 6}.
		if (position != -1) {
			removeHistory(position);
			cpositions[0] = firstHistoryPosition + position;
		}
		cpositions[1] = firstHistoryPosition;
		addHistory(firstHistoryPosition, str);
		return cpositions;
	}

	public void clearHistory() {
		if (firstHistoryPosition == -1)
			return;
		searchHistoryList.clear();
		// Removes everything from the header to the end of the lists, which relies on the history
		// section being last.
		int i = firstHistoryPosition - 1;
		while (dataList.size() > i) {
			dataList.remove(i);
			itemViewTypeList.remove(i);
			itemViewSpanList.remove(i);
		}
		firstHistoryPosition = -1;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public ArrayList<String> getDataList() {
		return dataList;
	}

	public int getFirstHistoryPosition() {
		return firstHistoryPosition;
	}

	public ArrayList<String> getHotKeywordList() {
		return hotKeywordList;
	}

	public List<Integer> getItemViewSpanList() {
		return itemViewSpanList;
	}

	public List<Integer> getItemViewTypeList() {
		return itemViewTypeList;
	}

	public ArrayList<String> getSearchHistoryList() {
		return searchHistoryList;
	}

	public void init() {
		dataList = new ArrayList<String>();
		itemViewSpanList = new ArrayList<Integer>();
		itemViewTypeList = new ArrayList<Integer>();
		firstHistoryPosition = -1;
		// Item kinds are 5 for the map, 1 for a header, 2 for a hot keyword, 3 for a history entry
		// and 4 for clear; only kind 2 spans 1, and all others span 3.
		if (isShowMap) {
			dataList.add("map");
			itemViewSpanList.add(3);
			itemViewTypeList.add(5);
		}
		if (hotKeywordList != null) {
			int size = hotKeywordList.size();
			if (size > 0) {
				dataList.add(MainApplication.getInstance().getString(
						R.string.hot_search));
				itemViewTypeList.add(1);
				itemViewSpanList.add(3);
				for (String str : hotKeywordList) {
					dataList.add(str);
					itemViewTypeList.add(2);
					itemViewSpanList.add(1);
				}
				// Pads the keywords to a multiple of three: 7 keywords give 2 blanks, while 6 give
				// 3, which the check skips.
				int spareSize = 3 - (size % 3);
				if (spareSize != 3) {
					for (int i = 0; i < spareSize; i++) {
						dataList.add("");
						itemViewTypeList.add(2);
						itemViewSpanList.add(1);
					}
				}
			}
		} else {
			hotKeywordList = new ArrayList<String>();
		}
		if (searchHistoryList != null) {
			if (searchHistoryList.size() > 0) {
				dataList.add(MainApplication.getInstance().getString(
						R.string.search_history));
				itemViewTypeList.add(1);
				itemViewSpanList.add(3);
				firstHistoryPosition = dataList.size();
				for (String str : searchHistoryList) {
					dataList.add(str);
					itemViewTypeList.add(3);
					itemViewSpanList.add(3);
				}
				dataList.add("clear");
				itemViewTypeList.add(4);
				itemViewSpanList.add(3);
			}
		} else {
			searchHistoryList = new ArrayList<String>();
		}
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setHotKeywordList(ArrayList<String> hotKeywordList) {
		this.hotKeywordList = hotKeywordList;
	}

	public void setItemViewSpanList(List<Integer> itemViewSpanList) {
		this.itemViewSpanList = itemViewSpanList;
	}

	public void setItemViewTypeList(List<Integer> itemViewTypeList) {
		this.itemViewTypeList = itemViewTypeList;
	}

	/**
	 * Refills the existing list instead of replacing it; the display lists change only on the next
	 * init.
	 */
	public void setSearchHistoryList(String[] list) {
		if (searchHistoryList == null) {
			searchHistoryList = new ArrayList<String>();
		} else {
			searchHistoryList.clear();
		}
		searchHistoryList.addAll(Arrays.asList(list));
	}

	public void setShowMap(boolean isShowMap) {
		this.isShowMap = isShowMap;
	}

}
