// Stand-in for the TalkingData analytics SDK's TCAgent: analytics are not sent, every call is a no-op.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    private TCAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
