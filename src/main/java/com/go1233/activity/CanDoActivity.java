/*
 * Shows a grid of thirteen tiles, twelve with a title and icon and a thirteenth with only an icon,
 * filled from a list fetched through CanEatRequest. initData prepares the shared image loader and
 * display options and then starts the first load. Results come back through CanDoCallback, and
 * showCanEatList places a list into slots by each item's sort value. Taps go through onClick:
 * tiles 1 to 12 hand the element at the matching position of canEatList to CanDoListActivity, and
 * tile 13 opens CanSearchActivity. onReload runs loadData again with the same request object.
 */
package com.go1233.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.ListUtils;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptions;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanEat;
import com.go1233.bean.CanType;
import com.umeng.message.PushAgent;

import java.util.Iterator;
import java.util.List;

public class CanDoActivity extends BaseProgressActivity implements
		View.OnClickListener {

	/**
	 * Title and icon fields pair by number with slots 1 to 12, matching the sort values handled in
	 * showCanEatList; slot 13 has an icon field only.
	 */
	private TextView sortTitle1;
	private ImageView sortIcon1;
	private ImageView sortIcon2;
	private TextView sortTitle2;
	private ImageView sortIcon3;
	private TextView sortTitle3;
	private ImageView sortIcon4;
	private TextView sortTitle4;
	private TextView sortTitle5;
	private ImageView sortIcon5;
	private ImageView sortIcon6;
	private TextView sortTitle6;
	private TextView sortTitle7;
	private ImageView sortIcon7;
	private ImageView sortIcon8;
	private TextView sortTitle8;
	private TextView sortTitle9;
	private ImageView sortIcon9;
	private ImageView sortIcon10;
	private TextView sortTitle10;
	private TextView sortTitle11;
	private ImageView sortIcon11;
	private ImageView sortIcon12;
	private TextView sortTitle12;
	/**
	 * Loader and options are set once in initData, and every displayImage call in showCanEatList
	 * uses them, so showCanEatList must not run before initData.
	 */
	private ImageLoader imageLoader;
	private ImageDisplayOptions displayOptions;
	private ImageView sortIcon13;
	/**
	 * Built on the first loadData call and reused after that, so one request object and one
	 * CanDoCallback serve every load and reload.
	 */
	private com.go1233.request.CanEatRequest canEatLoader;

	@Override
	protected final void initContentView() {
		setContentView(R.layout.act_candeat_layout);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected final void initView() {
		super.initView();
		sortIcon1 =  (ImageView) findViewById(R.id.can_eat_item_image_1);
		sortIcon2 = (ImageView) findViewById(R.id.can_eat_item_image_2);
		sortIcon3 = (ImageView) findViewById(R.id.can_eat_item_image_3);
		sortIcon4 = (ImageView) findViewById(R.id.can_eat_item_image_4);
		sortIcon5 = (ImageView) findViewById(R.id.can_eat_item_image_5);
		sortIcon6 = (ImageView) findViewById(R.id.can_eat_item_image_6);
		sortIcon7 = (ImageView) findViewById(R.id.can_eat_item_image_7);
		sortIcon8 = (ImageView) findViewById(R.id.can_eat_item_image_8);
		sortIcon9 = (ImageView) findViewById(R.id.can_eat_item_image_9);
		sortIcon10 = (ImageView) findViewById(R.id.can_eat_item_image_10);
		sortIcon11 = (ImageView) findViewById(R.id.can_eat_item_image_11);
		sortIcon12 = (ImageView) findViewById(R.id.can_eat_item_image_12);
		// Slot 13's image is looked up by the same id that is wired as its click target below;
		// slots 1 to 12 have separate image and click views.
		sortIcon13 = (ImageView) findViewById(R.id.iv_can_eat_item_13);

		sortTitle1 = (TextView) findViewById(R.id.can_eat_item_title_1);
		sortTitle2 = (TextView) findViewById(R.id.can_eat_item_title_2);
		sortTitle3 = (TextView) findViewById(R.id.can_eat_item_title_3);
		sortTitle4 = (TextView) findViewById(R.id.can_eat_item_title_4);
		sortTitle5 = (TextView) findViewById(R.id.can_eat_item_title_5);
		sortTitle6 = (TextView) findViewById(R.id.can_eat_item_title_6);
		sortTitle7 = (TextView) findViewById(R.id.can_eat_item_title_7);
		sortTitle8 = (TextView) findViewById(R.id.can_eat_item_title_8);
		sortTitle9 = (TextView) findViewById(R.id.can_eat_item_title_9);
		sortTitle10 = (TextView) findViewById(R.id.can_eat_item_title_10);
		sortTitle11 = (TextView) findViewById(R.id.can_eat_item_title_11);
		sortTitle12 = (TextView) findViewById(R.id.can_eat_item_title_12);
		// Each tile's clickable view is separate from its title and image views; all thirteen
		// route to onClick, which tells them apart by id.
		findViewById(R.id.iv_can_eat_item_1).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_2).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_3).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_4).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_5).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_6).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_7).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_8).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_9).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_10).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_11).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_12).setOnClickListener(this);
		findViewById(R.id.iv_can_eat_item_13).setOnClickListener(this);

	}

	@Override
	protected final void initData() {
		imageLoader = ImageLoader.getInstance();
		// One placeholder drawable is used while an icon loads, when loading fails and when an
		// item's icon URI is empty.
		displayOptions = new ImageDisplayOptionsBuilder()
			.showImageOnLoading(R.drawable.default_photo_loading_icon)
			.showImageOnFail(R.drawable.default_photo_loading_icon)
			.showImageForEmptyUri(R.drawable.default_photo_loading_icon)
			.build();
		loadData();

	}

	private void loadData() {
		// Only the first call builds the request; later calls, such as from onReload, reuse it and
		// call load again.
		if (canEatLoader == null) {
			canEatLoader = new com.go1233.request.CanEatRequest(CanDoActivity.this,
					new CanDoCallback(this));
		}
		canEatLoader.load();
		// The loading state is shown on every load, including each reload.
		showLoading();
	}

	/**
	 * Each item goes to the slot whose number equals its sort field. Example: an item with sort 3
	 * sets sortTitle3's text and loads its icon into sortIcon3; sort 13 only updates sortIcon13;
	 * sort 0 or 14 changes nothing. If two items share a sort value, the later one in the list
	 * wins. When ListUtils.isEmpty reports the list empty, no tile changes.
	 */
	protected final void showCanEatList(List<CanEat> canEatList) {
		if (!ListUtils.isEmpty(canEatList)) {
			for (Iterator<CanEat> it = canEatList.iterator(); it.hasNext();) {
				CanEat canEat = it.next();
				// The checks are separate ifs, but an item has one sort value, so at most one
				// branch runs per item.
				if(canEat.sort == 1) {
					sortTitle1.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon1, displayOptions);
				}
				if (canEat.sort == 2) {
					sortTitle2.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon2, displayOptions);
				}
				if (canEat.sort == 3) {
					sortTitle3.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon3, displayOptions);
				}
				if (canEat.sort == 4) {
					sortTitle4.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon4, displayOptions);
				}
				if (canEat.sort == 5) {
					sortTitle5.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon5, displayOptions);
				}
				if (canEat.sort == 6) {
					sortTitle6.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon6, displayOptions);
				}
				if (canEat.sort == 7) {
					sortTitle7.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon7, displayOptions);
				}
				if (canEat.sort == 8) {
					sortTitle8.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon8, displayOptions);
				}
				if (canEat.sort == 9) {
					sortTitle9.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon9, displayOptions);
				}
				if (canEat.sort == 10) {
					sortTitle10.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon10, displayOptions);
				}
				if (canEat.sort == 11) {
					sortTitle11.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon11, displayOptions);
				}
				if (canEat.sort == 12) {
					sortTitle12.setText(canEat.title);
					imageLoader.displayImage(canEat.icon, sortIcon12, displayOptions);
				}
				// Slot 13 has no title view, so only its image is updated.
				if (canEat.sort == 13) {
					imageLoader.displayImage(canEat.icon, sortIcon13, displayOptions);
				}
			}
		}
	}

	@Override
	protected final void onReload() {
		// Reloading goes through the same path as the first load, reusing the existing request.
		loadData();
	}
	@Override
	public void onClick(View v) {
		// A new bundle is built per tap and only used by a branch that opens an activity.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Tile N reads list position N minus one, so tile 1 needs at least one element and tile 12
		// at least twelve; with a null, empty or shorter list the tap does nothing. The chosen
		// CanEat goes under extra:can_eat, the key CanDoListActivity reads in initData.
		case R.id.iv_can_eat_item_1:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 0) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(0));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_2:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 1) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(1));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_3:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 2) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(2));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_4:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 3) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(3));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_5:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 4) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(4));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_6:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 5) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(5));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_7:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 6) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(6));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_8:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 7) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(7));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_9:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 8) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(8));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_10:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 9) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(9));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_11:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 10) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(10));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		case R.id.iv_can_eat_item_12:
			if(!ListUtils.isEmpty(canEatList) && canEatList.size() > 11) {
				bundle.putParcelable("extra:can_eat",  canEatList.get(11));
				openActivity(CanDoListActivity.class, bundle);
			}
			break;
		// The search tile needs no list data, so it works before any load completes; it passes the
		// CAN_DO type code under extra:can_type.
		case R.id.iv_can_eat_item_13:
			bundle.putInt("extra:can_type", CanType.CAN_DO.getCanType());
			openActivity(CanSearchActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	/**
	 * Package-private, so other code in the package can assign it; onClick reads it by position
	 * and treats a null or short list as a no-op.
	 */
	List<CanEat> canEatList;
}
