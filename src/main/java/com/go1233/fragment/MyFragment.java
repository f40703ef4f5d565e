/*
 * Builds the "my" account screen: a ListView whose header holds the parent and baby portraits, the
 * nickname, order counters and shortcuts, above a MyMenuAdapter list. loadData first binds the
 * User cached in App. It then asks UserPresenter for a fresh User and binds that when it arrives.
 * onResume and refresh events 2 and 3 repeat the fetch. bindUser(null) resets the header to the
 * logged-out look, and every header click must first pass App's checkLogin before it opens the
 * matching activity.
 */
package com.go1233.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.activity.BaseFragment;
import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.chinaj.library.utils.image.loader.display.RoundCornerDisplayer;
import com.go1233.R;
import com.go1233.activity.AddrManagerActivity;
import com.go1233.activity.MyActionActivity;
import com.go1233.activity.MyOrderActivity;
import com.go1233.activity.MyPlanActivity;
import com.go1233.activity.MyServiceActivity;
import com.go1233.activity.PersonActivity;
import com.go1233.activity.SettingActivity;
import com.go1233.activity.ShopCarActivity;
import com.go1233.activity.StoredActivity;
import com.go1233.adapter.MyMenuAdapter;
import com.go1233.app.App;
import com.go1233.bean.OrderType;
import com.go1233.bean.User;
import com.go1233.request.PresenterCallback;
import com.go1233.request.UserPresenter;

