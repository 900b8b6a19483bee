/*
 * Binds a list of ChatMessage items to chat rows. Each row is inflated from one layout that holds
 * a left bubble, a right bubble and a system-notice strip, and getView shows only the parts that
 * fit the message. Messages whose user id equals the stored bound user's id go in the left bubble
 * and all others in the right, drawn as emoji text, an image thumbnail or a voice clip according
 * to msgtype. Taps on bubbles and avatars go through one shared click listener that opens
 * profiles, previews images or starts voice playback through RecordManager on a worker thread,
 * while a Handler carries the end-of-playback background reset back to the thread that built the
 * adapter. The owning screen feeds changes through addMessage, prependMessages, updateMessage,
 * removeMessage and updateSendStatus, which edit the data list and redraw it; a user cache keyed
 * by id supplies nicknames and photos.
 */
package com.peltemex.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.utils.AnalyticsHelper;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.ImageLoaderUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.account.activity.AccountInfoActivity;
import com.peltemex.travel.discovery.activity.ActivityImagesShowActivity;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.ImageAndTagWrapper;
import com.peltemex.travel.model.SimpleUser;
import com.peltemex.travel.utils.DateUtils;
import com.peltemex.travel.utils.DialogUtils;
import com.peltemex.travel.utils.EmojiManager;
import com.peltemex.travel.utils.HLInnerLinkManager;
import com.peltemex.travel.utils.TravelNavigator;
import com.peltemex.travel.view.mediarecord.RecordManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageAdapter extends BaseListAdapter<ChatMessage> {

    /**
     * Callback fired from getView whenever the row for the highlighted message id is bound, which
     * can happen more than once as rows are recycled and redrawn.
     */
    public static interface HintShownListener {
        public void onHintShown();
    }

    /**
     * Receives long presses on either content bubble together with the ChatMessage stored as that
     * bubble's tag.
     */
    public static interface ItemLongClickListener {
        public void onItemLongClick(View view, ChatMessage message);
    }

    /**
     * Caches the child views of one inflated item_chat row so getView can rebind a recycled row
     * without repeated findViewById calls; position records the list index last bound, which
     * updateSendStatus checks before trusting the holder.
     */
    public static class MessageViewHolder {
        View leftWrapper;
        View rightWrapper;

        View newMessageHint;

        ImageView leftImage;
        TextView leftText;
        ImageView leftAvatar;
        View leftContent;
        View leftRecorderAnim;
        TextView leftRecorderTime;

        ImageView rightImage;
        TextView rightText;
        ImageView rightAvatar;
        View rightContent;
        View rightRecorderAnim;
        TextView rightRecorderTime;
        /**
         * Shown only for right-side voice messages whose clickVoiceMsg is "0"; text and image rows
         * hide it.
         */
        ImageView unreadFlag;

        /**
         * Send-state indicators: msgstatus 2 shows the fail icon, 1 shows the progress bar, 0
         * hides both.
         */
        View sendingFailIcon;
        View sendingProgress;

        /**
         * Spacer whose width grows with the voice clip's duration on left-side voice rows.
         */
        TextView leftRecorderText;

        TextView timeText;

        LinearLayout leftClickLinks;

        LinearLayout rightClickLinks;

        /**
         * Strip shown instead of both bubbles when the message's systemMsg parses to 1.
         */
        LinearLayout signNameLayout;

        TextView signNameText;

        TextView groupUserName;

        int position;
    }

    /**
     * Maps a message id to the holder that last showed it; filled for left-side messages and for
     * messages in status 1 or 2, and read by updateSendStatus. Entries are only ever added, so a
     * holder may since have been rebound to another row.
     */
    private Map<String, MessageViewHolder> viewHoldersByMsgId = new HashMap<String, ChatMessageAdapter.MessageViewHolder>();

    /**
     * Default bubble image size, 120dp converted to pixels once when the class loads; used for
     * both width and height when msgimgsize gives no size.
     */
    private static final int maxImageWidth = DialogUtils.dpToPx(MainApplication.getInstance(), 120.0F);

    /**
     * Id of the message whose row shows the new-message hint; set by setHighlightMsgId.
     */
    private String highlightMsgId;
    /**
     * List index of the voice message last passed to playVoice, or -1 before any playback;
     * playVoice compares against it to tell a repeat tap on the same clip from a tap on a new one.
     */
    private int playingPosition = -1;

    private String selfUserId;
    private boolean showGroupUserName;
    private int userIconSize;
    private String chatSource;

    private ItemLongClickListener itemLongClickListener;

    private DisplayImageOptions roundedAvatarOptions;
    private DisplayImageOptions chatImageOptions;

    /**
     * Bound to the looper of the thread that created the adapter; applies the background resource
     * in arg1 to the View in obj. flashBackground posts here so the reset after playback is not
     * done on the playback thread.
     */
    private Handler highlightHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View) msg.obj;
            view.setBackgroundResource(msg.arg1);
        }
    };
    /**
     * The animation and view last started on each side; the click listener and stopAnimations
     * reset these views to their static drawables before animating another clip or when stopping.
     */
    private AnimationDrawable leftAnimation;
    private AnimationDrawable rightAnimation;
    private View leftRecorderAnim;
    private View rightRecorderAnim;
    private final int reservedWidth =  400;//参差距离;
    private final float maxVoiceSeconds = 60f;//规定的最长时间
    private int screenWidth;
    private HintShownListener hintShownListener;

    /**
     * Reads the bound user's id once, so a later change of bound user is not seen by this adapter.
     * The context must be an Activity, because the screen width is read from its window manager.
     */
    public ChatMessageAdapter(Context context, List<SimpleUser> users, boolean showGroupUserName, String chatSource) {
        super(context);
        this.selfUserId = BindUserModel.getStoredUserId();
        this.showGroupUserName = showGroupUserName;
        // userCache has no initializer, so it is null here and created on each construction before
        // setUsers fills it.
        if (userCache == null) {
            userCache = new HashMap<String, SimpleUser>();
        }
        userIconSize = context.getResources().getDimensionPixelSize(R.dimen.size_user_icon);
        roundedAvatarOptions = ImageLoaderUtils.buildAvatarOptions(userIconSize, userIconSize, userIconSize / 2);
        chatImageOptions = ImageLoaderUtils.buildDisplayOptions(null);
        setUsers(users);
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        this.chatSource = chatSource;
    }

    /**
     * Posts the reset to highlightHandler instead of calling setBackgroundResource directly,
     * because playVoice calls this from a worker thread or a completion callback; after release
     * has nulled the handler the request is dropped.
     */
    private void flashBackground(int resId, View view) {
        if (highlightHandler != null) {
            Message message = highlightHandler.obtainMessage();
            message.arg1 = resId;
            message.obj = view;
            highlightHandler.sendMessage(message);
        }
    }

    /**
     * Rebuilds the link list below a bubble: it hides the layout when there are no links,
     * otherwise removes old children and adds one blue 15dp TextView per ClickModel in list order.
     */
    private void renderClickLinks(List<ChatMessage.ClickModel> list, LinearLayout layout) {
        if (list != null && !list.isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                final ChatMessage.ClickModel model = list.get(i);
                if (i == 0) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(0, DialogUtils.dpToPx(mContext, 5.0F), 0, 0);
                }

                TextView text = new TextView(mContext);
                text.setLayoutParams(params);
                // The link travels on the view's tag as a JSON object so the click handler reads
                // it back from the clicked view. With org.json, putting a null link removes the
                // key, so getString then throws and the handler falls back to an empty url.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("url", model.getLink());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                text.setTag(obj);
                SpannableString sp = new SpannableString(model.getText());
                sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                text.setText(sp);
                text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JSONObject obj = (JSONObject) v.getTag();
                        String url = "";
                        try {
                            url = obj.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When handleLink reports false, an invalid-link alert is shown instead of
                        // navigating.
                        if(!HLInnerLinkManager.getInstance().handleLink(url)) {
                            DialogUtils.showAlertResId(mContext, R.string.hint_invalid_link);
                        }
                    }

                });
                layout.addView(text);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * One listener for the four tappable views of every row, dispatched by view id; content views
     * carry their ChatMessage as tag and the right avatar carries the sender id under its own id
     * as key.
     */
    private View.OnClickListener buddleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The left side holds the bound user's own messages, so its avatar opens the
                // account screen with logout disabled; the cast requires the adapter to live in a
                // ChatActivity.
                case R.id.riv_l_userhead: {
                    AnalyticsHelper.logEvent("android.message.group.photo.click");
                    Intent intent = new Intent(mContext, AccountInfoActivity.class);
                    intent.putExtra("extra_allow_logout", false);
                    ((ChatActivity) mContext).startActivity(intent);
                    break;
                }
                case R.id.riv_r_userhead: {
                    AnalyticsHelper.logEvent("android.message.group.photo.click");
                    openUserProfile((String) v.getTag(v.getId()));
                    break;
                }
                case R.id.fl_l_content:
                    // msgtype 3 is a voice clip; any other type opens the image preview, which
                    // opens nothing unless the message is an image with a url.
                    if (((ChatMessage) v.getTag()).getMsgtype() == 3) {
                        // Resets the previously animated left view to its static waveform before
                        // switching to the tapped one, and stops any right-side animation so only
                        // one side animates at a time.
                        if (leftRecorderAnim != null) {
                            leftRecorderAnim.setBackgroundResource(R.drawable.shengbo_bai3_xhdpi);
                            leftRecorderAnim = null;
                        }
                        leftRecorderAnim = v.findViewById(R.id.tv_l_recorder_anim);
                        leftRecorderAnim.setBackgroundResource(R.drawable.play_myself);
                        if (rightAnimation != null) {
                            rightAnimation.stop();
                            rightRecorderAnim.setBackgroundResource(R.drawable.shengbo_hui3_xhdpi);
                        }
                        // play_myself must be an animation-list drawable, since the background is
                        // cast to AnimationDrawable.
                        leftAnimation = (AnimationDrawable) leftRecorderAnim.getBackground();
                        leftAnimation.start();
                        // Finds the tapped message's index by id; a clip with no audiourl plays
                        // from getAudio with speaker false, a remote one from audiourl with
                        // speaker true.
                        for (int i = 0; i < getDataList().size(); i++) {
                            if (((ChatMessage) v.getTag()).getMsgid().equals(getDataList().get(i).getMsgid())) {
                                if (getDataList().get(i).getAudiourl() == null) {
                                    playVoice(getDataList().get(i).getAudio(), leftAnimation, R.drawable.shengbo_bai3_xhdpi, false,
                                            leftRecorderAnim, i);
                                } else {
                                    playVoice(getDataList().get(i).getAudiourl(), leftAnimation, R.drawable.shengbo_bai3_xhdpi,
                                            true, leftRecorderAnim, i);
                                }
                            }
                        }
                    } else {
                        showImagePreview((ChatMessage) v.getTag());
                    }
                    break;
                case R.id.fl_r_content:
                    // Same flow as the left branch with the other drawables, but it always plays
                    // audiourl and, for the matching message, marks the voice as heard by setting
                    // clickVoiceMsg to "1", saves that with updateUnreadFlag and redraws so the
                    // unread dot disappears.
                    if (((ChatMessage) v.getTag()).getMsgtype() == 3) {
                        if (rightRecorderAnim != null) {
                            rightRecorderAnim.setBackgroundResource(R.drawable.shengbo_hui3_xhdpi);
                            rightRecorderAnim = null;
                        }
                        rightRecorderAnim = v.findViewById(R.id.tv_r_recorder_anim);
                        rightRecorderAnim.setBackgroundResource(R.drawable.play_other);
                        if (leftAnimation != null) {
                            leftAnimation.stop();
                            leftRecorderAnim.setBackgroundResource(R.drawable.shengbo_bai3_xhdpi);
                        }
                        rightAnimation = (AnimationDrawable) rightRecorderAnim.getBackground();
                        rightAnimation.start();
                        for (int i = 0; i < getDataList().size(); i++) {
                            if (((ChatMessage) v.getTag()).getMsgid().equals(getDataList().get(i).getMsgid())) {
                                getDataList().get(i).setClickVoiceMsg("1");
                                playVoice(getDataList().get(i).getAudiourl(), rightAnimation, R.drawable.shengbo_hui3_xhdpi,
                                        true, rightRecorderAnim, i);
                                TravelDbHelper.getInstance().updateUnreadFlag(getDataList().get(i));
                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        AnalyticsHelper.logEvent("android.message.group.image.click");
                        showImagePreview((ChatMessage) v.getTag());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void openUserProfile(String userId) {
        TravelNavigator.openUserDetailInGroup(userId, chatSource);
    }

    /**
     * Builds the gallery from every image message (msgtype 1 with a non-empty url) in list order,
     * not only the tapped one, and opens it at the tapped image. For example, with image messages
     * at list indexes 2, 5 and 9, tapping the one at 5 gives current 1. Urls starting with http
     * are kept as they are; others are treated as local paths and wrapped with the file scheme.
     */
    private void showImagePreview(ChatMessage item) {
        if (item != null) {
            Intent intent = new Intent(mContext, ActivityImagesShowActivity.class);
            ArrayList<ImageAndTagWrapper> imageList = new ArrayList<ImageAndTagWrapper>();
            int current = -1;
            for (ChatMessage msg : getDataList()) {
                if (msg.getMsgtype() == 1 && !TextUtils.isEmpty(msg.getMsgimgurl())) {
                    ImageAndTagWrapper object = new ImageAndTagWrapper();
                    if (msg.getMsgimgurl().startsWith("http")) {
                        object.setUrl(msg.getMsgimgurl());
                    } else {
                        object.setUrl(ImageDownloader.Scheme.FILE.wrap(msg.getMsgimgurl()));
                    }
                    if (TextUtils.equals(msg.getMsgid(), item.getMsgid())) {
                        current = imageList.size();
                    }
                    imageList.add(object);
                }
            }
            // current stays -1 when the tapped message is not among the collected images, and then
            // nothing opens.
            if (current != -1) {
                intent.putExtra("intent_extra_image_list", imageList);
                intent.putExtra("intent_extra_save_share", true);
                intent.putExtra("intent_extra_current_item", current);
                mContext.startActivity(intent);
                // The zoom transition is applied only when the context is a ChatActivity.
                if (mContext instanceof ChatActivity) {
                    ((ChatActivity) mContext).overridePendingTransition(R.anim.zoom_in, R.anim.visible_out);
                }
            }
        }
    }

    /**
     * Returning true consumes the long press, so the click listener does not also fire on release.
     */
    private View.OnLongClickListener buddleLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, (ChatMessage) v.getTag());
            }
            return true;
        }
    };

    public void setItemLongClickListener(ItemLongClickListener listener) {
    	this.itemLongClickListener = listener;
    }

    /**
     * Rebinds every part of the row on each call, since rows are recycled: hint, time, tags and
     * listeners, then either the system strip or one bubble, then the send-status icons. Each
     * branch sets the visibility of the views it uses so stale content from a previous message
     * does not stay on the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        ChatMessage msg = getItem(position);
        // A convertView without a MessageViewHolder tag is inflated fresh rather than reused.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof MessageViewHolder)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat, parent, false);

            holder = new MessageViewHolder();
            holder.newMessageHint = convertView.findViewById(R.id.ll_hint_show_new_message);
            holder.leftWrapper = convertView.findViewById(R.id.ll_l_wrapper);
            holder.rightWrapper = convertView.findViewById(R.id.ll_r_wrapper);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_l_chat_content);
            holder.leftText = (TextView) convertView.findViewById(R.id.tv_l_chat_content);
            holder.leftAvatar = (ImageView) convertView.findViewById(R.id.riv_l_userhead);
            holder.leftContent = convertView.findViewById(R.id.fl_l_content);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_r_chat_content);
            holder.rightText = (TextView) convertView.findViewById(R.id.tv_r_chat_content);
            holder.rightAvatar = (ImageView) convertView.findViewById(R.id.riv_r_userhead);
            holder.rightContent = convertView.findViewById(R.id.fl_r_content);
            holder.sendingFailIcon = convertView.findViewById(R.id.iv_sending_fail);
            holder.sendingProgress = convertView.findViewById(R.id.pb_sending_chat);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.leftClickLinks = (LinearLayout) convertView.findViewById(R.id.lay_l_click_link);
            holder.rightClickLinks = (LinearLayout) convertView.findViewById(R.id.lay_r_click_link);
            holder.signNameLayout = (LinearLayout) convertView.findViewById(R.id.sign_name_ll);
            holder.signNameText = (TextView) convertView.findViewById(R.id.sign_name_txt);
            holder.groupUserName = (TextView) convertView.findViewById(R.id.group_user_name);
            holder.leftRecorderAnim = convertView.findViewById(R.id.tv_l_recorder_anim);
            holder.leftRecorderTime = (TextView) convertView.findViewById(R.id.chat_l_recorder_time);
            holder.rightRecorderAnim = convertView.findViewById(R.id.tv_r_recorder_anim);
            holder.rightRecorderTime = (TextView) convertView.findViewById(R.id.chat_r_recorder_time);
            holder.unreadFlag = (ImageView) convertView.findViewById(R.id.unreadFlg);
            holder.leftRecorderText = (TextView) convertView.findViewById(R.id.txt_l_recorder);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        if (TextUtils.equals(highlightMsgId, msg.getMsgid())) {
            if (hintShownListener != null) {
                hintShownListener.onHintShown();
            }
            holder.newMessageHint.setVisibility(View.VISIBLE);
        } else {
            holder.newMessageHint.setVisibility(View.GONE);
        }

        // An empty formatted time hides the time label even when the message asks for one.
        if (msg.isShowMsgTime()) {
            String timeText = DateUtils.formatMsgTime(msg.getMsgtime());
            if (TextUtils.isEmpty(timeText)) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setText(timeText);
                holder.timeText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // Each content view carries the bound ChatMessage so the shared click and long-click
        // listeners know which message was tapped.
        holder.leftContent.setTag(msg);
        holder.rightContent.setTag(msg);
        holder.leftWrapper.setTag(position);
        holder.rightWrapper.setTag(position);

        holder.leftContent.setOnClickListener(buddleClickListener);
        holder.rightContent.setOnClickListener(buddleClickListener);

        holder.leftContent.setOnLongClickListener(buddleLongClickListener);
        holder.rightContent.setOnLongClickListener(buddleLongClickListener);

        holder.leftAvatar.setOnClickListener(buddleClickListener);
        holder.rightAvatar.setOnClickListener(buddleClickListener);

        // systemMsg is parsed as an int here; a value that does not parse counts as 0, an ordinary
        // message.
        if (ConvertUtils.parseIntOrDefault(msg.getSystemMsg(), 0) == 1) {
            holder.leftWrapper.setVisibility(View.GONE);
            holder.rightWrapper.setVisibility(View.GONE);
            holder.signNameText.setText(msg.getMsgtext());
            holder.signNameLayout.setVisibility(View.VISIBLE);
        } else {
            holder.signNameText.setText("");
            holder.signNameLayout.setVisibility(View.GONE);
            holder.leftWrapper.setVisibility(View.VISIBLE);
            holder.rightWrapper.setVisibility(View.VISIBLE);

            // If msgimgsize is not null and there's a split mark, it means
            // there is format of image size info
            String imagesize = msg.getMsgimgsize();
            int imageWidth = maxImageWidth;
            int imageHeight = maxImageWidth;
            // Accepts sizes written as "WxH" or "W*H". For example, "240*160" gives a width of 240
            // and a height of 160. Parts that do not parse become -1, which LayoutParams reads as
            // MATCH_PARENT. A size with fewer than two parts after the split keeps the default.
            if (imagesize != null && (imagesize.contains("x") || imagesize.contains("*"))) {
                imagesize = imagesize.replace('*', 'x');
                String[] sizes = imagesize.split("x");
                if (sizes.length > 1) {
                    imageWidth = ConvertUtils.parseIntOrDefault(sizes[0], -1);
                    imageHeight = ConvertUtils.parseIntOrDefault(sizes[1], -1);
                }
            }
            LogUtils.logVerbose("imageWidth=%d, imageHeight=%d", imageWidth, imageHeight);

            // Messages from anyone other than the bound user go in the right bubble; the sender id
            // is tagged on the avatar for the profile click.
            if (!TextUtils.equals(selfUserId, msg.getUserid())) {
                if (showGroupUserName) {
                    holder.groupUserName.setVisibility(View.VISIBLE);
                } else {
                    holder.groupUserName.setVisibility(View.GONE);
                }
                holder.leftWrapper.setVisibility(View.GONE);
                holder.rightWrapper.setVisibility(View.VISIBLE);
                holder.rightAvatar.setTag(R.id.riv_r_userhead, msg.getUserid());
                // clickVoiceMsg is compared with "0" before the type is checked, so it must be
                // non-null for every message shown on this side.
                if (msg.getClickVoiceMsg().equals("0")) {
                    holder.unreadFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadFlag.setVisibility(View.GONE);
                }

                if (msg.getSimpleUser() != null) {
                    LogUtils.logVerbose("当前用户的名称和头像为：[%s][%s][%s]", msg.getSimpleUser().getNickname(), msg.getSimpleUser().getPhoto(), msg.getMsgtext());
                    if (msg.getSimpleUser().getPhoto() != null && msg.getSimpleUser().getPhoto().startsWith("bundle://")) {
                        holder.rightAvatar.setImageResource(R.drawable.hluser_kefu);
                    } else {
                        ImageLoader.getInstance().displayImage(msg.getSimpleUser().getPhoto(), holder.rightAvatar, roundedAvatarOptions);
                    }
                    holder.groupUserName.setText(msg.getSimpleUser().getNickname());
                } else {
                    LogUtils.logVerbose("当前用户的名称和头像为：[null][null]null]");
                    holder.rightAvatar.setImageResource(R.drawable.user_default_photo);
                    holder.groupUserName.setText("");
                }
                // msgtype 0 is text, turned into a spannable by EmojiManager before display.
                if (msg.getMsgtype() == 0) {
                    holder.rightRecorderTime.setSingleLine(false);
                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightImage.setVisibility(View.GONE);
                    holder.rightRecorderTime.setVisibility(View.GONE);
                    holder.rightRecorderAnim.setVisibility(View.GONE);
                    holder.unreadFlag.setVisibility(View.GONE);
                    SpannableString spannableString = EmojiManager.getInstance().toSpannable(mContext, msg.getMsgtext());
                    holder.rightText.setText(spannableString);
                } else if (msg.getMsgtype() == 3) {//语音
                    holder.rightRecorderTime.setSingleLine(true);
                    holder.rightRecorderTime.setVisibility(View.VISIBLE);
                    holder.rightRecorderAnim.setVisibility(View.VISIBLE);
                    holder.rightText.setVisibility(View.GONE);
                    holder.rightImage.setVisibility(View.GONE);
                    /** 赋值给留白的部分的文案 */
                    holder.rightRecorderTime.setText(msg.getDuration() + "''");
                    int count = ConvertUtils.parseInt(msg.getDuration());
                    for (int a = 0; a < count; a++) {
                        holder.rightRecorderTime.append(" ");
                    }
                } else {
                    // Every other msgtype, including 1, is drawn as an image sized from
                    // msgimgsize; a thumb starting with http is loaded as is, anything else is
                    // wrapped with the file scheme.
                    holder.rightRecorderTime.setSingleLine(false);
                    holder.rightText.setVisibility(View.GONE);
                    holder.rightRecorderTime.setVisibility(View.GONE);
                    holder.rightRecorderAnim.setVisibility(View.GONE);
                    holder.rightImage.setVisibility(View.VISIBLE);
                    holder.unreadFlag.setVisibility(View.GONE);
                    holder.rightImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
                    String url = msg.getMsgthumb() != null && msg.getMsgthumb().startsWith("http") ?
                            msg.getMsgthumb() : ImageDownloader.Scheme.FILE.wrap(msg.getMsgthumb());
                    ImageLoader.getInstance().displayImage(url, holder.rightImage, chatImageOptions);
                }
                renderClickLinks(msg.getClickModels(), holder.rightClickLinks);
            } else {
                // The bound user's own messages use the left bubble with the stored bound user's
                // photo rather than the message's SimpleUser.
                holder.leftWrapper.setVisibility(View.VISIBLE);
                holder.leftAvatar.setTag(R.id.riv_l_userhead, msg.getUserid());
                holder.rightWrapper.setVisibility(View.GONE);
                String bindUserIcon = BindUserModel.getStoredBindUser().getPhoto();
                if (bindUserIcon != null && bindUserIcon.startsWith("bundle://")) {
                    holder.leftAvatar.setImageResource(R.drawable.hluser_kefu);
                } else {
                    ImageLoader.getInstance().displayImage(BindUserModel.getStoredBindUser().getPhoto(), holder.leftAvatar, roundedAvatarOptions);
                }
                if (msg.getMsgtype() == 0) {
                    holder.leftRecorderTime.setSingleLine(false);
                    holder.leftRecorderText.setVisibility(View.GONE);
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftImage.setVisibility(View.GONE);
                    holder.leftRecorderTime.setVisibility(View.GONE);
                    holder.leftRecorderAnim.setVisibility(View.GONE);
                    SpannableString spannableString = EmojiManager.getInstance().toSpannable(mContext, msg.getMsgtext());
                    holder.leftText.setText(spannableString);
                } else if (msg.getMsgtype() == 3) {
                    holder.leftRecorderTime.setSingleLine(true);
                    holder.leftRecorderTime.setVisibility(View.VISIBLE);
                    holder.leftRecorderAnim.setVisibility(View.VISIBLE);
                    holder.leftText.setVisibility(View.GONE);
                    holder.leftImage.setVisibility(View.GONE);
                    holder.leftRecorderText.setVisibility(View.VISIBLE);
                    // The spacer width scales linearly with duration over maxVoiceSeconds, across
                    // the screen width minus reservedWidth: on a 1080-pixel screen a 30-second
                    // clip gets 30 / 60 * (1080 - 400) = 340 pixels, and a 90-second clip gets
                    // 1020.
                    float duration = ConvertUtils.parseFloatOrNegative(msg.getDuration());
                    float cap = duration / maxVoiceSeconds;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (cap * (screenWidth - reservedWidth)),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    holder.leftRecorderText.setLayoutParams(params);
                    holder.leftRecorderTime.setText(msg.getDuration() + "''");
                } else {
                    holder.leftRecorderText.setVisibility(View.GONE);
                    holder.leftRecorderTime.setSingleLine(false);
                    holder.leftText.setVisibility(View.GONE);
                    holder.leftRecorderTime.setVisibility(View.GONE);
                    holder.leftRecorderAnim.setVisibility(View.GONE);
                    holder.leftImage.setVisibility(View.VISIBLE);
                    holder.leftImage.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
                    String url = msg.getMsgthumb() != null && msg.getMsgthumb().startsWith("http") ?
                            msg.getMsgthumb() : ImageDownloader.Scheme.FILE.wrap(msg.getMsgthumb());
                    ImageLoader.getInstance().displayImage(url, holder.leftImage, chatImageOptions);
                }
                renderClickLinks(msg.getClickModels(), holder.leftClickLinks);
                // Left-side holders are registered whatever their status, so updateSendStatus can
                // reach this row later.
                viewHoldersByMsgId.put(msg.getMsgid(), holder);
            }
        }

        // In-flight (1) and failed (2) messages are registered so updateSendStatus can change
        // their icons later. A status outside 0, 1 and 2 leaves the indicators as the recycled row
        // had them.
        switch (msg.getMsgstatus()) {
            case 0: {
                holder.sendingFailIcon.setVisibility(View.GONE);
                holder.sendingProgress.setVisibility(View.GONE);
                break;
            }
            case 2: {
                viewHoldersByMsgId.put(msg.getMsgid(), holder);
                holder.sendingFailIcon.setVisibility(View.VISIBLE);
                holder.sendingProgress.setVisibility(View.GONE);

                break;
            }
            case 1: {
                viewHoldersByMsgId.put(msg.getMsgid(), holder);
                holder.sendingFailIcon.setVisibility(View.GONE);
                holder.sendingProgress.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Stored last so updateSendStatus can check whether the holder still shows this message.
        holder.position = position;
        return convertView;
    }

    public void setHintShownListener(HintShownListener listener) {
        this.hintShownListener = listener;
    }

    /**
     * System messages skip the user lookup and are appended directly. Others take their SimpleUser
     * from the cache, else from the database; a user found only in the database is attached but
     * not cached. When neither has the sender, the message is dropped and nothing is appended.
     */
    public void addMessage(ChatMessage message) {
        if (message != null) {
            if (!ConvertUtils.parseBooleanOrFalse(message.getSystemMsg())) {
                String userId = message.getUserid();
                if (userCache != null && userCache.containsKey(userId)) {
                    message.setSimpleUser(userCache.get(userId));
                } else {
                    SimpleUser user = TravelDbHelper.getInstance().queryUser(userId);
                    if (user == null) {
                        LogUtils.logDebug("数据库中未能找到该user的信息");
                        if (TextUtils.equals(userId, BindUserModel.getStoredUserId())) {
                            return;
                        }
                        return;
                    } else {
                        LogUtils.logDebug("数据库中找到该user的信息为：%s, %s", user.getNickname(), user.getPhoto());
                        message.setSimpleUser(user);
                    }
                }
            }
            // Appended at the end; updateMessage and removeMessage treat the last item as the one
            // summarized on the message list screen.
            List<ChatMessage> messageList = getDataList();
            messageList.add(message);
            notifyDataSetChanged();
        }
    }

    /**
     *
     * @param message
     * @param groupId
     * @param shouldNotifyMessage if this argument is <code>false</code>,
     *                            no extra action no message list page
     *                            will be done.
     */
    public void updateMessage(ChatMessage message, String groupId, boolean shouldNotifyMessage) {
        // Needs a non-empty list, since the last item is read before the search.
        if (message == null || TextUtils.isEmpty(groupId)) {
            return;
        }

        String msgid = message.getMsgid();

        // isLastMessage is decided before the copy, so the list screen is told only when the
        // changed message is the final one.
        ChatMessage lastMessage = getDataList().get(getCount() - 1);
        boolean isLastMessage = TextUtils.equals(lastMessage.getMsgid(), msgid);

        for (int i = 0; i < getCount(); i++) {
            ChatMessage item = getDataList().get(i);
            // Only the first item with a matching id changes. Id, user, time and send status are
            // not copied, so status changes go through updateSendStatus.
            if (TextUtils.equals(item.getMsgid(), msgid)) {
                item.setMsgtype(message.getMsgtype());
                item.setMsgtext(message.getMsgtext());
                item.setMsgimgurl(message.getMsgimgurl());
                item.setMsgimgsize(message.getMsgimgsize());
                item.setMsglink(message.getMsglink());
                item.setSystemMsg(message.getSystemMsg());
                item.setClickModels(message.getClickModels());
                item.setAudiourl(message.getAudiourl());
                item.setAudio(message.getAudio());
                item.setDuration(message.getDuration());
                item.setClickVoiceMsg(message.getClickVoiceMsg());
                item.setCnloc(message.getCnloc());
                break;
            }
        }

        notifyDataSetChanged();

        // The summary is the text for text messages, a localized label for images and voice, and
        // empty for any other type; the nickname comes from userCache and is empty when the sender
        // is not cached. The bundle is sent to MessageListActivity under code 160.
        if (isLastMessage && shouldNotifyMessage) {
            String content = null;
            if (message.getMsgtype() == 0) {
                content = message.getMsgtext();
            } else if (message.getMsgtype() == 1) {
                content = mContext.getString(R.string.pic);
            } else if (message.getMsgtype() == 3) {
                content = mContext.getString(R.string.voice_msg);
            }
            if (content == null) {
                content = "";
            }
            String userName = "";
            if (userCache.get(message.getUserid()) != null) {
                userName = userCache.get(message.getUserid()).getNickname();
            }
            Bundle data = new Bundle();
            data.putString("group_id", groupId);
            data.putString("group_latest_message", content);
            data.putString("latest_message_username", userName);
            MainApplication.sendMessageTo(MessageListActivity.class.getName(), 160, data);
        }
    }

    public void setHighlightMsgId(String msgId) {
        this.highlightMsgId = msgId;
    }

    /**
     * Starts or toggles playback on a new thread and records position in playingPosition from a
     * second thread. A tap on a different position stops whatever RecordManager is playing and
     * starts the new clip; a tap on the same position stops playback and resets the icon when
     * RecordManager.isPlaying is set, and otherwise plays the clip again. When a clip finishes,
     * the completion listener stops the animation, resets the icon through flashBackground and
     * clears isPlaying.
     */
    public void playVoice(final String audiourl, final AnimationDrawable animationDrawable, final int resId,
                          final boolean speaker, final View animView, final int position) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The animation is stopped first so each branch decides whether to restart it; in
                // the stop branch it stays stopped.
                animationDrawable.stop();
                if (playingPosition != position) {
                    RecordManager.stop();
                    animationDrawable.start();
                    RecordManager.play(audiourl, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    animationDrawable.stop();
                                    flashBackground(resId, animView);
                                    RecordManager.isPlaying = false;
                                }
                            }, speaker, mContext);
                } else {
                    if (RecordManager.isPlaying) {
                        flashBackground(resId, animView);
                    }
                    if (!RecordManager.isPlaying) {
                        RecordManager.isPlaying = true;
                        animationDrawable.start();
                        RecordManager.play(audiourl, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                animationDrawable.stop();
                                flashBackground(resId, animView);
                                RecordManager.isPlaying = false;
                            }
                        }, speaker, mContext);
                    } else {
                        RecordManager.stop();
                    }
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                playingPosition = position;
            }
        }).start();

    }

    /**
     * Only messages previously registered in viewHoldersByMsgId are updated. If the holder now
     * shows another message, only the item with this id gets the new status and the list is
     * redrawn. Otherwise the icons change and the item at holder.position gets the new status.
     */
    public void updateSendStatus(ChatMessage message) {
        if (message != null && viewHoldersByMsgId.containsKey(message.getMsgid())) {
            // Change background view
            MessageViewHolder holder = viewHoldersByMsgId.get(message.getMsgid());
            // The holder is trusted only if holder.position still indexes a message with this id.
            // For example, a holder registered for message A at position 4 and later rebound to
            // message B fails this check, so A's status is set in the data and the redraw shows it
            // wherever A now sits.
            if (mDataList == null || mDataList.size() <= holder.position
                    || !TextUtils.equals(mDataList.get(holder.position).getMsgid(), message.getMsgid())) {
                // Every item with the id is updated here, unlike the single position written
                // further down.
                for (ChatMessage item : getDataList()) {
                    if (TextUtils.equals(item.getMsgid(), message.getMsgid())) {
                        item.setMsgstatus(message.getMsgstatus());
                    }
                }
                notifyDataSetChanged();
                return;
            }

            // Same status mapping as getView, applied directly to the held views so the change
            // shows before the redraw.
            switch (message.getMsgstatus()) {
                case 0: {
                    holder.sendingFailIcon.setVisibility(View.GONE);
                    holder.sendingProgress.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    holder.sendingFailIcon.setVisibility(View.VISIBLE);
                    holder.sendingProgress.setVisibility(View.GONE);

                    break;
                }
                case 1: {
                    holder.sendingFailIcon.setVisibility(View.GONE);
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // Change source list.
            if (mDataList != null && mDataList.size() > holder.position) {
                mDataList.get(holder.position).setMsgstatus(message.getMsgstatus());
            }

            notifyDataSetChanged();
        }
    }

    /**
     *
     * @param message
     * @param groupId
     * @param shouldNotifyMessage if this argument is <code>false</code>,
     *                            no extra action no message list page
     *                            will be done.
     */
    public void removeMessage(ChatMessage message, String groupId, boolean shouldNotifyMessage) {
        // Needs a non-empty list, since the current last item is read before removal to know
        // whether the final message is the one going away.
        if (message == null || TextUtils.isEmpty(groupId)) {
            return;
        }

        String msgid = message.getMsgid();

        ChatMessage lastMessage = getDataList().get(getCount() - 1);
        boolean isLastMessage = TextUtils.equals(lastMessage.getMsgid(), msgid);

        for (int i = 0; i < getCount(); i++) {
            ChatMessage item = getDataList().get(i);
            if (TextUtils.equals(item.getMsgid(), msgid)) {
                // The loop breaks right after removing, so only the first match goes and the
                // shifted indexes are never read.
                getDataList().remove(item);
                break;
            }
        }

        notifyDataSetChanged();

        // After the last message is removed, the one now last is summarized for the list screen
        // the same way updateMessage does; if the list became empty no summary is sent.
        if (isLastMessage && getCount() > 0 && shouldNotifyMessage) {
            ChatMessage item = getDataList().get(getCount() - 1);
            String content = null;
            if (item.getMsgtype() == 0) {
                content = item.getMsgtext();
            } else if (item.getMsgtype() == 1) {
                content = mContext.getString(R.string.pic);
            } else if (item.getMsgtype() == 3) {
                content = mContext.getString(R.string.voice_msg);
            }
            if (content == null) {
                content = "";
            }
            String userName = "";
            if (userCache.get(item.getUserid()) != null) {
                userName = userCache.get(item.getUserid()).getNickname();
            }
            Bundle data = new Bundle();
            data.putString("group_id", groupId);
            data.putString("group_latest_message", content);
            data.putString("latest_message_username", userName);
            MainApplication.sendMessageTo(MessageListActivity.class.getName(), 160, data);
        }
    }

    /**
     * Inserting each message at index 0 reverses the batch: passing [a, b, c] leaves the list
     * starting c, b, a. Senders not yet cached are looked up in the database and cached even when
     * the lookup returns null, so later lookups for that id hit the cache.
     */
    public void prependMessages(List<ChatMessage> messageList) {
        if (messageList != null && !messageList.isEmpty()) {
            List<ChatMessage> myMessageList =  getDataList();
            for (ChatMessage message : messageList) {
                if (userCache.containsKey(message.getUserid())) {
                    message.setSimpleUser(userCache.get(message.getUserid()));
                } else {
                    SimpleUser user = TravelDbHelper.getInstance().queryUser(message.getUserid());
                    userCache.put(message.getUserid(), user);
                    message.setSimpleUser(user);
                }
                myMessageList.add(0, message);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Adds or replaces cache entries by user id, then reassigns SimpleUser on every current
     * message from the cache, so a message whose sender is not cached gets null. A null or empty
     * list changes nothing.
     */
    public void setUsers(List<SimpleUser> users) {
        if (users != null && !users.isEmpty()) {
            if (userCache == null) {
                userCache = new HashMap<String, SimpleUser>();
            }

            for (SimpleUser user : users) {
                userCache.put(user.getId(), user);
            }

            List<ChatMessage> messages = getDataList();

            for (ChatMessage message : messages) {
                message.setSimpleUser(userCache.get(message.getUserid()));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Stops both side animations and restores their static drawables; each animation is assigned
     * only right after its view, so the view is set whenever the animation is.
     */
    public void stopAnimations() {
        LogUtils.logVerbose("stop anim");
        if (rightAnimation != null) {
            rightAnimation.stop();
            rightRecorderAnim.setBackgroundResource(R.drawable.shengbo_hui3_xhdpi);
        }
        if (leftAnimation != null) {
            leftAnimation.stop();
            leftRecorderAnim.setBackgroundResource(R.drawable.shengbo_bai3_xhdpi);
        }
    }

    /**
     * Empties the data list only; viewHoldersByMsgId and userCache keep their entries.
     */
    public void clearMessages() {
        getDataList().clear();
        notifyDataSetChanged();
    }

    /**
     * Drops pending background resets and nulls the handler, so flashBackground ignores playback
     * callbacks that arrive later.
     */
    public void release() {
        if (highlightHandler != null) {
            highlightHandler.removeCallbacksAndMessages(null);
            highlightHandler = null;
        }
    }

    /**
     * Sender id to SimpleUser, filled by setUsers and prependMessages and read when binding,
     * adding and summarizing messages; a cached value can be null after a failed database lookup
     * in prependMessages.
     */
    private Map<String, SimpleUser> userCache;
}
