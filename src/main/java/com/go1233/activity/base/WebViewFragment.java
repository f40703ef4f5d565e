/*
 * Fragment that loads a web page into a WebView, with the URL taken from its arguments under
 * WEB_URL. Each reload starts a loading animation, installs the WebView client and registers this
 * fragment as a JavaScript interface named client before loading the URL. Finishing clears the
 * animation, and an error switches it to the no-data state. Its public methods answer page
 * queries, such as the platform name and the stored user id, or open goods, shop and web
 * activities with extras.
 */
package com.go1233.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.go1233.R;
import com.go1233.bean.resp.ShareBeanResp;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.red.ui.WebViewActivity;

public  class WebViewFragment extends LoadWebViewFragment {
	public static final String WEB_URL = "web_url";
	private static final String WEB_JS_CALL_BACK = "client";

	private String url ;
	private ImageView loadAnim;
	private View view;
	
	  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.fragment_webview);
	        initializationData();
	    }

	    @Override
	    protected void getParams() {
	    	Bundle bundle = getArguments();
			// The URL defaults to an empty string when there are no arguments or no WEB_URL key.
			url = "";
			if (Helper.isNotNull(bundle)) {
				if (bundle.containsKey(WEB_URL)) {
					url = bundle.getString(WEB_URL);
				}
			}
	    }

	    @Override
	    protected void initViews() {
	        initWebView(R.id.wb_spring_festival_gala);
	        loadAnim = (ImageView) findView(R.id.iv_load_anim);
	        view=findView(R.id.view);
	        String userAgentString = mWebView.getSettings().getUserAgentString();
	        // Keeps the default user agent and appends a fixed suffix that served pages can
	        // detect.
	        mWebView.getSettings().setUserAgentString(userAgentString + ";1233Go");
	    }

	    @Override
	    protected void reload() {
	    	// The animation starts before loading, so it shows while the page loads. Each reload
	    	// sets the client and interface again before loadUrl.
	    	startLoadAnim(view,loadAnim);	 
			mWebView.setWebViewClient(new AppWebViewFragment.AppWebViewClient(mWebView));
			mWebView.addJavascriptInterface(this, WEB_JS_CALL_BACK);
			mWebView.loadUrl(url);
	    }

	    @Override
	    protected void onPageFinished() {
	        clearLoadAnim(view,loadAnim);
	    }

	    @Override
	    protected void onReceivedError() {
	        noDataLoadAnim(view,loadAnim);
	    }
	    
	    /**
		 * 判断是否是App环境
		 * 
		 * @return
		 */
		public String isApp() {
			// Always answers "android" to the page.
			return "android";
		}
		
		public void preventParentTouchEvent(){
			
		}
		
		public void openSlide() {
			
		}

		public void closeSlide() {
			
		}
		
		
		public String getSession(){
			// Returns the stored user id as the session value.
			return DaoSharedPreferences.getInstance().getUserId();
		}
		
		/**
		 * showGoodsInfo 展示商品详情
		 * 
		 * @param goods_id
		 *            商品id
		 */
		public void showGoodsInfo(String goods_id) {
			// The goods id is passed under the extra key extra:goods_id.
			Intent intent = new Intent(act, GoodsDetailActivity.class);
			intent.putExtra("extra:goods_id", goods_id);
			startActivity(intent);
		}

		/**
		 * goStore 跳转到店铺首页
		 * 
		 * @param sellerId
		 *            店铺id
		 */
		public void goStore(String sellerId) {
			Intent intent = new Intent(act, ShopSaleActivity.class);
			intent.putExtra("extra:seller_id", sellerId);
			startActivity(intent);
		}

		/**
		 * goWebView 跳转到网页
		 * 
		 * @param url
		 *            链接地址，title：标题
		 */
		public void goWebView(String url, String title) {
			// This is the same class as the imported WebViewActivity, so all three goWebView
			// variants open one activity. Each puts the URL under WEB_URL and the title under
			// web_name.
			Intent intent = new Intent(act, com.go1233.red.ui.WebViewActivity.class);
			intent.putExtra(WEB_URL, url);
			intent.putExtra("web_name", title);
			startActivity(intent);
		}

		/**
		 * goWebView 跳转到网页，带分享功能
		 * 
		 * @param url
		 *            链接地址，title：标题
		 * @param shareTitle
		 *            分享标题
		 * @param shareContent
		 *            分享内容
		 * @param shareUrl
		 *            分享链接地址
		 * @param shareImg
		 *            分享图片地址
		 */
		public void goWebView(String url, String title, String shareTitle,
				String shareContent, String shareUrl, String shareImg) {
			// The four share strings travel together as one ShareBeanResp under web_share.
			ShareBeanResp share = new ShareBeanResp(shareTitle, shareContent,
					shareUrl, shareImg);
			Intent intent = new Intent(act, com.go1233.red.ui.WebViewActivity.class);
			intent.putExtra(WEB_URL, url);
			intent.putExtra("web_name", title);
			intent.putExtra("web_share", share);
			startActivity(intent);
		}

		public void goWebView(String url, String title, String shareTitle,
				String shareContent, String shareUrl, String shareImg,
				int isOne) {
			ShareBeanResp share = new ShareBeanResp(shareTitle, shareContent,
					shareUrl, shareImg);
			Intent intent = new Intent(act, WebViewActivity.class);
			intent.putExtra(WEB_URL, url);
			intent.putExtra("web_name", title);
			intent.putExtra("web_share", share);
			// Same as the share variant, except that isOne is also passed under web_is_one.
			intent.putExtra("web_is_one", isOne);
			startActivity(intent);
			
		}
	}
