/*
 * Keeps one process-wide cached ActivityGroupModel, fetched by the "FetchHostMoreActivities"
 * request for a seller, activity and goods id triple, and tells HostMoreActivityActivity when it
 * changes. load and refresh replace the cached list with the first page, and loadMore appends the
 * page named by a reservefield value. Each finished callback posts message 108 to
 * HostMoreActivityActivity with a bundle holding the pull direction and whether data changed, then
 * clears the loading flag. Only load sets that flag, through compareAndSet; every finish and
 * cancel handler in all three methods clears it. No method sends a request unless all three ids
 * are non-empty.
 */
package com.peltemex.travel.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.peltemex.core.task.HttpCallbacks.CancelCallback;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.discovery.activity.HostMoreActivityActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.model.ActivityGroupModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HostMoreActivityManager {
	/**
	 * Created lazily by getInstance, which is synchronized so concurrent first calls still end up
	 * with a single instance.
	 */
	private static HostMoreActivityManager instance;

	/**
	 * True while a load request is in flight; it stops a second load from starting until a finish
	 * or cancel handler resets it.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);

	/**
	 * Stays null until a load or refresh gets a non-null response, and goes back to null after
	 * clear, which makes the next non-forced load fetch again.
	 */
	private ActivityGroupModel activityGroup;
	
	/**
	 * Time in milliseconds when a load or refresh was last sent, or when markRefreshed was last
	 * called; this is separate from the copy stamped on activityGroup.
	 */
	private long lastRefreshTime;
	
	private HostMoreActivityManager() {
	}

	public synchronized static HostMoreActivityManager getInstance() {
		if (instance == null) {
			instance = new HostMoreActivityManager();
		}

		return instance;
	}
	
	/**
	 * Does nothing if any id is empty, and it does not check the loading flag, so it can run while
	 * a load is still pending.
	 */
	public void refresh(final PullToRefreshBase<? extends ListView> pullRefreshView, String sellerid, String activityid, String goodsid){
		if(!TextUtils.isEmpty(sellerid) && !TextUtils.isEmpty(activityid) && !TextUtils.isEmpty(goodsid)){
			this.lastRefreshTime = System.currentTimeMillis();
			// Passes false where load passes its showError flag, and its callback never calls
			// DialogUtils.
			TravelHttpTask<ActivityGroupModel> fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "FetchHostMoreActivities", false);
			
			fetchTask.putParameter("goodsid", goodsid);
			fetchTask.putParameter("activityid", activityid);
			fetchTask.putParameter("sellerid", sellerid);
			
			fetchTask.setOnFinishedListener(new OnFinishedListener<ActivityGroupModel>() {

				@Override
				public void onFinished(ActivityGroupModel result) {
					// Stays false when the result is null or its code is not 1; the activity still
					// gets message 108 and is told that nothing changed.
					boolean flagDataChanged = false;
					if(result != null){
						// Creating the model with an empty list here means the clear and addAll
						// below never meet a null list.
						if(activityGroup == null){
							activityGroup = new ActivityGroupModel();
							activityGroup.activityList = new ArrayList<>();
						}
						
						// The code is copied even on failure, so readers of getActivityGroup see
						// the latest status while the earlier items stay in place.
						activityGroup.setCode(result.getCode());
						
						if(result.getCode() == 1){
							activityGroup.pageTitle = result.pageTitle;
							activityGroup.finished = result.finished;
							activityGroup.reservefield = result.reservefield;

							// Clearing before addAll makes this a replacement, not an append; a
							// result with a null list leaves the cache empty, but it still counts
							// as changed.
							activityGroup.activityList.clear();
							if(result.activityList != null){
								activityGroup.activityList.addAll(result.activityList);
							}
							
							flagDataChanged = true;
						}
					}
					
					Bundle bundle = new Bundle();
					// A value of true marks this as a top-of-list reload; loadMore sends false.
					bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
					bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
					MainApplication.sendMessageTo(HostMoreActivityActivity.class.getName(), 108, bundle);
					
					// Releases the gate taken by load, so a later load can start.
					loading.set(false);
				}
			});
			
			// Without this, a cancelled request would leave loading set, and every later load
			// would return without fetching.
			fetchTask.setOnCancleListener(new CancelCallback() {
				
				@Override
				public void onCancel() {
					loading.set(false);
				}
			});
			fetchTask.execute(ActivityGroupModel.class);
			// activityGroup is only created inside the callback, so it may still be null here on a
			// first refresh. This stamp is written before the response arrives, so it records when
			// the request went out.
			if(activityGroup != null){
				activityGroup.lastRefreshTime = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * reservefield is sent as given. Each successful response overwrites
	 * activityGroup.reservefield with the server's value.
	 */
	public void loadMore(final PullToRefreshBase<? extends ListView> pullRefreshView, String reservefield, String sellerid, String activityid, String goodsid){
		if(!TextUtils.isEmpty(sellerid) && !TextUtils.isEmpty(activityid) && !TextUtils.isEmpty(goodsid)){
			TravelHttpTask<ActivityGroupModel> fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "FetchHostMoreActivities", false);
			
			fetchTask.putParameter("goodsid", goodsid);
			fetchTask.putParameter("activityid", activityid);
			fetchTask.putParameter("sellerid", sellerid);
			fetchTask.putParameter("reservefield", reservefield);
			
			fetchTask.setOnFinishedListener(new OnFinishedListener<ActivityGroupModel>() {

				@Override
				public void onFinished(ActivityGroupModel result) {
					boolean flagDataChanged = false;
					if(result != null){
						// Writes straight into activityGroup and its list, so a load or refresh
						// must already have created them.
						activityGroup.setCode(result.getCode());
						if(result.getCode() == 1){
							activityGroup.pageTitle = result.pageTitle;
							activityGroup.finished = result.finished;
							activityGroup.reservefield = result.reservefield;
	
							// Appends rather than replaces: 20 cached items plus a page of 10
							// leaves 30.
							if(result.activityList != null){
								activityGroup.activityList.addAll(result.activityList);
							}
							
							flagDataChanged = true;
						}
					}
					
					Bundle bundle = new Bundle();
					bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, false);
					bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
					MainApplication.sendMessageTo(HostMoreActivityActivity.class.getName(), 108, bundle);
					
					loading.set(false);
				}
			});
			
			fetchTask.setOnCancleListener(new CancelCallback() {
				
				@Override
				public void onCancel() {
					loading.set(false);
				}
			});
			
			fetchTask.execute(ActivityGroupModel.class);
		}
	}
	
	/**
	 * When force is false, the fetch runs only if activityGroup or its list is null. An empty but
	 * present list counts as loaded, so nothing is fetched.
	 */
	public void load(final String sellerid, final String activityid, final String goodsid, final boolean force, final boolean showError){
		if(!TextUtils.isEmpty(sellerid) && !TextUtils.isEmpty(activityid) && !TextUtils.isEmpty(goodsid)){
			if(force || (activityGroup == null || activityGroup.activityList == null)){
				// If another load is in flight, this returns without sending anything; the pending
				// callback will still post its own message.
				if(loading.compareAndSet(false, true)){
					this.lastRefreshTime = System.currentTimeMillis();
					TravelHttpTask<ActivityGroupModel> fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "FetchHostMoreActivities", showError);
					
					fetchTask.putParameter("goodsid", goodsid);
					fetchTask.putParameter("activityid", activityid);
					fetchTask.putParameter("sellerid", sellerid);
					
					fetchTask.setOnFinishedListener(new OnFinishedListener<ActivityGroupModel>() {

						@Override
						public void onFinished(ActivityGroupModel result) {
							// Runs before any null check, so a null or failed result is also
							// passed to DialogUtils.handleResponse.
							if(showError){
								DialogUtils.handleResponse(MainApplication.getCurrentActivity(), result);
							}
							
							boolean flagDataChanged = false;
							if(result != null){
								if(activityGroup == null){
									activityGroup = new ActivityGroupModel();
									activityGroup.activityList = new ArrayList<>();
								}
								
								activityGroup.setCode(result.getCode());
								
								if(result.getCode() == 1){
									activityGroup.pageTitle = result.pageTitle;
									activityGroup.finished = result.finished;
									activityGroup.reservefield = result.reservefield;

									activityGroup.activityList.clear();
									if(result.activityList != null){
										activityGroup.activityList.addAll(result.activityList);
									}
									
									flagDataChanged = true;
								}
							}
							
							Bundle bundle = new Bundle();
							bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
							bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
							MainApplication.sendMessageTo(HostMoreActivityActivity.class.getName(), 108, bundle);
							
							loading.set(false);
						}
					});
					
					fetchTask.setOnCancleListener(new CancelCallback() {
						
						@Override
						public void onCancel() {
							loading.set(false);
						}
					});
					fetchTask.execute(ActivityGroupModel.class);
				}
			}
		}
	}
	
	public long getLastUpdateTime() {
		return lastRefreshTime;
	}

	public ActivityGroupModel getActivityGroup() {
		return activityGroup;
	}

	/**
	 * Clearing the list first also empties it for anyone still holding the model returned by
	 * getActivityGroup; dropping the reference then forces the next load to fetch.
	 */
	public void clear(){
		if(activityGroup != null){
			if(activityGroup.activityList != null){
				activityGroup.activityList.clear();
			}
			
			activityGroup = null;
		}
	}

	/**
	 * Stamps the current time without sending a request, and returns the new value.
	 */
	public long markRefreshed(){
		return this.lastRefreshTime = System.currentTimeMillis();
	}
}
