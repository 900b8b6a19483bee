/*
 * Builds the flat row lists for a search screen from hot keywords and search history. Three
 * parallel lists are kept: dataList for text, itemViewTypeList for the row kind and
 * itemViewSpanList for its width out of three, and every method indexes them by the same position.
 * init() must run before addHistory or clearHistory, because it creates the row lists. The history
 * section always comes last: a type 1 header, the keywords newest first as type 3 rows, then a
 * type 4 "clear" row.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.model.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SearchModel extends BaseModel {
   private ArrayList<String> dataList;
   /**
    * The dataList index of the first history keyword, one past the history header. -1 means no
    * history section exists.
    */
   private int firstHistoryPosition;
   private ArrayList<String> hotKeywordList;
   private List<Integer> itemViewSpanList;
   private List<Integer> itemViewTypeList;
   private ArrayList<String> searchHistoryList;
   
   public SearchModel()
   {
      // Starting at -1 makes the first addHistory build the header and clear rows. The row lists
      // stay null until init() runs.
      this.firstHistoryPosition = -1;
   }
   
   /**
    * Inserts at the front of searchHistoryList but at position in the row lists. Callers pass
    * firstHistoryPosition, so both stay newest first and aligned.
    */
   private void addHistory(int position, String keyword)
   {
      this.searchHistoryList.add(0, keyword);
      this.itemViewSpanList.add(position, Integer.valueOf(3));
      this.itemViewTypeList.add(position, Integer.valueOf(3));
      this.dataList.add(position, keyword);
   }
   
   private void removeHistory(int index)
   {
      this.searchHistoryList.remove(index);
      // The index counts within searchHistoryList, and adding firstHistoryPosition turns it into
      // the row index shared by the three lists.
      this.itemViewSpanList.remove(index + this.firstHistoryPosition);
      this.itemViewTypeList.remove(index + this.firstHistoryPosition);
      this.dataList.remove(index + this.firstHistoryPosition);
   }
   
   // Returns the keyword's former list position (-1 if new) and its new position.
   public int[] addHistory(String keyword)
   {
      int oldPosition = -1;
      // With no section yet, the header is appended, then firstHistoryPosition is set to the index
      // the clear row is about to take, so the insert below lands just above that row.
      if(this.firstHistoryPosition == -1)
      {
         this.dataList.add(MainApplication.c().getString(R.string.search_history));
         this.itemViewTypeList.add(Integer.valueOf(1));
         this.itemViewSpanList.add(Integer.valueOf(3));
         this.firstHistoryPosition = this.dataList.size();
         this.dataList.add("clear");
         this.itemViewTypeList.add(Integer.valueOf(4));
         this.itemViewSpanList.add(Integer.valueOf(3));
      }
      // Only the first equal entry is found. An existing keyword is moved to the top, not added
      // twice.
      int index = this.searchHistoryList.indexOf(keyword);
      if(index != -1)
      {
         removeHistory(index);
         // Example: history a at 8 and b at 9, with clear at 10. Adding b finds index 1, removes
         // row 9, reinserts b at 8 and returns {9, 8}.
         oldPosition = this.firstHistoryPosition + index;
      }
      int position = this.firstHistoryPosition;
      addHistory(position, keyword);
      return new int[]{oldPosition, position};
   }
   
   public void clearHistory()
   {
      if(this.firstHistoryPosition != -1)
      {
         this.searchHistoryList.clear();
         // Removes the history header and everything after it.
         int i = -1 + this.firstHistoryPosition;
         while(this.dataList.size() > i)
         {
            this.dataList.remove(i);
            this.itemViewTypeList.remove(i);
            this.itemViewSpanList.remove(i);
         }
         this.firstHistoryPosition = -1;
      }
   }
   
   public ArrayList<String> getDataList()
   {
      return this.dataList;
   }
   
   public int getFirstHistoryPosition()
   {
      return this.firstHistoryPosition;
   }
   
   public ArrayList<String> getHotKeywordList()
   {
      return this.hotKeywordList;
   }
   
   public List<Integer> getItemViewSpanList()
   {
      return this.itemViewSpanList;
   }
   
   public List<Integer> getItemViewTypeList()
   {
      return this.itemViewTypeList;
   }
   
   public ArrayList<String> getSearchHistoryList()
   {
      return this.searchHistoryList;
   }
   
   public void init()
   {
      // The row lists are replaced with new objects, so lists returned by earlier getters no
      // longer follow the model.
      this.dataList = new ArrayList<>();
      this.itemViewSpanList = new ArrayList<>();
      this.itemViewTypeList = new ArrayList<>();
      this.firstHistoryPosition = -1;
      if(this.hotKeywordList != null)
      {
         int hotCount = this.hotKeywordList.size();
         if(hotCount > 0)
         {
            this.dataList.add(MainApplication.c().getString(R.string.hot_search));
            this.itemViewTypeList.add(Integer.valueOf(1));
            this.itemViewSpanList.add(Integer.valueOf(3));
            Iterator<String> hotIterator = this.hotKeywordList.iterator();
            while(hotIterator.hasNext())
            {
               this.dataList.add(hotIterator.next());
               this.itemViewTypeList.add(Integer.valueOf(2));
               this.itemViewSpanList.add(Integer.valueOf(1));
            }
            // Pads the hot keyword grid to a full row of three.
            int padding = 3 - hotCount % 3;
            if(padding != 3)
               for(int j = 0; j < padding; ++j)
               {
                  this.dataList.add("");
                  this.itemViewTypeList.add(Integer.valueOf(2));
                  this.itemViewSpanList.add(Integer.valueOf(1));
               }
         }
      }
      else
      {
         // A null keyword list becomes an empty one, and an empty list simply skips the hot
         // section.
         this.hotKeywordList = new ArrayList<>();
      }
      if(this.searchHistoryList != null)
      {
         int historyCount = this.searchHistoryList.size();
         if(historyCount > 0)
         {
            this.dataList.add(MainApplication.c().getString(R.string.search_history));
            this.itemViewTypeList.add(Integer.valueOf(1));
            this.itemViewSpanList.add(Integer.valueOf(3));
            // Set after the header is added, so it points at the first keyword row.
            this.firstHistoryPosition = this.dataList.size();
            Iterator<String> historyIterator = this.searchHistoryList.iterator();
            while(historyIterator.hasNext())
            {
               this.dataList.add(historyIterator.next());
               this.itemViewTypeList.add(Integer.valueOf(3));
               this.itemViewSpanList.add(Integer.valueOf(3));
            }
            this.dataList.add("clear");
            this.itemViewTypeList.add(Integer.valueOf(4));
            this.itemViewSpanList.add(Integer.valueOf(3));
         }
      }
      else
      {
         this.searchHistoryList = new ArrayList<>();
      }
   }
   
   public void setHotKeywordList(ArrayList<String> hotKeywordList)
   {
      this.hotKeywordList = hotKeywordList;
   }
   
   public void setItemViewSpanList(List<Integer> itemViewSpanList)
   {
      // This list must match dataList in length and order, because the history methods insert and
      // remove at one index in all three lists. init() replaces it.
      this.itemViewSpanList = itemViewSpanList;
   }
   
   public void setItemViewTypeList(List<Integer> itemViewTypeList)
   {
      this.itemViewTypeList = itemViewTypeList;
   }
   
   public void setSearchHistoryList(String[] history)
   {
      // Clears the history in place and leaves the row lists untouched, so call init() afterwards
      // to show the new history.
      if(this.searchHistoryList == null)
         this.searchHistoryList = new ArrayList<>();
      else
         this.searchHistoryList.clear();
      this.searchHistoryList.addAll(Arrays.asList(history));
   }
}
