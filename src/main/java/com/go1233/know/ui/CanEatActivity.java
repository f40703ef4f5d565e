/*
 * Builds a fixed grid of 17 menu tiles. Tiles 1 to 12 and the image-only tile 13 are filled from
 * the "can eat" list, and tiles 14 to 17 from the forbidden list. initBiz starts GetCanEatBiz and
 * shows progress. On success both lists are cached, and setContent puts each item into the tile
 * whose number equals its sort value. Tapping a tile opens CanEatListActivity with the item at the
 * matching list position, except tile 13, which opens CanSearchActivity; reLoad repeats the same
 * request.
 */
package com.go1233.know.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanEat;
import com.go1233.bean.CanType;
import com.go1233.know.http.GetCanEatBiz;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 可以吃/可以吗
 * 
 * 
 */
public class CanEatActivity extends BaseProgressActivity implements View.OnClickListener {
    /**
     * Tile images are numbered 1 to 17. Slot 13 is the search tile and is the only one without a
     * text view.
     */
    private ImageView mMenuImg1;
    private ImageView mMenuImg2;
    private ImageView mMenuImg3;
    private ImageView mMenuImg4;
    private ImageView mMenuImg5;
    private ImageView mMenuImg6;
    private ImageView mMenuImg7;
    private ImageView mMenuImg8;
    private ImageView mMenuImg9;
    private ImageView mMenuImg10;
    private ImageView mMenuImg11;
    private ImageView mMenuImg12;
    private ImageView mMenuImg13;
    private ImageView mMenuImg14;
    private ImageView mMenuImg15;
    private ImageView mMenuImg16;
    private ImageView mMenuImg17;
    private TextView mMenuTv1;
    private TextView mMenuTv2;
    private TextView mMenuTv3;
    private TextView mMenuTv4;
    private TextView mMenuTv5;
    private TextView mMenuTv6;
    private TextView mMenuTv7;
    private TextView mMenuTv8;
    private TextView mMenuTv9;
    private TextView mMenuTv10;
    private TextView mMenuTv11;
    private TextView mMenuTv12;
    /**
     * There is no mMenuTv13, so slot 13 shows only an image even when an item with sort 13
     * arrives.
     */
    private TextView mMenuTv14;
    private TextView mMenuTv15;
    private TextView mMenuTv16;
    private TextView mMenuTv17;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private GetCanEatBiz mGetCanEatBiz;
    /**
     * Both lists are cached from the last successful response so onClick can pass the tapped item
     * on. They stay null until that response arrives.
     */
    private List<CanEat> mCanEats;
    private List<CanEat> mForbiddens;

