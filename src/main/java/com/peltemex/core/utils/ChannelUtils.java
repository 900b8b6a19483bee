package com.peltemex.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.apk.channel.reader.ChannelReader;

/**
 * Reads the channel name stored in the APK. It falls back to "Peltemex" when none is found.
 */
public class ChannelUtils {
    public static String getChannel(Context context) {
        String s = ChannelReader.readChannel(context);
        if (TextUtils.isEmpty(s)) {
            return "Peltemex";
        }
        return s;
    }

    /**
     * Returns false when the current channel matches one of the arguments, and true otherwise,
     * including when no arguments are given.
     */
    public static boolean isChannelExcluded(Context context, String... excludedChannels) {
        String channel = getChannel(context);
        for (String ch : excludedChannels) {
            if (TextUtils.equals(channel, ch)) {
                return false;
            }
        }
        return true;
    }
}
