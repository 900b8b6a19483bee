/*
 * Keeps one process-wide cached PraiseUserListModel, filled by the "GetNewDynamicPraise" request.
 * load and refresh replace the cached users with the first page, and loadMore appends the page
 * named by a reservefield value. Every finished callback posts message 359 to
 * PraiseListForDynamicActivity. When load or refresh changes the data, it also sets tab index 0
 * and sends 357 to MessageListActivity and UserFragment. Only load sets the loading flag; every
 * finish and cancel handler clears it.
 */
package com.peltemex.travel.dynamic;

import android.os.Bundle;
import android.widget.ListView;

import com.peltemex.core.task.HttpCallbacks.CancelCallback;
import com.peltemex.core.task.HttpCallbacks.OnFinishedListener;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.activity.PraiseListForDynamicActivity;
import com.peltemex.travel.constants.Constants;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.PraiseUserListModel;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.async.TravelHttpTask;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PraiseListManager {
	private static PraiseListManager instance;

	/**
	 * Set by load through compareAndSet and cleared by any finish or cancel handler, including
	 * those of refresh and loadMore.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);

	/**
	 * Stays null until a load or refresh receives a non-null response; nothing in this class
	 * resets it.
	 */
	private PraiseUserListModel praiseList;
	
	/**
	 * Zero until the first load or refresh; read through getLastRefreshTime.
	 */
	private long lastRefreshTime = 0;
	
	private PraiseListManager() {
	}

	public synchronized static PraiseListManager getInstance() {
		if (instance == null) {
			instance = new PraiseListManager();
		}

		return instance;
	}
	
	/**
	 * Sends no parameters and ignores the loading flag, so it can overlap a pending load.
	 */
	public void refresh(final PullToRefreshBase<? extends ListView> pullRefreshView){
		TravelHttpTask fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetNewDynamicPraise", false);
		
		fetchTask.setOnFinishedListener(new OnFinishedListener<PraiseUserListModel>() {

			@Override
			public void onFinished(PraiseUserListModel result) {
				boolean flagDataChanged = false;
				if(result != null){
					// Creating the model with an empty user list keeps the clear and addAll below
					// safe from a null list.
					if(praiseList == null){
						praiseList = new PraiseUserListModel();
						praiseList.setPraiseUsers(new ArrayList<>());
					}
					
					// The code is stored even when it is not 1; in that case the earlier users and
					// paging fields are kept.
					praiseList.setCode(result.getCode());
					
					if(result.getCode() == 1){
						praiseList.setFinished(result.isFinished());
						praiseList.setReserve(result.getReserve());

						// Clear then addAll replaces the list; a result without users empties the
						// cache but still counts as a change.
						praiseList.getPraiseUsers().clear();
						if(result.getPraiseUsers() != null){
							praiseList.getPraiseUsers().addAll(result.getPraiseUsers());
						}
						
						flagDataChanged = true;
					}
				}
				
				Bundle bundle = new Bundle();
				bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
				bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
				MainApplication.sendMessageTo(PraiseListForDynamicActivity.class.getName(), 359, bundle);
				
				// Only a successful first-page fetch moves the tab index to 0 and broadcasts 357;
				// loadMore never does.
				if(flagDataChanged){
					MainApplication.setTabIndex(0);
					MainApplication.sendMessageToAll(new String[] {MessageListActivity.class.getName(), UserFragment.class.getName() }, 357, null);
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
		fetchTask.execute(PraiseUserListModel.class);
		// Stamped after execute is called, whereas load stamps before it creates its task.
		lastRefreshTime = System.currentTimeMillis();
	}
	
	/**
	 * The reservefield argument is the only parameter sent; each successful response stores a new
	 * value through setReserve.
	 */
	public void loadMore(final PullToRefreshBase<? extends ListView> pullRefreshView, String reservefield){
		TravelHttpTask fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetNewDynamicPraise", false);
		
		fetchTask.putParameter("reservefield", reservefield);
		fetchTask.setOnFinishedListener(new OnFinishedListener<PraiseUserListModel>() {

			@Override
			public void onFinished(PraiseUserListModel result) {
				boolean flagDataChanged = false;
				if(result != null){
					// Uses praiseList without creating it, so a load or refresh must have produced
					// it first.
					praiseList.setCode(result.getCode());
					if(result.getCode() == 1){
						praiseList.setFinished(result.isFinished());
						praiseList.setReserve(result.getReserve());

						if(result.getPraiseUsers() != null){
							// Appends the new page: 15 cached users plus 15 returned gives 30.
							praiseList.getPraiseUsers().addAll(result.getPraiseUsers());
						}
						
						flagDataChanged = true;
					}
				}
				
				Bundle bundle = new Bundle();
				// A value of false tells the activity that this was a bottom-of-list load, not a
				// reload.
				bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, false);
				bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
				MainApplication.sendMessageTo(PraiseListForDynamicActivity.class.getName(), 359, bundle);
				
				loading.set(false);
			}
		});
		
		fetchTask.setOnCancleListener(new CancelCallback() {
			
			@Override
			public void onCancel() {
				loading.set(false);
			}
		});
		
		fetchTask.execute(PraiseUserListModel.class);
	}
	
	public void load(final boolean force, final boolean showError){
		// With force false, the fetch also runs when the cached user list is empty. For example, a
		// cache holding 0 users is fetched again on every load.
		if(force || (praiseList == null || praiseList.getPraiseUsers() == null || praiseList.getPraiseUsers().isEmpty())){
			// A load that arrives while another is in flight is dropped without sending a request.
			if(loading.compareAndSet(false, true)){
				lastRefreshTime = System.currentTimeMillis();
				TravelHttpTask fetchTask = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "GetNewDynamicPraise", showError);
				
				fetchTask.setOnFinishedListener(new OnFinishedListener<PraiseUserListModel>() {

					@Override
					public void onFinished(PraiseUserListModel result) {
						// The response goes to DialogUtils.handleResponse before the null check,
						// so failures can be surfaced there.
						if(showError){
							DialogUtils.handleResponse(MainApplication.getCurrentActivity(), result);
						}
						
						boolean flagDataChanged = false;
						if(result != null){
							if(praiseList == null){
								praiseList = new PraiseUserListModel();
								praiseList.setPraiseUsers(new ArrayList<>());
							}
							
							praiseList.setCode(result.getCode());
							
							if(result.getCode() == 1){
								praiseList.setFinished(result.isFinished());
								praiseList.setReserve(result.getReserve());

								praiseList.getPraiseUsers().clear();
								if(result.getPraiseUsers() != null){
									praiseList.getPraiseUsers().addAll(result.getPraiseUsers());
								}
								
								flagDataChanged = true;
							}
						}
						
						Bundle bundle = new Bundle();
						bundle.putBoolean(Constants.IntentExtras.pullDirectionDown, true);
						bundle.putBoolean(Constants.IntentExtras.flagDataChange, flagDataChanged);
						MainApplication.sendMessageTo(PraiseListForDynamicActivity.class.getName(), 359, bundle);
						
						if(flagDataChanged){
							MainApplication.setTabIndex(0);
							MainApplication.sendMessageToAll(new String[] {MessageListActivity.class.getName(), UserFragment.class.getName() }, 357, null);
						}
						
						loading.set(false);
					}
				});
				
				// Clearing the flag on cancel keeps later loads from being blocked.
				fetchTask.setOnCancleListener(new CancelCallback() {
					
					@Override
					public void onCancel() {
						loading.set(false);
					}
				});
				fetchTask.execute(PraiseUserListModel.class);
			}
		}
	}
	
	public PraiseUserListModel getPraiseList() {
		return praiseList;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

}
