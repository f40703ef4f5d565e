// Stand-in for the Alipay SDK's PayTask. No wallet is reachable here, so pay() answers "user
// cancelled" (resultStatus 6001) unless a test has set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String STATUS_CANCELLED = "6001";

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: the next pay() call answers with this resultStatus (e.g. "9000" paid, "8000"
     * pending, "4000" failed); later calls answer cancelled again. Null clears it.
     */
    public static synchronized void setNextResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? STATUS_CANCELLED : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    /** Blocks like the wallet would; answers "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        String status = takeResultStatus();
        String memo = STATUS_CANCELLED.equals(status) ? "用户中途取消" : "";
        String result = "9000".equals(status) ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
