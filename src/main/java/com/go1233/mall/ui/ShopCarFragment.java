/*
 * Shows the user's cart as an expandable list of groups, topics first and then shops, each group
 * holding its goods, with totals, a select-all box and a settle button below. initViews finds the
 * views, and reload builds the list, the adapter and the request objects that loadCart then uses
 * each time the page is shown. Every server change (select, quantity, delete) is sent together
 * with the ids currently selected, and every reply that carries a cart goes through showCart,
 * which rebuilds dataList and the footer. Select-all and clearing invalid goods only confirm
 * success, so they fetch the whole cart again, and any failure also refetches after a toast.
 */
package com.go1233.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadFragment;
import com.go1233.app.App;
import com.go1233.bean.CartGoods;
import com.go1233.bean.CartTotal;
import com.go1233.bean.ShoppingCar;
import com.go1233.bean.resp.VerificationResultRespBean;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.mall.adapter.ShopCarAdapter;
import com.go1233.mall.http.DeleteCartGoodsBiz;
import com.go1233.mall.http.GetCartClearInvalidBiz;
import com.go1233.mall.http.GetCartListBiz;
import com.go1233.mall.http.GetCartSelectBiz;
import com.go1233.mall.http.ModifyCartGoodsBiz;
import com.go1233.mall.http.SelectCartGoodsBiz;
import com.go1233.mall.http.VerificationCheckOrderBiz;
import com.go1233.order.ui.OrderPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 购物车: 首页的购物车页, ShopCarActivity 里也是它。按专题和店铺分组列出商品, 可选择、改数量、删除、
 * 清除失效商品, 显示合计, 去结算。
 */
public class ShopCarFragment extends LoadFragment {
    private View llCart, llEmpty, tvRight;
    private ImageView loadAnim;
    private ExpandableListView elCart;
    private CheckBox cbAll;
    private TextView tvTotal, tvDiscount, tvSettle;
    /**
     * Shared with the adapter: showCart clears and refills this same instance rather than
     * assigning a new list, so the object handed to ShopCarAdapter in reload is the one that
     * changes.
     */
    private List<ShoppingCar> dataList;
    private ShopCarAdapter adapter;

