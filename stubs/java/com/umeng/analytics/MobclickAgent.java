// Stand-in for the Umeng analytics SDK's MobclickAgent: analytics are not sent, every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
    }
}
