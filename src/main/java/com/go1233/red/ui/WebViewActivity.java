/*
 * Shows a web page in a WebView and exposes this activity to the page's JavaScript as "client", so
 * the page can open goods, shops, chat, the dialer, login and further web pages, start or join
 * group-buy orders and trigger sharing. Intent extras supply the URL, title, share content and
 * flags. reload then loads the page, installs the bridge and, for the app's own pages, a session
 * cookie. Bridge methods run off the UI thread, so the current page URL lives in a volatile field
 * and view changes are posted to the main looper. A newcomer flow asks the server whether the user
 * is new, shows promotional overlays and reports a finished share.
 */
package com.go1233.red.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib_umeng_share_and_login.ShareStatus;
import com.example.lib_umeng_share_and_login.UmengShareHelp;
import com.go1233.R;
import com.go1233.activity.base.AppWebViewActivity;
import com.go1233.activity.base.LoadWebViewActivity;
import com.go1233.app.App;
import com.go1233.app.AppConfig;
import com.go1233.bean.User;
import com.go1233.bean.resp.ShareBeanResp;
import com.go1233.bean.resp.VerificationResultRespBean;
import com.go1233.common.ToastUser;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.dialog.BindSuccessDialog;
import com.go1233.easemob.ui.ChatActivity;
import com.go1233.lib.help.Helper;
import com.go1233.mall.http.JoinGroupBiz;
import com.go1233.mall.http.OpenGrouponBiz;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.order.ui.OrderPayActivity;
import com.go1233.red.http.GetUserNewOrOldBiz;
import com.go1233.red.http.ShareSuccessBiz;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.umeng.lib.helper.UmengLoginHelper;
import com.go1233.umeng.lib.helper.UmengLoginInterface;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONArray;

@SuppressLint("JavascriptInterface")
public class WebViewActivity extends LoadWebViewActivity {

    /**
     * Intent extra keys read by getParams_2; the WEB_URL value is passed through AppConfig.host
     * before it is stored and loaded.
     */
    public static final String WEB_URL = "web_url";
    public static final String WEB_SHARE = "web_share";
    public static final String WEB_NAME = "web_name";
    public static final String WEB_IS_ONE = "web_is_one";
    public static final String WEB_JS_IS_SHOW_SHARE = "web_js_is_show_share";
    /**
     * JavaScript name of the bridge, so page script calls these methods as client.isApp(),
     * client.goStore(...), and so on.
     */
    private static final String WEB_JS_CALL_BACK = "client";
    public static final int DEFAULT_CLICK_SHARE = 1;//默认单击分享
    private TextView tvTitle;
    private ImageView loadAnim;
    private Handler handler;
    private ShareBeanResp shareBeanResp;
    private String webName;
    private String url;
    private UmengShareHelp mUmengShareHelp;
    private BindSuccessDialog.Builder showPrompt;
    /**
     * Nonzero attaches the share-completion callback in reload and is sent with the
     * ShareSuccessBiz report.
     */
    private int isOne;
    private User user;
    /**
     * Stays false until GetUserNewOrOldBiz answers; goStore and shareComplete both branch on it.
     */
    private boolean is_new = false;
    private GetUserNewOrOldBiz mGetUserNewOrOldBiz;
    /**
     * Set by loginWEIXIN and read back by the login success callback, which runs later.
     */
    String newUrl;
    String title;
    private UmengLoginHelper umengLoginHelper;
    /**
     * A value of 1 makes onPageFinished open the group share board by itself once the page has
     * loaded.
     */
    private int isShowShare;
    private ImageView ivSpringBg;
    private FrameLayout flSpringBg;
    private OpenGrouponBiz mOpenGrouponBiz;
    private JoinGroupBiz mJoinGroupBiz;
    /**
     * The page now showing, read by the bridge on its own thread.
     */
    private volatile String pageUrl;

