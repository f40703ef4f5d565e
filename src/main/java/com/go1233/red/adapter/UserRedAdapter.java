/*
 * Feeds a RecyclerView of red packet entries through HeadAdapter, creating body, header or footer
 * holders by view type and binding each body row from dataList. A body row's styling is picked
 * from its expired and used flags. When flag is set, each row also gets a click listener that
 * opens the entry's jump_url. Bound state passes through the bonusListBeanResp field, which
 * onBindBodyHolder overwrites for every row before handing it to setItemBg.
 */
package com.go1233.red.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;

import java.util.List;

public class UserRedAdapter extends HeadAdapter{
	public Context act;
	private List<BonusListBeanResp> dataList;
	private BonusListBeanResp bonusListBeanResp;
	/**
	 * Enables row click handling and the go arrow in setItemBg; when false, neither is touched.
	 */
	private boolean flag = false;

	public UserRedAdapter(Context context, List<BonusListBeanResp> bonusListBeanResps,boolean flag) {
		super();
		this.act = context;
		this.flag = flag;
		this.dataList = bonusListBeanResps;
	}

	@Override
	public int getCount() {
		// Requires a non-null dataList.
		return dataList.size();
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
		// A null holder or list, or an out-of-range position, leaves the row untouched.
		if (Helper.isNull(holder) || Helper.isNull(dataList) || position >= dataList.size())
			return ;
		bonusListBeanResp = dataList.get(position);

		if (Helper.isNotNull(bonusListBeanResp)) {
			final ViewItemHolder vh = (ViewItemHolder) holder;
			// The validity string resource is a format pattern whose placeholder receives
			// use_end_date.
			vh.tvPrompt.setText(String.format(act.getString(R.string.text_user_total_red_validity_two), bonusListBeanResp.use_end_date));
			vh.tvRestrictions.setText(bonusListBeanResp.money_description);//红包描述
			vh.tvContent.setText(bonusListBeanResp.type_decription);//红包类型
			// Status order matters: a row flagged as both expired and used gets the expired style.
			// Values matching no branch skip setBg and keep whatever styling the view already had.
			if (bonusListBeanResp.is_expired == 0 && bonusListBeanResp.is_used == 0) {//可用
				setBg(vh, View.GONE, 0, R.drawable.bg_hongbao_hongse100, R.color.text_user_total_red_available, 0);
			}
			else if (1 == bonusListBeanResp.is_expired) {//已过期
				setBg(vh, View.VISIBLE, R.drawable.cion_yiguoqi2, R.drawable.bg_hongbao_huishe50, R.color.text_user_total_red_expired, 1);
			}
			else if (1 == bonusListBeanResp.is_used) {//已使用
				setBg(vh, View.VISIBLE, R.drawable.icon_yishiyongguo_huang2, R.drawable.bg_hongbao_huangshe50, R.color.text_user_total_red_used, 2);
			}
			vh.hotMoney.setText(bonusListBeanResp.bonus_money);//红包金额
			setItemBg(vh,bonusListBeanResp);
		}
	}
	
