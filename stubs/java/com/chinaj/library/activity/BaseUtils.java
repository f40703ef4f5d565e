// Stand-in for the outside helper library com.chinaj.library: sends the library's app-wide event broadcast.
package com.chinaj.library.activity;

import android.content.Context;
import android.content.Intent;

public class BaseUtils {
    public static final String ACTION_EVENT = "com.chinaj.library.action.EVENT";
    public static final String EXTRA_CODE = "code";

    /** Broadcasts ACTION_EVENT, limited to this app, with the event code in EXTRA_CODE. */
    public static void sendBroadcast(Context context, int code) {
        Intent intent = new Intent(ACTION_EVENT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CODE, code);
        context.sendBroadcast(intent);
    }
}
