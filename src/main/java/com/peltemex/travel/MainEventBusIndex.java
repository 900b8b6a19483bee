/*
 * Gives EventBus a precomputed table of subscriber methods, which MainApplication.onCreate
 * installs on the default bus through addIndex. A static initializer fills a map from each
 * subscriber class to its method names and event types. getSubscriberInfo answers EventBus's
 * lookups from that map when an object registers. Every entry passes true to also check
 * superclasses, so methods listed for BaseActivity and BaseFragment are found for their
 * subclasses. Entries without a ThreadMode use EventBus's default POSTING mode and run on the
 * thread that posted the event.
 */
package com.peltemex.travel;

import com.peltemex.travel.activity.ActivityTopicActivity;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.activity.GoodsOrderDetailActivity;
import com.peltemex.travel.account.activity.InnerLoginActivity;
import com.peltemex.travel.activity.MainActivity;
import com.peltemex.travel.activity.MyFavorListActivity;
import com.peltemex.travel.activity.MyOrderListActivity;
import com.peltemex.travel.activity.OrderDetailActivity;
import com.peltemex.travel.activity.SelectCityActivity;
import com.peltemex.travel.constants.ResultHolders;
import com.peltemex.travel.fragment.ActivityListFragment;
import com.peltemex.travel.fragment.BaseFragment;
import com.peltemex.travel.fragment.FavorListFragment;
import com.peltemex.travel.fragment.OrderListFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MainEventBusIndex implements SubscriberInfoIndex {

    /**
     * Keyed by exact class. putIndex overwrites an existing key, so each class must appear once
     * with all of its methods in a single entry.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoIndex;

    static {
        subscriberInfoIndex = new HashMap<Class<?>, SubscriberInfo>();

        // Method names and event types here must match the subscriber's declared methods exactly.
        // Renaming a method or changing its parameter type breaks registration of that class.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("updateTopNotifyView", ResultHolders.ClearMarker.class),
                new SubscriberMethodInfo("onCityChange", ResultHolders.CityHolder.class),
                new SubscriberMethodInfo("onLanguageChange", ResultHolders.ReloadMarker.class),
        }));

        putIndex(new SimpleSubscriberInfo(MyFavorListActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onFavorListUpdateFinish", ResultHolders.FavorListHolder.class),
        }));

        // ThreadMode.MAIN delivers these on the main thread, whichever thread posts them. Some of
        // these events are posted by ActivityGroupCache's request listeners: ActivityGroupHolder,
        // ActivityGroupFlagHolder and ArrayMapHolder. The two onRefreshFinish entries are
        // overloads told apart by their event type.
        putIndex(new SimpleSubscriberInfo(ActivityListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("enableBannerAutoLoop", ResultHolders.BooleanHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshFinish", ResultHolders.ActivityGroupFlagHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLoadMoreFinish", ResultHolders.ActivityGroupHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("needToRefresh", ResultHolders.LoginMarker.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshFinish", ResultHolders.ArrayMapHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onTitleTabScrollDistanceChange", ResultHolders.IntCountHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onTitleTabItemClick", ResultHolders.IntValueHolder.class, ThreadMode.MAIN),
        }));

        // The method name onRefreshFinish here is listed separately from ActivityListFragment's,
        // because lookups go by class.
        putIndex(new SimpleSubscriberInfo(OrderDetailActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRefreshFinish", ResultHolders.DismissMarker.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SelectCityActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("showBackBtn", ResultHolders.RefreshMarker.class),
                new SubscriberMethodInfo("onCityChange", ResultHolders.CityHolder.class),
        }));

        putIndex(new SimpleSubscriberInfo(GoodsOrderDetailActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("refresh", ResultHolders.CancelMarker.class),
        }));

        putIndex(new SimpleSubscriberInfo(InnerLoginActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("showBackBtn", ResultHolders.RefreshMarker.class),
        }));

        putIndex(new SimpleSubscriberInfo(FavorListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRemoveFavorFromDetail", ResultHolders.TextCountHolder.class),
                new SubscriberMethodInfo("cancelCollectActivity", ResultHolders.FavorHolder.class),
        }));

        putIndex(new SimpleSubscriberInfo(OrderListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onOrderListLoadMoreFinish", ResultHolders.OrderGroupHolder.class),
                new SubscriberMethodInfo("onOrderListUpdateFinish", ResultHolders.OrderHolder.class),
                new SubscriberMethodInfo("onOrderStatusUpdate", ResultHolders.NameCountHolder.class),
                new SubscriberMethodInfo("onOrderCancel", ResultHolders.TitleCountHolder.class),
        }));

        // Because superclasses are checked, this BackMarker subscription is found for every
        // registered fragment class that extends BaseFragment.
        putIndex(new SimpleSubscriberInfo(BaseFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("empty", ResultHolders.BackMarker.class),
        }));

        putIndex(new SimpleSubscriberInfo(ActivityTopicActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("replyCommment", ResultHolders.ReviewInfoHolder.class),
                new SubscriberMethodInfo("getMoreCommentSuccess", ResultHolders.ReviewListHolder.class),
                new SubscriberMethodInfo("praiseComment", ResultHolders.ReviewInfoPositionHolder.class),
                new SubscriberMethodInfo("commentSuccess", ResultHolders.CommentSuccessHolder.class),
                new SubscriberMethodInfo("commentDeleteSuccess", ResultHolders.IntTagHolder.class),
        }));

        // Likewise, every registered activity that extends BaseActivity receives CloseMarker
        // through exit.
        putIndex(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("exit", ResultHolders.CloseMarker.class),
        }));

        // MyOrderListActivity and OrderListFragment both list onOrderListUpdateFinish for
        // OrderHolder, so one post reaches both when both are registered.
        putIndex(new SimpleSubscriberInfo(MyOrderListActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onOrderListUpdateFinish", ResultHolders.OrderHolder.class),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // getSubscriberClass is the key, so lookups must use the exact registered class.
        subscriberInfoIndex.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class missing from the map gets null, and EventBus then finds that class's subscriber
        // methods by reflection.
        SubscriberInfo info = subscriberInfoIndex.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
