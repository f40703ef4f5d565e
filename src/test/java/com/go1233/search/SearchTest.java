/*
 * Drives the goods and shop search screens through their real UI against the stub server, and
 * checks what ends up in the goods grids, the search history and the started activities. A few
 * static helpers reach into a result screen: `list` unwraps the pull-to-refresh wrapper, `goods`
 * reads the adapter's data, and `names` projects that data to short names. Most tests enter
 * through the "more" tab via `moreTab`. `results` opens a result screen for a keyword directly.
 * `chooseBrand` works the filter dialog. Some tests first add goods to the server's store so there
 * are enough rows for paging.
 */
package com.go1233.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.activity.base.GoodsBasicAdapter;
import com.go1233.app.App;
import com.go1233.bean.SearchRecord;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.mall.ui.ShopSaleSearchResultActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.search.ui.ProductSearchActivity;
import com.go1233.search.ui.ShopSaleSearchActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "more" tab, goods search with history, sorting, brand filter and paging, and shop search. */
public class SearchTest extends AppTestBase {

    /**
     * Result grids sit inside a RefreshRecyclerView, so the inner RecyclerView is fetched to reach
     * its adapter and view holders.
     */
    static RecyclerView list(Activity a, int id) {
        return ((RefreshRecyclerView) a.findViewById(id)).getRefreshView();
    }

    /** The goods_name1 of the goods a goods grid holds, in order. */
    static List<String> names(Activity a) {
        // The order follows the adapter's data list, so after a sort the list reflects the new
        // order.
        List<String> out = new ArrayList<>();
        for (GoodsBeanResp g : goods(a)) {
            out.add(g.goods_name1);
        }
        return out;
    }

    /**
     * Reads the adapter's backing dataList rather than the rendered rows, so it sees goods that
     * are not yet laid out. The cast assumes the rgv_mall_data grid uses a GoodsBasicAdapter.
     */
    static List<GoodsBeanResp> goods(Activity a) {
        return ((GoodsBasicAdapter) list(a, R.id.rgv_mall_data).getAdapter()).dataList;
    }

    private SlideMainActivity moreTab() throws Exception {
        // The main screen is fully set up before the classification button is clicked, which
        // switches to the "more" tab.
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        main.findViewById(R.id.iv_classification).performClick();
        // The tab's categories load asynchronously, so callers only get the activity once the
        // category text is on screen.
        waitFor(() -> texts(main).contains("喂养用品"));
        return main;
    }

    /**
     * Types the keyword and taps the search button. The page is returned so calls can be chained
     * into `next(...)` to catch the screen it starts.
     */
    private ShopSaleSearchActivity search(ShopSaleSearchActivity page, String keyword) {
        ((EditText) page.findViewById(R.id.search_et)).setText(keyword);
        page.findViewById(R.id.tv_search_commodity).performClick();
        return page;
    }

    private ShopSaleSearchResultActivity results(String keyword) {
        // Opens the result screen straight from an intent carrying a SearchRecord under
        // "extra:search_key", skipping the search page.
        Intent intent = new Intent().putExtra("extra:search_key", new SearchRecord(keyword));
        return Robolectric.buildActivity(ShopSaleSearchResultActivity.class, intent).setup().get();
    }

