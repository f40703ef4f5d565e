// Stand-in for the outside helper library com.chinaj.library: HTTP over HttpURLConnection on a worker thread,
// parsing and answering on the main thread.
package com.chinaj.library.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {
    private static final int TIMEOUT_MS = 15000;

    private final OnHttpListener mListener;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private int mRequestCode;

    public HttpManager(OnHttpListener listener) {
        mListener = listener;
    }

    /** Kept for every later request of this manager. */
    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /** Passed back with the answers of the requests started after this call. */
    public void addRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /**
     * Marks a 2xx answer as ok; callers override it to unwrap their own envelope. A JSONException
     * turns the call into onFailure.
     */
    public Response parseResponse(Response response) throws JSONException {
        response.isResponseOk = response.responseCode / 100 == 2;
        return response;
    }

    /** Each {name} placeholder in url is replaced, in order, by the next url variable (URL-encoded). */
    public void doGet(String url, Object... urlVariables) {
        StringBuilder sb = new StringBuilder();
        int next = 0, i = 0;
        while (i < url.length()) {
            int open = url.indexOf('{', i), close = open < 0 ? -1 : url.indexOf('}', open);
            if (close < 0 || urlVariables == null || next >= urlVariables.length) {
                sb.append(url.substring(i));
                break;
            }
            sb.append(url, i, open).append(encode(String.valueOf(urlVariables[next++])));
            i = close + 1;
        }
        execute("GET", sb.toString(), null);
    }

    /** Sends the pairs as an application/x-www-form-urlencoded body in UTF-8. */
    public void doPost(String url, List<NameValuePair> params) {
        try {
            execute("POST", url, new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void doUpload(String url, MultipartEntity entity) {
        execute("POST", url, entity);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void execute(final String method, final String url, final HttpEntity body) {
        final int requestCode = mRequestCode;
        final Map<String, String> headers = new LinkedHashMap<String, String>(mHeaders);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = new Response();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setConnectTimeout(TIMEOUT_MS);
                        conn.setReadTimeout(TIMEOUT_MS);
                        conn.setRequestMethod(method);
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                        if (body != null) {
                            conn.setDoOutput(true);
                            // The body's own type wins, so a multipart boundary is never lost.
                            conn.setRequestProperty("Content-Type", body.getContentType().getValue());
                            long length = body.getContentLength();
                            if (length >= 0) {
                                conn.setFixedLengthStreamingMode(length);
                            } else {
                                conn.setChunkedStreamingMode(0);
                            }
                            OutputStream out = conn.getOutputStream();
                            body.writeTo(out);
                            out.close();
                        }
                        response.responseCode = conn.getResponseCode();
                        InputStream in = response.responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        response.data = in == null ? "" : read(in);
                        if (response.responseCode / 100 != 2) {
                            response.error = "HTTP " + response.responseCode + " " + conn.getResponseMessage();
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (java.net.SocketTimeoutException e) {
                    response.error = "连接超时";
                } catch (IOException e) {
                    response.error = "无法连接到网络";
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response, requestCode);
                    }
                });
            }
        }).start();
    }

    /** Runs on the main thread, so parseResponse may touch app state and start screens. */
    private void deliver(Response response, int requestCode) {
        Response result = response;
        if (response.error == null) {
            try {
                Response parsed = parseResponse(response);
                if (parsed != null) {
                    result = parsed;
                }
            } catch (JSONException e) {
                result.isResponseOk = false;
                result.error = String.valueOf(e.getMessage());
            }
        }
        if (mListener == null) {
            return;
        }
        if (result.isResponseOk) {
            mListener.onResponse(result.data, result.responseCode, requestCode);
        } else {
            mListener.onFailure(result.error, result.responseCode, requestCode);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
