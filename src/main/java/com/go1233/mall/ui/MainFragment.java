/*
 * Hosts a bottom tab bar whose five views all route clicks through one listener to replaceView,
 * which adds each tab's child fragment to R.id.frameLayout the first time it is chosen, then hides
 * the visible one and shows the chosen one in a single transaction. mFragment holds the visible
 * fragment, lastID the previously clicked view id, and type the selected tab index, which carSucc
 * and setPush read. setTextViewBg marks the selected label and clears that tab's badge. reload
 * starts the cart count and opens the course tab first. Other code updates badges through
 * setHomeMessageNumber and setPush.
 */
package com.go1233.mall.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.CarFragment;
import com.go1233.app.App;
import com.go1233.common.CommonMethod;
import com.go1233.lib.help.Helper;
import com.go1233.search.ui.HotMoreHomeFragment;
import com.go1233.setting.ui.UserFragment;

import java.util.Map;

/**
 * 主界面，即商城(mall)，购物车(cat),用户(user)，校花(group)，更多(search)
 */
public class MainFragment extends CarFragment {
    public static final String NOVICE_TUTORIAL = "novice_tutorial";//新手必读链接

    public static final String DESPLAY_URL = "desplay_url";//弹窗广告链接
    public static final String JUMP_URL = "jump_url";//跳转链接
    public static final String GET_RED = "get_red";//获取红包

    /**
     * Tab indices. Each one is a position in contentTextView, and for 0 to 3 also a position in
     * numTextView. setTextViewBg stores the chosen one in type.
     */
    private final static int COURSE = 0;// 商城课堂
    private final static int GROW = 1;// 校花计划
    private final static int SHOP = 2;// 购物车
    private final static int MY = 3;// 我的
    private final static int CLASS = 4;// 更多

    /**
     * Index of the selected tab. It starts at 0 (COURSE) until setTextViewBg runs.
     */
    private int type;
    /**
     * View id of the tab clicked before the current one. replaceView reads it to tell when the
     * user leaves the cart tab.
     */
    private int lastID;//上次点击的选项ID
    // 底部条目
    private TextView[] numTextView;// 红点
    /**
     * Tab labels in COURSE..CLASS order. Only the chosen one has selected set to true.
     */
    private TextView[] contentTextView; // 文字
    /**
     * Set to 5, the label count, in initViews. setTextViewBg bounds its loop and its badge check
     * with it.
     */
    private int count;//总数

    /**
     * fragment START
     */
    FragmentManager mFm;
    /**
     * 当前fragment
     */
    Fragment mFragment;
    /**
     * Child fragments, each created once on first visit and then only hidden or shown.
     */
    GroupWebFragment mWebViewFragment;
    GroupFragment mGroupFragment;
    ShopCarFragment shopCarFragment;
    private UserFragment userFragment;
    private HotMoreHomeFragment hotMoreHomeFragment;
    /**
     * Public so that setPush can forward message counts to it. It stays null until the course tab
     * has been shown.
     */
    public MallFragment mallFragment;

    /**
     * fragment END
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        initializationData();
    }


    @Override
    protected void initViews() {
        findViewById(R.id.fl_group).setOnClickListener(onClickListener);
        findViewById(R.id.iv_classification).setOnClickListener(onClickListener);
        findViewById(R.id.fl_course).setOnClickListener(onClickListener);
        findViewById(R.id.fl_shop).setOnClickListener(onClickListener);
        findViewById(R.id.fl_my).setOnClickListener(onClickListener);
        carNum = (TextView) findView(R.id.tv_shop);
        // Array order must match the tab constants, because setTextViewBg selects by index.
        contentTextView = new TextView[5];
        contentTextView[0] = (TextView) findView(R.id.course_rb);
        contentTextView[1] = (TextView) findView(R.id.fl_group);
        contentTextView[2] = (TextView) findView(R.id.shop_rb);
        contentTextView[3] = (TextView) findView(R.id.my_rb);
        contentTextView[4] = (TextView) findView(R.id.iv_classification);
        // Only four badges exist, for COURSE to MY. CLASS has none, so index 4 is never valid
        // here.
        numTextView = new TextView[4];
        numTextView[0] = (TextView) findView(R.id.tv_course);
        numTextView[1] = (TextView) findView(R.id.tv_grow);
        // tv_shop is also carNum, so the cart count and the SHOP badge are one view.
        numTextView[2] = (TextView) findView(R.id.tv_shop);
        numTextView[3] = (TextView) findView(R.id.tv_my);
        count = contentTextView.length;

    }

    @Override
    protected void reload() {
        initCarBiz();
        // lastID is set before replaceView, so its leaving-the-cart check is false on the first
        // switch and initCarBiz does not run twice.
        lastID = R.id.fl_course;
        replaceView(lastID);
    }

    @Override
    protected void carSucc() {
        // When a cart count arrives while the cart tab is open, the badge stays hidden.
        if (SHOP == type){
            carNum.setVisibility(View.GONE);
        }
    }

    /**
     * Shows msgCount on the course badge only for a logged-in user. Otherwise the badge is hidden.
     */
    public void setHomeMessageNumber(int msgCount, boolean isLogined) {
        if (isLogined) {
            numTextView[COURSE].setVisibility(View.VISIBLE);
            numTextView[COURSE].setText(msgCount + "");
        } else {
            numTextView[COURSE].setVisibility(View.GONE);
        }
    }

