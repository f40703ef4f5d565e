package com.go1233.bean;

/**
 * The cart totals the server sends under "total" with every cart list. No present screen reads
 * a member of it yet.
 */
public class CartTotal {
}
