package com.go1233.lib.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout inflation and unit conversion.
 */
public class ResourceHelper {

    public static View loadLayout(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View loadLayout(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }

    /**
     * dp to px at the display's density, rounded. 5 dp at density 3 gives 15.
     */
    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