    /**
     * On success, appends the Uri-encoded nickname, openid and unionid to newUrl, opens the result
     * in a new WebViewActivity through the two-argument goWebView, then closes this one. For
     * example, "p?a=1" becomes "p?a=1&nickname=...&openid=...&unionid=...".
     */
    private UmengLoginInterface umengLoginInterface = new UmengLoginInterface() {
        @Override
        public void success(Map<String, String> data, int loginType) {
            String name = umengLoginHelper.getString(data, "nickname");
            String unionid = umengLoginHelper.getString(data, "unionid");
            String openid = umengLoginHelper.getString(data, "openid");
            newUrl = newUrl + "&nickname=" + Uri.encode(name) + "&openid=" + Uri.encode(openid) + "&unionid=" + Uri.encode(unionid);
            goWebView(newUrl, title);
            finish();
        }

        @Override
        public void fail(String message) {
            ToastUser.showToast(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in the app-wide list that clearActivityList walks; onDestroy removes the entry
        // again.
        App.getInstance().getWebviewActivityList().add(this);
        setContentView(R.layout.activity_webview);
        initializationData();
    }

    /**
     * Resets url and webName to "" and isOne to 0, so an absent extra leaves an empty value rather
     * than a stale one. This must run before initViews, which reads webName and shareBeanResp.
     */
    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        url = "";
        webName = "";
        isOne = 0;
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra(WEB_URL)) {
                url = AppConfig.host(intent.getStringExtra(WEB_URL));
            }
            if (intent.hasExtra(WEB_NAME)) {
                webName = intent.getStringExtra(WEB_NAME);
            }
            if (intent.hasExtra(WEB_SHARE)) {
                shareBeanResp = intent.getParcelableExtra(WEB_SHARE);
            }
            if (intent.hasExtra(WEB_IS_ONE)) {
                isOne = intent.getIntExtra(WEB_IS_ONE, 0);
            }
            if (intent.hasExtra(WEB_JS_IS_SHOW_SHARE)) {
                isShowShare = intent.getIntExtra(WEB_JS_IS_SHOW_SHARE, 0);
            }
        }
    }

    @Override
    protected void initViews() {
        ivSpringBg = findView(R.id.iv_spring_bg);
        loadAnim = findView(R.id.iv_load_anim);
        tvTitle = findView(R.id.tv_title);
        flSpringBg = findView(R.id.fl_spring_bg);
        tvTitle.setText(webName);
        initWebView(R.id.wb_spring_festival_gala);
        // Appends ";1233Go" to the default user agent, so page requests from this screen can be
        // told apart.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + ";1233Go");
        // The share button appears and gets a listener only when share content came in the intent.
        if (Helper.isNull(shareBeanResp)) {
            findViewById(R.id.iv_share_img).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_share_img).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_share_img).setOnClickListener(onClickListener);
        }
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        flSpringBg.setOnClickListener(onClickListener);
    }


    @Override
    protected void reload() {
        // The handler is bound to the main looper so bridge methods, which run on another thread,
        // can post view changes.
        handler = new Handler(Looper.getMainLooper());
        // The session cookie goes to the app's own pages only.
        if (AppConfig.isOwnPage(url)) {
            syncCookie(this, url);
        }
        // Records each page start in pageUrl, so getSession and getSid check the page shown at
        // call time, not only the first URL loaded.
        mWebView.setWebViewClient(new AppWebViewActivity.AppWebViewClient(mWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
            }
        });
        startLoadAnim(mWebView, loadAnim);
        // The bridge is added before loadUrl so that the very first page can already call it.
        mWebView.addJavascriptInterface(this, WEB_JS_CALL_BACK);
        mWebView.loadUrl(url);

        // The share helper exists only when share content exists. The completion callback is
        // attached only when isOne is nonzero, so shareComplete never fires otherwise.
        if (Helper.isNotNull(shareBeanResp)) {
            mUmengShareHelp = new UmengShareHelp(this);
            if (isOne != 0) {
                mUmengShareHelp.setShareStatus(shareStatus);
            }

        }
        isNew();

    }

    /**
     * Queries the server only for a logged-in user whose page title contains "新人" and whose
     * newExclusive_share is 0. The answer arrives later in is_new.
     */
    private void isNew() {
        user = App.getInstance().getUser_2();
        if (!Helper.isNull(user)) {
            if (webName.contains("新人")) {
                if (user.newExclusive_share == 0) {
                    getUserNewOrOld();
                }
            }
        }
    }


    @JavascriptInterface
    public String isApp() {//检测是否为APP环境
        // Returns a fixed marker so page script can detect that it runs inside the Android app.
        return "android";
    }

    @JavascriptInterface
    public String getSession() {//获取session, 只给自家的网页
        // Returns the stored user id only when the current page passes AppConfig.isOwnPage; any
        // other page, including calls made before any page has started, gets null.
        return AppConfig.isOwnPage(pageUrl) ? DaoSharedPreferences.getInstance().getUserId() : null;
    }

    @JavascriptInterface
    public String getSid() {//获取sid, 只给自家的网页
        // Same guard as getSession, but returns the session sid.
        return AppConfig.isOwnPage(pageUrl) ? App.getInstance().getSession().sid : null;
    }

    @JavascriptInterface
    public void closeView() {//关闭该界面
        finish();
    }

    @JavascriptInterface
    public void showGoodsInfo(String goods_id) {//跳转至商品详情页面
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("extra:goods_id", goods_id);
        startActivity(intent);
    }

    /**
     * Runs on the bridge thread and does nothing when user is null (user is set by isNew during
     * reload). For a user who has not shared yet and is confirmed new, it shows the promotion
     * overlay through the main handler instead of opening the shop. Every other logged-in case
     * opens the shop with the seller id.
     */
    @JavascriptInterface
    public void goStore(final String sellerId) {//跳转至店铺页面
        if (Helper.isNotNull(user)) {
            if (user.newExclusive_share == 0) {
                if (is_new) {
                    handler.post(new Runnable() {
                        public void run() {
                            flSpringBg.setVisibility(View.VISIBLE);
                            ivSpringBg.setImageResource(R.drawable.one_yuan_purchase);
                        }
                    });
                } else {
                    Intent intent = new Intent(this, ShopSaleActivity.class);
                    intent.putExtra("extra:seller_id", sellerId);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, ShopSaleActivity.class);
                intent.putExtra("extra:seller_id", sellerId);
                startActivity(intent);
            }
        }
    }

    @JavascriptInterface
    public void goChat() {//跳转到客服聊天页面
        // Chat opens only when App.isLoginedNotLogin returns true; otherwise the call does
        // nothing.
        if (App.getInstance().isLoginedNotLogin()) {
            Intent intent = new Intent(this, ChatActivity.class);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void goPhone() {//调起系统电话拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string.text_help_phone)));
        startActivity(intent);
    }

    /**
     * The page picks an overload by argument count. This six-argument form wraps its share fields
     * into a ShareBeanResp, so the new screen shows a share button.
     */
    @JavascriptInterface
    public void goWebView(String url, String webName, String shareTitle, String shareContent, String shareUrl, String shareImg) {//跳转到WebView
        ShareBeanResp shareBeanResp = new ShareBeanResp(shareTitle, shareContent, shareUrl, shareImg);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_URL, url);
        intent.putExtra(WebViewActivity.WEB_NAME, webName);
        intent.putExtra(WebViewActivity.WEB_SHARE, shareBeanResp);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goWebView(String url, String webName, String shareTitle, String shareContent, String shareUrl, String shareImg, int isOne) {//跳转到WebView
        ShareBeanResp shareBeanResp = new ShareBeanResp(shareTitle, shareContent, shareUrl, shareImg);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_URL, url);
        intent.putExtra(WebViewActivity.WEB_NAME, webName);
        intent.putExtra(WebViewActivity.WEB_SHARE, shareBeanResp);
        intent.putExtra(WebViewActivity.WEB_IS_ONE, isOne);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goWebView(String url, String webName) {//跳转到WebView
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_URL, url);
        intent.putExtra(WebViewActivity.WEB_NAME, webName);
        startActivity(intent);
    }

    /**
     * 开团
     */
    @JavascriptInterface
    public void gotoOpenGrouporder(String id, String specification_ids) {
        openGroupon(id, specification_ids);
    }

    /**
     * 团购分享
     */
    @JavascriptInterface
    public void gotoGroupshare() {
        // Does nothing unless both share content and the helper exist. The helper is created in
        // reload only when shareBeanResp is set.
        if (!Helper.isNull(shareBeanResp) && !Helper.isNull(mUmengShareHelp)) {
            mUmengShareHelp.setShowNumber(2);
            mUmengShareHelp.postShare(getWindow().getDecorView(), shareBeanResp.title, shareBeanResp.content, shareBeanResp.img, shareBeanResp.url);
        }
    }

    /**
     * 跳转到订单详情
     */
    @JavascriptInterface
    public void gotoOrderdetail(final String orderId) {
        App.getInstance().initOrder(orderId);
    }

    /**
     * 跳转到WebView
     */
    @JavascriptInterface
    public void gotoGroupdetail(String title, String content, String link, String shareImg, int isOne) {//跳转到WebView
        ShareBeanResp shareBeanResp = new ShareBeanResp(title, content, link, shareImg);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.WEB_URL, App.getInstance().getUrl(link));
        intent.putExtra(WebViewActivity.WEB_NAME, getResources().getString(R.string.text_title_groupon));
        intent.putExtra(WebViewActivity.WEB_SHARE, shareBeanResp);
        intent.putExtra(WebViewActivity.WEB_JS_IS_SHOW_SHARE, isOne);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 参团
     */
    @JavascriptInterface
    public void gotoJoinGrouporder(String id, String specification_ids, String grouponId) {
        mJoinGroupBiz(id, specification_ids, grouponId);
    }

    @JavascriptInterface
    public void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void loginWEIXIN(String url, String title) {
        newUrl = url;
        this.title = title;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Helper.isNull(umengLoginHelper)) {
                    umengLoginHelper = new UmengLoginHelper(WebViewActivity.this, umengLoginInterface);
                }
                umengLoginHelper.login(SHARE_MEDIA.WEIXIN, 2);
            }
        });
    }

    @Override
    protected void onPageFinished() {
        clearLoadAnim(mWebView, loadAnim);
        // A failure while opening the share board is caught and logged, so finishing the page load
        // is not interrupted.
        if (isShowShare == 1) {
            try {
                gotoGroupshare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onReceivedError() {
        // The base class's noDataLoadAnim is given the WebView and loading image on a load error.
        noDataLoadAnim(mWebView, loadAnim);
    }



    /**
     * Creates the join request once and reuses it; on success the server message is handed to
     * OrderPayActivity under "response". Specification ids are split on commas: "12,34" gives
     * ["12","34"], "12" gives ["12"], and null or "" gives an empty array.
     */
    private void mJoinGroupBiz(String id, String specification_ids, String shareId) {
        if (Helper.isNull(mJoinGroupBiz)) {
            mJoinGroupBiz = new JoinGroupBiz(this, new JoinGroupBiz.OnListener() {
                @Override
                public void onResponeOk(VerificationResultRespBean bean, String message) {
                    Intent intent = new Intent(WebViewActivity.this, OrderPayActivity.class);
                    intent.putExtra("response", message);
                    startActivity(intent);
                }

                @Override
                public void onResponeFail(String exceptionMessage, int exceptionCode) {
                    ToastUser.showToast(exceptionMessage);
                }
            });
        }
        JSONArray specification = new JSONArray();
        if (Helper.isNotEmpty(specification_ids)) {
            if (specification_ids.contains(",")) {
                String[] str = specification_ids.split(",");
                for (int i=0; i<str.length;i++){
                    specification.put(str[i]);
                }
            }
            else {
                specification.put(specification_ids);
            }
        }
        mJoinGroupBiz.request(id, 1, specification, shareId);
    }

    /**
     * Works like mJoinGroupBiz, with the same comma splitting and success handling, but sends no
     * groupon id.
     */
    private void openGroupon(String id, String specification_ids) {
        if (Helper.isNull(mOpenGrouponBiz)) {
            mOpenGrouponBiz = new OpenGrouponBiz(this, new OpenGrouponBiz.OnListener() {
                @Override
                public void onResponeOk(VerificationResultRespBean bean, String message) {
                    Intent intent = new Intent(WebViewActivity.this, OrderPayActivity.class);
                    intent.putExtra("response", message);
                    startActivity(intent);
                }

                @Override
                public void onResponeFail(String exceptionMessage, int exceptionCode) {
                    ToastUser.showToast(exceptionMessage);
                }
            });
        }
        JSONArray specification = new JSONArray();
        if (Helper.isNotEmpty(specification_ids)) {
            if (specification_ids.contains(",")) {
                String[] str = specification_ids.split(",");
                for (int i=0; i<str.length;i++){
                    specification.put(str[i]);
                }
            }
            else {
                specification.put(specification_ids);
            }
        }
        mOpenGrouponBiz.request(id, 1, specification);
    }

    /**
     * 判断是否是新人
     */
    private void getUserNewOrOld() {
        // The request object is created once. A successful answer only updates is_new and warns
        // the user when they are no longer new; a failure shows the server message.
        if (Helper.isNull(mGetUserNewOrOldBiz)) {
            mGetUserNewOrOldBiz = new GetUserNewOrOldBiz(this, new GetUserNewOrOldBiz.GetUserNewOrOldListener() {
                @Override
                public void onResponeOk(boolean isNew) {
                    is_new = isNew;
                    if (!isNew) {
                        ToastUser.showToast("您已经不是新人用户，无法享受新人专享优惠");
                    }
                }

                @Override
                public void onResponeFail(String exceptionMessage, int exceptionCode) {
                    ToastUser.showToast(exceptionMessage);
                }
            });
        }
        mGetUserNewOrOldBiz.request();
    }

    /**
     *   流程提示
     */
    private void showPrompt(String contentString) {
        // The builder and its confirm button are set up once. Each call replaces the message,
        // using "" for null, and shows a new dialog.
        if (Helper.isNull(showPrompt)) {
            showPrompt = new BindSuccessDialog.Builder(this);
            showPrompt.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
        }
        showPrompt.setMessage(Helper.isNull(contentString) ? "" : contentString);
        showPrompt.create().show();
    }


    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @JavascriptInterface
    public void clearActivityList(int  number){
        if (App.getInstance().getWebviewActivityList().size()>=number){
            for (int i=App.getInstance().getWebviewActivityList().size()-1;i>0;i--){
                ((WebViewActivity) App.getInstance().getWebviewActivityList().get(i)).finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void syncCookie(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.getCookie(url);
            String arg = "" + String.format("ECS_ID=%s", App.getInstance().getSession().sid);
            cookieManager.setCookie(url, arg);
            CookieSyncManager.getInstance().sync();
            cookieManager.getCookie(url);
        } catch (Exception e) {
            Log.e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back button finishes the screen. The share button shares when helper and content
            // both exist, and in every case hides the overlay.
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.iv_share_img:
                    if (Helper.isNotNull(mUmengShareHelp) && Helper.isNotNull(shareBeanResp)) {
                        // Only titles containing "团购" set the helper's show number to 2 before
                        // posting the share.
                        if (webName.contains("团购")) {
                            mUmengShareHelp.setShowNumber(2);
                        }
                        mUmengShareHelp.postShare(getWindow().getDecorView(), shareBeanResp.title, shareBeanResp.content, shareBeanResp.img, shareBeanResp.url);
                    }
                    flSpringBg.setVisibility(View.GONE);
                    break;
                case R.id.fl_spring_bg:
                    // A tap on the overlay shares again only for a user whose newExclusive_share
                    // is 0, then hides the overlay. When user is null, the overlay stays visible.
                    if (Helper.isNotNull(user)) {
                        if (user.newExclusive_share == 0) {
                            if (Helper.isNotNull(mUmengShareHelp) && Helper.isNotNull(shareBeanResp)) {
                                mUmengShareHelp.postShare(getWindow().getDecorView(), shareBeanResp.title, shareBeanResp.content, shareBeanResp.img, shareBeanResp.url);
                            }
                        }
                        flSpringBg.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Acts only for a new user who has not shared yet. It shows the success image, closes the
     * share board, marks newExclusive_share as 1, saves the user through App.setUser and reports
     * the share with isOne. After this, goStore opens the shop and a second completion is ignored.
     */
    private ShareStatus shareStatus = new ShareStatus() {
        @Override
        public void shareComplete() {// 分享完成
            if (Helper.isNotNull(user)) {
                if (user.newExclusive_share == 0) {
                    if (is_new) {
                        flSpringBg.setVisibility(View.VISIBLE);
                        ivSpringBg.setImageResource(R.drawable.image_success);
                        if (Helper.isNotNull(mUmengShareHelp.getUmengCustomShareBoard())) {
                            mUmengShareHelp.getUmengCustomShareBoard().dismiss();
                        }
                        user.newExclusive_share = 1;
                        App.getInstance().setUser(user);
                        new ShareSuccessBiz(getApplicationContext()).request(isOne);

                    }
                }

            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the login helper, when one exists, so the WEIXIN login can complete.
        if (Helper.isNotNull(umengLoginHelper))
            umengLoginHelper.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list entry is removed first. The WebView is then detached from its parent before
        // destroy and the field is nulled, so the destroyed view is no longer referenced.
        App.getInstance().getWebviewActivityList().remove(this);
        if (Helper.isNotNull(mWebView)) {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }
}
