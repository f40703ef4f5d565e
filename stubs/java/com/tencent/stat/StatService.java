// Stand-in for the Tencent mobile analytics SDK's StatService: analytics are not sent, every call is a no-op.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
