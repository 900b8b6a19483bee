/*
 * Renders the avatars of the users who praised one dynamic. Each ordinary item shows the user's
 * avatar and VIP badge, and a tap on it opens that user's detail. An item whose checked flag is
 * set is drawn instead as a count button. Tapping that button fetches the full praised-user list
 * for the stored dynamic id and, on a usable response, opens PraisedUsersActivity with that list.
 * setPraisedUsers must be called before such an item is drawn, since the button text reads the
 * list's size.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.PraisedUsersActivity;
import com.peltemex.travel.model.PraiseUserForDynamic;
import com.peltemex.travel.model.UserList;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;

import java.util.ArrayList;

/**
 * 动态的被点赞用户列表
 *
 */
public class PraiseUserAdapter2 extends BaseListAdapter<PraiseUserForDynamic>
{
    /**
     * Id of the dynamic whose praisers are listed; it is sent with the load request and passed on
     * to the next activity.
     */
    private String dynamicId;
    /**
     * The full praiser list is used only for the count on the checked item; it is separate from
     * the adapter's own item list.
     */
    private ArrayList<PraiseUserForDynamic> praisedUsers;

	public PraiseUserAdapter2(Context context, String dynamicId)
	{
		super(context);
        this.dynamicId = dynamicId;
	}

    public void setPraisedUsers(ArrayList<PraiseUserForDynamic> praisedUsers)
    {
        this.praisedUsers = praisedUsers;
    }

	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		if( convertView == null )
		{
			convertView = View.inflate(context, R.layout.item_praise_user, null);
		}

        ImageView imageUser = (ImageView) ViewHolder.findView(convertView, R.id.img_user);
        ImageView imageVip = (ImageView) ViewHolder.findView(convertView, R.id.img_vip);
        TextView btnMore = (TextView) ViewHolder.findView(convertView, R.id.btn_more);
        final PraiseUserForDynamic item = getItem(position);

		ColorUtils.setVipStyle(imageVip, item.getVip(), false);

        // The checked item swaps the avatar for the count button; INVISIBLE, unlike GONE, keeps
        // the hidden views' space in the layout.
        if (item.isCheckedFlg())
        {
            imageUser.setVisibility(View.INVISIBLE);
            imageVip.setVisibility(View.INVISIBLE);
            btnMore.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 150 users shows "99+" and 42 users shows "42".
            btnMore.setText(praisedUsers.size() > 99 ? "99+" : String.valueOf(praisedUsers.size()));
            btnMore.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TravelActions.loadPraisedUsers(dynamicId, "", new HttpCallbacks.OnFinishedListener<UserList>()
                    {
                        @Override
                        public void onFinished(UserList result)
                        {
                            // Only when handleResponse accepts the result is the activity started,
                            // with the result and the dynamic id as extras.
                            if (DialogUtils.handleResponse(context, result))
                            {
                                Intent intent = new Intent(context, PraisedUsersActivity.class);
                                intent.putExtra("extra_users", result);
                                intent.putExtra("extra_dynamic_id", dynamicId);
                                context.startActivity(intent);
                            }
                        }
                    }, true);
                }
            });
        }
        else
        {
            // A recycled row may come from the checked item, so the button is hidden and the
            // avatar is made visible again here.
            btnMore.setVisibility(View.GONE);
            imageUser.setVisibility(View.VISIBLE);
        }
		imageUser.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
                AnalyticsHelper.logEvent("android.dynamic.detail.likelist.userphoto.click");

				TravelNavigator.openUserDetail(item.getId());
			}
		});
        // The avatar image is loaded only for ordinary items, because the checked item shows no
        // avatar.
        if (!item.isCheckedFlg())
        {
            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.user_icon_35);
            ImageLoaderUtils.displayImage(imageUser, item.getPhoto(), imageSize, imageSize, R.drawable.host_rank_default);
        }

		return convertView;
	}

}
