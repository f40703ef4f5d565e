/*
 * Lists stored sellers page by page in a list with a loading footer, and lets sellers be picked
 * for deletion. The sellers list is one instance shared with the adapter, so any change to it
 * followed by a notify changes the rows. Each seller carries an isSelected flag of 0 or 1. While
 * editMode is on, tapping a row flips that flag, and the bottom bar selects all, clears all,
 * deletes the selected sellers or cancels. Outside edit mode a tap opens the seller's sale screen.
 * Paging state lives in pageIndex, pageSize, hasNextPage and isFirstPage, and loadPage starts each
 * request made from this class.
 */
package com.go1233.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.go1233.R;
import com.go1233.activity.ShopSaleActivity;
import com.go1233.activity.StoredActivity;
import com.go1233.bean.Seller;
import com.go1233.bean.ShopSaleType;
import com.go1233.loader.SellerDeleter;
import com.go1233.loader.SellerListLoader;
import com.go1233.util.NetworkUtils;
import com.go1233.widget.GifView;

import java.util.ArrayList;
import java.util.List;

public class ShopStoreFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    StoredActivity activity;
    LayoutInflater inflater;

    ImageDisplayOptions imageOptions;

    SellerListLoader sellerListLoader;
    SellerDeleter sellerDeleter;

    List<Seller> sellers;
    StoreSellerAdapter sellerAdapter;

    ListView listView; // 卖家列表
    View footerView; // 上拉加载更多 (底部)

    LinearLayout bottomBar; // 底部卖家管理工具
    TextView deleteButton; // 删除按钮
    TextView selectAllButton; // 全选按钮
    TextView cancelButton; // 取消按钮
    TextView deselectAllButton; // 取消选择

    View loadingLayout; // 异步加载Layout
    GifView loadingGif; // 加载等待动画
    View networkErrorView; // 网络出错提示
    View contentView; // 内容

    /**
     * Checked only in onItemClick; cancel is the only place in this class that sets it, and it
     * sets it back to false.
     */
    boolean editMode;

    /**
     * loadPage sets it back to true before every request.
     */
    boolean hasNextPage = true; // 判断列表是否还有下一页数据的标志
    /**
     * loadPage clears it for any page after 1; nothing in this class sets it back to true.
     */
    boolean isFirstPage = true; // 判断当前加载的是否是第一页

    int pageIndex = 1; // 页码
    int pageSize = 10; // 每页大小

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a StoredActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (StoredActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with no parent; the footer is inflated here too, but it is only added to the
        // list in onActivityCreated.
        View fragmentView = inflater.inflate(R.layout.fragment_store, null);

        listView = (ListView) fragmentView.findViewById(R.id.store_listview);
        footerView = this.inflater.inflate(R.layout.item_shop_sale_footer, null);

        bottomBar = (LinearLayout) fragmentView.findViewById(R.id.bottom_bar); // 工具栏
        deleteButton = (TextView) fragmentView.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        selectAllButton = (TextView) fragmentView.findViewById(R.id.select_all_btn);
        selectAllButton.setOnClickListener(this);
        cancelButton = (TextView) fragmentView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        deselectAllButton = (TextView) fragmentView.findViewById(R.id.deselect_all_btn);
        deselectAllButton.setOnClickListener(this);

        loadingLayout = fragmentView.findViewById(R.id.loading_layout);
        loadingGif = (GifView) fragmentView.findViewById(R.id.loading_gif);
        networkErrorView = fragmentView.findViewById(R.id.network_error_layout); // 网络异常提示View
        networkErrorView.setOnClickListener(this); // 网络出错，点击重新加载
        contentView = fragmentView.findViewById(R.id.content_layout); // 内容

        // RGB_565 stores two bytes per pixel and no alpha, which is half the memory of ARGB_8888.
        imageOptions = new ImageDisplayOptionsBuilder().showImageOnLoading(R.drawable.default_goods).showImageForEmptyUri(R.drawable.default_goods).showImageOnFail(R.drawable.default_goods).bitmapConfig(Bitmap.Config.RGB_565).build();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sellers = new ArrayList<Seller>();
        sellerAdapter = new StoreSellerAdapter(this, sellers);

        // The footer is added before setAdapter; it takes position sellers.size(), which
        // onItemClick filters out.
        listView.addFooterView(footerView);
        listView.setAdapter(sellerAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new SellerLongClickListener(this));

        // 数据加载滚动监听器
        listView.setOnScrollListener(new SellerScrollListener(this));

        SellerListCallback sellerListCallback = new SellerListCallback(this);
        sellerListLoader = new SellerListLoader(sellerListCallback);

        SellerDeleteCallback sellerDeleterCallback = new SellerDeleteCallback(this);
        sellerDeleter = new SellerDeleter(activity, sellerDeleterCallback);

        loadingLayout.setVisibility(View.VISIBLE);
        // The network check only picks whether the content or the error view is shown; the first
        // page is requested below either way, and tapping the error view retries it.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            loadingGif.setPaused(true);
            contentView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.VISIBLE); // 显示网络错误
        } else {
            contentView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            loadingGif.setPaused(false);
        }

        // Starts with page 1 of 10 sellers, taken from the field defaults.
        loadPage(pageIndex, pageSize);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn: { // 取消
                // Cancel clears every selection flag before leaving edit mode, so re-entering edit
                // mode starts with nothing selected.
                for (Seller seller : sellers) {
                    seller.isSelected = 0;
                }
                editMode = false;
                bottomBar.setVisibility(View.GONE);
                sellerAdapter.notifyDataSetChanged();
                break;
            }

            case R.id.delete_btn: { // 删除
                List<String> list = new ArrayList<String>();
                // Collects the ids of sellers flagged 1: with three sellers flagged 1, 0, 1, the
                // first and third ids go to the deleter as a two-element array, and with none
                // flagged only a toast appears.
                if (sellers != null) {
                    for (Seller seller : sellers) {
                        if (seller.isSelected == 1) {
                            list.add(seller.seller_id);
                        }
                    }
                    if (list.size() == 0) {
                        Toast.makeText(activity, "你还没有选中的商店", Toast.LENGTH_SHORT).show();
                    } else {
                        String[] sellerIds = list.toArray(new String[0]);
                        sellerDeleter.delete(sellerIds);
                    }
                }
                break;
            }

            case R.id.select_all_btn: { // 全选
                for (Seller seller : sellers) {
                    seller.isSelected = 1;
                }
                sellerAdapter.notifyDataSetChanged();
                break;
            }

            case R.id.deselect_all_btn: { // 取消选择(全部)
                for (Seller seller : sellers) {
                    seller.isSelected = 0;
                }
                sellerAdapter.notifyDataSetChanged();
                break;
            }

            case R.id.network_error_layout: { // 网络错误
                // Retries with the current page, not page 1; loadPage itself does not hide the
                // error view.
                loadPage(pageIndex, pageSize);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past sellers.size() belong to the footer, which has no seller behind it.
        if (position >= sellers.size()) {
            return;
        }
        Seller seller = sellers.get(position);
        if (editMode) {
            int isSelected = seller.isSelected;
            // The row's tag is cast to StoreSellerHolder, and the flag and its select view change
            // together, so the row updates without redrawing the whole list.
            StoreSellerHolder holder = (StoreSellerHolder) view.getTag();
            if (isSelected == 0) {
                seller.isSelected = 1;
                holder.selectView.setSelected(true);
            } else {
                seller.isSelected = 0;
                holder.selectView.setSelected(false);
            }
        } else {
            Intent intent = new Intent(activity, ShopSaleActivity.class);
            Bundle bundle = new Bundle();
            // putSerializable passes the whole Seller object, with SHOP_SELLER as the sale type.
            bundle.putSerializable("extra:seller", seller);
            bundle.putInt("extra:shop_sale_type", ShopSaleType.SHOP_SELLER.getType());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    final void loadPage(int pageIndex, int pageSize) {
        // The parameters shadow the fields of the same names, so the request uses the values
        // passed in.
        hasNextPage = true;
        if (pageIndex > 1) {
            isFirstPage = false;
        }
        sellerListLoader.load(pageIndex, pageSize);
    }
}
