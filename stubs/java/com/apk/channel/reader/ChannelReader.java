// Stand-in for the APK channel reader: this build carries no channel mark, so there is none to read.
package com.apk.channel.reader;

import android.content.Context;

public class ChannelReader {

    public static String readChannel(Context context) {
        return null;
    }
}
