/*
 * Binds SeckillDataRespBean items into item_panic_buy rows, using one adapter-wide flag from
 * setFlag to pick the progress style, the sales text and the action button's text, colour,
 * background and behaviour. The overrides share the fields seckillBeanResp and holder. getShowData
 * picks the item, then setViewHolder inflates a row or getViewHolder recovers its holder from the
 * view tag, and then setItemData writes that item into that holder. These calls must therefore run
 * in that order for the same position. For flags 2 and 3 the button toggles a reminder through
 * setChange, which rebinds every row after the server accepts.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.bean.resp.SeckillDataRespBean;
import com.go1233.common.ToastUser;
import com.go1233.db.DaoSharedPreferences;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.help.TimeHelper;
import com.go1233.mall.http.SpikeRemendBiz;
import com.go1233.setting.ui.LoginActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 抢购Adapter
 * 
 */
public class PanicBuyAdapter extends BasicsAdapter<SeckillDataRespBean> {

	/**
	 * Item being bound right now; getShowData sets it and setItemData, chagePross and selectPross
	 * read it.
	 */
	private SeckillDataRespBean seckillBeanResp;

	/**
	 * Holder of the row being bound right now, replaced on every inflate or tag lookup; the helper
	 * methods below write into it.
	 */
	private ViewHolder holder;

	private DecimalFormat decimalFormat;

	/**
	 * Picks the row style for the whole list: 0, 1, 2 and 3 each have a branch in setItemData and
	 * chagePross, and any other value leaves the button and progress untouched.
	 */
	private int flag;

	private String type;

	private SpikeRemendBiz mSpikeRemendBiz;

	public PanicBuyAdapter(Context act, List<SeckillDataRespBean> dataList,String type) {
		super(act, dataList);
		this.type = type;
		flag = 0;
		decimalFormat = new DecimalFormat("0.00");
	}

	/**
	 * Only affects rows bound afterwards, so a list already on screen needs a rebind to show the
	 * new style.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * The same default_ic placeholder is shown while loading, on failure and when the image URI is
	 * empty.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_ic)
	.showImageOnFail(R.drawable.default_ic)
	.showImageForEmptyUri(R.drawable.default_ic)
	.build();
	/**
	 * 抢购数据的holder
	 */
	class ViewHolder {
		ImageView merchandiseIcon;
		TextView merchandiseName;
		TextView merchandiseMoney;
		TextView goodsDiscount;
		TextView tvSales, goodsGo;
		ProgressBar pbSales;
		FrameLayout flProgress;
		TextView tv_time; 
		TextView tv_commission;
	}

