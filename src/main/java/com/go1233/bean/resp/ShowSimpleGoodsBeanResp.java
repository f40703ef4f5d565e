/*
 * Same pairing as ShowGoodsBeanResp but for SimpleGoodsBeanResp; the constructor stores both
 * arguments unchecked, so either slot may be null.
 */
package com.go1233.bean.resp;

public class ShowSimpleGoodsBeanResp {
    public SimpleGoodsBeanResp goodsBeanRespOne;
    public SimpleGoodsBeanResp goodsBeanRespTwo;

    public ShowSimpleGoodsBeanResp(SimpleGoodsBeanResp goodsBeanRespOne, SimpleGoodsBeanResp goodsBeanRespTwo) {
        this.goodsBeanRespOne = goodsBeanRespOne;
        this.goodsBeanRespTwo = goodsBeanRespTwo;
    }
}
