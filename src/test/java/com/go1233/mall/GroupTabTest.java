/*
 * Checks the home screen's group-buy tab under Robolectric in one test. Clicking the tab must load
 * a web page at a fixed path under server.base(). The page's JavaScript bridge object named
 * "client" must expose showGoodsInfo so that it starts the goods detail with the id it was given.
 * The share icon must then open a popup board with exactly three labelled choices. The screen
 * comes from home(), and the started screens are read back through started(), both from
 * MallTestSupport.
 */
package com.go1233.mall;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.go1233.R;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.SlideMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group-buy tab: its page, its share and the page's call that opens a goods. */
public class GroupTabTest extends MallTestSupport {

    @Test
    public void theGroupTabLoadsThePageSharesItAndThePageOpensGoods() throws Exception {
        SlideMainActivity activity = home();
        activity.findViewById(R.id.fl_group).performClick();
        waitFor(() -> activity.findViewById(R.id.wb_spring_festival_gala) != null);
        WebView web = activity.findViewById(R.id.wb_spring_festival_gala);
        ShadowWebView page = shadowOf(web);
        assertEquals(server.base() + "wap/groupBuy.php", page.getLastLoadedUrl());
        // Robolectric's WebView shadow does not run the page, so the client's onPageFinished is
        // called by hand to let the screen react as if loading had ended before its title text is
        // checked.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertTrue(texts(activity).contains("拼团"));

        // the page's link javascript:client.showGoodsInfo('107') reaches Java
        Object client = page.getJavascriptInterface("client");
        // Since Android 4.2 only methods carrying @JavascriptInterface can be called from page
        // script, so the annotation's presence is what lets the link reach Java.
        assertNotNull(client.getClass().getMethod("showGoodsInfo", String.class).getAnnotation(JavascriptInterface.class));
        // The bridge object's type is not known here, so the method is called by reflection with
        // the same string argument the page link passes.
        client.getClass().getMethod("showGoodsInfo", String.class).invoke(client, "107");
        assertEquals("107", started(GoodsDetailActivity.class).getStringExtra("extra:goods_id"));

        activity.findViewById(R.id.iv_share_img).performClick();
        // A one-element array lets the waitFor lambda store the popup it finds, because a lambda
        // can capture only effectively final locals.
        PopupWindow[] board = new PopupWindow[1];
        waitFor(() -> (board[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        assertTrue(board[0].isShowing());
        assertEquals(java.util.Arrays.asList("微信好友", "朋友圈", "取消"), texts(board[0].getContentView()));
    }
}