    /** Picks a brand in the filter panel (recommended grid or letter list) and confirms it. */
    private void chooseBrand(Activity result, boolean byLetter, int position) throws Exception {
        // The condition button opens a dialog, and the latest dialog's decor view is searched for
        // the panel's controls.
        result.findViewById(R.id.rl_condition).performClick();
        android.view.View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        panel.findViewById(R.id.ll_brand).performClick();
        if (byLetter) {
            panel.findViewById(R.id.tv_alphabet_brand).performClick();
        }
        // byLetter chooses between the alphabetical brand list and the recommended grid. Either
        // way, `position` counts the "全部" entry as position 0.
        AdapterView<?> brands = panel.findViewById(byLetter ? R.id.item_brand_alphabet : R.id.gv_brand_recommend);
        // The brand list fills asynchronously, so the click waits until the adapter holds more
        // than `position` items.
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() > position);
        shadowOf(brands).performItemClick(position);
        // Two confirmations are needed: the brand panel's button, then the whole filter's button.
        panel.findViewById(R.id.tv_brand_yes).performClick();
        panel.findViewById(R.id.tv_yes).performClick();
    }

    @Test
    public void moreTabCategoryOpensTheResultsOfItsKeyword() throws Exception {
        SlideMainActivity main = moreTab();
        shadowOf((ListView) main.findViewById(R.id.lv_top_categories)).performItemClick(1);
        ViewPager pager = main.findViewById(R.id.vp_categories);
        assertEquals(1, pager.getCurrentItem());
        // The hot-category grid lives in the pager's second fragment. The pager has just switched
        // to it, so its view exists.
        AdapterView<?> grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.gv_hot_categories);
        // The texts of the grid's parent start with the section heading "喂养用品", followed by the
        // three grid entries.
        assertEquals(Arrays.asList("喂养用品", "奶粉", "学饮杯", "辅食工具"), texts((android.view.View) grid.getParent()));
        // The grid holds 奶粉, 学饮杯 and 辅食工具, so position 1 is 学饮杯. Its results hold exactly that one
        // product.
        shadowOf(grid).performItemClick(1);
        ShopSaleSearchResultActivity result = next(main, ShopSaleSearchResultActivity.class);
        waitFor(() -> names(result).equals(Collections.singletonList("学饮杯")));
        waitFor(() -> texts(result).contains("宝宝学饮杯 带手柄防呛"));
    }

    @Test
    public void searchFromTheTabKeepsEachKeywordOnceAndRefusesABlankOne() throws Exception {
        SlideMainActivity main = moreTab();
        main.findViewById(R.id.tv_search).performClick();
        ShopSaleSearchActivity page = next(main, ShopSaleSearchActivity.class);
        // A keyword of spaces only must not start any activity.
        search(page, "   ");
        assertNull(shadowOf(page).getNextStartedActivity());

        ShopSaleSearchResultActivity result = next(search(page, "奶粉"), ShopSaleSearchResultActivity.class);
        waitFor(() -> names(result).size() == 2);
        waitFor(() -> Arrays.asList("1段奶粉", "2段奶粉").equals(names(result)));
        next(search(page, "学饮杯"), ShopSaleSearchResultActivity.class);
        next(search(page, "奶粉"), ShopSaleSearchResultActivity.class);
        // Simulates coming back from the result screen, so the search page refreshes its history
        // list.
        shadowOf(page).receiveResult(new Intent(page, ShopSaleSearchResultActivity.class), Activity.RESULT_CANCELED, null);
        ListView history = page.findViewById(R.id.list);
        // 奶粉 was searched twice but appears once, after 学饮杯. The last text is the clear row's
        // label.
        waitFor(() -> texts(history).equals(Arrays.asList("学饮杯", "奶粉", "清除搜索记录")));

        history.findViewById(R.id.clear_tv).performClick();
        waitFor(() -> texts(history).isEmpty());
        // Clearing must also empty the stored records in the DAO, not just the list on screen.
        assertTrue(App.getInstance().getDao().getSearchRecord().isEmpty());
    }

    @Test
    public void resultsSortByPopularitySalesAndPriceBothWaysAndFilterByBrand() throws Exception {
        ShopSaleSearchResultActivity result = results("婴儿");
        waitFor(() -> names(result).size() == 6);
        // The first order is the default, popularity order.
        waitFor(() -> Arrays.asList("1段奶粉", "2段奶粉", "纯棉连体衣", "洗发沐浴露", "润肤霜", "辅食研磨碗").equals(names(result)));
        result.findViewById(R.id.tv_sales).performClick();
        waitFor(() -> names(result).equals(Arrays.asList("1段奶粉", "2段奶粉", "洗发沐浴露", "润肤霜", "纯棉连体衣", "辅食研磨碗")));
        // prices follow the seckill slot of the hour, so the order is checked on the prices shown
        result.findViewById(R.id.rl_price).performClick();
        // The first price tap sorts high to low (direction -1). The second tap sorts low to high
        // (direction 1).
        waitFor(() -> isSorted(goods(result), -1));
        result.findViewById(R.id.rl_price).performClick();
        waitFor(() -> isSorted(goods(result), 1));

        // recommended brands: 全部, 小鱼宝贝, 暖暖, 安芯; another brand shows only its own goods
        chooseBrand(result, false, 2);
        waitFor(() -> Arrays.asList("洗发沐浴露", "辅食研磨碗").equals(sorted(names(result))));
        RecyclerView grid = list(result, R.id.rgv_mall_data);
        waitFor(() -> texts(grid).containsAll(Arrays.asList("婴儿温和洗发沐浴露二合一", "婴儿辅食研磨碗套装"))
                && !texts(grid).contains("安芯婴儿配方奶粉 1段 800g"));
        // Position 3 is 安芯, which has the two formula milks. The ascending price sort chosen
        // earlier still applies after the brand change.
        chooseBrand(result, false, 3);
        waitFor(() -> Arrays.asList("1段奶粉", "2段奶粉").equals(sorted(names(result))));
        assertTrue(isSorted(goods(result), 1));
    }

    /**
     * Compares each promote_price with the one before it. Multiplying by `direction` turns an
     * ascending check into a descending one. For example, prices 30 then 20 give compare = -1.
     * With direction -1 the product is 1, which passes; with direction 1 it fails.
     */
    private static boolean isSorted(List<GoodsBeanResp> goods, int direction) {
        for (int i = 1; i < goods.size(); i++) {
            if (direction * Double.compare(Double.parseDouble(goods.get(i).promote_price),
                    Double.parseDouble(goods.get(i - 1).promote_price)) < 0) {
                return false;
            }
        }
        // A list of zero or one goods counts as not sorted, so the wait cannot pass on an empty
        // grid.
        return goods.size() > 1;
    }

    /**
     * Returns a sorted copy so the caller's list, often the adapter's data, is left untouched.
     */
    static List<String> sorted(List<String> l) {
        List<String> s = new ArrayList<>(l);
        Collections.sort(s);
        return s;
    }

    @Test
    public void pagingStopsAfterTheLastPageAndANewBrandStartsAgainFromPageOne() throws Exception {
        // Goods "107" serves as a template. Each deepCopy gets its own id from 9001 to 9020, the
        // keyword 袜子, and brand "1" for the first twelve or "2" for the last eight.
        JsonObject model = server.store.goods.get("107");
        for (int i = 1; i <= 20; i++) {
            JsonObject g = model.deepCopy();
            g.addProperty("id", String.valueOf(9000 + i));
            g.addProperty("goods_name", "儿童棉袜 " + i);
            g.addProperty("goods_name1", "棉袜" + i);
            g.addProperty("keywords", "袜子");
            g.addProperty("brand_id", i <= 12 ? "1" : "2");
            server.store.goods.put(String.valueOf(9000 + i), g);
        }
        ShopSaleSearchResultActivity result = results("袜子");
        RecyclerView grid = list(result, R.id.rgv_mall_data);
        // Sixteen of the twenty arrive on the first page.
        waitFor(() -> names(result).size() == 16);
        // a pull to refresh asks for the first page again and replaces the list
        synchronized (server.store) {
            // Removing 9001 on the server lets the refresh be seen: after refreshing, 棉袜1 must be
            // gone while the page is still full.
            server.store.goods.remove("9001");
        }
        pullToRefresh((RefreshRecyclerView) result.findViewById(R.id.rgv_mall_data));
        waitFor(() -> !names(result).contains("棉袜1"));
        waitFor(() -> names(result).size() == 16);
        // Scrolling to the last row asks for the next page. With 19 goods left, it brings the
        // final 3.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor(() -> names(result).size() == 19);
        // header and goods; the loading footer is gone and no further page is asked for
        waitFor(() -> grid.getAdapter().getItemCount() == 20);
        grid.scrollToPosition(19);
        waitFor(() -> true);
        waitFor(() -> names(result).size() == 19);

        // letter list: 全部, 暖暖 (N), 小鱼宝贝 (X)
        chooseBrand(result, true, 1);
        waitFor(() -> names(result).size() == 8);
        for (String n : names(result)) {
            // Names look like "棉袜13". Dropping the two-character prefix leaves the index, which is
            // above 12 for every good of brand "2".
            assertTrue(n, Integer.parseInt(n.substring(2)) > 12);
        }
    }

    @Test
    public void shopSearchListsTheShopsOfAKeywordAndOpensOne() throws Exception {
        SlideMainActivity main = moreTab();
        main.findViewById(R.id.tv_search).performClick();
        ShopSaleSearchActivity page = next(main, ShopSaleSearchActivity.class);
        // This tap on the search page opens a popup to choose the kind of search. tv_baby_business
        // switches it to shops, and the label then reads "店铺".
        page.findViewById(R.id.tv_search).performClick();
        shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_baby_business).performClick();
        assertEquals("店铺", ((android.widget.TextView) page.findViewById(R.id.tv_search)).getText().toString());

        ProductSearchActivity shops = next(search(page, "洗护"), ProductSearchActivity.class);
        RecyclerView list = list(shops, R.id.rgv_mall_red);
        waitFor(() -> texts(list).contains("安芯乳业官方店"));
        waitFor(() -> texts(list).contains("暖暖宝贝生活馆"));
        // Only shops matching 洗护 are listed, so 小鱼母婴旗舰店 must be absent.
        assertTrue(!texts(list).contains("小鱼母婴旗舰店"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_content).performClick();
        Intent shop = shadowOf(shops).getNextStartedActivity();
        assertEquals(ShopSaleActivity.class.getName(), shop.getComponent().getClassName());
        // The first row's shop opens the shop sale screen with seller id "2".
        assertEquals("2", shop.getStringExtra("extra:seller_id"));

        // the same shop keyword again is kept once in the history
        next(search(page, "洗护"), ProductSearchActivity.class);
        shadowOf(page).receiveResult(new Intent(page, ProductSearchActivity.class), Activity.RESULT_CANCELED, null);
        ListView history = page.findViewById(R.id.list);
        waitFor(() -> texts(history).equals(Arrays.asList("洗护", "清除搜索记录")));
    }
}
