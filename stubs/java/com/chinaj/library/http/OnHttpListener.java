// Stand-in for the outside helper library com.chinaj.library: callbacks of HttpManager, always run on the main thread.
package com.chinaj.library.http;

public interface OnHttpListener {
    void onResponse(String response, int responseCode, int requestCode);

    void onFailure(String msg, int responseCode, int requestCode);
}
