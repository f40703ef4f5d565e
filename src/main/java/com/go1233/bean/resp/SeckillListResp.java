package com.go1233.bean.resp;

/**
 * A goods item of the panic-buy strip on the mall home.
 */
public class SeckillListResp {
    private String goods_id;
    private String name;
    private String img;
    private String price;

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }
}