    /**
     * 显示推送
     */
    public void setPush(Map<String, Integer> numPush) {
        //课堂获取消息
        if (numPush.containsKey("$MESSAGE?count=") || App.getInstance().getMessagesCount() != 0) {
            // The total is the pushed message count (0 if absent) plus the app's stored count. For
            // example, 3 pushed plus 2 stored gives 5.
            int pushCount = numPush.containsKey("$MESSAGE?count=") ? numPush.get("$MESSAGE?count=") : 0;
            int count = pushCount + App.getInstance().getMessagesCount();
            // The count is dropped if the mall tab has not been created yet.
            if (Helper.isNotNull(mallFragment))
                mallFragment.showMessage(count);
        }
        //推送我的
        if (numPush.containsKey("$ME?count=")) {
            int num = numPush.get("$ME?count=");
            // The MY badge stays untouched while the MY tab is open or the pushed count is 0.
            // Otherwise it shows the pushed number.
            if (MY == type || 0 == num) return;
            numTextView[3].setVisibility(View.VISIBLE);
            numTextView[3].setText(numPush.get("$ME?count=") + "");
        }
    }


    /**
     * Records the tab in type and selects only its label. A badge is hidden only for which 1 to 3:
     * (which + 1) < 5 excludes CLASS (4), which has no badge, and COURSE is excluded explicitly,
     * so its message badge survives the tab switch.
     */
    private void setTextViewBg(int which) {
        type = which;
        for (int i = 0; i < count; i++) {
            contentTextView[i].setSelected(which == i);
        }
        //若跳转，消除小红点
        if ((which + 1) < count && which != COURSE)
            numTextView[which].setVisibility(View.GONE);
    }


    /**
     * 懒加载
     */
    public void goMall(FragmentTransaction fragmentTransaction) {
        // Adds the mall fragment only on first use. The caller's transaction must still show it
        // and commit.
        if (Helper.isNull(mallFragment)) {
            mallFragment = new MallFragment();
            fragmentTransaction.add(R.id.frameLayout, mallFragment);
        }
        // Marks the mall as current without calling show or commit. The caller does both.
        mFragment = mallFragment;
        setTextViewBg(0);
    }



    /**
     * Switches to the mall tab from outside the bar. It builds its own transaction and follows the
     * same hide, prepare, show and commit order as replaceView.
     */
    public void goMall() {
        if (Helper.isNull(mFm))
            mFm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = mFm.beginTransaction();
        // Hides the visible fragment first, so only the target is shown once the transaction
        // commits.
        if (Helper.isNotNull(mFragment))
            fragmentTransaction.hide(mFragment);
        goMall(fragmentTransaction);
        fragmentTransaction.show(mFragment);
        // Lets the switch go through even after the host's instance state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }



    private void replaceView(int checkedId) {
        if (Helper.isNull(mFm))
            mFm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = mFm.beginTransaction();
        if (Helper.isNotNull(mFragment))
            fragmentTransaction.hide(mFragment);
        // An id not listed here leaves mFragment unchanged, so the current fragment is hidden and
        // shown again.
        switch (checkedId) {
            case R.id.iv_classification: {
                if (Helper.isNull(hotMoreHomeFragment)) {
                    hotMoreHomeFragment = new HotMoreHomeFragment();
                    fragmentTransaction.add(R.id.frameLayout, hotMoreHomeFragment);
                }
                mFragment = hotMoreHomeFragment;
                setTextViewBg(CLASS);
                CommonMethod.setOnclick(getActivity(),getString(R.string.text_shouye_19));
            }
            break;
            case R.id.fl_course: {
                goMall(fragmentTransaction);
            }
            break;
            case R.id.fl_group: {//校花
                if (Helper.isNull(mWebViewFragment)){
                    mWebViewFragment = new GroupWebFragment();
                    fragmentTransaction.add(R.id.frameLayout, mWebViewFragment);
                }
                mFragment = mWebViewFragment;
                setTextViewBg(GROW);
                CommonMethod.setOnclick(getActivity(),getString(R.string.text_shouye_17));
            }
            break;
            case R.id.fl_shop: {
                if (Helper.isNull(shopCarFragment)) {
                    shopCarFragment = new ShopCarFragment();
                    fragmentTransaction.add(R.id.frameLayout, shopCarFragment);
                }
                mFragment = shopCarFragment;
                setTextViewBg(SHOP);
                // Entering the cart tab hides the cart count badge.
                carNum.setVisibility(View.GONE);
                CommonMethod.setOnclick(getActivity(),getString(R.string.text_shouye_18));
            }
            break;
            case R.id.fl_my: {//我的
                if (Helper.isNull(userFragment)) {
                    userFragment = new UserFragment();
                    fragmentTransaction.add(R.id.frameLayout, userFragment);
                }
                mFragment = userFragment;
                setTextViewBg(MY);
                CommonMethod.setOnclick(getActivity(),getString(R.string.text_shouye_20));
            }
            break;
        }
        fragmentTransaction.show(mFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // After leaving the cart tab, the cart count is fetched again so the badge reflects
        // changes made there.
        if (R.id.fl_shop == lastID) initCarBiz();
        lastID = checkedId;
    }


    /**
     * Every bottom tab shares this listener and passes its own view id to replaceView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 底部事件
            replaceView(v.getId());
        }
    };
}
