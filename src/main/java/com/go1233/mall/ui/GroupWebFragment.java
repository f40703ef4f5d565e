/*
 * Shows a group-buying page in a WebView and lets the page and a share button call back into
 * native screens. onCreate resolves the page address through App before setup runs. reload
 * attaches the web client, registers this fragment as the script object "client" and loads the
 * page. Page scripts can then call showGoodsInfo to open a goods detail screen. Tapping the share
 * icon runs initData, which fetches share content and passes it to the share helper that reload
 * creates, so reload must have run before a share response arrives.
 */
package com.go1233.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib_umeng_share_and_login.UmengShareHelp;
import com.go1233.R;
import com.go1233.activity.base.AppWebViewFragment;
import com.go1233.activity.base.LoadWebViewFragment;
import com.go1233.app.App;
import com.go1233.bean.resp.GuideBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.mall.http.GetGroupShareDataBiz;

/**
 * 团购Fragment
 *
 */
public class GroupWebFragment extends LoadWebViewFragment {


    private static final String WEB_JS_CALL_BACK = "client";// js调用回调函数
    private ImageView loadAnim;
    private UmengShareHelp mUmengShareHelp;
    private GetGroupShareDataBiz mGetGroupShareDataBiz;
    /**
     * Page address, set once in onCreate and loaded again on every reload.
     */
    String url;
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_share_img:
                    initData();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_webfragment);
        url = App.getInstance().getUrl("http://www.shopapp.example/wap/groupBuy.php");
        initializationData();
    }

    /**
     * Invoked from page script with a goods id, which is forwarded to GoodsDetailActivity under
     * the "extra:goods_id" key.
     */
    @JavascriptInterface
    public void showGoodsInfo(String goods_id) {
        Intent intent = new Intent(act, GoodsDetailActivity.class);
        intent.putExtra("extra:goods_id", goods_id);
        act.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.text_title_groupon));
        findViewById(R.id.tv_back).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_share_img).setOnClickListener(mOnClickListener);
        initWebView(R.id.wb_spring_festival_gala);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        // Appends a suffix to the WebView's existing user agent instead of replacing it, so the
        // default browser identification is kept.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + ";ShopApp");
    }

    @Override
    protected void reload() {
        startLoadAnim(mWebView, loadAnim);
        mWebView.setWebViewClient(new AppWebViewFragment.AppWebViewClient(mWebView));
        // Registered before loadUrl so the script object is available to the page about to load.
        mWebView.addJavascriptInterface(this, WEB_JS_CALL_BACK);
        mWebView.loadUrl(url);
        // The share helper exists only after reload, and initData's success callback dereferences
        // it.
        mUmengShareHelp = new UmengShareHelp(getActivity());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The request object is built lazily on the first tap and reused, so later taps only call
        // request again with the same listener.
        if (Helper.isNull(mGetGroupShareDataBiz)) {
            mGetGroupShareDataBiz = new GetGroupShareDataBiz(getActivity(), new GetGroupShareDataBiz.OnGetGroupShareListener() {

                @Override
                public void onResponeOk(GuideBeanResp struct) {
                    // A share sheet opens only when the response, its api part and its share part
                    // are all present; otherwise the tap ends silently.
                    if (!Helper.isNull(struct) && !Helper.isNull(struct.api) && !Helper.isNull(struct.api.share)) {
                        mUmengShareHelp.setShowNumber(2);
                        mUmengShareHelp.postShare(act.getWindow().getDecorView(), struct.api.share.title, struct.api.share.content, struct.api.share.img, struct.api.share.url);
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    // A failed request only shows the server message as a toast and leaves the
                    // page untouched.
                    ToastUser.showToast(msg);
                }
            });
        }
        mGetGroupShareDataBiz.request();

    }


    @Override
    protected void onPageFinished() {
        clearLoadAnim(mWebView, loadAnim);
    }

    @Override
    protected void onReceivedError() {
        noDataLoadAnim(mWebView, loadAnim);
    }

}
