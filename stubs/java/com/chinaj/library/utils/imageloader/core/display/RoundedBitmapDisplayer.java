// Stand-in for the outside helper library com.chinaj.library: rounded-corner display, done by Universal Image Loader.
package com.chinaj.library.utils.imageloader.core.display;

public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

    public RoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
