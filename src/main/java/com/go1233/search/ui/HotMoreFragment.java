/*
 * Shows the child entries of one hot category in a grid, with the category name as its title. The
 * category arrives as a parcelable argument under DATA_MARK. reload copies its children into a
 * list that the grid adapter shows. Tapping an entry opens the shop-sale search result screen for
 * that child's keyword.
 */
package com.go1233.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.AppFragment;
import com.go1233.bean.SearchRecord;
import com.go1233.bean.resp.HotChildrenBeanResp;
import com.go1233.bean.resp.HotClassBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.ShopSaleSearchResultActivity;
import com.go1233.search.adapter.CategoriesAdapter;
import com.go1233.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class HotMoreFragment extends AppFragment {

    /**
     * Argument key under which the parent puts the HotClassBeanResp this page displays.
     */
    public static final String DATA_MARK = "data_mark";
    private TextView categoryTitle;// 分类标题
    private NoScrollGridView hotCategories;// 分类列表
    private CategoriesAdapter adapter;// 热门分类列表适配器
    private HotClassBeanResp hotClassBeanResp;// 热门分类数据
    private List<HotChildrenBeanResp> dataList;// 热门分类数据列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hot_more);
        initializationData();
    }

    @Override
    protected void getParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            if (bundle.containsKey(DATA_MARK)) {// 传递的是HotClassBeanResp
                // With no argument hotClassBeanResp stays null, and reload then shows an empty
                // grid with no title.
                hotClassBeanResp = bundle.getParcelable(DATA_MARK);
            }
        }
    }

    @Override
    protected void initViews() {
        categoryTitle = (TextView) findView(R.id.tv_category_title);
        hotCategories = (NoScrollGridView) findView(R.id.gv_hot_categories);
    }

    @Override
    protected void reload() {
        // A fresh list on each reload, so the new adapter never sees children from an earlier
        // load.
        dataList = new ArrayList<HotChildrenBeanResp>();
        if (Helper.isNotNull(hotClassBeanResp)) {
            categoryTitle.setText(hotClassBeanResp.cat_name);
            dataList.addAll(hotClassBeanResp.children);
        }

        adapter = new CategoriesAdapter(act, dataList);
        hotCategories.setAdapter(adapter);
        hotCategories.setOnItemClickListener(onItemClickListener);
    }

    // 网格控件点击事件
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The bounds check ignores positions past the list, such as any extra cell the adapter
            // may add.
            if (Helper.isNotNull(dataList) && position < dataList.size()) {
                Intent intent = new Intent(act, ShopSaleSearchResultActivity.class);
                // Only the child's keyword is passed on, wrapped in a SearchRecord under the
                // "extra:search_key" extra.
                SearchRecord searchKeyword = new SearchRecord(dataList.get(position).keyword);
                intent.putExtra("extra:search_key", searchKeyword);
                startActivity(intent);
            }
        }
    };
}
