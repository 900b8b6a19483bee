// Stand-in for the Baidu push SDK's PushManager: no push service here, nothing is bound.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /**
     * Empty in this stub, so no push service starts and onBind never follows, unlike Baidu's
     * startWork.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
