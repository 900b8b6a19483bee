/*
 * Keeps one static MediaPlayer and one static MediaRecorder for voice messages. Every entry point
 * is synchronized on the class and first tears down the previous instance, so a new playback cuts
 * off the old one and a new recording ends the current one. Recording length is measured with
 * elapsedRealtime, so changing the wall clock does not affect it.
 */
package com.peltemex.travel.view.mediarecord;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;

import com.peltemex.core.utils.LogUtils;

/**
 * 聊天语音: 录音 (AMR) 和播放, 同一时间只录一段、只放一段.
 */
public class RecordManager {

    /**
     * Also passed to setMaxDuration in milliseconds, so the recorder stops by itself at this
     * limit.
     */
    public static final int MAX_RECORD_SECONDS = 60;

    /**
     * Set only after start succeeds, and cleared by every call to stop.
     */
    public static boolean isPlaying = false;

    private static MediaPlayer player;
    private static MediaRecorder recorder;
    private static long recordStartTime;

    /**
     * 播放本地路径或网址; speaker 为 false 时走听筒. 播放失败时也回调 listener, 让界面复位.
     */
    public static synchronized void play(String url, final MediaPlayer.OnCompletionListener listener, boolean speaker,
                                         Context context) {
        // Releases any previous player before the new one is created.
        stop();
        try {
            player = new MediaPlayer();
            // The voice-call stream plays through the earpiece instead of the loudspeaker.
            player.setAudioStreamType(speaker ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(context, Uri.parse(url));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player before notifying, so the listener already sees isPlaying
                    // as false.
                    stop();
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            // prepare is synchronous, so for a network URL it blocks the caller until the source
            // is ready.
            player.prepare();
            player.start();
            isPlaying = true;
        } catch (Exception e) {
            LogUtils.logDebug("播放语音失败：%s", e.getMessage());
            stop();
            if (listener != null) {
                // A null player tells the listener that playback failed rather than finished.
                listener.onCompletion(null);
            }
        }
    }

    public static synchronized void stop() {
        if (player != null) {
            // stop can throw when the player was never started, for example after a failed
            // prepare; release still runs afterwards.
            try {
                player.stop();
            } catch (Exception e) {
            }
            player.release();
            player = null;
        }
        isPlaying = false;
    }

    public static synchronized boolean startRecord(String path) {
        // Any recording already in progress is finished, and its length is discarded.
        stopRecord();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setMaxDuration(MAX_RECORD_SECONDS * 1000);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // The start time is set only once recorder.start has succeeded.
            recordStartTime = SystemClock.elapsedRealtime();
            return true;
        } catch (Exception e) {
            LogUtils.logDebug("录音失败：%s", e.getMessage());
            // Releases a half-set-up recorder so that a later stopRecord returns 0.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return false;
        }
    }

    /**
     * 结束录音, 返回录下的秒数 (不超过 MAX_RECORD_SECONDS); 没有在录音或录音失败时返回 0.
     */
    public static synchronized int stopRecord() {
        if (recorder == null) {
            return 0;
        }
        // Seconds are truncated; for example, 2.9 s elapsed gives 2.
        int seconds = (int) ((SystemClock.elapsedRealtime() - recordStartTime) / 1000);
        try {
            recorder.stop();
        } catch (Exception e) {
            // 录到最长时间后录音已自行结束, 其余情况是没有录下内容
            if (seconds < MAX_RECORD_SECONDS) {
                seconds = 0;
            }
        }
        recorder.release();
        recorder = null;
        // Caps time measured past the limit; for example, stopping 63 s after a recorder that
        // ended itself at 60 returns 60.
        return Math.min(seconds, MAX_RECORD_SECONDS);
    }
}
