package com.go1233.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.go1233.AppTestBase;
import com.go1233.R;
import com.go1233.activity.base.GoodsBasicAdapter;
import com.go1233.bean.resp.GoodsBeanResp;
import com.go1233.lib.pulldown.RefreshRecyclerView;
import com.go1233.mall.ui.ShopSaleActivity;
import com.go1233.mall.ui.ShopSaleSearchResultActivity;
import com.go1233.mall.ui.SlideMainActivity;
import com.go1233.search.ui.ProductSearchActivity;
import com.go1233.search.ui.ShopSaleSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static RecyclerView goodsList(Activity result) {
        return ((RefreshRecyclerView) result.findViewById(R.id.rgv_mall_data)).getRefreshView();
    }

    /** The goods_name1 of the loaded results, in order. */
    private static List<String> names(Activity result) {
        List<String> out = new ArrayList<>();
        for (GoodsBeanResp g : ((GoodsBasicAdapter) goodsList(result).getAdapter()).dataList) {
            out.add(g.goods_name1);
        }
        return out;
    }

    private ShopSaleSearchActivity openSearch() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        main.findViewById(R.id.iv_classification).performClick();
        waitFor(() -> texts(main).contains("喂养用品"));
        main.findViewById(R.id.tv_search).performClick();
        return next(main, ShopSaleSearchActivity.class);
    }

    @Test
    public void moreTabCategoryOpensItsKeywordResults() throws Exception {
        SlideMainActivity main = Robolectric.buildActivity(SlideMainActivity.class).setup().get();
        main.findViewById(R.id.iv_classification).performClick();
        waitFor(() -> texts(main).contains("喂养用品"));
        ListView top = main.findViewById(R.id.lv_top_categories);
        shadowOf(top).performItemClick(1);
        waitFor(() -> texts(main).contains("学饮杯"));
        System.out.println("TEXTS " + texts(main));
    }

    @Test
    public void searchByKeyword() throws Exception {
        ShopSaleSearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.search_et);
        box.setText("  ");
        search.findViewById(R.id.tv_search_commodity).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        box.setText("奶粉");
        search.findViewById(R.id.tv_search_commodity).performClick();
        ShopSaleSearchResultActivity result = next(search, ShopSaleSearchResultActivity.class);
        waitFor(() -> texts(goodsList(result)).contains("1段奶粉"));
        System.out.println("RESULT " + texts(result) + names(result));
        search.findViewById(R.id.tv_search_commodity).performClick();
        next(search, ShopSaleSearchResultActivity.class);
        shadowOf(search).receiveResult(new Intent(search, ShopSaleSearchResultActivity.class), Activity.RESULT_CANCELED, null);
        System.out.println("HISTORY " + texts(search));
    }

    @Test
    public void sortAndBrand() throws Exception {
        ShopSaleSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_et)).setText("婴儿");
        search.findViewById(R.id.tv_search_commodity).performClick();
        ShopSaleSearchResultActivity result = next(search, ShopSaleSearchResultActivity.class);
        waitFor(() -> names(result).size() == 6);
        System.out.println("POP " + names(result));
        result.findViewById(R.id.tv_sales).performClick();
        waitFor(() -> names(result).get(0).equals("1段奶粉"));
        System.out.println("SALES " + names(result));
        result.findViewById(R.id.rl_price).performClick();
        waitFor(() -> names(result).get(0).equals("1段奶粉"));
        System.out.println("PRICE DESC " + names(result));
        result.findViewById(R.id.rl_price).performClick();
        waitFor(() -> names(result).get(0).equals("润肤霜"));
        System.out.println("PRICE ASC " + names(result));
        result.findViewById(R.id.rl_condition).performClick();
        waitFor(() -> true);
        System.out.println("DIALOG " + texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void shopSearch() throws Exception {
        ShopSaleSearchActivity search = openSearch();
        search.findViewById(R.id.tv_search).performClick();
        shadowOf(search.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_baby_business).performClick();
        ((EditText) search.findViewById(R.id.search_et)).setText("洗护");
        search.findViewById(R.id.tv_search_commodity).performClick();
        ProductSearchActivity shops = next(search, ProductSearchActivity.class);
        RecyclerView list = ((RefreshRecyclerView) shops.findViewById(R.id.rgv_mall_red)).getRefreshView();
        waitFor(() -> texts(list).contains("安芯乳业官方店"));
        System.out.println("SHOPS " + texts(shops));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_content).performClick();
        Intent shop = shadowOf(shops).getNextStartedActivity();
        assertEquals(ShopSaleActivity.class.getName(), shop.getComponent().getClassName());
        System.out.println("SELLER " + shop.getStringExtra("extra:seller_id"));
    }
}
