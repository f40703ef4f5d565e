// Stand-in for the outside helper library com.chinaj.library: a bitmap drawable with rounded corners, drawn by
// Universal Image Loader's RoundedDrawable.
package com.chinaj.library.utils.imageloader.core.display;

import android.graphics.Bitmap;

public class RoundedDrawable extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable {

    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        super(bitmap, cornerRadius, margin);
    }
}
