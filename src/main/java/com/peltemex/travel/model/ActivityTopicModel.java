/*
 * Holds a topic page parsed by XStream and keeps a row plan for its adapter in itemViewTypeList.
 * init must run first: it lays out the title, content, activity and review-header rows, one row
 * per loaded review, and a load-more row while reviews are unfinished. The addReview and
 * removeReview methods then change the reviews, the row plan and the adapter together, so all
 * three stay aligned.
 */
package com.peltemex.travel.model;

import android.text.TextUtils;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.adapter.TopicDetailAdapter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

public class ActivityTopicModel extends BaseModel {
    
    @XStreamAlias("activitylist")
    public List<ActivityModel> activityModels;
    
    public TopicModel topic;
    
    @XStreamAlias("reviewinfo")
    public ReviewListModel reviewInfo;
    
    public List<Integer> itemViewTypeList;
    
    /**
     * Row index of the first review, or -1 when there are no reviews. Review i sits at row
     * firstReviewPosition + i.
     */
    private int firstReviewPosition;
    
    public int moreCount;
    
    /**
     * Merges a fetched page, skips reviews whose id is already present, and inserts the new rows
     * ahead of the last row. Example: rows [4, 5, 5, 6] and a page of three reviews, one of them a
     * duplicate, give [4, 5, 5, 5, 5, 6], and the adapter inserts 2 rows at 3. If the page reports
     * finished, the trailing row is then dropped and removed from the adapter at 5.
     */
    public void addReview(ReviewListModel reviewListModel, TopicDetailAdapter adapter) {
        boolean exist;
        List<ReviewinfoModel> newReviews = new ArrayList<ReviewinfoModel>();
        for (ReviewinfoModel review : reviewListModel.getReviews()) {
            exist = false;
            for (ReviewinfoModel localReview : reviewInfo.getReviews()) {
                if (review.getReviewId().equals(localReview.getReviewId())) {
                    exist = true;
                }
            }
            if (!exist) {
                newReviews.add(review);
                // insert review rows before the trailing "more" row
                itemViewTypeList.add(itemViewTypeList.size() - 1, 5);
            }
        }

        int newCount = newReviews.size();
        if (newCount > 0) {
            reviewInfo.getReviews().addAll(newReviews);
            reviewInfo.setIsfinish(reviewListModel.getIsfinish());
            reviewInfo.setReservefield(reviewListModel.getReservefield());
            adapter.insertRange(itemViewTypeList.size() - newCount - 1, newCount);
            if (ConvertUtils.parseBooleanOrFalse(reviewListModel.getIsfinish())) {
                itemViewTypeList.remove(itemViewTypeList.size() - 1);
                adapter.removeItem(itemViewTypeList.size());
            }
        }
    }
    
    /**
     * Adds a user-posted review and raises the count by one. When the first review row would fall
     * at the end of the list, the review is appended; otherwise it goes first, at
     * firstReviewPosition.
     */
    public void addReview(ReviewinfoModel review, TopicDetailAdapter adapter) {
        if (firstReviewPosition == -1) {
            firstReviewPosition = itemViewTypeList.size();
        }
        
        if (reviewInfo == null) {
            reviewInfo = new ReviewListModel();
        }
        
        if (reviewInfo.getReviews() == null) {
            reviewInfo.setReviews(new ArrayList<ReviewinfoModel>());
        }
        
        reviewInfo.totalCount++;
        if (firstReviewPosition == itemViewTypeList.size()) {
            reviewInfo.getReviews().add(review);
            itemViewTypeList.add(5);
            adapter.insertItem(firstReviewPosition);
        } else {
            reviewInfo.getReviews().add(0, review);
            itemViewTypeList.add(firstReviewPosition, 5);
            adapter.insertItem(firstReviewPosition);
        }
        if (adapter.actionHolder != null) {
            adapter.actionHolder.updateReviewCount();
        }
    }
    
    /**
     * position is an adapter row, and subtracting firstReviewPosition gives the review's index.
     * Once totalCount reaches 0 the marker resets to -1, so the next addReview starts again at the
     * end.
     */
    public void removeReview(int position, TopicDetailAdapter adapter) {
        reviewInfo.getReviews().remove(position - firstReviewPosition);
        itemViewTypeList.remove(position);
        reviewInfo.totalCount--;
        adapter.removeItem(position);
        if (reviewInfo.totalCount == 0) {
            firstReviewPosition = -1;
        }
        if (adapter.actionHolder != null) {
            adapter.actionHolder.updateReviewCount();
        }
    }
    
    /**
     * Returns null for a row past the loaded reviews, such as the load-more row.
     */
    public ReviewinfoModel getReview(int p) {
        int i = p - firstReviewPosition;
        return i < reviewInfo.getReviews().size() ? reviewInfo.getReviews().get(i) : null;
    }
    
    public void init() {
        itemViewTypeList = new ArrayList<Integer>();
        
        if (topic != null) {
            if (!TextUtils.isEmpty(topic.title)) {
                itemViewTypeList.add(1); // topic title
            }
            
            if (!TextUtils.isEmpty(topic.content)) {
                itemViewTypeList.add(2); // topic content
            }
        }
        
        if (activityModels != null && !activityModels.isEmpty()) {
            itemViewTypeList.add(3); // topic activities
        }
        
        itemViewTypeList.add(4); // review header
        
        if (reviewInfo != null && reviewInfo.getReviews() != null) {
            firstReviewPosition = itemViewTypeList.size();
            for (int i = 0; i < reviewInfo.getReviews().size(); i++) {
                itemViewTypeList.add(5); // review
            }
            if (!ConvertUtils.parseBooleanOrFalse(reviewInfo.getIsfinish())) {
                itemViewTypeList.add(6); // load more reviews
                moreCount = 1;
            } else {
                moreCount = 0;
            }
        } else {
            firstReviewPosition = -1;
        }
    }
}
