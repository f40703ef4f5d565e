/*
 * Robolectric tests that open browse screens through server jump JSON and through the search on
 * the courses screen. jump feeds a jump to App.turnToPage and builds whichever activity it starts,
 * after checking its class. The tests then wait for the server's data to appear, scroll to trigger
 * paging, and pick categories or keywords. They check which screen, extras and goods follow. The
 * list, names and sorted helpers come from SearchTest.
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
import com.go1233.app.App;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.encyclopedia.ui.EssentiaContentActivity;
import com.go1233.encyclopedia.ui.EssentiaContentListActivity;
import com.go1233.encyclopedia.ui.EssentiaListActivity;
import com.go1233.bean.CourseInfo;
import com.go1233.bean.SearchKeyWordsChild;
import com.go1233.know.ui.CourseActivity;
import com.go1233.know.ui.CourseDetailActivity;
import com.go1233.mall.ui.DailyTenActivity;
import com.go1233.mall.ui.SearchActivity;
import com.go1233.mall.ui.SearchResultActivity;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.HotZoneActivity;
import com.go1233.search.ui.MoreStoresActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.go1233.search.SearchTest.list;
import static com.go1233.search.SearchTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens the server's jumps open: more shops, hot zone, today's picks, the essentials encyclopedia. */
public class BrowseTest extends AppTestBase {

    /** Runs a jump as the home menu's tiles carry it and opens the screen it starts. */
    private static <T extends Activity> T jump(String api, Class<T> cls) {
        // turnToPage starts the screen from the application, so the intent is read from the
        // application's shadow. The class check fails the test before any activity is built.
        App.getInstance().turnToPage(new Gson().fromJson(api, BannerJsonBeanResp.class), null, 0);
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void moreShopsHotZoneAndDailyPicksOpenFromServerJumps() throws Exception {
        // The id parameter names the shop category, here 母婴.
        MoreStoresActivity stores = jump("{\"jump_api\":{\"interface_name\":\"more_stores\",\"parameter\":{\"id\":\"母婴\"}}}",
                MoreStoresActivity.class);
        RecyclerView shops = list(stores, R.id.rgv_mall_data);
        waitFor(() -> texts(shops).containsAll(Arrays.asList("小鱼母婴旗舰店", "暖暖宝贝生活馆")));
        // A shop outside that category must not be listed.
        assertFalse(texts(shops).contains("安芯乳业官方店"));
        // scrolling to the loading footer asks for the next page; an empty one ends the list
        shops.scrollToPosition(2);
        waitFor(() -> shops.getAdapter().getItemCount() == 2);
        shops.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_shop).performClick();
        // Adapter position 1 is the second shop, whose seller id is 2.
        assertEquals("2", shadowOf(stores).getNextStartedActivity().getStringExtra("extra:seller_id"));

        HotZoneActivity zone = jump("{\"jump_api\":{\"interface_name\":\"hot_zone\",\"parameter\":{}}}", HotZoneActivity.class);
        // The hot zone starts on the first powder stage and lists only that stage's goods.
        waitFor(() -> names(zone).equals(Collections.singletonList("1段奶粉")));
        waitFor(() -> texts(zone).contains("奶粉专区"));
        RecyclerView grid = list(zone, R.id.rgv_mall_data);
        // Row 0 of the grid holds the stage selector.
        AdapterView<?> selector = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_hot_categories);
        assertEquals(Arrays.asList("1段奶粉", "2段奶粉", "3段奶粉", "4段奶粉"), texts(selector));
        selector.getChildAt(1).findViewById(R.id.tv_milk_powder).performClick();
        waitFor(() -> names(zone).equals(Collections.singletonList("2段奶粉")));
        // The fourth stage has no goods, so the list empties.
        selector.getChildAt(3).findViewById(R.id.tv_milk_powder).performClick();
        waitFor(() -> names(zone).isEmpty());

