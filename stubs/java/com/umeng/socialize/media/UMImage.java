// Stand-in for the Umeng social SDK's UMImage: the image attached to a share (nothing is uploaded).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
