/*
 * Shows one favor group, handed in through setFavorGroup before onActivityCreated, as a vertical
 * list in a pull-to-refresh view, or as an empty tip with the group's noResultMsg when there are
 * no items. Neither pull direction loads anything: both only end the refresh, and pull-up also
 * alerts once isFinish parses true. A delete arrives as a bus event, sends a CollectActivity
 * request and removes the row on success, but only when the group id equals the host's current
 * group id. A removal made on a detail page is parked in removedPosition and applied at the next
 * onResume.
 */
package com.peltemex.travel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshBase;
import com.peltemex.core.view.pullrefresh.library.PullToRefreshRecyclerView;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.MyFavorListActivity;
import com.peltemex.travel.adapter.MyOrderFavorAdapter;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.FavorListModel;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.peltemex.travel.utils.DialogUtils;

import org.greenrobot.eventbus.Subscribe;

public class FavorListFragment extends BaseFragment {

    private PullToRefreshRecyclerView listLayout;
    private RecyclerView recyclerView;
    private TextView emptyTip;

    private MyOrderFavorAdapter adapter;
    private FavorListModel.FavorGroup favorGroup;

    private MyFavorListActivity activity;
    /**
     * Adapter position removed on a detail page, waiting for onResume; -1 means nothing is
     * pending. Set by onRemoveFavorFromDetail and reset once the removal is applied.
     */
    private int removedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_or_favor_list, container, false);
        initViews(view);
        return view;
    }

    private void updateRefreshLabel() {
        // The label is always the same fixed string here; no last update time is kept for favors.
        listLayout.getLoadingLayoutProxy().setPullLabel(getHostActivity().getString(R.string.refresh_just_now));
    }

    private void initViews(View view) {
        emptyTip = (TextView) view.findViewById(R.id.tv_empty_tip);
        listLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrv_list);
        recyclerView = listLayout.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setHasFixedSize(true);

        listLayout.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode reload) {
                // Only a pull from the top that has reached the pull-to-refresh state updates the
                // label.
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH && reload == PullToRefreshBase.Mode.PULL_FROM_START) {
                    updateRefreshLabel();
                }
            }
        });
        listLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Nothing is reloaded; the spinner is simply stopped.
                listLayout.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                listLayout.onRefreshComplete();
                // isFinish goes through ConvertUtils.parseBooleanOrFalse; only a true result shows
                // the end-of-list alert, and no further page is requested in either case.
                boolean isFinish = ConvertUtils.parseBooleanOrFalse(favorGroup.isFinish);
                if (isFinish) {
                    DialogUtils.showAlertResId(getHostActivity(), R.string.hint_to_bottom);
                    refreshView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Builds a new adapter from the group's list when it has items; otherwise hides the list and
     * shows the tip. The non-empty branch leaves the tip's visibility as the layout set it.
     */
    private void updateContent() {
        // A null group, a null list or an empty list all fall through to the empty tip. The branch
        // below reads favorGroup.noResultMsg only when the group is present.
        if (favorGroup != null && favorGroup.activityList != null && !favorGroup.activityList.isEmpty()) {
            adapter = new MyOrderFavorAdapter(favorGroup.activityList, getHostActivity());
            recyclerView.setAdapter(adapter);
        } else {
            emptyTip.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            String noResultMsg = favorGroup != null ? favorGroup.noResultMsg : null;
            // An empty or missing message keeps the tip's layout text; the empty icon is set in
            // every case.
            if (!TextUtils.isEmpty(noResultMsg)) {
                emptyTip.setText(noResultMsg);
            }
            emptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favor_list_empty, 0, 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a MyFavorListActivity, whose getCurrentGroupId the
        // event and resume code compare against.
        activity = (MyFavorListActivity) getActivity();
        updateContent();
    }

    public void setFavorGroup(FavorListModel.FavorGroup favorGroup) {
        this.favorGroup = favorGroup;
    }

    /**
     * Bus handler for a delete. A null holder, a null favor or index -1 is ignored, and a page
     * whose group is not the activity's current one leaves the event alone.
     */
    @Subscribe
    public void cancelCollectActivity(final ResultHolders.FavorHolder favorHolder) {
        if (favorHolder != null && favorHolder.favor != null && favorHolder.index != -1) {
            if (favorGroup.id.equals(activity.getCurrentGroupId())) {
                AnalyticsHelper.logEvent("android.wish.list.delete.click");

                // Only the success check in handleResponse is used from the reply, so the task
                // parses into an EmptyBaseModel.
                TravelHttpTask task = TravelHttpTask.createInstance(getHostActivity(), "CollectActivity", new EmptyModelParser());
                task.putParameter("activityid", favorHolder.favor.id);
                task.putParameter("goodsid", favorHolder.favor.goodsid);
                task.putParameter("optype", "0");
                task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
                    @Override
                    public void onFinished(EmptyBaseModel model) {
                        // On success the row is removed only if the adapter still has that index,
                        // which guards against a position that went stale while the request ran;
                        // updateEmptyState then swaps in the tip when the last row is gone.
                        if (DialogUtils.handleResponse(getHostActivity(), model)) {
                            DialogUtils.showAlertResId(getHostActivity(), R.string.delete_success);
                            if (adapter != null && adapter.hasItemAt(favorHolder.index)) {
                                adapter.removeItem(favorHolder.index);
                                updateEmptyState();
                            }
                        }
                    }
                });
                task.execute();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending removal is applied only when this page's group is the activity's current
        // group and an adapter exists; otherwise removedPosition stays set for a later resume.
        if (!TextUtils.isEmpty(activity.getCurrentGroupId()) && favorGroup != null && favorGroup.id.equals(activity.getCurrentGroupId()) && adapter != null && removedPosition != -1) {
            adapter.removeItem(removedPosition);
            removedPosition = -1;
            updateEmptyState();
        }
    }

    @Subscribe
    public void onRemoveFavorFromDetail(ResultHolders.TextCountHolder holder) {
        // Records the position only for the matching group id; the list itself changes in
        // onResume, not here.
        if (favorGroup != null && holder.text.equals(favorGroup.id)) {
            removedPosition = holder.count;
        }
    }

    /**
     * Needs a non-null adapter and is called only after a removal. It shows the tip when the
     * adapter's list is empty and restores the list otherwise; a null list takes the second
     * branch.
     */
    private void updateEmptyState() {
        if (adapter.getFavorItems() != null && adapter.getFavorItems().size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            String noResultMsg = favorGroup.noResultMsg;
            if (!TextUtils.isEmpty(noResultMsg)) {
                emptyTip.setText(noResultMsg);
            }
            emptyTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.favor_list_empty, 0, 0);
        } else {
            emptyTip.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }
}
