/*
 * Shows a list of users, each with avatar, name, occupation, VIP badge and a follow button whose
 * checked state mirrors the user's followed string. Tapping the button sends a follow or unfollow
 * request, and unfollowing asks for confirmation first. Each bind stores the row's user as the
 * button's tag. The request callback compares against that tag, so a response that arrives after
 * the row was reused updates the user model but not the view. Tapping the avatar opens that user's
 * detail.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.view.SmartTextView;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.activity.BaseActivity;
import com.peltemex.travel.model.EmptyBaseModel;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.utils.ColorUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.TravelActions;
import com.peltemex.travel.utils.TravelNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FollowUserAdapter extends BaseListAdapter<SimpleUser> {
    private DisplayImageOptions displayOptions;
    public FollowUserAdapter(Context mContext) {
        super(mContext);
        // One dimension serves as both width and height, with half of it as the corner radius,
        // which gives a round avatar.
        int padding=mContext.getResources().getDimensionPixelSize(R.dimen.img_size_45);
        displayOptions = ImageLoaderUtils.buildAvatarOptions(padding, padding,padding/2);
    }
    /**
     * The request asks for the opposite of the box's state when tapped. The box, its label and
     * user's followed flag only change once the server response is accepted, so a failed call
     * leaves the row as it was. A box recycled for another user by then is left as it is.
     */
    private void toggleFollow(final CheckedTextView checkBox,final SimpleUser user){
        // Captured once so that the request, the alert text and the new flag all follow the same
        // state, even if the box changes while the call is in flight.
        final boolean followed = checkBox.isChecked();
        TravelActions.setFollow(user.getId(), !followed, "5", new HttpCallbacks.OnFinishedListener<EmptyBaseModel>() {
            @Override
            public void onFinished(EmptyBaseModel model) {
                BaseActivity activity = MainApplication.getCurrentActivity();
                if (DialogUtils.handleResponse(activity, model)) {
                    // A box checked when tapped means the user was following, so the message
                    // reports the follow as cancelled.
                    DialogUtils.showAlertResId(activity, followed? R.string.already_cancel_follow: R.string.already_follow);
                    // The model is updated even when the box now shows another user, so the next
                    // bind of this user reads the new state.
                    user.setFollowed(followed ? "0" : "1");
                    // This is an identity check against the user stored as the tag in getView.
                    if (checkBox.getTag() == user) {
                        checkBox.toggle();
                        if(checkBox.isChecked())
                            checkBox.setText(R.string.cancel);
                        else
                            checkBox.setText(R.string.follow);
                    }
                }
            }
        });
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_follow_user,null);
        }
        final ImageView photoView=(ImageView)ViewHolder.get(convertView,R.id.img_user);
        ImageView vipView=(ImageView)ViewHolder.get(convertView,R.id.img_vip);
        TextView nameView=(TextView)ViewHolder.get(convertView,R.id.txt_user_name);
        SmartTextView occupationView=(SmartTextView)ViewHolder.get(convertView,R.id.txt_user_occupation);
        final CheckedTextView followBtn=(CheckedTextView)ViewHolder.get(convertView,R.id.btn_follow);
        final SimpleUser user=getItem(i);
        // This tag is what toggleFollow checks to tell whether the view still belongs to this
        // user.
        followBtn.setTag(user);
        nameView.setText(user.getNickname());
        occupationView.setText(user.getOccupation());
        // An empty flag hides the button with INVISIBLE, which keeps its space in the row so the
        // layout does not shift.
        if(TextUtils.isEmpty(user.getFollowed())){
            followBtn.setVisibility(View.INVISIBLE);
        }else{
            followBtn.setVisibility(View.VISIBLE);
            // The label is chosen after the checked state is set, so that the label and the state
            // always match.
            followBtn.setChecked(ConvertUtils.parseBooleanOrFalse(user.getFollowed()));
            if(followBtn.isChecked())
                followBtn.setText(R.string.cancel);
            else
                followBtn.setText(R.string.follow);
        }
        ColorUtils.showVipIcon(vipView, user.getVip(), false);
        // Listeners are replaced on every bind, so they close over the current user rather than
        // the user a recycled view first showed.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CheckedTextView checkBox=(CheckedTextView)v;
                // A checked box means the user is already followed. Cancelling needs confirmation,
                // while following goes straight to the request.
                if(checkBox.isChecked()){
                    DialogUtils.showMessageBoxByResId(context, R.string.tips, R.string.confirm_to_cancel_follow, R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // the message box reports the confirm button as 1
                            if(which==1){
                                toggleFollow(checkBox,user);
                            }
                        }
                    },true);
                }else{
                    toggleFollow(checkBox,user);
                }
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelNavigator.openUserDetail(user.getId());
            }
        });
        ImageLoader.getInstance().displayImage(user.getPhoto(),photoView,displayOptions);
        return convertView;
    }
}
