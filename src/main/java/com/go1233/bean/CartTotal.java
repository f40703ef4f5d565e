package com.go1233.bean;

/**
 * The cart totals the server sends under "total" with every cart list: the price of the selected
 * goods, the discount on them, and how many pieces are selected.
 */
public class CartTotal {
    public String goods_amount;
    public String discount;
    public int goods_number;
}
