// Stand-in for the outside helper library com.chinaj.library: result of one HTTP call, handed to HttpManager.parseResponse.
package com.chinaj.library.http;

public class Response {
    public String data;
    public int responseCode;
    public boolean isResponseOk;
    public String error;
}
