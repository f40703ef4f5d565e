// Stand-in for the outside helper library com.chinaj.library: why an image failed, taken from Universal Image Loader.
package com.chinaj.library.utils.imageloader.core.assist;

public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