	@Override
	protected void getShowData(int position) {
		// If the position is out of range, the previously selected item is left in
		// seckillBeanResp.
		if (Helper.isNotNull(dataList) && position < dataList.size()) {
			seckillBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act, R.layout.item_panic_buy);
		holder = new ViewHolder();
		holder.merchandiseIcon = (ImageView) convertView.findViewById(R.id.iv_merchandise_icon);
		holder.merchandiseName = (TextView) convertView.findViewById(R.id.tv_merchandise_name);
		holder.tv_time=(TextView) convertView.findViewById(R.id.item_panic_buy_time);
		//现价
		holder.merchandiseMoney = (TextView) convertView.findViewById(R.id.tv_merchandise_money1);
		holder.merchandiseMoney.getPaint().setFakeBoldText(true); //该伪粗体显示 true 为该伪粗体，false 为不使用该伪粗体
		holder.goodsDiscount = (TextView) convertView.findViewById(R.id.tv_goods_discount);
		holder.tv_commission = (TextView) convertView.findViewById(R.id.tv_goods_commission);
		holder.tvSales = (TextView) convertView.findViewById(R.id.tv_sales);
		holder.goodsGo = (TextView) convertView.findViewById(R.id.tv_goods_go);
		holder.pbSales = (ProgressBar) convertView.findViewById(R.id.pb_sales);
		holder.flProgress = (FrameLayout) convertView.findViewById(R.id.fl_progress);
		// The holder is stored as the tag so getViewHolder can recover it when the row is
		// recycled.
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected View getViewHolder(View convertView) {
		if (Helper.isNotNull(convertView)) {
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	protected void setItemData(int position) {
		// Without a holder or an item, nothing is bound and the recycled row keeps its old
		// contents.
		if (Helper.isNotNull(holder) && Helper.isNotNull(seckillBeanResp)) {
			ImageLoader.getInstance().displayImage(seckillBeanResp.img.thumb, holder.merchandiseIcon,mOptions);
			// goods_name1 wins whenever it is non-empty; otherwise goods_name is shown.
			if(Helper.isNotEmpty(seckillBeanResp.goods_name1)){
				holder.merchandiseName.setText(seckillBeanResp.goods_name1);
			}else{
				holder.merchandiseName.setText(seckillBeanResp.goods_name);
			}
			String textCurrPrice = "￥ "+seckillBeanResp.current_price;
			SpannableString styledText = new SpannableString(textCurrPrice);
			// The span starts at index 1, so it skips the currency sign and styles the space and
			// the price. For example, "￥ 99.00" has length 7, so the span covers indices 1 to 7.
			styledText.setSpan(new TextAppearanceSpan(act, R.style.goods_price_panicbuy), 1, textCurrPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.merchandiseMoney.setText(styledText);
			holder.goodsDiscount.setText("￥ " + seckillBeanResp.original_price);
			// The bar's max is the total amount and its progress is the sold amount. For example,
			// all 200 and finish 50 fill a quarter of the bar.
			holder.pbSales.setMax(seckillBeanResp.all_amount);
			holder.pbSales.setProgress(seckillBeanResp.finish_amount);
			holder.tvSales.setText(String.format(act.getString(R.string.text_mall_sold_money),seckillBeanResp.finish_amount,
					seckillBeanResp.all_amount));
			User user = DaoSharedPreferences.getInstance().getUserInfo();
			// Commission is shown only to a stored user whose is_distributor is 1; everyone else
			// gets it hidden with GONE.
			if(Helper.isNotNull(user)&&Helper.isNotNull(user.is_distributor)&&user.is_distributor==1){
				holder.tv_commission.setVisibility(View.VISIBLE);
				// A commission of zero or less takes text_free_num colour. A positive or null
				// commission takes text_daily_view.
				if(Helper.isNotNull(seckillBeanResp.commision)&& Double.valueOf(seckillBeanResp.commision)<=0){
					holder.tv_commission.setTextColor(act.getResources().getColor(R.color.text_free_num));	
				}else{
					holder.tv_commission.setTextColor(act.getResources().getColor(R.color.text_daily_view));	
				}
				String text="佣金: ￥ "+seckillBeanResp.commision;
				holder.tv_commission.setText(text);	
			}else{
				holder.tv_commission.setVisibility(View.GONE);	
			}

			// chagePross runs before the switch, so for flag 2 its "only" sales text replaces the
			// one set just above.
			chagePross(flag);
			switch (flag) {
			case 0:
				holder.goodsGo.setTextColor(act.getResources().getColor(R.color.white));
				holder.goodsGo.setText(R.string.text_mall_continue);
				holder.goodsGo.setBackgroundResource(R.drawable.bg_go_money);
				break;
			case 1:
				holder.goodsGo.setTextColor(act.getResources().getColor(R.color.white));
				// Sold out means finish_amount has reached all_amount. For example, 50 of 50 shows
				// the robbed text on the bg_no_go_money background.
				if(seckillBeanResp.finish_amount >= seckillBeanResp.all_amount){
					holder.goodsGo.setText(R.string.text_mall_robbed);
					holder.goodsGo.setBackgroundResource(R.drawable.bg_no_go_money);
				}else{
					holder.goodsGo.setText(R.string.text_mall_now_grab);
					holder.goodsGo.setBackgroundResource(R.drawable.bg_go_money);
				}
				break;
			case 2:
				// The position is copied into a final local so the click listener can read the
				// item's current is_bespeak when it is tapped, not the value it had at bind time.
				final int index=position;
				chage(seckillBeanResp.is_bespeak,index);
				holder.goodsGo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						switch (arg0.getId()) {
						case R.id.tv_goods_go:
							if (App.getInstance().isLoginedNotLogin()) {
								// The new state is the opposite of the stored one: 0 requests a
								// reminder (1), and anything else requests a cancel (0).
								if(dataList.get(index).is_bespeak==0){
									setChange(1,index);
								}else{
									setChange(0,index);
								}
							}else{
								// A user who is not logged in is sent to LoginActivity and no
								// request is made.
								act.startActivity(new Intent(act, LoginActivity.class));
							}
							break;
						default:
							break;
						}
					}
				});
				break;
			case 3:
				// Same toggle as flag 2; only the progress area, set by chagePross, differs.
				final int indexNext=position;
				chage(seckillBeanResp.is_bespeak,indexNext);
				holder.goodsGo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						switch (arg0.getId()) {
						case R.id.tv_goods_go:
							if (App.getInstance().isLoginedNotLogin()) {
								if(dataList.get(indexNext).is_bespeak==0){
									setChange(1,indexNext);
								}else{
									setChange(0,indexNext);
								}
							}else{
								act.startActivity(new Intent(act, LoginActivity.class));
							}
							break;
						default:
							break;
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 改变进度条
	 */
	public void chagePross(int stat){
		// Flags 0 and 2 use the bg_progress_bar style, and flag 1 uses bg_progress_bar_conduct.
		// Flag 3 replaces the bar with a start-time label.
		switch (stat) {
		case 0:
			selectPross(0);
			break;
		case 1:
			selectPross(1);
			break;
		case 2:
			// Rewrites the sales text with the text_mall_only_money format, using the same sold
			// and total values.
			holder.tvSales.setText(String.format(act.getString(R.string.text_mall_only_money),seckillBeanResp.finish_amount,
					seckillBeanResp.all_amount));
			selectPross(0);
			break;
		case 3:
			holder.flProgress.setVisibility(View.GONE);
			holder.tv_time.setVisibility(View.VISIBLE);
			// start_time is in seconds and is cast to long before it is multiplied by 1000 into
			// milliseconds. For example, 3600 becomes 3,600,000.
			holder.tv_time.setText("明日"+TimeHelper.timeToData((long)seckillBeanResp.start_time*1000, "HH:mm")+"开抢");
			break;
		default:
			break;
		}
	}

	public void selectPross(int i ){
		// Shows the progress frame and hides the time label, undoing what flag 3 did on a recycled
		// row.
		holder.flProgress.setVisibility(View.VISIBLE);
		holder.tv_time.setVisibility(View.GONE);
		Drawable draw;
		if(i==0){
			draw = act.getResources().getDrawable(R.drawable.bg_progress_bar) ;
			// The new drawable takes the bounds of the bar's current drawable so it is drawn at
			// the same size once swapped in.
			draw.setBounds(holder.pbSales.getProgressDrawable().getBounds()); //先获取原来实例的范围   		    
		}else{
			draw = act.getResources().getDrawable(R.drawable.bg_progress_bar_conduct);
			draw.setBounds(holder.pbSales.getProgressDrawable().getBounds());  
		}
		holder.pbSales.setProgressDrawable(draw); //然后赋以新样式   
		// Max and progress are set again from the current item after the drawable is replaced.
		holder.pbSales.setMax(seckillBeanResp.all_amount);
		holder.pbSales.setProgress(seckillBeanResp.finish_amount);
	}

	/**
	 * Here flag is the item's is_bespeak, not the adapter's field of the same name. 0 shows the
	 * remind-me style, and any other value shows the cancel style.
	 */
	public void chage(int flag,int position){
		if(flag==0){
			holder.goodsGo.setTextColor(act.getResources().getColor(R.color.white));
			holder.goodsGo.setText(R.string.text_mall_remind);
			holder.goodsGo.setBackgroundResource(R.drawable.bg_remend_me);
		}else{
			holder.goodsGo.setTextColor(act.getResources().getColor(R.color.bg_mall_remind_me));
			holder.goodsGo.setText(R.string.text_mall_remind_cencel);
			holder.goodsGo.setBackgroundResource(R.drawable.bg_remend_me_kong);
		}
	}

	/**
	 * flag is the requested reminder state. is_bespeak is set to it locally only after the server
	 * accepts, then every row is rebound. On failure only the message is shown.
	 */
	public void setChange(final int flag,final int position){
		// Each call builds a new SpikeRemendBiz and overwrites the field. The callback reads
		// dataList at the captured position when the response arrives.
		mSpikeRemendBiz =  new SpikeRemendBiz(act, new SpikeRemendBiz.OnGetCartsNumListener() {
			@Override
			public void onResponeOk() {
				if(flag==1){
					dataList.get(position).is_bespeak=1;
					ToastUser.showToast("我会在开售前十分钟提醒你哒～");
				}else{
					dataList.get(position).is_bespeak=0;
					ToastUser.showToast("取消了提醒");
				}
				notifyDataSetChanged();
			}
			@Override
			public void onResponeFail(final String msg,int responseCode) {
				ToastUser.showToast(msg);
			}
		});
		// act_id is turned into a string by concatenation and sent along with the requested state.
		mSpikeRemendBiz.request(dataList.get(position).act_id+"", flag);
	}

}
