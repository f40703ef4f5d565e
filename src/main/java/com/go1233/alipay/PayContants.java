/*
 * Declares an empty class in the alipay package with no members.
 */
package com.go1233.alipay;

public class PayContants {
}
