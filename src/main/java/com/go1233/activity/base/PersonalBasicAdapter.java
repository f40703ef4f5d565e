/*
 * Binds PersonalBeanResp items to a RecyclerView that has a header, body rows and a loading
 * footer. onCreateViewHolder picks a holder by view type. onBindBodyHolder reads one item, shows
 * one of three panel layouts by its cust_type, fills up to three tag labels and sets two click
 * listeners. Tapping the image area opens the item's api target, or the login screen when no user
 * is logged in. Tapping the settings icon hands the item to MerchandiseInterface.showChange.
 * Subclasses supply the header through getHeader.
 */
package com.go1233.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.bean.resp.PersonalBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.setting.ui.LoginActivity;

import java.util.List;

public abstract class PersonalBasicAdapter extends HeadAdapter {

    public Context act;
    public List<PersonalBeanResp> dataList;
    public DisplayImageOptions mOptions;
    public MerchandiseInterface merchandiseInterface;
    /**
     * Holds the item being bound and is overwritten on every bind, so listeners take what they
     * need from it at bind time.
     */
    private PersonalBeanResp goodsBeanResp;
    /**
     * One LayoutParams instance shared by every holder's two large images, sized once in the
     * constructor.
     */
    private FrameLayout.LayoutParams imageviewParams;

    public PersonalBasicAdapter(Activity act, List<PersonalBeanResp> dataList, DisplayImageOptions mOptions, MerchandiseInterface merchandiseInterface) {
        this.act = act;
        this.mOptions = mOptions;
        this.dataList = dataList;
        this.merchandiseInterface = merchandiseInterface;

        // Example: a 1080 px screen at density 3 loses 36 px, giving width 1044, and height 1044 *
        // 37 / 79 = 488 after integer division.
        int screenWideth = DeviceHelper.getScreenWidth(act) - ResourceHelper.Dp2Px(act, 12);
        imageviewParams = new FrameLayout.LayoutParams(screenWideth, screenWideth * 37 / 79);
    }

