// Stand-in for the outside helper library com.chinaj.library: fade-in display, done by Universal Image Loader.
package com.chinaj.library.utils.imageloader.core.display;

public class FadeInBitmapDisplayer extends com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer {

    public FadeInBitmapDisplayer(int durationMillis) {
        super(durationMillis);
    }
}
