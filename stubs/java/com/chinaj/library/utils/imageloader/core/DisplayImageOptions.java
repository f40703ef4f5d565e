// Stand-in for the outside helper library com.chinaj.library: display options, built by Universal Image Loader's
// DisplayImageOptions.Builder.
package com.chinaj.library.utils.imageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions uil;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions uil) {
        this.uil = uil;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int imageRes) {
            b.showImageOnLoading(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            b.showImageOnFail(imageRes);
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            b.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            b.bitmapConfig(config);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            b.displayer(displayer);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(b.build());
        }
    }
}
