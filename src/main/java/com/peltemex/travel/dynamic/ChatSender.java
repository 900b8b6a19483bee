/*
 * Sends text and image chat messages one at a time on its own background thread. send queues a
 * SendTextTask, which builds an HTTP request for the message. Images go as their thumbnail and
 * text goes Base64-encoded. On completion the task sets the message status, notifies the
 * ChatActivity and MessageListActivity handlers through MainApplication, and saves the message to
 * the database. quit ends the thread after the sends queued before it.
 */
package com.peltemex.travel.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;

import com.peltemex.core.task.HttpCallbacks;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.activity.ChatActivity;
import com.peltemex.travel.activity.MessageListActivity;
import com.peltemex.travel.database.TravelDbHelper;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.parser.ChatMessageIdParser;
import com.peltemex.travel.utils.async.TravelHttpTask;

public class ChatSender {
    private Handler sendHandler;

    /**
     * The context is not kept; each task instead uses whichever activity MainApplication tracks
     * when the task runs.
     */
    public ChatSender(Context context) {
        HandlerThread sendThread = new HandlerThread("send thread", Thread.MAX_PRIORITY);
        sendThread.start();
        sendHandler = new Handler(sendThread.getLooper());
    }

    public void quit() {
        // Queued behind pending sends, so they complete before the send thread's looper quits.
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
        sendHandler.post(new SendTextTask(chatMessage));
    }

    private static class SendTextTask implements Runnable {
        private ChatMessage message;

        public SendTextTask(ChatMessage msg) {
            message = msg;
        }

        @Override
        public void run() {
            TravelHttpTask task = TravelHttpTask.createInstance(MainApplication.getCurrentActivity(), "send_new_message",
                    new ChatMessageIdParser(), false);

            task.putParameter("groupid", message.getGroupid());
            task.putParameter("msgguid", message.getMsgid());
            task.putParameter("msgtype", String.valueOf(message.getMsgtype()));
            // Type 1 sends the thumbnail in the image field; every other type is sent as text.
            if (message.getMsgtype() == 1) {
                task.putParameter("image", message.getMsgthumb());
            } else {
                // Base64.DEFAULT appends a line break, so "hi" is sent as "aGk=\n". getBytes uses
                // the platform default charset, which is UTF-8 on Android.
                String text = Base64.encodeToString(message.getMsgtext().getBytes(), Base64.DEFAULT);
                task.putParameter("text", text);
            }

            task.setOnFinishedBackgroundListener(new HttpCallbacks.BackgroundFinishListener<ChatMessage>() {
                @Override
                public void onBackgroundFinished(ChatMessage cmhm) {
                    // Status 2 on a null response or a code other than 1, otherwise status 0.
                    if (cmhm == null || cmhm.getCode() != 1) {
                        message.setMsgstatus(2);
                    } else {
                        message.setMsgstatus(0);
                    }

                    Bundle data = new Bundle();
                    data.putSerializable("INTENT_CHAT_MESSAGE", message);
                    // The status reaches the open chat and message list screens through their
                    // class-name handlers, and then the message is stored.
                    MainApplication.sendMessageToAll(new String[]{ChatActivity.class.getName(), MessageListActivity.class.getName()}, 152, data);
                    TravelDbHelper.getInstance().saveMessage(message);
                }
            });

            task.execute();
        }
    }
}