/**
 * 我的fragment
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private UserPresenter userPresenter;
    private ImageLoader imageLoader;
    private TextView nicknameView;
    private TextView awaitPayCountView;
    private TextView awaitShipCountView;
    private TextView shippedCountView;
    private TextView collectionCountView;
    private TextView planCountView;
    private TextView activityCountView;
    private TextView cartCountView;
    /**
     * Holds the latest User bound from the presenter; onClick passes it to PersonActivity, and it
     * stays null until the first successful load.
     */
    protected User user;
    private ImageView parentPortraitView;
    private ImageView babyPortraitView;
    private ImageDisplayOptions parentPortraitOptions;
    private ImageDisplayOptions babyPortraitOptions;

    /**
     * Each counter badge is shown only when its count is non-zero and hidden otherwise, so a count
     * that drops to 0 on a later load hides a badge shown earlier. The view fields come from
     * initViews and the display options from loadData, so both must have run before this.
     */
    private void bindUser(User user) {
        if (user != null) {
            nicknameView.setText(user.nickname);
            imageLoader.displayImage(user.portrait_parent, parentPortraitView, parentPortraitOptions);
            imageLoader.displayImage(user.baby.portrait, babyPortraitView, babyPortraitOptions);

            // 待付款
            if (user.order_num.await_pay != 0) {
                // Appending "" turns the int count into text; passing the int straight to setText
                // would make TextView treat it as a string resource id.
                awaitPayCountView.setText(user.order_num.await_pay + "");
                awaitPayCountView.setVisibility(View.VISIBLE);
            } else {
                awaitPayCountView.setVisibility(View.GONE);
            }
            // 待发货
            if (user.order_num.await_ship != 0) {
                awaitShipCountView.setText(user.order_num.await_ship + "");
                awaitShipCountView.setVisibility(View.VISIBLE);
            } else {
                awaitShipCountView.setVisibility(View.GONE);
            }
            // 已发货
            if (user.order_num.shipped != 0) {
                shippedCountView.setText(user.order_num.shipped + "");
                shippedCountView.setVisibility(View.VISIBLE);
            } else {
                shippedCountView.setVisibility(View.GONE);
            }

            // 计划
            if (user.plan_num != 0) {
                // The plan, activity, collection and cart counts are put through format string
                // resources rather than shown as bare numbers.
                planCountView.setText(getString(R.string.formatter_plan_count, user.plan_num));
                planCountView.setVisibility(View.VISIBLE);
            } else {
                planCountView.setVisibility(View.GONE);
            }
            // 活动
            if (user.activity_num != 0) {
                activityCountView.setVisibility(View.VISIBLE);
                activityCountView.setText(getString(R.string.formatter_activity_count, user.activity_num));
            } else {
                activityCountView.setVisibility(View.GONE);
            }
            // 收藏
            if (user.collection_num != 0) {
                collectionCountView.setVisibility(View.VISIBLE);
                collectionCountView.setText(getString(R.string.formatter_store_count, user.collection_num));
            } else {
                collectionCountView.setVisibility(View.GONE);
            }
            // 购物车
            if (user.cart_goods_num != 0) {
                cartCountView.setVisibility(View.VISIBLE);
                cartCountView.setText(getString(R.string.formatter_car_count, user.cart_goods_num));
            } else {
                cartCountView.setVisibility(View.GONE);
            }
        } else {
            // Logged-out state: every badge is hidden and both portraits fall back to the default
            // head drawables, since no image is loaded.
            nicknameView.setText(getString(R.string.nickname_login));
            planCountView.setVisibility(View.GONE);// 计划
            activityCountView.setVisibility(View.GONE);// 活动
            collectionCountView.setVisibility(View.GONE);// 收藏
            cartCountView.setVisibility(View.GONE);// 购物车
            shippedCountView.setVisibility(View.GONE);// 已发货
            awaitShipCountView.setVisibility(View.GONE);// 待发货
            awaitPayCountView.setVisibility(View.GONE);// 待付款
            parentPortraitView.setImageResource(R.drawable.ic_parent_head);
            babyPortraitView.setImageResource(R.drawable.ic_baby_head);
        }
    }

    /**
     * 打开订单列表
     *
     * @param orderType APP订单类型
     */
    private void openOrderList(int orderType) {
        Bundle args = new Bundle();
        // MyOrderActivity receives the order type under "extra:order_type"; the callers pass
        // OrderType values.
        args.putInt("extra:order_type", orderType);
        openActivity(MyOrderActivity.class, args);
    }

    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.frag_my, container, false);
        return view;
    }

    @Override
    protected final void onRefreshEvent(int eventType) {
        // Event types 2 and 3 reload the whole header, and ParentFragment posts 3 after a portrait
        // upload or nickname change. Any other type is ignored.
        switch (eventType) {
            case 2:
            case 3: {
                loadData();
            }
            break;
            default:
        }
    }

    @Override
    protected final void initViews() {
        listView = (ListView) findView(R.id.lv_my_activity);
        // The header is built only while the fragment is attached, because it needs getActivity()
        // for the inflater. Otherwise the list gets only the menu adapter, and the header view
        // fields stay null.
        if (isAdded()) {
            // 创建header
            View view = getActivity().getLayoutInflater().inflate(R.layout.lv_header_my, null);

            view.findViewById(R.id.ll_profile).setOnClickListener(this);// 个人信息按钮
            parentPortraitView = (ImageView) view.findViewById(R.id.iv_parent_portrait);// 家长头像
            babyPortraitView = (ImageView) view.findViewById(R.id.iv_baby_portrait);// 小孩头像
            nicknameView = (TextView) view.findViewById(R.id.tv_parent_nickname);// 家长昵称
            awaitPayCountView = (TextView) view.findViewById(R.id.tv_wait_pay_count);// 待付款计数
            awaitShipCountView = (TextView) view.findViewById(R.id.tv_wait_send_count);// 待发货计数
            shippedCountView = (TextView) view.findViewById(R.id.tv_already_received_count);// 已发货计数
            cartCountView = (TextView) view.findViewById(R.id.tv_cart_count);// 购物车数量
            collectionCountView = (TextView) view.findViewById(R.id.tv_collection_count);// 收藏
            planCountView = (TextView) view.findViewById(R.id.tv_plan_count);// 计划
            activityCountView = (TextView) view.findViewById(R.id.tv_activity_count);// 活动

            view.findViewById(R.id.ll_all_order).setOnClickListener(MyFragment.this);// 全部订单
            view.findViewById(R.id.ll_wait_pay).setOnClickListener(MyFragment.this);// 待付款
            view.findViewById(R.id.ll_wait_send).setOnClickListener(MyFragment.this);// 待发货
            view.findViewById(R.id.ll_already_receive).setOnClickListener(MyFragment.this);// 已发货
            view.findViewById(R.id.ll_my_cart).setOnClickListener(MyFragment.this);// 购物车
            view.findViewById(R.id.ll_my_collection).setOnClickListener(MyFragment.this);// 收藏

            view.findViewById(R.id.ll_my_plan).setOnClickListener(MyFragment.this);// 计划
            view.findViewById(R.id.ll_my_activity).setOnClickListener(MyFragment.this);// 活动
            view.findViewById(R.id.ll_addr_manager).setOnClickListener(MyFragment.this);// 地址管理
            view.findViewById(R.id.ll_my_contacts).setOnClickListener(MyFragment.this);// 客服好友

            // 设置header
            view.findViewById(R.id.ll_setting).setOnClickListener(this);
            // The header is added before setAdapter below, because older Android versions throw if
            // addHeaderView is called after an adapter is set.
            listView.addHeaderView(view);
        }

        MyMenuAdapter menuAdapter = new MyMenuAdapter(getActivity());
        listView.setAdapter(menuAdapter);
    }

    /**
     * 加载用户数据
     */
    private void loadUserInfo() {
        // The presenter is created once and reused, so repeated calls from loadData, onResume and
        // refresh events all go through the same callback.
        if (userPresenter == null) {
            userPresenter = new UserPresenter(getActivity(), new PresenterCallback<User>() {
                @Override
                public boolean onSuccess(User dat) {
                    // A null result is ignored so the header keeps what was bound before; on
                    // failure the view is likewise left unchanged.
                    if (dat != null) {
                        user = dat;
                        bindUser(user);
                    }
                    return true;
                }

                @Override
                public boolean onFailure(int errorCode, String message) {
                    return true;
                }
            });
        }
        userPresenter.load();
    }

    @Override
    protected final void loadData() {
        // Options are rebuilt on each call. Each portrait uses its own default head drawable for
        // loading, failure and an empty URI, and is drawn through RoundCornerDisplayer.
        imageLoader = ImageLoader.getInstance();

        //build display options
        parentPortraitOptions = new ImageDisplayOptionsBuilder()
                .loadingImage(R.drawable.ic_parent_head)
                .failImage(R.drawable.ic_parent_head)
                .emptyUriImage(R.drawable.ic_parent_head)
                .displayer(new RoundCornerDisplayer(150)).build();
        babyPortraitOptions = new ImageDisplayOptionsBuilder()
                .loadingImage(R.drawable.ic_baby_head)
                .failImage(R.drawable.ic_baby_head)
                .emptyUriImage(R.drawable.ic_baby_head)
                .displayer(new RoundCornerDisplayer(150)).build();

        // When logged in, the cached App User is shown at once so the header is not blank during
        // the network call, and loadUserInfo then replaces it. When logged out, the header is
        // reset.
        if (App.getInstance().isLogin()) {
            User user = App.getInstance().getUser();
            if (user != null) {
                bindUser(user);
            }
            loadUserInfo();
        } else {
            bindUser(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing opens, not even settings, unless checkLogin returns true.
        if (!App.getInstance().checkLogin()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_profile:
                Bundle args = new Bundle();
                // Passes the User from the last successful load, which is null until one has
                // arrived.
                args.putParcelable("extra:user", user);
                openActivity(PersonActivity.class, args);
                break;
            case R.id.ll_all_order:// 打开全部订单
                openOrderList(OrderType.APP_OS_ALL.getOrderType());
                break;
            case R.id.ll_wait_pay:// 打开待付款订单
                openOrderList(OrderType.APP_OS_AWAIT_PAY.getOrderType());
                break;
            case R.id.ll_wait_send:// 打开待发货订单
                openOrderList(OrderType.APP_OS_AWAIT_SHIP.getOrderType());
                break;
            case R.id.ll_already_receive:// 打开已发货订单
                openOrderList(OrderType.APP_OS_SHIPPED.getOrderType());
                break;
            case R.id.ll_my_cart:// 我的购物车
                openActivity(ShopCarActivity.class);
                break;
            case R.id.ll_my_collection:// 我的收藏
                openActivity(StoredActivity.class);
                break;
            case R.id.ll_my_plan:// 我的计划
                openActivity(MyPlanActivity.class);
                break;
            case R.id.ll_my_activity:// 我的活动
                openActivity(MyActionActivity.class);
                break;
            case R.id.ll_addr_manager:// 地址管理
                openActivity(AddrManagerActivity.class);
                break;
            case R.id.ll_my_contacts:// 好友支持
                openActivity(MyServiceActivity.class);
                break;
            case R.id.ll_setting:// 设置
                openActivity(SettingActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume while logged in, so counts changed in the activities opened
        // from here show on return.
        if (App.getInstance().isLogin()) {
            loadUserInfo();
        }
    }
}