        DailyTenActivity daily = jump("{\"jump_api\":{\"interface_name\":\"daily_ten\",\"parameter\":{}}}", DailyTenActivity.class);
        ListView picks = daily.findViewById(R.id.lv_daily_ten);
        // the goods with a recommendation, best sellers first
        waitFor(() -> picks.getAdapter().getCount() == 5);
        waitFor(() -> texts(picks).containsAll(Arrays.asList("超薄透气纸尿裤 M码 64片", "安芯婴儿配方奶粉 1段 800g")));
        // Comparing the two indexes checks that the diaper is shown ahead of the formula.
        waitFor(() -> texts(picks).indexOf("超薄透气纸尿裤 M码 64片") < texts(picks).indexOf("安芯婴儿配方奶粉 1段 800g"));
        // List position 1 opens goods 105.
        shadowOf(picks).performItemClick(1);
        Intent detail = shadowOf(daily).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("extra:goods_id"));
    }

    @Test
    public void essentialsListOpensACategoryAndItsChildrenAsTabsOfGoods() throws Exception {
        EssentiaListActivity essentials = jump("{\"jump_api\":{\"interface_name\":\"essentia\",\"parameter\":{}}}",
                EssentiaListActivity.class);
        ListView rows = essentials.findViewById(R.id.lv_daily_ten);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        // the first page of the first category's children
        waitFor(() -> texts(rows).containsAll(Arrays.asList("连体衣", "口水巾", "纸尿裤", "洗护")));
        // A fresh view for position 2 is built through getView rather than taken from the list's
        // children. Clicking it works because the row's click handler is set when the view is
        // made.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.ll_essential_content).performClick();

        EssentiaContentActivity category = next(essentials, EssentiaContentActivity.class);
        // the goods of every child's keyword: 奶粉 OR 学饮杯 OR 辅食
        waitFor(() -> names(category).size() == 4);
        // Sorting the names first makes the check ignore the order in which the server returns the
        // goods.
        waitFor(() -> Arrays.asList("1段奶粉", "2段奶粉", "学饮杯", "辅食研磨碗").equals(SearchTest.sorted(names(category))));
        waitFor(() -> texts(category).contains("喂养好物"));
        RecyclerView grid = list(category, R.id.rgv_mall_data);
        AdapterView<?> children = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_hot_categories);
        // Clicking child 1 in row 0's grid opens the tab screen with that child selected.
        children.getChildAt(1).findViewById(R.id.ll_classification).performClick();

        EssentiaContentListActivity tabs = next(category, EssentiaContentListActivity.class);
        ViewPager pager = tabs.findViewById(R.id.vp_pager);
        // The tab screen opens on index 1, the child that was clicked, with one tab for each
        // child.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(tabs.findViewById(R.id.tpi_indicator)).equals(Arrays.asList("奶粉", "学饮杯", "辅食工具")));
        // The fragment at index 1 supplies the view whose goods the test waits for.
        android.view.View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor(() -> texts(tab).contains("宝宝学饮杯 带手柄防呛"));
    }

    @Test
    public void courseSearchFromTheCoursesScreenPagesToTheEndAndOpensACourse() throws Exception {
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class).setup().get();
        courses.findViewById(R.id.search_Rl).performClick();
        SearchActivity menu = next(courses, SearchActivity.class);
        ListView groups = menu.findViewById(R.id.listView);
        waitFor(() -> groups.getAdapter().getCount() == 4);
        // Row 2's keyword grid is built fresh through getView; its item 1 is 辅食.
        AdapterView<?> words = groups.getAdapter().getView(2, null, groups).findViewById(R.id.menu_item_gv);
        assertEquals("辅食", ((SearchKeyWordsChild) words.getAdapter().getItem(1)).name);
        // A null view with position 1 and id 1 is enough to select that keyword.
        words.performItemClick(null, 1, 1);

        // 12 courses: the first page of 10; scrolling to its last row asks for the next (counts add the header and footer)
        SearchResultActivity result = next(menu, SearchResultActivity.class);
        ListView found = result.findViewById(R.id.listView);
        waitFor(() -> found.getCount() == 10 + 2);
        // With a header at index 0 and a footer last, the count minus two is the last course row;
        // selecting it asks for the next page.
        found.setSelection(found.getCount() - 2);
        waitFor(() -> found.getCount() == 12 + 2);
        // a refresh, pulled from the top, brings the first page back; its end asks for the next again
        found.setSelection(0);
        // onRefresh is called directly, as a pull from the top would call it.
        result.onRefresh();
        waitFor(() -> found.getCount() == 10 + 2);
        found.setSelection(found.getCount() - 2);
        waitFor(() -> found.getCount() == 12 + 2);
        // A third request at the end brings nothing, which the toast shows, and the count stays at
        // 14.
        found.setSelection(found.getCount() - 2);
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12 + 2, found.getCount());
        // Position 1 is the first course after the header.
        shadowOf(found).performItemClick(1);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("宝宝第一口辅食吃什么", ((CourseInfo) detail.getParcelableExtra("extra:course_info")).title);

        ((EditText) menu.findViewById(R.id.search_et)).setText("火星");
        menu.findViewById(R.id.search_tv).performClick();
        SearchResultActivity none = next(menu, SearchResultActivity.class);
        waitFor(() -> none.findViewById(R.id.search_no_find_ll).isShown());
        waitFor(() -> texts(none.findViewById(R.id.search_no_find_ll)).get(0).contains("“火星”"));
    }
}
