/*
 * Arrays.hashCode depends on order, and different parameter lists can still give the same code.
 */
package com.go1233.common;

import java.util.Arrays;

/**
 * 由请求参数算出请求码：参数相同的请求得到相同的码，用来识别重复请求
 */
public class GetRequestCodeUntil {

    public static int getRequestCode(int... params) {
        return Arrays.hashCode(params);
    }
}
