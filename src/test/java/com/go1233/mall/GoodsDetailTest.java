/*
 * Checks GoodsDetailActivity against the test server: opening from the seckill strip, guest
 * behaviour, prices and discount, the spec sheet's stock, price and quantity, buying and group
 * buying into OrderPayActivity, collecting, reviews and picture browsing, coupons, similar goods
 * and the shop page. The helpers read a TextView by id, open the spec sheet dialog from a bottom
 * button and tap values of its first spec, so tests compare shown strings and drawable ids. State
 * the server keeps, such as collections and coupons, is checked by opening the same goods again.
 */
package com.go1233.mall;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.BrowsePicturesActivity;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.ShopCarActivity;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.order.ui.OrderPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail and its actions against the stand-in server. */
public class GoodsDetailTest extends MallTestSupport {

    /**
     * Throws if the id is missing or is not a TextView; the GoodsDetailActivity overload returns
     * an empty string for a missing view instead.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the spec sheet with a bottom button and returns it. */
    private static Dialog sheet(GoodsDetailActivity d, int button) throws Exception {
        // The sheet is a dialog, so it is awaited as showing and taken as the latest dialog.
        d.findViewById(button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a value of the sheet's first spec. */
    private static void chooseSpec(Dialog sheet, int value) throws Exception {
        ListView specs = sheet.findViewById(R.id.lv_specification);
        // Both the spec row and its value grid are read from laid-out children, so value counts
        // the grid's visible cells.
        GridView values = specs.getChildAt(0).findViewById(R.id.nsgv_select);
        values.getChildAt(value).performClick();
        // The always-true wait is there only to let the tap's effects run before the caller
        // asserts.
        waitFor(() -> true);
    }

    private static String badge(GoodsDetailActivity d) {
        return text(d, R.id.cart_total_num_tv);
    }

    private static String text(GoodsDetailActivity d, int id) {
        TextView view = d.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void theSeckillStripOpensTheDetailWithItsThreeTabs() throws Exception {
        SlideMainActivity home = home();
        RecyclerView strip = home.findViewById(R.id.mall_header_rv_spike_list);
        // The first strip item's title is captured before the tap so the detail's title can be
        // compared with it.
        String name = text(strip.getChildAt(0), R.id.item_goods_commdend_tv_title);
        strip.getChildAt(0).performClick();
        GoodsDetailActivity d = open(GoodsDetailActivity.class);
        waitFor(() -> name.equals(text(d, R.id.title_tv)));
        waitFor(() -> texts(d).containsAll(asList("商品", "详情", "评价", "看了又看", "正品说明")));
        ViewPager tabs = d.findViewById(R.id.vp_panic_buy);
        tabs.setCurrentItem(1);
        waitFor(() -> texts(d).contains("商品参数"));
        tabs.setCurrentItem(2);
        // The third tab lists the review classes.
        waitFor(() -> texts(d).containsAll(asList("全部", "晒图", "好评", "中评", "差评")));
    }

    @Test
    public void aGuestWhoOpensAGoodsStaysOnItsDetail() throws Exception {
        GoodsDetailActivity d = detail("105");
        // the cart count is answered too (a guest has none): no login screen
        waitFor(GoodsDetailTest::answered);
        assertNull(shadowOf(d).getNextStartedActivity());
        // A guest has no cart count, so the badge stays INVISIBLE.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.cart_total_num_tv).getVisibility());
    }

    @Test
    public void buyingAGoodsThatIsGoneOpensNoSpecSheet() throws Exception {
        login();
        // Goods 999 is opened straight from an intent carrying only the goods_id extra.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("extra:goods_id", "999");
        GoodsDetailActivity d = org.robolectric.Robolectric.buildActivity(GoodsDetailActivity.class, i).setup().get();
        waitFor(GoodsDetailTest::answered);
        d.findViewById(R.id.buy_soon_tv).performClick();
        // For goods that are gone the spec area stays GONE after the buy button is tapped.
        assertEquals(View.GONE, d.findViewById(R.id.rl_select).getVisibility());
    }

    @Test
    public void theDetailShowsTheSellingPriceBesideTheDiscount() throws Exception {
        // goods 110 lists at 258.00 and sells for 198.00 (its seckill is tomorrow's)
        GoodsDetailActivity d = detail("110");
        // 198.00 over 258.00 is 0.767, shown as 7.7 on a scale of ten; the selling price carries a
        // space after the sign and the list price none.
        waitFor(() -> texts(d).containsAll(asList("￥ 198.00", "7.7折", "￥258.00")));
    }

    @Test
    public void addingToTheCartTwiceRaisesTheBadgeByTwoAndTheCartOpens() throws Exception {
        login();
        GoodsDetailActivity d = detail("101");
        // The seeded cart holds three items before anything is added.
        waitFor(() -> "3".equals(badge(d)));
        Dialog sheet = sheet(d, R.id.add_cart_tv);
        // Value index 1 of the size spec is 66cm, which the sheet echoes as the selection.
        chooseSpec(sheet, 1);
        assertEquals("已选 66cm", text(sheet.getWindow().getDecorView(), R.id.tv_selected));
        sheet.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "4".equals(badge(d)));
        assertEquals("已加入购物车", toast());
        // A successful add closes the sheet.
        assertFalse(sheet.isShowing());
        // the sheet keeps the chosen size
        sheet(d, R.id.add_cart_tv).findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "5".equals(badge(d)));
        // The detail page itself also shows the chosen size.
        waitFor(() -> texts(d).containsAll(asList("已选", "66cm")));

        d.findViewById(R.id.cart_Rl).performClick();
        started(ShopCarActivity.class);
    }

    @Test
    public void theSpecSheetShowsTheStockOfTheChosenSpecAndRefusesWhatCantBeBought() throws Exception {
        login();
        // goods 111 is in no seckill, so its prices don't follow the clock
        GoodsDetailActivity d = detail("111");
        Dialog sheet = sheet(d, R.id.buy_soon_tv);
        View v = sheet.getWindow().getDecorView();
        // Before a size is chosen the sheet shows the goods' total stock of 260.
        assertEquals("库存260件", text(v, R.id.tv_stock));
        // nothing chosen yet
        sheet.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择商品规格", toast());
        chooseSpec(sheet, 1);
        // 260 shared by two sizes; XL costs 10.00 more; the quantity stays within 1 and the stock
        assertEquals("库存130件", text(v, R.id.tv_stock));
        // XL at 109.00 with its 10.00 surcharge puts the base price at 99.00.
        assertEquals("￥109.00", text(v, R.id.tv_price));
        sheet.findViewById(R.id.tv_plus).performClick();
        assertEquals("2", text(v, R.id.tv_num));
        sheet.findViewById(R.id.tv_minus).performClick();
        sheet.findViewById(R.id.tv_minus).performClick();
        // Two taps of minus from 2 stop at 1, never 0.
        assertEquals("1", text(v, R.id.tv_num));
        // a size tapped again is let go
        chooseSpec(sheet, 1);
        assertEquals("库存260件", text(v, R.id.tv_stock));
        // Dismissed so the next sheet() call finds the new goods' dialog as the latest.
        sheet.dismiss();

        // goods with no stock: every value is out, and buying is refused
        GoodsDetailActivity none = detail("108");
        Dialog empty = sheet(none, R.id.buy_soon_tv);
        GridView values = ((ListView) empty.findViewById(R.id.lv_specification)).getChildAt(0).findViewById(R.id.nsgv_select);
        for (int i = 0; i < values.getChildCount(); i++) {
            // Out-of-stock values carry no click listener, so none of them can be chosen.
            assertFalse(values.getChildAt(i).hasOnClickListeners());
        }
        empty.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择商品规格", toast());
    }

    @Test
    public void buyNowOpensCheckoutAndAGroupBuyOpensAtTheGroupPrice() throws Exception {
        login();
        GoodsDetailActivity d = detail("111");
        Dialog sheet = sheet(d, R.id.buy_soon_tv);
        chooseSpec(sheet, 1);
        sheet.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !sheet.isShowing());
        // The order reaches checkout as a JSON string in the response extra, checked by substring.
        String order = started(OrderPayActivity.class).getStringExtra("response");
        assertTrue(order, order.contains("\"attr_description\":\"尺码:XL\"") && order.contains("\"total_amount\":\"109.00\""));

        GoodsDetailActivity group = detail("107");
        // The group button shows the group price and group size on two lines.
        assertEquals("￥29.90\n3人团", text(group, R.id.buy_soon_tv));
        assertTrue(texts(group).containsAll(asList("朵朵妈", "以下小伙伴正在开团，可直接参团")));
        group.findViewById(R.id.buy_soon_tv).performClick();
        // Group buying starts checkout only after the server answers, so the start is awaited.
        waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        String groupOrder = started(OrderPayActivity.class).getStringExtra("response");
        assertTrue(groupOrder, groupOrder.contains("\"goods_price\":\"29.90\"") && groupOrder.contains("\"total_amount\":\"29.90\""));
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void goodsAreCollectedAndUncollected() throws Exception {
        login();
        GoodsDetailActivity d = detail("102");
        ImageView store = d.findViewById(R.id.store_img);
        // Goods 102 starts uncollected.
        assertEquals(R.drawable.unstore_ic, icon(store));
        store.performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(R.drawable.store_ic, icon(store));
        // the server keeps it
        assertEquals(R.drawable.store_ic, icon(detail("102").findViewById(R.id.store_img)));
        store.performClick();
        waitFor(() -> "已取消收藏".equals(toast()));
        assertEquals(R.drawable.unstore_ic, icon(store));
        // Reopening shows the server dropped the collection too.
        assertEquals(R.drawable.unstore_ic, icon(detail("102").findViewById(R.id.store_img)));
    }

    @Test
    public void reviewsByClassOpenTheirPicturesBig() throws Exception {
        GoodsDetailActivity d = detail("105");
        // The review header carries the count of all reviews.
        assertTrue(texts(d).contains("宝贝评价(4)"));
        d.findViewById(R.id.tv_view_reviews).performClick();
        waitFor(() -> texts(d).contains("晒图"));
        d.findViewById(R.id.fl_blueprint).performClick();
        ViewGroup classes = d.findViewById(R.id.frameLayout);
        RecyclerView[] withPictures = new RecyclerView[1];
        // The newest child of frameLayout is the list of the chosen class; it is retried until its
        // review shows, and the array carries the list out of the lambda.
        waitFor(() -> {
            View page = classes.getChildAt(classes.getChildCount() - 1);
            withPictures[0] = ((RefreshRecyclerView) page.findViewById(R.id.hsl_listview)).getRefreshView();
            return texts(withPictures[0]).contains("很薄很透气，夜里也没红屁屁。");
        });
        // only the reviews with pictures, newest first
        assertFalse(texts(withPictures[0]).contains("一般般，味道有点大。"));
        row(withPictures[0], "很薄很透气，夜里也没红屁屁。").findViewById(R.id.iv_refund_two).performClick();
        Intent big = started(BrowsePicturesActivity.class);
        // The intent's POSITION is 3 while the pager opens at index 2 with title 3/3, so POSITION
        // counts from 1.
        assertEquals(3, big.getIntExtra(BrowsePicturesActivity.POSITION, 0));
        BrowsePicturesActivity pictures = org.robolectric.Robolectric.buildActivity(BrowsePicturesActivity.class, big).setup().get();
        assertEquals("3/3", text(pictures.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("很薄很透气，夜里也没红屁屁。", text(pictures.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(2, ((ViewPager) pictures.findViewById(R.id.vp_image)).getCurrentItem());
    }

    @Test
    public void thePictureTabOpensTheTappedPicture() throws Exception {
        GoodsDetailActivity d = detail("105");
        ViewPager tabs = d.findViewById(R.id.vp_panic_buy);
        tabs.setCurrentItem(1);
        ListView[] list = new ListView[1];
        waitFor(() -> {
            // Pager children need not be in page order, so the detail page is found by its
            // parameter heading.
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if (texts(tabs.getChildAt(i)).contains("商品参数")) {
                    list[0] = ((com.go1233.widget.pulltorefresh.PullToRefreshListView) tabs.getChildAt(i).findViewById(R.id.lv_detail)).getRefreshableView();
                }
            }
            // More than one child means at least one picture row has loaded after row 0.
            return list[0] != null && list[0].getChildCount() > 1;
        });
        // Tapping row 1 opens the first picture, at pager index 0.
        list[0].performItemClick(list[0].getChildAt(1), 1, 1);
        Intent big = started(BrowsePicturesActivity.class);
        BrowsePicturesActivity pictures = org.robolectric.Robolectric.buildActivity(BrowsePicturesActivity.class, big).setup().get();
        assertEquals(0, ((ViewPager) pictures.findViewById(R.id.vp_image)).getCurrentItem());
        assertTrue(text(pictures.getWindow().getDecorView(), R.id.tv_title).startsWith("1/"));
    }

    @Test
    public void bigPicturesWithCaptionsOpenWithoutAPositionAndSaveOnlyWhatLoaded() throws Exception {
        // Two pictures are given, the second at a path the server does not serve.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BrowsePicturesActivity.class)
                .putStringArrayListExtra(BrowsePicturesActivity.PIC_IMG,
                        new java.util.ArrayList<>(asList(server.base() + "img/first.png", server.base() + "wap/gone.png")))
                .putStringArrayListExtra(BrowsePicturesActivity.PIC_CONTENT, new java.util.ArrayList<>(asList("第一张", "第二张")));
        BrowsePicturesActivity pictures = org.robolectric.Robolectric.buildActivity(BrowsePicturesActivity.class, intent).setup().get();
        assertEquals("1/2", text(pictures.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("第一张", text(pictures.getWindow().getDecorView(), R.id.tv_content));
        // tv_right saves the picture currently shown.
        pictures.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "图片已保存到相册".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // the second picture cannot be loaded: nothing is saved, and the user is told so
        ((ViewPager) pictures.findViewById(R.id.vp_image)).setCurrentItem(1);
        pictures.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "图片保存失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The coupons shown as received (no longer tappable). */
    private static java.util.List<String> received(RecyclerView coupons) {
        // A coupon already received has no click listener left, so the listener tells received
        // ones apart.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < coupons.getChildCount(); i++) {
            TextView c = coupons.getChildAt(i).findViewById(R.id.tv_coupons);
            if (!c.hasOnClickListeners()) {
                out.add(c.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void aShopCouponIsReceivedOnceAndSimilarGoodsOpen() throws Exception {
        login();
        GoodsDetailActivity d = detail("101");
        RecyclerView coupons = d.findViewById(R.id.hsl_listview);
        // the user has this shop's first coupon already
        assertEquals(asList("满99减10"), received(coupons));
        // Tapping the coupon text itself receives it.
        row(coupons, "满199减30").findViewById(R.id.tv_coupons).performClick();
        waitFor(() -> "领取成功".equals(toast()));
        waitFor(() -> received(coupons).contains("满199减30"));
        // the server remembers it
        assertEquals(asList("满99减10", "满199减30"), received(detail("101").findViewById(R.id.hsl_listview)));

        RecyclerView similar = d.findViewById(R.id.goods_detail_commend_rv);
        row(similar, "新生儿加厚口水巾 10条装").performClick();
        // The similar goods row opens another detail, carrying that goods' id.
        assertEquals("102", started(GoodsDetailActivity.class).getStringExtra("extra:goods_id"));
    }

    @Test
    public void theShopRowOpensTheShopPageWhichIsCollected() throws Exception {
        login();
        GoodsDetailActivity d = detail("101");
        d.findViewById(R.id.ll_shop).performClick();
        // The shop row starts ShopSaleActivity, built through open().
        ShopSaleActivity shop = open(ShopSaleActivity.class);
        waitFor(() -> texts(shop).contains("超薄透气纸尿裤 M码 64片"));
        waitFor(() -> texts(shop).containsAll(asList("小鱼母婴旗舰店", "全场满99元包邮，下单48小时内发货。", "满99减10", "全部商品 4")));
        // Collecting the shop shows the same toast and icon as collecting goods.
        shop.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals(R.drawable.store_ic, icon(shop.findViewById(R.id.iv_collect)));
    }
}
