// Stand-in for the outside helper library com.chinaj.library: writes a bitmap to a file of the app.
package com.chinaj.library.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

    /** Same as ImageUtil.saveBitmap at full quality into the cache dir (inCache) or files dir. */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName, boolean inCache) {
        return ImageUtil.saveBitmap(context, bitmap, 100, null, fileName, inCache);
    }
}
