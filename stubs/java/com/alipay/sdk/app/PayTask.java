// Stand-in for the Alipay SDK's PayTask: nothing is paid here; every payment answers cancelled (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer (e.g. "9000"); null for cancelled. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Opens no payment screen, unlike Alipay's PayTask; answers come only from testResultStatus.
     */
    public String pay(String orderInfo) {
        String status = testResultStatus;
        if (status == null) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }
}
