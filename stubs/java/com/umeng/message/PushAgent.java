// Stand-in for the Umeng push SDK's PushAgent: push is not available here, so every call is a no-op.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    public void onAppStart() {
    }
}
