// Stand-in for the Alipay SDK's PayTask. No wallet is reachable here, so pay() answers "user
// cancelled" (resultStatus 6001) unless a test has set the next answer with setNextResult. A paid
// answer (9000) is also told to the shop's server the way the wallet's backend does: a form post of
// out_trade_no, total_fee and trade_status to the notify_url that the signed order string carries.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        if ("9000".equals(status)) {
            notifyServer(orderInfo);
        }
        String memo = STATUS_CANCELLED.equals(status) ? "用户中途取消" : "";
        String result = "9000".equals(status) ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    /** The order string is key="value" pairs joined by '&'. */
    private static void notifyServer(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo == null ? "" : orderInfo);
        while (m.find()) {
            order.put(m.group(1), m.group(2));
        }
        String url = order.get("notify_url");
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            byte[] body = ("out_trade_no=" + URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(String.valueOf(order.get("total_fee")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // a real wallet retries later; here the order stays unpaid
        }
    }
}
