/*
 * Binds a list of RecommendInfo reviews into a RecyclerView through HeadAdapter's head, body and
 * foot hooks. onCreateViewHolder picks a layout and holder from the view type, and the onBind
 * methods fill them. The head shows a clickable panel when a CommentNumBeanResp was supplied, the
 * foot shows its loading row, and each body row shows author, time, text, rating and up to five
 * thumbnails. Image lists are parsed from img_arr on the first bind and stored back on the
 * RecommendInfo for later binds. Thumbnail taps go through MyOnClick to the caller's SelectImage
 * with a 1-based image number and the row position.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.RecommendInfo;
import com.go1233.bean.resp.CommentNumBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.order.ui.MyOrderActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendFragmentAdapter extends HeadAdapter {

	private Context act;
	private List<RecommendInfo> dataList;
	/**
	 * Holds only the item currently being bound in onBindBodyHolder; each body bind overwrites it.
	 */
	private RecommendInfo recommendInfo;
	/**
	 * Built once in the constructor and shared by every thumbnail load.
	 */
	private DisplayImageOptions mOptions;
	private SelectImage selectImage;
	/**
	 * When null, the head row shows its placeholder view instead of the clickable panel.
	 */
	private CommentNumBeanResp commen;

	/**
	 * Callback for thumbnail taps: img is 1 to 5 by tile, and position is the row index passed to
	 * MyOnClick at bind time.
	 */
	public interface SelectImage {
		void selectImage(int img, int position);
	}

	public RecommendFragmentAdapter(Context act, List<RecommendInfo> dataList, SelectImage selectImage, CommentNumBeanResp commen) {
		this.act = act;
		this.dataList = dataList;
		this.selectImage = selectImage;
		this.commen = commen;
		// Every thumbnail shows default_ic while loading, on failure and for an empty URI. RGB_565
		// stores 2 bytes per pixel instead of 4, which halves bitmap memory but drops alpha.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, since the adapter keeps it by reference rather than
		// copying it, so changes the caller makes are counted on the next query.
		return dataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each of the three view types handled here gets its own layout and holder; any other type
		// gets null.
		switch (viewType) {
		/**
		 * 第一项
		 */
		case 32767:
			View headView = ResourceHelper.loadLayout(act, R.layout.item_top_empty, parent, false);
			return new HeadViewHolder(headView);

		case 0:
			View showView = ResourceHelper.loadLayout(act, R.layout.recommend_list_item, parent, false);
			return new ViewItemHolder(showView);

		case 65534:
			View footView = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
			return new FootViewHolder(footView);
		}
		return null;
	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
		// The foot shows the loading row and hides the none text on every bind; the position
		// argument is not used.
		if (Helper.isNotNull(holder)) {
			FootViewHolder vh = (FootViewHolder) holder;
			vh.ll_hasMore.setVisibility(View.VISIBLE);
			vh.tv_none.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNotNull(holder)) {
			HeadViewHolder hh = (HeadViewHolder) holder;
			// Both branches set both views, so the result does not depend on what a reused holder
			// last showed.
			if (Helper.isNotNull(commen)) {
				hh.ll_hasMore.setVisibility(View.GONE);
				hh.ll_content.setVisibility(View.VISIBLE);
				// The shared onClick listener dispatches on view id, and it acts here only because
				// ll_content carries the id fragment_listview_rl.
				hh.ll_content.setOnClickListener(onClick);
			} else {
				hh.ll_hasMore.setVisibility(View.VISIBLE);
				hh.ll_content.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNotNull(holder)) {
			if (Helper.isNotNull(dataList)) {
				// Positions at or beyond the end of the list are skipped, and the holder is left
				// as it was.
				if (position < dataList.size()) {
					ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
					recommendInfo = dataList.get(position);
					if (Helper.isNotNull(recommendInfo)) {
						viewItemHolder.userNameTv.setText(recommendInfo.author);
						viewItemHolder.recTimeTv.setText(recommendInfo.created);
						viewItemHolder.recommentTv.setText(recommendInfo.content);
						viewItemHolder.goodsDesc.setRating(recommendInfo.good_rank);
						// Builds img from img_arr only while img is unset. Because img is given a
						// new list before parsing, later binds of the same item skip this block
						// even if parsing found nothing.
						if (Helper.isNull(recommendInfo.img) && Helper.isNotEmpty(recommendInfo.img_arr)) {
							try {
								// The list is assigned before parsing, so a JSONException keeps
								// the entries read before the failure.
								recommendInfo.img = new ArrayList<String>();
								// img_arr is turned into text and reparsed, and blank entries are
								// dropped. For example, ["a","","b"] yields a two-item list.
								JSONArray jsonArray = new JSONArray(recommendInfo.img_arr.toString());
								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									if (Helper.isNotEmpty(jsonArray.getString(i))) {
										recommendInfo.img.add(jsonArray.getString(i));
									}
								}
							} catch (JSONException e) {
							}
						}

						// Shows the first tile, then each further tile only when the list is long
						// enough, and each else branch hides the remaining tiles so a reused
						// holder keeps no thumbnails from an earlier row. With three images, tiles
						// one to three load and four and five are hidden; entries past the fifth
						// are never shown.
						if (Helper.isNotEmpty(recommendInfo.img) && recommendInfo.img.size() > 0) {
							int size = recommendInfo.img.size();
							viewItemHolder.llRefund.setVisibility(View.VISIBLE);
							viewItemHolder.refundOne.setVisibility(View.VISIBLE);
							// The suffix !portrait is appended to each URL before loading.
							ImageLoader.getInstance().displayImage(recommendInfo.img.get(0) + "!" + "portrait", viewItemHolder.refundOne, mOptions);
							// A new listener on each bind carries this row's position; MyOnClick
							// later tells the tiles apart by their view id.
							viewItemHolder.refundOne.setOnClickListener(new MyOnClick(position));
							if (1 < size) {
								viewItemHolder.refundTwo.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(recommendInfo.img.get(1) + "!" + "portrait", viewItemHolder.refundTwo, mOptions);
								viewItemHolder.refundTwo.setOnClickListener(new MyOnClick(position));
								if (2 < size) {
									viewItemHolder.refundThree.setVisibility(View.VISIBLE);
									ImageLoader.getInstance().displayImage(recommendInfo.img.get(2) + "!" + "portrait", viewItemHolder.refundThree, mOptions);
									viewItemHolder.refundThree.setOnClickListener(new MyOnClick(position));
									if (3 < size) {
										viewItemHolder.refundFour.setVisibility(View.VISIBLE);
										ImageLoader.getInstance().displayImage(recommendInfo.img.get(3) + "!" + "portrait", viewItemHolder.refundFour, mOptions);
										viewItemHolder.refundFour.setOnClickListener(new MyOnClick(position));
										if (4 < size) {
											viewItemHolder.refundFive.setVisibility(View.VISIBLE);
											ImageLoader.getInstance().displayImage(recommendInfo.img.get(4) + "!" + "portrait", viewItemHolder.refundFive, mOptions);
											viewItemHolder.refundFive.setOnClickListener(new MyOnClick(position));
										} else {
											viewItemHolder.refundFive.setVisibility(View.GONE);
										}
									} else {
										viewItemHolder.refundFour.setVisibility(View.GONE);
										viewItemHolder.refundFive.setVisibility(View.GONE);
									}

								} else {
									viewItemHolder.refundThree.setVisibility(View.GONE);
									viewItemHolder.refundFour.setVisibility(View.GONE);
									viewItemHolder.refundFive.setVisibility(View.GONE);
								}

							} else {
								viewItemHolder.refundTwo.setVisibility(View.GONE);
								viewItemHolder.refundThree.setVisibility(View.GONE);
								viewItemHolder.refundFour.setVisibility(View.GONE);
								viewItemHolder.refundFive.setVisibility(View.GONE);
							}
						} else {
							// With no images only the strip is hidden; the tiles inside keep their
							// last visibility until a later bind sets them again.
							viewItemHolder.llRefund.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * 头
	 * 
	 */
	class HeadViewHolder extends RecyclerView.ViewHolder {
		View ll_hasMore;
		LinearLayout ll_content;

		public HeadViewHolder(View itemView) {
			super(itemView);
			// ll_content is the clickable panel and ll_hasMore the placeholder; onBindHeadHoder
			// makes exactly one of them visible.
			ll_content = (LinearLayout) itemView.findViewById(R.id.fragment_listview_rl);
			ll_hasMore = itemView.findViewById(R.id.vw_line_content);
		}
	}

	/**
	 * 中间
	 * 
	 */

	class ViewItemHolder extends RecyclerView.ViewHolder {
		TextView userNameTv;
		TextView recTimeTv;
		TextView recommentTv;
		RatingBar goodsDesc;
		LinearLayout llRefund;
		ImageView refundOne;
		ImageView refundTwo;
		ImageView refundThree;
		ImageView refundFour;
		ImageView refundFive;

		public ViewItemHolder(View v) {
			super(v);
			userNameTv = (TextView) v.findViewById(R.id.username_tv);
			recTimeTv = (TextView) v.findViewById(R.id.rec_time_tv);
			recommentTv = (TextView) v.findViewById(R.id.recommend_tv);
			goodsDesc = (RatingBar) v.findViewById(R.id.rb_goods_desc);
			llRefund = (LinearLayout) v.findViewById(R.id.ll_refund);
			refundOne = (ImageView) v.findViewById(R.id.iv_refund_one);
			refundTwo = (ImageView) v.findViewById(R.id.iv_refund_two);
			refundThree = (ImageView) v.findViewById(R.id.iv_refund_three);
			refundFour = (ImageView) v.findViewById(R.id.iv_refund_four);
			refundFive = (ImageView) v.findViewById(R.id.iv_refund_five);
		}
	}

	class FootViewHolder extends RecyclerView.ViewHolder {
		View ll_hasMore;
		TextView tv_none;

		public FootViewHolder(View itemView) {
			super(itemView);
			ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
			tv_none = (TextView) itemView.findViewById(R.id.tv_none);
		}
	}

	/**
	 * Maps the tapped tile's id to a 1-based number. Any id other than the first four falls to 5,
	 * which covers refundFive.
	 */
	class MyOnClick implements View.OnClickListener {

		private int position;

		public MyOnClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int num;
			switch (v.getId()) {
			case R.id.iv_refund_one:
				num = 1;
				break;
			case R.id.iv_refund_two:
				num = 2;
				break;
			case R.id.iv_refund_three:
				num = 3;
				break;
			case R.id.iv_refund_four:
				num = 4;
				break;
			default:
				num = 5;
				break;
			}
			// Taps do nothing when no SelectImage was supplied.
			if (Helper.isNotNull(selectImage)) {
				selectImage.selectImage(num, position);
			}

		}
	}

	/**
	 * Head panel listener: it opens MyOrderActivity with extra:order_type set to 0 only when App's
	 * isLoginedNotLogin check returns true, and it ignores other ids.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.fragment_listview_rl:
				if (App.getInstance().isLoginedNotLogin()) {
					Intent intent = new Intent(act, MyOrderActivity.class);
					intent.putExtra("extra:order_type", 0);
					act.startActivity(intent);
				}
				break;
			}
		}
	};

}