	/**
	 * Only acts when flag is true. An entry with an empty jump_url hides the arrow and gets a
	 * listener holding null, whose clicks do nothing; otherwise the listener carries the entry and
	 * the arrow is shown.
	 */
	protected void setItemBg(ViewItemHolder vh,BonusListBeanResp bonusListBeanResp){
		if (flag){
			if (Helper.isEmpty(bonusListBeanResp.jump_url)){
				vh.ivGo.setVisibility(View.INVISIBLE);
				vh.redBg.setOnClickListener(new MyRedOnClick(null));
			}else {
				vh.redBg.setOnClickListener(new MyRedOnClick(bonusListBeanResp));
				vh.ivGo.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Applies one status style: visible decides whether the status badge shows, and bgId is loaded
	 * into the badge only when it is visible. redID becomes the card background, and restrID sets
	 * the color of the three money and restriction texts.
	 */
	private void setBg(ViewItemHolder vh,int visible,int bgId,int redID,int restrID,int leftID ){
		vh.ivStatus.setVisibility(visible);
		if (visible==View.VISIBLE) {
			vh.ivStatus.setImageResource(bgId);
		}
		vh.redBg.setBackgroundResource(redID);
		vh.tvRestrictions.setTextColor(act.getResources().getColor(restrID));
		vh.hotMoney.setTextColor(act.getResources().getColor(restrID));
		vh.tvMoney.setTextColor(act.getResources().getColor(restrID));
	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNull(holder))
			return ;
		FootViewHolder vh = (FootViewHolder) holder;
		vh.ll_hasMore.setVisibility(View.VISIBLE);
		vh.tv_none.setVisibility(View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		RecyclerView.ViewHolder holder = null;
		View item;
		// view types: 0 body, 32767 header, 65534 footer
		switch (type) {
			case 0:
				item = ResourceHelper.loadLayout(act, R.layout.item_user_red, parent, false);
				holder = new ViewItemHolder(item);
				break;
			case 32767:
				item = ResourceHelper.loadLayout(act, R.layout.item_header_view, parent, false);
				holder = new ViewHeaderItem(item);
				break;
			case 65534:
				item = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
				holder = new FootViewHolder(item);
				break;
			default:
				// Any other view type leaves holder null.
				break;
		}

		return holder;
	}
	
	/**
	 * Holds one body row's views; both money texts are drawn with fake bold.
	 */
	class ViewItemHolder extends RecyclerView.ViewHolder {
		TextView tvMoney;
		TextView tvContent;
		RelativeLayout redBg;
		TextView hotMoney;//金额
		TextView tvPrompt;
		TextView tvRestrictions;
		ImageView ivStatus;//状态值
		ImageView ivGo;//跳转

		public ViewItemHolder(View v) {
			super(v);
			tvMoney = (TextView) v.findViewById(R.id.tv_money);
			TextPaint tpM = tvMoney.getPaint();
			tpM.setFakeBoldText( true ); // 加粗
			tvContent = (TextView)v.findViewById(R.id.tv_content);
			redBg = (RelativeLayout)v.findViewById(R.id.rl_red_bg);
			hotMoney = (TextView)v.findViewById(R.id.tv_hot_money);
			TextPaint tPaint = hotMoney.getPaint();
			tPaint.setFakeBoldText( true ); // 加粗
			tvPrompt = (TextView)v.findViewById(R.id.tv_prompt);
			tvRestrictions = (TextView)v.findViewById(R.id.tv_restrictions);
			ivStatus = (ImageView)v.findViewById(R.id.iv_status);
			ivGo = (ImageView)v.findViewById(R.id.iv_go);
		}
	}
	class FootViewHolder extends RecyclerView.ViewHolder{
		View ll_hasMore;
		TextView tv_none;
		public FootViewHolder(View itemView) {
			super(itemView);
			ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
			tv_none = (TextView)itemView.findViewById(R.id.tv_none);
		}}
	class ViewHeaderItem extends RecyclerView.ViewHolder{
		public ViewHeaderItem(View itemView) {
			super(itemView);
		}}
	/**
	 * Captures the entry at bind time, so a click opens that entry's page rather than whatever
	 * bonusListBeanResp holds later.
	 */
	class MyRedOnClick implements OnClickListener{
		private BonusListBeanResp bonusListBeanResps;

		public MyRedOnClick(BonusListBeanResp bonusListBeanResp) {
			super();
			this.bonusListBeanResps = bonusListBeanResp;
		}

		@Override
		public void onClick(View v) {
			if (Helper.isNotNull(bonusListBeanResps) && Helper.isNotEmpty(bonusListBeanResps.jump_url)) {
				// The title is the text after the first ?title= in jump_url_second. For example,
				// page?title=Sale gives index 4, so substring(4 + 7) is Sale; without the marker
				// the title is empty.
				int index = bonusListBeanResps.jump_url_second.indexOf("?title=");
				String title = -1 == index ? "" : bonusListBeanResps.jump_url_second.substring(index + "?title=".length());
				App.getInstance().turnToPage(bonusListBeanResps.jump_url,title);
			}
		}
	}
}
