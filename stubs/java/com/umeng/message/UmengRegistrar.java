// Stand-in for the Umeng push SDK's UmengRegistrar: the device token is derived locally from the
// package name and ANDROID_ID, so it stays the same for one app on one device.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UmengRegistrar {
    private static String token;

    private UmengRegistrar() {
    }

    public static synchronized String getRegistrationId(Context context) {
        if (token == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = context.getPackageName() + ":" + (androidId == null ? "" : androidId);
            token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        }
        return token;
    }
}