	@Override
	public int getCount() {
		// Returns the size of dataList directly, so dataList must not be null when this is called.
		return dataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View v = null;
		// Type 0 builds a body row, 32767 asks getHeader, and 65534 builds the loading footer; any
		// other type returns a null holder.
		switch (viewType) {
		case 0:
			v = ResourceHelper.loadLayout(act, R.layout.item_personal_basic, parent, false);
			holder = new ViewItemHolder(v);
			break;
		case 32767:// 头部
			holder = getHeader(parent, viewType);
			break;
		case 65534:// 底部加载
			v = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
			holder = new FootViewHolder(v);
			break;
		}
		return holder;
	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
		if (Helper.isNotNull(holder)) {
			FootViewHolder footViewHolder = (FootViewHolder) holder;
			// The footer always shows the loading row and hides the none text; nothing here
			// switches it the other way.
			footViewHolder.ll_hasMore.setVisibility(View.VISIBLE);
			footViewHolder.tv_none.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder, final int position) {
		if (Helper.isNotNull(holder)) {
            if (Helper.isNull(dataList)) {
                return;
            }
            // Positions past the end of the list are skipped, so the holder keeps whatever it
            // showed before.
            if (position < dataList.size()) {
                ViewItemHolder viewItemHolder = (ViewItemHolder) holder;
                goodsBeanResp = dataList.get(position);
                // cust_type picks one panel, and setVisibility shows it and hides the other two; a
                // value other than 1, 2 or 3 fills no panel and leaves visibility as the recycled
                // holder had it.
                if (Helper.isNotNull(goodsBeanResp) && Helper.isNotNull(viewItemHolder)) {
                    //按类型设置图片和内容
                    switch (goodsBeanResp.cust_type) {
                        case 1:
                            setVisibility(viewItemHolder, View.VISIBLE, View.GONE, View.GONE);
                            //显示图标
                            ImageLoader.getInstance().displayImage(goodsBeanResp.img, viewItemHolder.goodsIcon, mOptions);
                            viewItemHolder.tvContent.setText(goodsBeanResp.description);
                            // Both prices go through the community_price format string: shop_price
                            // goes into tvMoney and market_price into goodsList.
                            viewItemHolder.tvMoney.setText(act.getString(R.string.community_price, goodsBeanResp.shop_price));
                            viewItemHolder.goodsList.setText(act.getString(R.string.community_price, goodsBeanResp.market_price));
                            viewItemHolder.tvBuy.setText(goodsBeanResp.buying_status);
                            break;
                        case 2:
                            setVisibility(viewItemHolder, View.GONE, View.VISIBLE, View.GONE);
                            //显示图标
                            ImageLoader.getInstance().displayImage(goodsBeanResp.img, viewItemHolder.ivContent, mOptions);
                            viewItemHolder.tvContentTig.setText(goodsBeanResp.description);
                            break;
                        case 3:
                            setVisibility(viewItemHolder, View.GONE, View.GONE, View.VISIBLE);
                            //显示图标
                            ImageLoader.getInstance().displayImage(goodsBeanResp.img, viewItemHolder.contentTig, mOptions);
                            // suplus_time is formatted by TimeUtils.getTimeShowDataTwo before it
                            // is shown.
                            viewItemHolder.surplusTime.setText(TimeUtils.getTimeShowDataTwo(goodsBeanResp.suplus_time));
                            viewItemHolder.tvDiscount.setText(goodsBeanResp.discount);
                            viewItemHolder.discountContent.setText(goodsBeanResp.description);
                            break;
                    }
                    // At most 3 tags are shown; extra markers are ignored. When marker is null all
                    // tag views are hidden.
                    if (Helper.isNotNull(goodsBeanResp.marker)) {
                        int size = goodsBeanResp.marker.size();
                        for (int i = 0; i < 3; i++) {
                            if (i < size) {
                                viewItemHolder.content[i].setVisibility(View.VISIBLE);
                                viewItemHolder.content[i].setText(goodsBeanResp.marker.get(i));
                            } else {
                                viewItemHolder.content[i].setVisibility(View.GONE);
                            }
                        }
                    } else {
                        for (int i = 0; i < 3; i++) {
                            viewItemHolder.content[i].setVisibility(View.GONE);
                        }
                    }
                    // A new listener carries this item's api object, so rebinding the holder with
                    // another item replaces the target.
                    viewItemHolder.flContent.setOnClickListener(new MyGoodsOnClick(goodsBeanResp.api));
                    // Only the position is kept here, and the item is looked up again when the
                    // icon is tapped.
                    viewItemHolder.contentSetting.setOnClickListener(new MyOnClick(position));
                }
            }
        }
	}

    /**
     * Returns null by default; subclasses that use the header view type override it.
     */
    protected RecyclerView.ViewHolder getHeader(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Holds the views of all three panels, because one layout holds every panel and binding only
     * toggles which one is visible.
     */
    class ViewItemHolder extends RecyclerView.ViewHolder {
        //显示广告图片容器
        FrameLayout flContent;
        //类型3
        LinearLayout llThree;
        ImageView contentTig;
        TextView surplusTime;
        TextView tvDiscount;
        TextView discountContent;

        //类型2
        LinearLayout llTwo;
        ImageView ivContent;
        TextView tvContentTig;

        //类型1
        LinearLayout llOne;
        ImageView goodsIcon;
        TextView tvContent;
        TextView tvMoney;
        TextView goodsList;
        TextView tvBuy;

        //显示标签
        TextView[] content;
        ImageView contentSetting;

        public ViewItemHolder(View v) {
            super(v);

            flContent = (FrameLayout) v.findViewById(R.id.fl_content);
            llThree = (LinearLayout) v.findViewById(R.id.ll_three);
            contentTig = (ImageView) v.findViewById(R.id.iv_content_tig);
            // Only the two large images, in panels 3 and 2, take the shared screen-width params;
            // goodsIcon keeps the size set in its layout.
            contentTig.setLayoutParams(imageviewParams);
            surplusTime = (TextView) v.findViewById(R.id.tv_surplus_time);
            tvDiscount = (TextView) v.findViewById(R.id.tv_discount);
            discountContent = (TextView) v.findViewById(R.id.tv_discount_content);

            llTwo = (LinearLayout) v.findViewById(R.id.ll_two);
            ivContent = (ImageView) v.findViewById(R.id.iv_content);
            ivContent.setLayoutParams(imageviewParams);
            tvContentTig = (TextView) v.findViewById(R.id.tv_content_tig);

            llOne = (LinearLayout) v.findViewById(R.id.ll_one);
            goodsIcon = (ImageView) v.findViewById(R.id.iv_goods_icon);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvMoney = (TextView) v.findViewById(R.id.tv_money);
            goodsList = (TextView) v.findViewById(R.id.tv_goods_list);
            tvBuy = (TextView) v.findViewById(R.id.tv_buy);

            // Fixed at three labels, matching the three-tag loop in onBindBodyHolder.
            content = new TextView[3];
            content[0] = (TextView) v.findViewById(R.id.tv_content_one);
            content[1] = (TextView) v.findViewById(R.id.tv_content_two);
            content[2] = (TextView) v.findViewById(R.id.tv_content_three);
            contentSetting = (ImageView) v.findViewById(R.id.tv_content_setting);
        }
    }

    /**
     * Each argument is a View visibility constant for llOne, llTwo and llThree, in that order.
     */
    private void setVisibility(ViewItemHolder viewItemHolder, int llOneVisibility, int llTwoVisibility, int llThreeVisibility) {
        viewItemHolder.llOne.setVisibility(llOneVisibility);
        viewItemHolder.llTwo.setVisibility(llTwoVisibility);
        viewItemHolder.llThree.setVisibility(llThreeVisibility);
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

    class MyGoodsOnClick implements View.OnClickListener {
        private BannerJsonBeanResp api;

        public MyGoodsOnClick(BannerJsonBeanResp api) {
            this.api = api;
        }

        @Override
        public void onClick(View v) {
            // An item without an api target ignores the tap.
            if (Helper.isNotNull(api)) {
                if (App.getInstance().isLogined()) {
                    App.getInstance().turnToPage(api, null, 0);
                } else {
                    // Records the click with a label string before opening login; action_form 4 is
                    // passed to LoginActivity as given.
                    CommonMethod.setOnclick(act, act.getString(R.string.text_shouye_16));
                    Intent intent = new Intent(act, LoginActivity.class);
                    intent.putExtra("action_form", 4);
                    act.startActivity(intent);
                }
            }
        }
    }

    public interface MerchandiseInterface {
        /**
         * Called from the settings icon with operationType 1; personalCustomization is never
         * called by this adapter.
         */
        void showChange(View v, int operationType, int position, PersonalBeanResp personalBean);

        void personalCustomization();
    }

    //设置按钮点击处理
    class MyOnClick implements View.OnClickListener {
        private int position;

        public MyOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (Helper.isNotNull(dataList)) {
                // Checks the position against the list as it is at tap time, since the list may
                // have shrunk after binding.
                if (position < dataList.size() && Helper.isNotNull(merchandiseInterface)) {
                    merchandiseInterface.showChange(v, 1, position, dataList.get(position));
                }
            }
        }
    }
}
