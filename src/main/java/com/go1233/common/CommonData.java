/*
 * Holds one static HashMap that every screen of the process shares. A flag stays until it is
 * overwritten or the process ends.
 */
package com.go1233.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面之间传递的一次性标记，例如登录成功后写入 "loginbiz" = true，商城页见到后刷新并改回 false
 */
public class CommonData {
    public static Map<String, Boolean> map = new HashMap<String, Boolean>();
}
