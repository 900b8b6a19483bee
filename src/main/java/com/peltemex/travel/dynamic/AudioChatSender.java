/*
 * Uploads voice chat messages one at a time on a dedicated background thread. send queues a
 * SendAudioTask on that thread's Handler. Each task sends the message's audio and duration over
 * HTTP, then on completion sets the message status, notifies the ChatActivity and
 * MessageListActivity handlers registered in MainApplication, and saves the message to the
 * database. quit stops the thread after the work already queued.
 */
package com.peltemex.travel.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.parser.ChatMessageIdParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

public class AudioChatSender {
    private Handler sendHandler;
    private Context context;

    public AudioChatSender(Context context) {
        this.context = context;

        // Each instance starts its own thread, so tasks from one sender run strictly in the order
        // send was called.
        HandlerThread sendThread = new HandlerThread("send thread", Thread.MAX_PRIORITY);
        sendThread.start();
        sendHandler = new Handler(sendThread.getLooper());
    }

    public void quit() {
        // Posting, not quitting directly, lets sends queued earlier finish first. Inside the
        // runnable, Looper.myLooper is the send thread's looper.
        sendHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper nowLooper = Looper.myLooper();
                if (nowLooper != Looper.getMainLooper()) {
                    nowLooper.quit();
                }
            }
        });
    }

    public void send(ChatMessage chatMessage) {
        sendHandler.post(new SendAudioTask(context, chatMessage));
    }

    private static class SendAudioTask implements Runnable {
        private ChatMessage message;
        private Context context;

        public SendAudioTask(Context context, ChatMessage msg) {
            this.context = context;
            message = msg;
        }

        @Override
        public void run() {
            TravelHttpTask task = TravelHttpTask.createInstance(context, "send_new_message",
                    new ChatMessageIdParser());

            task.putParameter("groupid", message.getGroupid());
            task.putParameter("msgguid", message.getMsgid());
            task.putParameter("msgtype", String.valueOf(message.getMsgtype()));
            task.putParameter("audio", message.getAudio());
            task.putParameter("duration", message.getDuration());

            task.setOnFinishedBackgroundListener(new HttpCallbacks.BackgroundFinishListener<ChatMessage>() {
                @Override
                public void onBackgroundFinished(ChatMessage cmhm) {
                    // A null response, or a code other than 1, sets status 2; a code of 1 sets
                    // status 0.
                    if (cmhm == null || cmhm.getCode() != 1) {
                        message.setMsgstatus(2);
                    } else {
                        message.setMsgstatus(0);
                    }

                    Bundle data = new Bundle();
                    data.putSerializable("INTENT_CHAT_MESSAGE", message);
                    // The handlers are looked up by activity class name with code 152. If neither
                    // is registered, nothing is notified, but the message is still saved below.
                    MainApplication.sendMessageToAll(new String[]{ChatActivity.class.getName(), MessageListActivity.class.getName()}, 152, data);
                    TravelDbHelper.getInstance().saveMessage(message);
                }
            });

            task.execute();
        }
    }
}
