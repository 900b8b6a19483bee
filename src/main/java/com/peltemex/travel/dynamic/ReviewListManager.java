/*
 * Keeps one process-wide cached ReviewAndReplyListModel, filled by the "GetNewDynamicReview"
 * request. load and refresh replace the cached review and reply list with the first page, and
 * loadMore appends the page named by a reservefield value. Every finished callback posts message
 * 360 to ReviewReplyListForDynamicActivity. On a successful load or refresh, it also sets sub-tab
 * index 0 and sends 358 to MessageListActivity and UserFragment. Only load sets the loading flag
 * through compareAndSet; all finish and cancel handlers clear it.
 */
package com.peltemex.travel.dynamic;

import android.os.Bundle;
import android.widget.ListView;

import com.peltemex.core.task.HttpCallbacks.CancelCallback;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.activity.ReviewReplyListForDynamicActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.ReviewAndReplyListModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReviewListManager {
	private static ReviewListManager instance;

	/**
	 * Guards load only; refresh and loadMore never set it, but their handlers still clear it.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);

	/**
	 * Stays null until a load or refresh returns a non-null result; it is never reset here.
	 */
	private ReviewAndReplyListModel reviewList;
	
	/**
	 * Zero until the first load or refresh; stamped when those requests go out.
	 */
	private long lastRefreshTime = 0;
	
	private ReviewListManager() {
	}

	public synchronized static ReviewListManager getInstance() {
		if (instance == null) {
			instance = new ReviewListManager();
		}

		return instance;
	}
	
	/**
	 * Sends no parameters and ignores the loading flag, so it may run while a load is pending.
	 */
	public void refresh(final PullToRefreshBase<? extends ListView> pullRefreshView){
		TravelHttpTask fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetNewDynamicReview", false);
		
		fetchTask.setOnFinishedListener(new OnFinishedListener<ReviewAndReplyListModel>() {

			@Override
			public void onFinished(ReviewAndReplyListModel result) {
				boolean flagDataChanged = false;
				if(result != null){
					// Creating the model with an empty list here keeps the clear and addAll below
					// from meeting null.
					if(reviewList == null){
						reviewList = new ReviewAndReplyListModel();
						reviewList.reviewReplyList = new ArrayList<>();
					}
					
					// The code is copied on every non-null result, but the list and paging fields
					// change only when it is 1.
					reviewList.setCode(result.getCode());
					
					if(result.getCode() == 1){
						reviewList.finished = result.finished;
						reviewList.reserve = result.reserve;

						// Replaces the previous entries; a response with a null list leaves the
						// cache empty yet reports a change.
						reviewList.reviewReplyList.clear();
						if(result.reviewReplyList != null){
							reviewList.reviewReplyList.addAll(result.reviewReplyList);
						}
						
						flagDataChanged = true;
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
				bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
				MainApplication.sendMessageTo(ReviewReplyListForDynamicActivity.class.getName(), 360, bundle);
				// Only successful first-page fetches set sub-tab index 0 and broadcast 358;
				// loadMore does neither.
				if(flagDataChanged){
					MainApplication.setSubTabIndex(0);
					MainApplication.sendMessageToAll(new String[] {MessageListActivity.class.getName(), UserFragment.class.getName() }, 358, null);
				}
				
				loading.set(false);
			}
		});
		
		fetchTask.setOnCancleListener(new CancelCallback() {
			
			@Override
			public void onCancel() {
				loading.set(false);
			}
		});
		fetchTask.execute(ReviewAndReplyListModel.class);
		// Stamped after execute is called, while load stamps before creating its task.
		lastRefreshTime = System.currentTimeMillis();
	}
	
	/**
	 * Sends only reservefield; each successful response overwrites reviewList.reserve with the
	 * server's value.
	 */
	public void loadMore(final PullToRefreshBase<? extends ListView> pullRefreshView, String reservefield){
		TravelHttpTask fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetNewDynamicReview", false);
		
		fetchTask.putParameter("reservefield", reservefield);
		fetchTask.setOnFinishedListener(new OnFinishedListener<ReviewAndReplyListModel>() {

			@Override
			public void onFinished(ReviewAndReplyListModel result) {
				boolean flagDataChanged = false;
				if(result != null){
					// Writes into reviewList without creating it, so a prior load or refresh must
					// have succeeded.
					reviewList.setCode(result.getCode());
					if(result.getCode() == 1){
						reviewList.finished = result.finished;
						reviewList.reserve = result.reserve;

						if(result.reviewReplyList != null){
							// Appends the page: 20 cached entries plus 20 returned leaves 40.
							reviewList.reviewReplyList.addAll(result.reviewReplyList);
						}
						
						flagDataChanged = true;
					}
				}
				
				Bundle bundle = new Bundle();
				// A value of false marks this as a bottom-of-list append, not a reload.
				bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, false);
				bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
				MainApplication.sendMessageTo(ReviewReplyListForDynamicActivity.class.getName(), 360, bundle);
				
				loading.set(false);
			}
		});
		
		fetchTask.setOnCancleListener(new CancelCallback() {
			
			@Override
			public void onCancel() {
				loading.set(false);
			}
		});
		
		fetchTask.execute(ReviewAndReplyListModel.class);
	}
	
	public void load(final boolean force, final boolean showError){
		// With force false, the fetch also runs when the cached list is empty, so an empty cache
		// is requested again on every load.
		if(force || (reviewList == null || reviewList.reviewReplyList == null || reviewList.reviewReplyList.isEmpty())){
			// If a load is already in flight, this call sends nothing.
			if(loading.compareAndSet(false, true)){
				lastRefreshTime = System.currentTimeMillis();
				TravelHttpTask fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetNewDynamicReview", showError);
				
				fetchTask.setOnFinishedListener(new OnFinishedListener<ReviewAndReplyListModel>() {

					@Override
					public void onFinished(ReviewAndReplyListModel result) {
						// The response goes to DialogUtils.handleResponse before any null check,
						// so a failed result is also passed there.
						if(showError){
							DialogUtils.handleResponse(MainApplication.getCurrentActivity(), result);
						}
						
						boolean flagDataChanged = false;
						if(result != null){
							if(reviewList == null){
								reviewList = new ReviewAndReplyListModel();
								reviewList.reviewReplyList = new ArrayList<>();
							}
							
							reviewList.setCode(result.getCode());
							
							if(result.getCode() == 1){
								reviewList.finished = result.finished;
								reviewList.reserve = result.reserve;

								reviewList.reviewReplyList.clear();
								if(result.reviewReplyList != null){
									reviewList.reviewReplyList.addAll(result.reviewReplyList);
								}
								
								flagDataChanged = true;
							}
						}
						
						Bundle bundle = new Bundle();
						bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
						bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
						MainApplication.sendMessageTo(ReviewReplyListForDynamicActivity.class.getName(), 360, bundle);
						
						if(flagDataChanged){
							MainApplication.setSubTabIndex(0);
							MainApplication.sendMessageToAll(new String[] {MessageListActivity.class.getName(), UserFragment.class.getName() }, 358, null);
						}
						
						loading.set(false);
					}
				});
				
				// Resetting the flag on cancel keeps later loads from being blocked for good.
				fetchTask.setOnCancleListener(new CancelCallback() {
					
					@Override
					public void onCancel() {
						loading.set(false);
					}
				});
				fetchTask.execute(ReviewAndReplyListModel.class);
			}
		}
	}
	
	public ReviewAndReplyListModel getReviewList() {
		return reviewList;
	}

	/**
	 * Returns 0 if neither load nor refresh has been called yet.
	 */
	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

}
