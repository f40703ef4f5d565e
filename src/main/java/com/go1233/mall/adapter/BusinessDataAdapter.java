/*
 * Shows a list of sellers in a RecyclerView, with one row per seller plus a loading footer. Each
 * row carries the seller's logo, name and description, up to three goods thumbnails, and a
 * horizontal strip of bonus items. onCreateViewHolder builds the row and footer holders, and
 * onBindBodyHolder and onBindFootHoder fill them. Bonus strips use RedVolumeAdapter instances kept
 * per seller id in redMap; those adapters report back through getRedInterface, which edits
 * dataList and redraws the row. Tapping a row opens ShopSaleActivity for that seller.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.BusinessListBeanResp;
import com.go1233.bean.resp.Seller;
import com.go1233.common.CommonMethod;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.ui.ShopSaleActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessDataAdapter extends HeadAdapter {
	private Activity act;
	private List<Seller> dataList ;
	/**
	 * Reassigned to the current row's seller on every bind, so it only ever holds the most
	 * recently bound seller.
	 */
	private Seller seller ;
	private LinearLayout.LayoutParams layoutParams ;
	private LinearLayout.LayoutParams layoutParamsTwo ;
	private LinearLayout.LayoutParams layoutParamsThree ;
	private LinearLayout.LayoutParams layoutParamsFour ;
	private DisplayImageOptions mOptions ;
	/**
	 * One bonus adapter per seller_id. It is created on that seller's first bind and reused
	 * afterwards, so it keeps the list and row position from that first bind.
	 */
	private Map<String, RedVolumeAdapter> redMap;
	public BusinessDataAdapter(Activity act,List<Seller> dataList,DisplayImageOptions mOptions){
		this.act = act ;
		this.mOptions = mOptions ;
		this.dataList = dataList ;
        // Thumbnail side in pixels. It is used for both width and height, so every goods image is
        // square.
        int imgWidth = CommonMethod.getImgWidth(act, 3, 4, 11);
		// These LayoutParams objects are shared by every row: the first and third thumbnails use
		// layoutParams, and the middle one uses layoutParamsTwo with 11dp side margins. Editing
		// one of these objects changes every row.
		layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
		layoutParamsTwo = new LinearLayout.LayoutParams(imgWidth, imgWidth);
		int pdaingOne = ResourceHelper.Dp2Px(act, 11);
		layoutParamsTwo.leftMargin = pdaingOne ;
		layoutParamsTwo.rightMargin = pdaingOne ;
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The first row gets 11dp above and below,
		// and later rows get only 11dp below.
		layoutParamsThree = new LinearLayout.LayoutParams(-1, -2);
		layoutParamsThree.topMargin = pdaingOne ;
		layoutParamsThree.bottomMargin = pdaingOne ;
		layoutParamsFour = new LinearLayout.LayoutParams(-1, -2);
		layoutParamsFour.bottomMargin = pdaingOne ;
		redMap = new HashMap<String, RedVolumeAdapter>();
	}

	@Override
	public int getCount() {
		// Counts seller rows only; dataList must not be null when this is called.
		return dataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View loadLayout = null ;
		RecyclerView.ViewHolder hoder = null ;
		// View type 0 inflates a seller row and 65534 the loading footer; any other type returns a
		// null holder.
		switch (viewType) {
		case 0:
			loadLayout = ResourceHelper.loadLayout(act, R.layout.item_business_data, parent, false);
			hoder = new ViewItemHolder(loadLayout);
			break;
		case 65534:
			loadLayout = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
			hoder = new FootViewHolder(loadLayout);
			break;
		default:
			break;
		}
		return hoder;
	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
		// The footer is always shown in its "has more" state, with the empty text hidden.
		if(Helper.isNotNull(holder)){
			FootViewHolder footViewHolder = (FootViewHolder) holder;
			footViewHolder.ll_hasMore.setVisibility(View.VISIBLE);
			footViewHolder.tv_none.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		// Positions at or past the end of dataList are left unbound.
		if(Helper.isNotNull(holder) && Helper.isNotNull(dataList) && position < dataList.size()){
			ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
			seller = dataList.get(position);
			if(Helper.isNull(viewItemHolder)||Helper.isNull(seller)){
				return ;
			}
			viewItemHolder.llContent.setLayoutParams(position == 0?layoutParamsThree : layoutParamsFour);
			// A new listener is made per bind and captures this row's seller, so a click opens the
			// seller shown rather than whatever the shared field holds later.
			viewItemHolder.llContent.setOnClickListener(new MyOnClick(seller));
			if(Helper.isNotNull(seller.shop_logo)){
				ImageLoader.getInstance().displayImage(seller.shop_logo.thumb, viewItemHolder.businessLogo,mOptions);
			}
			viewItemHolder.businessName.setText(seller.shop_name);
			viewItemHolder.businessContent.setText(seller.shop_desc);
			// With n goods, the first min(n, 3) slots are shown. Unused slots become INVISIBLE so
			// they keep their space: two goods shows slots one and two, and slot three keeps its
			// width but stays blank. A null or empty list hides the whole strip with GONE.
			if(Helper.isNotNull(seller.goods_list)){
				int size = seller.goods_list.size();
				if(size> 0){
					viewItemHolder.llBusin.setVisibility(View.VISIBLE);
					viewItemHolder.businOne.setVisibility(View.VISIBLE);
					BusinessListBeanResp businessListBeanResp = seller.goods_list.get(0);
					if(Helper.isNotNull(businessListBeanResp)){
						// Each goods entry's img must be non-null, since its thumb is read
						// directly.
						ImageLoader.getInstance().displayImage(businessListBeanResp.img.thumb, viewItemHolder.businOne,mOptions);
					}
					if(size > 1){
						viewItemHolder.businTwo.setVisibility(View.VISIBLE);
						businessListBeanResp = seller.goods_list.get(1);
						if(Helper.isNotNull(businessListBeanResp)){
							ImageLoader.getInstance().displayImage(businessListBeanResp.img.thumb, viewItemHolder.businTwo,mOptions);
						}
						if(size > 2){
							viewItemHolder.businThree.setVisibility(View.VISIBLE);
							businessListBeanResp = seller.goods_list.get(2);
							if(Helper.isNotNull(businessListBeanResp)){
								ImageLoader.getInstance().displayImage(businessListBeanResp.img.thumb, viewItemHolder.businThree,mOptions);
							}
						}else{
							viewItemHolder.businThree.setVisibility(View.INVISIBLE);
						}
					}else{
						viewItemHolder.businTwo.setVisibility(View.INVISIBLE);
						viewItemHolder.businThree.setVisibility(View.INVISIBLE);
					}
				}else{
					viewItemHolder.llBusin.setVisibility(View.GONE);
				}
			}else{
				viewItemHolder.llBusin.setVisibility(View.GONE);
			}
			// A null bonus_list clears the strip's adapter, so a recycled holder shows no stale
			// bonuses. An empty list keeps the adapter but hides the strip.
			if(Helper.isNotNull(redMap) && Helper.isNotNull(seller.bonus_list)){
				RedVolumeAdapter adapter ;
				if(redMap.containsKey(seller.seller_id)){
					adapter = redMap.get(seller.seller_id);
				}else{
					adapter = new RedVolumeAdapter(act, seller.bonus_list,getRedInterface,position);
					redMap.put(seller.seller_id, adapter);
				}
				viewItemHolder.hslListview.setAdapter(adapter);
				viewItemHolder.hslListview.setVisibility(seller.bonus_list.size()==0?View.GONE:View.VISIBLE);
			}else{
				viewItemHolder.hslListview.setAdapter(null);
				viewItemHolder.hslListview.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Looks up the row's views once and fixes the thumbnail sizes and the strip's horizontal
	 * layout manager, so binding only changes content and visibility.
	 */
	class ViewItemHolder extends RecyclerView.ViewHolder{
		LinearLayout llContent ;
		ImageView businessLogo ;
		ImageView businOne ;
		ImageView businTwo ;
		ImageView businThree ;
		TextView businessName ;
		TextView businessContent;
		LinearLayout llBusin ;
		RecyclerView hslListview;
		public ViewItemHolder(View v) {
			super(v);
			llContent = (LinearLayout)v.findViewById(R.id.ll_content);
			businessContent= (TextView) v.findViewById(R.id.tv_business_content);
			businessName = (TextView) v.findViewById(R.id.tv_business_name);
			businessLogo = (ImageView) v.findViewById(R.id.iv_business_logo);
			businOne = (ImageView) v.findViewById(R.id.iv_busin_one);
			businOne.setLayoutParams(layoutParams);
			businTwo = (ImageView) v.findViewById(R.id.iv_busin_two);
			businTwo.setLayoutParams(layoutParamsTwo);
			businThree = (ImageView) v.findViewById(R.id.iv_busin_three);
			businThree.setLayoutParams(layoutParams);
			llBusin = (LinearLayout) v.findViewById(R.id.ll_busin);
			hslListview = (RecyclerView) v.findViewById(R.id.hsl_listview);
			LinearLayoutManager layout = new LinearLayoutManager(act);
			layout.setOrientation(LinearLayoutManager.HORIZONTAL);
			hslListview.setLayoutManager(layout);
		}
	}

	class FootViewHolder extends RecyclerView.ViewHolder{
		View ll_hasMore;
		TextView tv_none;
		public FootViewHolder(View itemView) {
			super(itemView);
			ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
			tv_none = (TextView) itemView.findViewById(R.id.tv_none);
		}
	}

	class MyOnClick implements View.OnClickListener{
		private Seller seller ;
		public MyOnClick(Seller seller){
			this.seller = seller ;
		}

		@Override
		public void onClick(View v) {
			if(Helper.isNotNull(seller)){
				// The target screen receives only the seller id, under the key "extra:seller_id".
				Intent intent = new Intent(act, ShopSaleActivity.class);
				intent.putExtra("extra:seller_id",seller.seller_id);
				act.startActivity(intent);
			}
		}
	}

	/**
	 * A RedVolumeAdapter calls this with the bonus index (position) and the seller row
	 * (coordinate). It sets that bonus's can_receive to 0 and redraws the row. Both indexes are
	 * range-checked: coordinate 3 with a three-seller list does nothing.
	 */
	private RedVolumeAdapter.GetRedInterface getRedInterface = new RedVolumeAdapter.GetRedInterface() {
		
		@Override
		public void getRedSucc(int position,int coordinate) {
			if(Helper.isNotNull(dataList) && coordinate < dataList.size()){
				if(Helper.isNotNull(dataList.get(coordinate).bonus_list)){
					if(position < dataList.get(coordinate).bonus_list.size()){
						dataList.get(coordinate).bonus_list.get(position).can_receive = 0 ;
						notifyItemChanged(coordinate);
					}
					
				}
			}
		}
	};
}