    private GetCartListBiz mGetCartListBiz;
    private GetCartSelectBiz mGetCartSelectBiz;
    private SelectCartGoodsBiz mSelectCartGoodsBiz;
    private ModifyCartGoodsBiz mModifyCartGoodsBiz;
    private DeleteCartGoodsBiz mDeleteCartGoodsBiz;
    private GetCartClearInvalidBiz mGetCartClearInvalidBiz;
    private VerificationCheckOrderBiz mVerificationCheckOrderBiz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shop_car);
        initializationData();
    }

    @Override
    protected void initViews() {
        llCart = findView(R.id.ll_cart);
        llEmpty = findView(R.id.ll_empty);
        tvRight = findView(R.id.tv_right);
        loadAnim = findView(R.id.iv_load_anim);
        elCart = findView(R.id.el_cart);
        cbAll = findView(R.id.cb_all);
        tvTotal = findView(R.id.tv_total_price);
        tvDiscount = findView(R.id.tv_discount);
        tvSettle = findView(R.id.tv_settle);
        // 只有独立的购物车界面有返回
        findView(R.id.tv_back).setVisibility(act instanceof ShopCarActivity ? View.VISIBLE : View.GONE);
        findView(R.id.tv_back).setOnClickListener(onClickListener);
        findView(R.id.tv_go_shopping).setOnClickListener(onClickListener);
        tvRight.setOnClickListener(onClickListener);
        cbAll.setOnClickListener(onClickListener);
        tvSettle.setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // Builds the list state and request objects that loadCart and the listeners below depend
        // on, so loadCart must not run before this.
        dataList = new ArrayList<>();
        adapter = new ShopCarAdapter(act, dataList, cartListener);
        elCart.setAdapter(adapter);
        elCart.setGroupIndicator(null);
        // 分组一直展开
        elCart.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the group click as handled, so a tap never collapses a
                // group; showCart expands every group after each refresh.
                return true;
            }
        });
        initBiz();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment is hidden inside the main screen, loading waits for onHiddenChanged to
        // report it visible, so the cart is fetched only while it can be seen.
        if (!isHidden()) {
            loadCart();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadCart();
        }
    }

    @Override
    protected void noNetReload() {
        loadCart();
    }

    private void loadCart() {
        // A logged-out user gets the empty page straight away with no request, and any cart left
        // from an earlier session is cleared from the list.
        if (!App.getInstance().isLogined()) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            setEmpty(true);
            return;
        }
        llEmpty.setVisibility(View.GONE);
        // The animation started here is ended by the list callback below, with clearLoadAnim on
        // success or noDataLoadAnim on failure.
        startLoadAnim(llCart, loadAnim);
        mGetCartListBiz.request();
    }

    private void initBiz() {
        mGetCartListBiz = new GetCartListBiz(act, new GetCartListBiz.OnGetCartsListener() {
            @Override
            public void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
                clearLoadAnim(llCart, loadAnim);
                showCart(cartList, cartTotal, topic);
            }

            @Override
            public void finish() {
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                // A failing list request only shows the no-data animation and does not go through
                // showFail, so a list failure does not set off another list request.
                noDataLoadAnim(llCart, loadAnim);
            }
        });
        mGetCartSelectBiz = new GetCartSelectBiz(act, new GetCartSelectBiz.GetCartSelectListener() {
            @Override
            public void onResponeOk(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
                showCart(cartList, cartTotal, topic);
            }

            @Override
            public void onResponeFail(String msg, int code) {
                showFail(msg);
            }
        });
        mModifyCartGoodsBiz = new ModifyCartGoodsBiz(act, new ModifyCartGoodsBiz.OnListener() {
            @Override
            public void onResponeOk(List<ShoppingCar> listData, CartTotal total, List<ShoppingCar> listData2) {
                showCart(listData, total, listData2);
            }

            @Override
            public void onResponeFail(String error, int code) {
                showFail(error);
            }
        });
        mDeleteCartGoodsBiz = new DeleteCartGoodsBiz(act, new DeleteCartGoodsBiz.OnDeleteGoodsListener() {
            @Override
            public void onDeleteSuccess(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
                showCart(cartList, cartTotal, topic);
            }

            @Override
            public void onDeleteFail(String msg, int responseCode) {
                showFail(msg);
            }
        });
        // 全选和清除失效商品只回成功, 成功后重新拉取购物车
        mSelectCartGoodsBiz = new SelectCartGoodsBiz(act, new SelectCartGoodsBiz.OnSelectListener() {
            @Override
            public void onResponeOk() {
                dismissProgress();
                mGetCartListBiz.request();
            }

            @Override
            public void onResponeFail(String error, int code) {
                showFail(error);
            }
        });
        mGetCartClearInvalidBiz = new GetCartClearInvalidBiz(act, new GetCartClearInvalidBiz.OnGetCartClearInvalidListener() {
            @Override
            public void onResponeOk() {
                dismissProgress();
                mGetCartListBiz.request();
            }

            @Override
            public void onResponeFail(String msg, int responseCode) {
                showFail(msg);
            }
        });
        mVerificationCheckOrderBiz = new VerificationCheckOrderBiz(act, new VerificationCheckOrderBiz.VerificationCheckOrderListener() {
            @Override
            public void onResponeOk(VerificationResultRespBean info) {
                dismissProgress();
                // stat 0 lets checkout go ahead; any other value shows the server's message and
                // stays on the cart.
                if (0 == info.stat) {// 去确认订单
                    Intent intent = new Intent(act, OrderPayActivity.class);
                    // The goods are gathered again from dataList here, so they match the ids sent
                    // for verification as long as no cart reply arrived in between.
                    intent.putParcelableArrayListExtra("extra:select_goods", getSelectGoods());
                    act.startActivity(intent);
                } else {
                    ToastUser.showToast(info.msg);
                }
            }

            @Override
            public void onResponeFail(String error, int code) {
                showFail(error);
            }
        });
    }

    /**
     * 专题在前, 店铺在后
     */
    private void showCart(List<ShoppingCar> cartList, CartTotal cartTotal, List<ShoppingCar> topic) {
        // Each cart reply passes through here: progress is dismissed, dataList is rebuilt with
        // topic groups ahead of shop groups, and the checkbox, the invalid-goods button, the
        // totals and the empty state are all recomputed from the new data.
        dismissProgress();
        dataList.clear();
        dataList.addAll(topic);
        dataList.addAll(cartList);
        adapter.notifyDataSetChanged();
        // Expansion runs after notifyDataSetChanged so the new groups exist; with three groups
        // returned, indices 0 to 2 are expanded.
        for (int i = 0; i < dataList.size(); i++) {
            elCart.expandGroup(i);
        }
        boolean invalid = false;
        for (ShoppingCar car : dataList) {
            if (Helper.isNotNull(car.good_list)) {
                for (CartGoods goods : car.good_list) {
                    // One invalid item anywhere is enough to show the clear-invalid button; groups
                    // whose good_list is null are skipped.
                    invalid |= !ShopCarAdapter.isValid(goods);
                }
            }
        }
        cbAll.setChecked(isAllSelected());
        tvRight.setVisibility(invalid ? View.VISIBLE : View.GONE);
        // A missing cartTotal shows 0.00 for amount and discount and 0 items on the settle button
        // instead of failing.
        tvTotal.setText(act.getString(R.string.text_cart_total, Helper.isNull(cartTotal) ? "0.00" : cartTotal.goods_amount));
        tvDiscount.setText(act.getString(R.string.text_cart_discount, Helper.isNull(cartTotal) ? "0.00" : cartTotal.discount));
        tvSettle.setText(act.getString(R.string.text_cart_settle, Helper.isNull(cartTotal) ? 0 : cartTotal.goods_number));
        // Runs last so an empty cart also hides the clear-invalid button set just above.
        setEmpty(dataList.isEmpty());
    }

    /**
     * 所有可选商品都已选中, 且至少有一件
     */
    private boolean isAllSelected() {
        // Flattens the goods of all groups so the adapter's rule is applied across the whole cart,
        // not per group.
        List<CartGoods> all = new ArrayList<>();
        for (ShoppingCar car : dataList) {
            if (Helper.isNotNull(car.good_list)) {
                all.addAll(car.good_list);
            }
        }
        return ShopCarAdapter.isAllSelected(all);
    }

    private void setEmpty(boolean empty) {
        llEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        llCart.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            tvRight.setVisibility(View.GONE);
        }
    }

    private void showFail(String msg) {
        dismissProgress();
        ToastUser.showToast(msg);
        // 本地已改的选中状态以服务器为准
        mGetCartListBiz.request();
    }

    private ArrayList<CartGoods> getSelectGoods() {
        ArrayList<CartGoods> list = new ArrayList<>();
        for (ShoppingCar car : dataList) {
            if (Helper.isNotNull(car.good_list)) {
                for (CartGoods goods : car.good_list) {
                    // Only goods that are valid and have selected equal to 1 count; a shop whose
                    // goods are flagged 1, 0 and 1, with the third invalid, yields one item.
                    if (ShopCarAdapter.isValid(goods) && 1 == goods.selected) {
                        list.add(goods);
                    }
                }
            }
        }
        return list;
    }

    private JSONArray getSelectIds() {
        JSONArray ids = new JSONArray();
        for (CartGoods goods : getSelectGoods()) {
            ids.put(goods.rec_id);
        }
        return ids;
    }

    private ShopCarAdapter.CartListener cartListener = new ShopCarAdapter.CartListener() {
        @Override
        public void onSelect() {
            // Reached after the adapter has changed a selection. The list is redrawn at once, then
            // the ids selected in dataList at this moment are sent, and the reply redraws the cart
            // again.
            adapter.notifyDataSetChanged();
            showProgress();
            mGetCartSelectBiz.request(getSelectIds());
        }

        @Override
        public void onChangeNum(CartGoods goods, int num) {
            showProgress();
            // The current selection travels with the new quantity, so the returned cart and totals
            // keep the same goods selected.
            mModifyCartGoodsBiz.requestUpdate(goods.rec_id, num, getSelectIds());
        }

        @Override
        public void onDelete(CartGoods goods) {
            showProgress();
            // As with quantity changes, the selection is sent along so the reply keeps it; the
            // deleted item's own rec_id is passed separately.
            mDeleteCartGoodsBiz.request(goods.rec_id, getSelectIds());
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    act.finish();
                    break;
                case R.id.tv_go_shopping:
                    // 首页里回到商城页; 独立的购物车界面带 RESULT_OK 关闭, 商品详情随之关闭
                    if (act instanceof SlideMainActivity) {
                        ((SlideMainActivity) act).goMall();
                    } else {
                        act.setResult(Activity.RESULT_OK);
                        act.finish();
                    }
                    break;
                case R.id.cb_all:
                    showProgress();
                    // A CheckBox toggles itself before its click listener runs, so isChecked
                    // already gives the state the user asked for.
                    if (cbAll.isChecked()) {
                        mSelectCartGoodsBiz.selectAll();
                    } else {
                        // Unselecting clears every flag locally first, so the list looks
                        // unselected at once, then sends an empty id array as the new selection.
                        for (ShoppingCar car : dataList) {
                            if (Helper.isNotNull(car.good_list)) {
                                ShopCarAdapter.setSelected(car.good_list, false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        mGetCartSelectBiz.request(new JSONArray());
                    }
                    break;
                case R.id.tv_right:// 清除失效商品
                    showProgress();
                    // The current selection is sent with the clear request; on success the whole
                    // cart is fetched again.
                    mGetCartClearInvalidBiz.request(getSelectIds());
                    break;
                case R.id.tv_settle:
                    // With nothing valid selected, the user only gets a toast and no request is
                    // made.
                    if (getSelectGoods().isEmpty()) {
                        ToastUser.showToast(R.string.text_cart_select_goods);
                    } else {
                        showProgress();
                        mVerificationCheckOrderBiz.request(getSelectIds());
                    }
                    break;
            }
        }
    };
}
