/*
 * Receives the outcome of a UmengLoginHelper login: either the profile map with its platform type,
 * or a failure message.
 */
package com.go1233.umeng.lib.helper;

import java.util.Map;

public interface UmengLoginInterface {
    void success(Map<String, String> info, int type);
    void fail(String message);
}
