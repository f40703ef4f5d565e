/*
 * Main screen with four tabs, each a RadioButton in one RadioGroup, whose fragments share the
 * main_content container. Any check of a button reaches onCheckedChanged, whether it comes from
 * the user, selectTab, loadData or onNewIntent. That method maps the button id to an index 0–3 for
 * showFragment, which creates a tab's fragment on first use and hides the previous one. initLayout
 * sets up SMS and push services and submits the push registration id through a BabyLoader, and
 * loadData restores the user session, starts cache clearing and opens the home tab. Back first
 * shows a confirmation toast, and a further Back while exitPending is set exits the app.
 */
package com.go1233.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.chinaj.library.activity.AppExitHelper;
import com.chinaj.library.activity.BaseFragmentActivity;
import com.go1233.R;
import com.go1233.bean.SignField;
import com.go1233.data.UserSession;
import com.go1233.common.ActivityObserverHub;
import com.go1233.common.TabSelectListener;
import com.go1233.loader.BabyLoader;
import com.go1233.loader.ClearCachePresenter;
import com.go1233.fragment.CommunityFragment;
import com.go1233.fragment.HomeFragment;
import com.go1233.fragment.MyFragment;
import com.go1233.fragment.ShopFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

/**
 * 主页面
 */
public class MainActivity extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener, TabSelectListener {
    /**
     * Each tab fragment stays null until its tab is first shown and is then kept and reused;
     * showFragment adds it to the container only on that first call.
     */
    private HomeFragment homeFragment;
    private CommunityFragment communityFragment;
    private ShopFragment shopFragment;
    private MyFragment myFragment;

    /**
     * Null before the first showFragment call, so the first transaction has nothing to hide.
     */
    private Fragment currentFragment = null;

    private FragmentManager fragmentManager;

    private RadioGroup tabGroup;

    private RadioButton homeTab;

    private RadioButton communityTab;

    private RadioButton shopTab;

    private RadioButton myTab;

    @Override
    protected final void initLayout() {
        setContentView(R.layout.activity_main);
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY",
                "YOUR_SMSSDK_APP_SECRET");

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.onAppStart();
        String registrationId = UmengRegistrar.getRegistrationId(this);
        BabyLoader submitter = new BabyLoader(this, new RegisterCallback(this));
        // Field id "16" carries the push registration id and field id "17" the value "2".
        ArrayList<SignField> signFields = new ArrayList<>();
        SignField field = new SignField();
        field.id = "16";
        field.value = registrationId;
        signFields.add(field);
        SignField field2 = new SignField();
        field2.id = "17";
        field2.value = "2";
        signFields.add(field2);
        // load() is called on the loader before update() hands it the two fields built above.
        submitter.load();
        submitter.update(signFields);
    }

    @Override
    public final void selectTab(int index) {
        switch (index) {
            case 0:
                homeTab.setChecked(true);
                break;
            case 1:
                communityTab.setChecked(true);
                break;
            case 2:
                shopTab.setChecked(true);
                break;
            case 3:
                myTab.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void findViews() {
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        homeTab = (RadioButton) findViewById(R.id.btn_home_tab);
        communityTab = (RadioButton) findViewById(R.id.btn_community_tab);
        shopTab = (RadioButton) findViewById(R.id.btn_shop_tab);
        myTab = (RadioButton) findViewById(R.id.btn_my_tab);
        findViewById(R.id.common_nav_left_btn).setOnClickListener(
                new ExitClickListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the activity goes to the home fragment before normal dispatch, once that
        // fragment exists, even while another tab is showing; the result still comes from the
        // normal dispatch.
        if (homeFragment != null) {
            homeFragment.handleListTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void loadData() {
        UserSession.getInstance().restore();
        (new ClearCachePresenter(this, new DataLoadCallback(this))).execute();
        // A RadioGroup notifies only when the checked button changes, so clearing first makes the
        // home check count as a change even if home was already checked, and its fragment is
        // shown. The clear itself arrives with id -1 and falls to the default branch.
        tabGroup.clearCheck();
        homeTab.setChecked(true);
        ActivityObserverHub.getInstance().register(this);
    }

    private synchronized void showFragment(int tabIndex) {
        // Fetched on the first tab switch and cached for later ones.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding rather than removing keeps each fragment's views and state for when its tab comes
        // back.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        switch (tabIndex) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_content, homeFragment);
                }
                currentFragment = homeFragment;
                break;
            case 1:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    transaction.add(R.id.main_content, communityFragment);
                }
                currentFragment = communityFragment;
                break;
            case 2:
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    transaction.add(R.id.main_content, shopFragment);
                }
                currentFragment = shopFragment;
                break;
            case 3:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.main_content, myFragment);
                }
                currentFragment = myFragment;
                break;
            default:
                break;

        }
        transaction.show(currentFragment);
        // Commits even after the activity state has been saved, where commit() would throw; a
        // switch made then may be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_home_tab:
                showFragment(0);
                break;
            case R.id.btn_community_tab:
                showFragment(1);
                break;
            case R.id.btn_shop_tab:
                showFragment(2);
                break;
            case R.id.btn_my_tab:
                showFragment(3);
                break;
            default:
                break;
        }
    }

    /**
     * Set by the first Back press; nothing in this class sets it back to false. It is
     * package-private, so other classes in the package can change it.
     */
    boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed. The first press warns and starts an ExitResetTimer, and
                // a press while exitPending is set exits through AppExitHelper.
                if (!exitPending) {
                    Toast.makeText(this, getString(R.string.exit_with_confirm),
                            Toast.LENGTH_SHORT).show();
                    exitPending = true;
                    (new com.go1233.activity.ExitResetTimer(this)).start();
                } else {
                    AppExitHelper.exit(this);
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        // A missing checkPosition reads as -1. Only 1, the community tab, is acted on; any other
        // value keeps the current tab.
        int checkPosition = bundle.getInt("checkPosition", -1);
        switch (checkPosition) {
            case 1:
                communityTab.setChecked(true);
                break;

            default:
                break;
        }
    }
}