    @Override
    protected void onCreate(Bundle savedInstanceState, String pageTag) {
        setContentView(R.layout.can_eat_activity);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void findView() {
        super.findView();
        mMenuImg1 = (ImageView) findViewById(R.id.menu_img1);
        mMenuImg2 = (ImageView) findViewById(R.id.menu_img2);
        mMenuImg3 = (ImageView) findViewById(R.id.menu_img3);
        mMenuImg4 = (ImageView) findViewById(R.id.menu_img4);
        mMenuImg5 = (ImageView) findViewById(R.id.menu_img5);
        mMenuImg6 = (ImageView) findViewById(R.id.menu_img6);
        mMenuImg7 = (ImageView) findViewById(R.id.menu_img7);
        mMenuImg8 = (ImageView) findViewById(R.id.menu_img8);
        mMenuImg9 = (ImageView) findViewById(R.id.menu_img9);
        mMenuImg10 = (ImageView) findViewById(R.id.menu_img10);
        mMenuImg11 = (ImageView) findViewById(R.id.menu_img11);
        mMenuImg12 = (ImageView) findViewById(R.id.menu_img12);
        mMenuImg13 = (ImageView) findViewById(R.id.menu_img13);
        mMenuImg14 = (ImageView) findViewById(R.id.menu_img14);
        mMenuImg15 = (ImageView) findViewById(R.id.menu_img15);
        mMenuImg16 = (ImageView) findViewById(R.id.menu_img16);
        mMenuImg17 = (ImageView) findViewById(R.id.menu_img17);
        mMenuTv1 = (TextView) findViewById(R.id.menu_tv1);
        mMenuTv2 = (TextView) findViewById(R.id.menu_tv2);
        mMenuTv3 = (TextView) findViewById(R.id.menu_tv3);
        mMenuTv4 = (TextView) findViewById(R.id.menu_tv4);
        mMenuTv5 = (TextView) findViewById(R.id.menu_tv5);
        mMenuTv6 = (TextView) findViewById(R.id.menu_tv6);
        mMenuTv7 = (TextView) findViewById(R.id.menu_tv7);
        mMenuTv8 = (TextView) findViewById(R.id.menu_tv8);
        mMenuTv9 = (TextView) findViewById(R.id.menu_tv9);
        mMenuTv10 = (TextView) findViewById(R.id.menu_tv10);
        mMenuTv11 = (TextView) findViewById(R.id.menu_tv11);
        mMenuTv12 = (TextView) findViewById(R.id.menu_tv12);
        mMenuTv14 = (TextView) findViewById(R.id.menu_tv14);
        mMenuTv15 = (TextView) findViewById(R.id.menu_tv15);
        mMenuTv16 = (TextView) findViewById(R.id.menu_tv16);
        mMenuTv17 = (TextView) findViewById(R.id.menu_tv17);
        // Tiles 1 to 12 and 14 to 17 listen on their container layout, so a tap anywhere in the
        // tile counts.
        findViewById(R.id.menu_ll1).setOnClickListener(this);
        findViewById(R.id.menu_ll2).setOnClickListener(this);
        findViewById(R.id.menu_ll3).setOnClickListener(this);
        findViewById(R.id.menu_ll4).setOnClickListener(this);
        findViewById(R.id.menu_ll5).setOnClickListener(this);
        findViewById(R.id.menu_ll6).setOnClickListener(this);
        findViewById(R.id.menu_ll7).setOnClickListener(this);
        findViewById(R.id.menu_ll8).setOnClickListener(this);
        findViewById(R.id.menu_ll9).setOnClickListener(this);
        findViewById(R.id.menu_ll10).setOnClickListener(this);
        findViewById(R.id.menu_ll11).setOnClickListener(this);
        findViewById(R.id.menu_ll12).setOnClickListener(this);
        // Tile 13 is registered on its image view rather than a container, and onClick matches
        // that same image id.
        findViewById(R.id.menu_img13).setOnClickListener(this);
        findViewById(R.id.menu_ll14).setOnClickListener(this);
        findViewById(R.id.menu_ll15).setOnClickListener(this);
        findViewById(R.id.menu_ll16).setOnClickListener(this);
        findViewById(R.id.menu_ll17).setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        // This is the shared loader singleton; every tile icon is loaded through it with mOptions.
        mImageLoader = ImageLoader.getInstance();
        // The same default_ic drawable is used while loading, on failure and when the icon URL is
        // empty. So a tile whose icon is still loading, fails, or has no URL shows default_ic.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
                .build();
        initBiz();
    }

    /**
     * Called from initialize and from reLoad, and each call sends a new request.
     */
    private void initBiz() {
        // Created only on the first call. Later calls reuse the same biz and listener and only
        // send the request again.
        if (mGetCanEatBiz == null) {
            mGetCanEatBiz = new GetCanEatBiz(this, new GetCanEatBiz.OnGetCanEatListener() {

                @Override
                public void onResponeOk(final List<CanEat> canEats, final List<CanEat> forbiddens) {
                    // Both lists are stored before setContent runs, so later taps see the same
                    // data that was drawn.
                    dismissProgress();
                    mCanEats = canEats;
                    mForbiddens = forbiddens;
                    setContent(canEats, forbiddens);

                }

                @Override
                public void onResponeFail(final String msg, final int responseCode) {
                    ToastUtil.show(CanEatActivity.this, msg);
                    // Only these two exact message strings go to connectFail. Any other failure
                    // text just hides the progress and leaves the tiles as they were.
                    if (msg.equals("连接超时") || msg.equals("无法连接到网络")) {
                        connectFail();
                    } else {
                        dismissProgress();
                    }
                }
            });
        }
        // The progress shown here is hidden by the success callback or by the non-connection
        // failure branch; a timeout or no-network reply goes to connectFail instead.
        mGetCanEatBiz.request();
        showProgress();
    }

    /**
     * Places items by their sort field, not by their position in the list, so an item with sort 3
     * fills tile 3 wherever it appears. Sort values outside 1 to 13 in canEats, or outside 14 to
     * 17 in forbiddens, are ignored. If two items share a sort value, the later one overwrites the
     * earlier. An empty list leaves its tiles untouched.
     */
    protected void setContent(final List<CanEat> canEats, final List<CanEat> forbiddens) {
        if (!CollectionUtil.isEmpty(canEats)) {
            for (final CanEat canEat : canEats) {
                if (canEat.sort == 1) {
                    mMenuTv1.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg1, mOptions);
                }
                if (canEat.sort == 2) {
                    mMenuTv2.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg2, mOptions);
                }
                if (canEat.sort == 3) {
                    mMenuTv3.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg3, mOptions);
                }
                if (canEat.sort == 4) {
                    mMenuTv4.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg4, mOptions);
                }
                if (canEat.sort == 5) {
                    mMenuTv5.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg5, mOptions);
                }
                if (canEat.sort == 6) {
                    mMenuTv6.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg6, mOptions);
                }
                if (canEat.sort == 7) {
                    mMenuTv7.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg7, mOptions);
                }
                if (canEat.sort == 8) {
                    mMenuTv8.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg8, mOptions);
                }
                if (canEat.sort == 9) {
                    mMenuTv9.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg9, mOptions);
                }
                if (canEat.sort == 10) {
                    mMenuTv10.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg10, mOptions);
                }
                if (canEat.sort == 11) {
                    mMenuTv11.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg11, mOptions);
                }
                if (canEat.sort == 12) {
                    mMenuTv12.setText(canEat.title);
                    mImageLoader.displayImage(canEat.icon, mMenuImg12, mOptions);
                }
                // Slot 13 has no text view, so only its icon is updated and the title is not
                // shown.
                if (canEat.sort == 13) {
                    mImageLoader.displayImage(canEat.icon, mMenuImg13, mOptions);
                }
            }
        }
        // Forbidden items use sort values 14 to 17 directly, so they map onto tiles 14 to 17
        // without any offset.
        if (!CollectionUtil.isEmpty(forbiddens)) {
            for (final CanEat notEat : forbiddens) {
                if (notEat.sort == 14) {
                    mMenuTv14.setText(notEat.title);
                    mImageLoader.displayImage(notEat.icon, mMenuImg14, mOptions);
                }
                if (notEat.sort == 15) {
                    mMenuTv15.setText(notEat.title);
                    mImageLoader.displayImage(notEat.icon, mMenuImg15, mOptions);
                }
                if (notEat.sort == 16) {
                    mMenuTv16.setText(notEat.title);
                    mImageLoader.displayImage(notEat.icon, mMenuImg16, mOptions);
                }
                if (notEat.sort == 17) {
                    mMenuTv17.setText(notEat.title);
                    mImageLoader.displayImage(notEat.icon, mMenuImg17, mOptions);
                }
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // A fresh bundle is built for each tap. It carries the chosen item under "extra:can_eat",
        // or the type code for the search tile.
        final Bundle bundle = new Bundle();
        switch (view.getId()) {
            // Taps choose by list position: tile N in the first group opens mCanEats.get(N - 1),
            // e.g. tile 5 opens index 4. This matches the tile drawn by setContent only when the
            // list is ordered by sort from 1 with no gaps. The size check makes a tap do nothing
            // when the list is too short, e.g. a 3-item list ignores tile 4.
            case R.id.menu_ll1:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 0) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(0));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll2:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 1) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(1));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll3:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 2) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(2));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll4:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 3) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(3));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            // The cases are not in tile order, which has no effect because each id matches exactly
            // one case.
            case R.id.menu_ll12:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 11) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(11));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll11:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 10) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(10));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            // The search tile needs no loaded data, so it works before a response or after a
            // failed one, passing the CAN_EAT type code to CanSearchActivity.
            case R.id.menu_img13:
                bundle.putInt("extra:can_type", CanType.CAN_EAT.getCanType());
                startIntent(CanSearchActivity.class, bundle);
                break;
            case R.id.menu_ll5:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 4) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(4));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll6:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 5) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(5));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll10:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 9) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(9));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll9:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 8) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(8));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll8:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 7) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(7));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll7:
                if (!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 6) {
                    bundle.putParcelable("extra:can_eat", mCanEats.get(6));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            // Forbidden tiles are offset by 14 in the list: tile 14 opens mForbiddens.get(0), and
            // tile 17 opens index 3 only when the list has at least four items.
            case R.id.menu_ll14:
                if (!CollectionUtil.isEmpty(mForbiddens) && mForbiddens.size() > 0) {
                    bundle.putParcelable("extra:can_eat", mForbiddens.get(0));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll15:
                if (!CollectionUtil.isEmpty(mForbiddens) && mForbiddens.size() > 1) {
                    bundle.putParcelable("extra:can_eat", mForbiddens.get(1));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll16:
                if (!CollectionUtil.isEmpty(mForbiddens) && mForbiddens.size() > 2) {
                    bundle.putParcelable("extra:can_eat", mForbiddens.get(2));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
            case R.id.menu_ll17:
                if (!CollectionUtil.isEmpty(mForbiddens) && mForbiddens.size() > 3) {
                    bundle.putParcelable("extra:can_eat", mForbiddens.get(3));
                    startIntent(CanEatListActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These are page-timing calls for four analytics SDKs. Each must stay paired with its
        // counterpart in onPause, with the same simple class name as the page key.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        StatService.onResume(this);// 统计时长
        TCAgent.onResume(this);// tendcloud，统计时长
        com.tencent.stat.StatService.onResume(this);// 腾讯移动分析
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page span started in onResume, using the same simple class name so the two
        // calls match.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        StatService.onPause(this);// 统计时长
        TCAgent.onPause(this);// tendcloud，统计时长
        com.tencent.stat.StatService.onPause(this);// 腾讯移动分析
    }

    @Override
    protected void reLoad() {
        // Nothing is reset here: the same request is sent again with progress shown, and on
        // success setContent overwrites the tiles and the cached lists are replaced.
        initBiz();

    }
}
