/*
 * Renders group member rows with an avatar, a nickname, a signed badge, a host badge and, in
 * delete mode, delete icons. The constructor builds the avatar image options once from a dimension
 * resource. getView reuses a ViewHolder kept in each row's tag and sets every badge's visibility
 * on each bind, because recycled rows keep the state of the member they showed before. setMode
 * does not call notifyDataSetChanged, so rows already on screen keep their old look until they are
 * rebound.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.SimpleUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupInfoAdapter extends BaseListAdapter<SimpleUser> {
    private final String TAG = "GroupInfoAdapter";

    private DisplayImageOptions imageOptions;

    /**
     * A value of 1 shows delete icons on every non-host row; any other value hides them.
     */
    private int mode = 0;

    public GroupInfoAdapter(Context context) {
        super(context);
        // The avatar is square, and the third argument is half its side, rounded: a 91px dimension
        // gives 46 (45.5 rounds up).
        int widthAndHeight = context.getResources().getDimensionPixelSize(R.dimen.seller_image_with);
        imageOptions = ImageLoaderUtils.buildAvatarOptions(widthAndHeight, widthAndHeight,
                Math.round(widthAndHeight / 2f));
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_user_info, parent, false);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_user_icon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_user_name);
            holder.groupSignView = (ImageView) view.findViewById(R.id.user_group_sign);
            holder.hostView = (ImageView) view.findViewById(R.id.user_group_host);
            holder.deleteView = (ImageView) view.findViewById(R.id.iv_user_icon_del);
            holder.deleteBlackView = (ImageView) view.findViewById(R.id.iv_user_icon_del_black);
            holder.userIconRow = view.findViewById(R.id.rl_user_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SimpleUser userInfo = getItem(position);
        holder.nameView.setText(userInfo.getNickname());
        if (userInfo.getPhoto()!=null && userInfo.getPhoto().startsWith("bundle://")) {
            holder.avatar.setImageResource(R.drawable.hluser_kefu);
        } else {
            if (userInfo.getPhoto()!=null) {
                ImageLoader.getInstance().displayImage(userInfo.getPhoto(), holder.avatar, imageOptions);
            } else {
                holder.avatar.setImageResource(R.drawable.user_default_photo);
            }
        }

        // The signed and host flags are parsed from the model's values by
        // ConvertUtils.parseBoolean, with false as the default.
        boolean isGroupSign = ConvertUtils.parseBoolean(userInfo.getSigned(),false);
        if (isGroupSign) {
            holder.groupSignView.setVisibility(View.VISIBLE);
        } else {
            holder.groupSignView.setVisibility(View.GONE);
        }

        boolean isGroupHost = ConvertUtils.parseBoolean(userInfo.getHost(),false);
        // This check runs after the signed badge is set, so for a member who is both signed and
        // host, only the host badge stays visible.
        if (isGroupHost) {
            holder.groupSignView.setVisibility(View.GONE);
            holder.hostView.setVisibility(View.VISIBLE);
        } else {
            holder.hostView.setVisibility(View.GONE);
        }

        // Hosts never get delete icons, even in delete mode.
        if (mode == 1 && !isGroupHost) {

            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteBlackView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://2130838219", holder.deleteBlackView, imageOptions);
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteBlackView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView avatar;
        TextView nameView;
        ImageView groupSignView;
        ImageView hostView;//团主

        ImageView deleteBlackView;
        ImageView deleteView;
        View userIconRow;

    }
}
