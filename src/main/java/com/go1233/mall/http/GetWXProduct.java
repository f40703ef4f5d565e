/*
 * Fetches the WeChat Pay prepay parameters for one order on a background thread. The constructor
 * stores the price, product name and order number. doInBackground builds a GET URL from the host
 * returned by AppConfig.host with those three values URL-encoded, and on HTTP 200 copies seven
 * string fields of the JSON reply into a WXProduct. Any other status, an I/O error or a missing
 * field yields null as the task result.
 */
package com.go1233.mall.http;

import android.os.AsyncTask;

import com.go1233.bean.WXProduct;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信支付需要的商品信息
 *
 */
public class GetWXProduct extends AsyncTask<Void, Void, WXProduct> {

    private String order_price;

    private String product_name;

    private String order_no;

    public GetWXProduct(String order_price, String product_name, String order_no) {
        this.order_no = order_no;
        this.order_price = order_price;
        this.product_name = product_name;
    }

    @Override
    protected WXProduct doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread, which keeps the blocking network call off the main
        // thread.
        return getHttpWXProduct();
    }

    private WXProduct getHttpWXProduct() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(com.go1233.app.AppConfig.host("https://www.mall.example/")).append("ECMobile/payment/wechatpay/prepay.php").append("?");

            // Each value is encoded as UTF-8 so that spaces, ampersands or non-ASCII text cannot
            // break the query string.
            sb.append("order_price=").append(URLEncoder.encode(order_price, "utf-8"));
            sb.append("&");
            sb.append("product_name=").append(URLEncoder.encode(product_name, "utf-8"));
            sb.append("&");
            sb.append("order_no=").append(URLEncoder.encode(order_no, "utf-8"));

            // 创建get请求
            HttpGet httpGet = new HttpGet(sb.toString());

            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Only status 200 is parsed; any other status falls through to return null.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jobj = new JSONObject(result);
                WXProduct product = new WXProduct();
                // getString throws for any missing key, so one absent field makes the whole result
                // null.
                product.appid = jobj.getString("appid");
                product.nonceStr = jobj.getString("noncestr");
                product.packageValue = jobj.getString("package");
                product.prepayId = jobj.getString("prepayid");
                product.partnerId = jobj.getString("partnerid");
                product.sign = jobj.getString("sign");
                product.timeStamp = jobj.getString("timestamp");
                return product;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Shuts down the client's connection manager on every path, including the early return
            // of a product.
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }
}
