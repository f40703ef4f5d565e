/*
 * Shows a grid of thirteen menu tiles filled from one server request. initialize builds the image
 * options and calls initBiz, whose listener stores the returned CanEat list and passes it to
 * setContent. setContent places each entry by its sort value: tiles 1 to 12 get a title and an
 * icon, and tile 13 gets only an icon. Tapping tiles 1 to 12 opens CanDoListActivity with the list
 * entry at that tile's position, and tile 13 opens CanSearchActivity for the can-do type. The
 * analytics agents are notified on every resume and pause.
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
import com.go1233.know.http.GetCanDoBiz;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 哪些能做
 *
 */
public class CanDoActivity extends BaseProgressActivity implements View.OnClickListener{

	/**
	 * Icons for tiles 1 to 13. The thirteenth has no matching text view, and its image is the view
	 * that takes the tap.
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
	
    /**
     * Titles for tiles 1 to 12, written only by setContent.
     */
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
	 * Created on the first initBiz call and reused by later calls from reLoad, so the same
	 * listener handles every response.
	 */
	private GetCanDoBiz mGetCanDoBiz;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * The list from the last successful response. onClick reads it by position and ignores taps
	 * while it is empty or shorter than the tapped tile needs.
	 */
	private List<CanEat> mCanEats;
	
	@Override
	protected void onCreate(Bundle savedInstanceState, String clsName) {
		setContentView(R.layout.can_do_activity);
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
		
		// Tiles 1 to 12 listen on their container layouts, so a tap anywhere in the tile counts.
		// Tile 13 listens on its image instead, which matches the menu_img13 case in onClick.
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
		findViewById(R.id.menu_img13).setOnClickListener(this);
	}
	
	@Override
	protected void initialize() {
		mImageLoader = ImageLoader.getInstance();
		// One placeholder is used while loading, on a load or decode error, and for an empty URI,
		// so a tile shows it until its icon arrives.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_ic)			//设置图片在加载时显示的图片
		.showImageOnFail(R.drawable.default_ic)				//设置图片加载/解码过程中错误时候显示的图片
		.showImageForEmptyUri(R.drawable.default_ic).build();//设置图片Uri为空或是错误的时候显示的图片
		initBiz();
	}
	
	/**
	 * Builds the biz only once, then sends the list request and shows the progress view. The
	 * result comes back through the listener, which dismisses progress on success.
	 */
	private void initBiz() {
		if(mGetCanDoBiz == null) {
			mGetCanDoBiz = new GetCanDoBiz(this, new GetCanDoBiz.OnGetCanDoListener() {
				@Override
				public void onResponeOk(List<CanEat> canDos) {
					dismissProgress();
					mCanEats = canDos;
					setContent(canDos);
				}
				@Override
				public void onResponeFail(String msg, int code) {
					ToastUtil.show(CanDoActivity.this, msg);
					// Every failure message is toasted first. The timeout and no-network messages
					// then go to connectFail, and any other message only dismisses the progress
					// view.
					if(msg.equals("连接超时") || msg.equals("无法连接到网络")) {
						connectFail();
					}else {
						dismissProgress();
					}
				}
			});
		}
		mGetCanDoBiz.request();
		showProgress();
	}

