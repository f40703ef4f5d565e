/*
 * Holds two GoodsBeanResp references set by its only constructor, which stores them as given
 * without checks.
 */
package com.go1233.bean.resp;

public class ShowGoodsBeanResp {
    public GoodsBeanResp goodsBeanRespOne;
    public GoodsBeanResp goodsBeanRespTwo;

    public ShowGoodsBeanResp(GoodsBeanResp goodsBeanRespOne, GoodsBeanResp goodsBeanRespTwo) {
        this.goodsBeanRespOne = goodsBeanRespOne;
        this.goodsBeanRespTwo = goodsBeanRespTwo;
    }
}
