/*
 * Shows one menu row (icon, title, hint, and a count or badge) from a ButtonItem, and turns a tap
 * into either the item's own callback or link handling. The constructor inflates the row layout,
 * and the first construction builds icon display options that every row then shares. bind fills
 * the row and installs the click listener. When the tapped item has a count, a SetItemReaded
 * request is sent with the item id. On a successful response the count is cleared, the row rebinds
 * itself, and message 206 is sent to the receiver named by UserFragment's class name.
 */
package com.peltemex.travel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.fragment.UserFragment;
import com.peltemex.travel.model.ButtonItem;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.parser.EmptyModelParser;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.async.TravelHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class GroupItemView extends LinearLayout {

    private Context context;

    private ImageView iconView;
    public ImageView newBadgeView;

    private TextView titleView;
    private TextView hintView;

    /**
     * Built on the first construction from the img_size_22 dimension and kept in a static field,
     * so later rows reuse the same options whatever Context they get.
     */
    private static DisplayImageOptions iconOptions;

    public GroupItemView(Context context) {
        this(context, null);
    }

    public GroupItemView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        View v = inflate(context, R.layout.view_group_item, this);
        iconView = (ImageView) v.findViewById(R.id.icon);
        newBadgeView = (ImageView) v.findViewById(R.id.iv_new);
        titleView = (TextView) v.findViewById(R.id.title);
        hintView = (TextView) v.findViewById(R.id.hint);

        if (iconOptions == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.img_size_22);
            iconOptions = ImageLoaderUtils.buildDisplayOptions(size, size);
        }
    }

    public void bind(final ButtonItem item) {

        // A null item hides the whole row. A later bind with a non-null item makes it visible
        // again.
        if (item == null) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(VISIBLE);

            titleView.setText(item.getTitle());

            // The hint falls back to tips when empty. If both are empty, hintView keeps whatever
            // text an earlier bind left in it.
            String title = item.getHint();
            if (TextUtils.isEmpty(title)) {
                title = item.getTips();
            }

            if (!TextUtils.isEmpty(title)) {
                hintView.setText(title);
            }

            // A count of exactly "new" shows the badge. Any other non-empty count replaces the
            // hint text.
            title = item.getCount();
            // The badge is hidden first, so a rebind after the count is cleared to "" no longer
            // shows it.
            newBadgeView.setVisibility(GONE);
            if (!TextUtils.isEmpty(title)) {
                if ("new".equals(title)) {
                    newBadgeView.setVisibility(VISIBLE);
                } else {
                    hintView.setText(item.getCount());
                }
            }

            // The listener is replaced on every bind, so it always acts on the most recently bound
            // item.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //customized onclick listener has higher prior
                    HLInnerLinkManager.Callback callback = item.getOnCustomClickListener();
                    // A custom callback takes over the whole tap: no analytics, no link handling
                    // and no read request.
                    if (callback != null) {
                        callback.onComplete();
                    } else {

                        // The analytics event, carrying the item title, is logged only when the
                        // click URL resolves to this link type. The link itself is handled either
                        // way.
                        if (18874379 == HLInnerLinkManager.getInstance().resolveLinkType(item.getClickUrl())) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("name", item.getTitle());
                            AnalyticsHelper.logEventWithParams("android.personal.cell.click", map);
                        }
                        HLInnerLinkManager.getInstance().handleLink(item.getClickUrl());

                        // Only items with a non-empty count send the read request, whether the
                        // count shows as the "new" badge or as hint text.
                        if (!TextUtils.isEmpty(item.getCount())) {
                            TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getInstance(), "SetItemReaded", new EmptyModelParser(), false);
                            task.putParameter("menuid", item.getId());
                            task.setOnFinishedListener(new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
                                @Override
                                public void onFinished(EmptyBaseModel result) {
                                    // Only a response that handleResponseWithFlag accepts clears
                                    // the count, refreshes this row and notifies the fragment.
                                    if (DialogUtils.handleResponseWithFlag(MainApplication.getInstance(), result, false)) {
                                        item.setCount("");
                                        bind(item);
                                        MainApplication.sendMessageTo(UserFragment.class.getName(), 206, null);
                                    }
                                }
                            });
                            task.execute();
                        }
                    }

                }
            });

            //优先使用默认图标
            if (item.getDefaultIconResId() != -1) {
                iconView.setImageResource(item.getDefaultIconResId());
            } else {
                // A default icon id of -1 means there is none, so the icon URL is loaded
                // asynchronously with the shared options.
                ImageLoader.getInstance().displayImage(item.getIcon(), iconView, iconOptions);
            }
        }
    }

}