	/**
	 * Entries are placed by their sort field, not by list order, so an entry with sort 3 fills
	 * tile 3 wherever it sits in the list. Sort values outside 1 to 13 match no tile and are
	 * skipped. If two entries share a sort value, the later one overwrites the tile. An empty list
	 * returns early and leaves the tiles as laid out.
	 */
	protected void setContent(List<CanEat> canEats) {
		if(CollectionUtil.isEmpty(canEats))return;
		for (CanEat canEat : canEats) {
			if(canEat.sort == 1) {
				mMenuTv1.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg1, mOptions);
			}
			if(canEat.sort == 2) {
				mMenuTv2.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg2, mOptions);
			}
			if(canEat.sort == 3) {
				mMenuTv3.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg3, mOptions);
			}
			if(canEat.sort == 4) {
				mMenuTv4.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg4, mOptions);
			}
			if(canEat.sort == 5) {
				mMenuTv5.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg5, mOptions);
			}
			if(canEat.sort == 6) {
				mMenuTv6.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg6, mOptions);
			}
			if(canEat.sort == 7) {
				mMenuTv7.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg7, mOptions);
			}
			if(canEat.sort == 8) {
				mMenuTv8.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg8, mOptions);
			}
			if(canEat.sort == 9) {
				mMenuTv9.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg9, mOptions);
			}
			if(canEat.sort == 10) {
				mMenuTv10.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg10, mOptions);
			}
			if(canEat.sort == 11) {
				mMenuTv11.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg11, mOptions);
			}
			if(canEat.sort == 12) {
				mMenuTv12.setText(canEat.title);
				mImageLoader.displayImage(canEat.icon, mMenuImg12, mOptions);
			}
			
			// Tile 13 has no title view, so only its icon is set.
			if(canEat.sort == 13) {
				mImageLoader.displayImage(canEat.icon, mMenuImg13, mOptions);
			}
		}
	}

	/**
	 * Tiles map to list positions, not to sort values: tile N sends mCanEats.get(N - 1) as
	 * extra:can_eat, guarded by size > N - 1. For example, with five entries loaded, tile 6 needs
	 * a size above 5, so the tap does nothing. The case order below is irregular, but each id
	 * still maps to its own index.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.menu_ll1:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 0) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(0));
				startIntent(CanDoListActivity.class,bundle);
			}
			break;
		case R.id.menu_ll2:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 1) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(1));
				startIntent(CanDoListActivity.class,bundle);
			}
			break;
		case R.id.menu_ll3:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 2) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(2));
				startIntent(CanDoListActivity.class,bundle);
			}
			break;
		case R.id.menu_ll4:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 3) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(3));
				startIntent(CanDoListActivity.class,bundle);
			}
			break;
		case R.id.menu_ll12:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 11) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(11));
				startIntent(CanDoListActivity.class,bundle);
			}
			break;
		case R.id.menu_ll11:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 10) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(10));
				startIntent(CanDoListActivity.class,bundle);
			}
			break;
		case R.id.menu_img13:
			// The search screen gets the can-do type code instead of a list entry, and it opens
			// whether or not the list has loaded.
			bundle.putInt("extra:can_type", CanType.CAN_DO.getCanType());
			startIntent(CanSearchActivity.class,bundle);
			break;
		case R.id.menu_ll5:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 4) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(4));
				startIntent(CanDoListActivity.class,bundle);
			}
			
			break;
		case R.id.menu_ll6:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 5) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(5));
				startIntent(CanDoListActivity.class,bundle);
			}
			
			break;
		case R.id.menu_ll10:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 9) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(9));
				startIntent(CanDoListActivity.class,bundle);
			}
			
			break;
		case R.id.menu_ll9:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 8) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(8));
				startIntent(CanDoListActivity.class,bundle);
			}
			
			break;
		case R.id.menu_ll8:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 7) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(7));
				startIntent(CanDoListActivity.class,bundle);
			}
			break;
		case R.id.menu_ll7:
			if(!CollectionUtil.isEmpty(mCanEats) && mCanEats.size() > 6) {
				bundle.putParcelable("extra:can_eat", mCanEats.get(6));
				startIntent(CanDoListActivity.class,bundle);
			}
			
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page start is tagged with the simple class name so it pairs with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		TCAgent.onResume(this);
		com.tencent.stat.StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		TCAgent.onPause(this);
		com.tencent.stat.StatService.onPause(this);
	}
	
	/**
	 * Retries by running initBiz again, which reuses the existing biz object and shows progress
	 * again.
	 */
	@Override
	protected void reLoad() {
		initBiz();
	}

}
