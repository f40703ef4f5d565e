/*
 * Builds a multiSearch POST request and hands the parsed result to one listener. Each public
 * search method fills a keyword, a search type, a shop filter and a goods filter with different
 * slots set, then passes them to request. request wraps them in a MultiFilter plus a Pagination
 * and posts them. The inherited HTTP layer calls back onResponse or onFailure, and these map the
 * outcome to the listener's onSuccess or onFail.
 */
package com.go1233.search.http;

import android.content.Context;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Pagination;
import com.go1233.bean.req.GoodsFilter;
import com.go1233.bean.req.MultiFilter;
import com.go1233.bean.req.ShopsFilter;
import com.go1233.bean.resp.SearchBeanResp;
import com.go1233.common.HttpBiz;
import com.go1233.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsSearchBiz extends HttpBiz {

    /**
     * Receives every outcome; when it is null, responses are parsed but nothing is reported.
     */
    private GetGoodsSearchListener listener;
    /**
     * Set false by the constructor and true only by the five-argument searchShop, after which it
     * stays true for later requests on the same instance; request reads it to pick toJsonTwo over
     * toJson.
     */
    private boolean isClass;// 是否按照分类查找

    /**
     * Strings sent as the type argument of request or as the order argument of the search methods;
     * several share a value, so TYPE_NEW and TYPE_POPILARITY both send "1" and TYPE_SALES and
     * TYPE_MAX both send "2".
     */
    public static final String TYPE_ALL = "0";
    public static final String TYPE_NEW = "1";
    public static final String TYPE_SALES = "2";
    public static final String TYPE_MAX = "2";
    public static final String TYPE_PRICE = "3";
    public static final String TYPE_POPILARITY = "1";
    public static final String DESC = "0";
    public static final String ASC = "1";

    // orderby "4" and page
    public void search(int page) {
        // Sends no keyword and puts only the current user id in the shop filter, with 16 results
        // per page.
        this.request("",
                TYPE_NEW,
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter("", "", "", "", "4", ""),
                page,
                16);
    }

    // only search content
    public void search(String keywords) {
        // Always asks for page 1 with just 5 results, a short list rather than a pageable one.
        this.request(keywords,
                "",
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter("", "", "", "", "", ""),
                1,
                5);
    }

    // search content and page
    public void search(String keywords, int page) {
        this.request(keywords,
                "",
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter("", "", "", "", "", ""),
                page,
                16);
    }

    // search content and orderby and page
    public void search(String keywords, int page, String order, String asc) {
        // The asc value is sent only when order is TYPE_PRICE, e.g. order "2" with asc "1" sends
        // an empty sort direction; order must not be null, since order.equals is called on it.
        this.request(keywords,
                TYPE_NEW,
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter("", "", "", "", order, order.equals(TYPE_PRICE) ? asc : ""),
                page,
                16);
    }

    // search shop-category and orderby and page
    public void searchShop(String keywords, int page, String order, String asc) {
        // Here the keywords go into the third goods-filter slot and the top-level content stays
        // empty.
        this.request("",
                TYPE_NEW,
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter("", "", keywords, "", order, order.equals(TYPE_PRICE) ? asc : ""),
                page,
                16);
    }

    /**
     * Uses the seven-argument GoodsFilter to add the category, and sets isClass so this and every
     * later request use the second JSON form.
     */
    public void searchShop(String keywords, int page, String category, String order, String asc) {
        isClass = true;
        this.request("",
                TYPE_NEW,
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter("", "", keywords, "", category, order, order.equals(TYPE_PRICE) ? asc : ""),
                page,
                16);
    }

    // search brand and orderby and page
    public void searchBrand(String listId, int page, String order, String asc) {
        // The list id fills the second goods-filter slot.
        this.request("",
                TYPE_NEW,
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter("", listId, "", "", order, order.equals(TYPE_PRICE) ? asc : ""),
                page,
                16);
    }

    // search shop menu and orderby and page
    public void searchShopMenu(String listId, int page, String order, String asc) {
        // The list id fills the first goods-filter slot, unlike searchBrand which uses the second.
        this.request("",
                TYPE_NEW,
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter(listId, "", "", "", order, order.equals(TYPE_PRICE) ? asc : ""),
                page,
                16);
    }

    /**
     * Searches by keyword with type TYPE_SALES and no goods filtering; MoreStoresActivity pages
     * shop results through this overload.
     */
    public void searchShop(String keywords, int page) {
        this.request(keywords,
                TYPE_SALES,
                new ShopsFilter(getUserID(), "", ""),
                new GoodsFilter("", "", "", "", "", ""),
                page,
                16);
    }

    /**
     * Unlike the other searches it sends an empty user id, puts the keywords in the first
     * goods-filter slot and fetches one page of 10.
     */
    public void searchLoveShop(String keywords) {
        this.request("",
                TYPE_POPILARITY,
                new ShopsFilter("", "", ""),
                new GoodsFilter(keywords, "", "", "", "", ""),
                1,
                10);
    }

    private String getUserID() {
        // Falls back to an empty id when there is no session, so searches still run for signed-out
        // users.
        return App.getInstance().getSession() == null ? "" : App.getInstance().getSession().uid;
    }

    /**
     * @param content 关键字
     * @param type    搜索类型
     * @param shopsfilter
     * @param goodsfilter
     * @param page    页面
     * @param count   单页数量
     */
    private void request(String content, String type, ShopsFilter shopsfilter, GoodsFilter goodsfilter,
                         int page, int count) {
        JSONObject params = new JSONObject();
        try {
            // The same MultiFilter is serialized in one of two shapes depending on isClass.
            params.put("multi_filter", isClass ? new MultiFilter(content, type, shopsfilter, goodsfilter).toJsonTwo() : new MultiFilter(content, type, shopsfilter, goodsfilter).toJson());
            params.put("pagination", new Pagination(page, count).toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/multiSearch", params);
    }

    @Override
    public void onResponse(String value, int requestCode) {
        // A body that parses to null is reported through onFail with the no-network text and code
        // 0.
        SearchBeanResp result = this.parse(value, SearchBeanResp.class);
        if (Helper.isNotNull(this.listener)) {
            if (Helper.isNull(result)) {
                this.listener.onFail(this.mContext.getString(R.string.text_no_wifi), 0);
            } else {
                this.listener.onSuccess(result);
            }
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        // Transport failures pass the layer's message and response code straight through.
        if (Helper.isNotNull(this.listener)) {
            this.listener.onFail(msg, responseCode);
        }
    }

    public interface GetGoodsSearchListener {
        void onSuccess(SearchBeanResp result);

        void onFail(String msg, int responseCode);
    }

    public GetGoodsSearchBiz(Context context, GetGoodsSearchListener listener) {
        super(context);
        setNotneedLogin();
        setIsNeedSession(false);
        this.listener = listener;
        this.isClass = false;
    }
}
