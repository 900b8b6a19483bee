// Stand-in for Baidu Frontia's FrontiaApplication.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

    public static void initFrontiaApplication(Context context) {
    }
}
