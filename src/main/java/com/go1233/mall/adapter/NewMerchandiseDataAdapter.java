/*
 * Binds the mall home list: a header built from one NewMallMenuBeaResp, a body row for each
 * MainTopicListResp, and a loading footer. The header holds banners, a grid of play ways with a
 * capped column count, a horizontal seckill list driven by the inherited countdown, and fixed
 * image slots that open pages through App.turnToPage. Header data must be supplied with
 * setNewMallMenuBeaResp before the header bind, otherwise nothing in it is filled. When the
 * countdown finishes, finishTime requests fresh header data, stores it and notifies item 0, and
 * the new bean object restarts the countdown. Click listeners read the header field or dataList at
 * click time, not at bind time.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.PersonalCountdownAdapter;
import com.go1233.app.App;
import com.go1233.bean.resp.BannerJsonBeanResp;
import com.go1233.bean.resp.MainTopicListResp;
import com.go1233.bean.resp.NewMallMenuBeaResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.http.GetNewMallHeadBiz;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.PanicBuyActivity;
import com.go1233.mall.ui.SpecialNewActivity;
import com.go1233.widget.NoScrollGridView;

import java.util.List;

/**
 * 首页布局适配器
 */
public class   NewMerchandiseDataAdapter extends PersonalCountdownAdapter {
    /**
     * Used both to inflate layouts and to start the detail, topic and panic-buy activities.
     */
    private Context act;
    /**
     * Body listeners keep the row position from bind time and look it up here again on click, so
     * rows must not move or shrink between the two.
     */
    private List<MainTopicListResp> dataList;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    /**
     * Null until setNewMallMenuBeaResp or a successful refresh; both anonymous listeners read this
     * field when clicked, not a copy taken at bind time.
     */
    private NewMallMenuBeaResp newMallMenuBeaResp;

    /**
     * Created on the first finished countdown and reused for every later refresh.
     */
    private GetNewMallHeadBiz mGetNewMallHeadBiz;

    /**
     * Kept across binds so that a header holder whose grid has no adapter yet can be given the
     * last one when new data has no play ways.
     */
    private TopButtonAdapter topButtonAdapter;
    private MallSeckillGoodsCommendAdapter mMallSeckillGoodsCommendAdapter;
    /**
     * The bean the seckill section was last bound from. It is compared by reference, so only a
     * different object counts as new, even if its content is the same.
     */
    private NewMallMenuBeaResp boundSeckillResp;

    /**
     * Countdown views of the most recently created header holder, assigned in its constructor;
     * they stay null until one exists, which showTime checks.
     */
    private TextView endTimeHh;
    private TextView endTimeMm;
    private TextView endTimeSs;

    /**
     * Opens goods detail for a seckill item. The size check drops clicks past the end of the
     * current seclist, e.g. a list of 3 accepts positions 0 to 2 only.
     */
    MallSeckillGoodsCommendAdapter.OnItemClickLitener mSpikeClick = new MallSeckillGoodsCommendAdapter.OnItemClickLitener() {
        @Override
        public void onItemClick(View view, int position) {
            //跳转到商品详情
            if (Helper.isNotNull(newMallMenuBeaResp.getSeckill()) && Helper.isNotNull(newMallMenuBeaResp.getSeckill().getSeclist())&&newMallMenuBeaResp.getSeckill().getSeclist().size()>position) {
                Intent intent = new Intent(act, GoodsDetailActivity.class);
                intent.putExtra("extra:goods_id",newMallMenuBeaResp.getSeckill().getSeclist().get(position).getGoods_id());
                act.startActivity(intent);
            }
        }
    };

    /**
     * Play-way grid clicks use the same bounds rule and pass the item's own need_login flag, where
     * banner clicks pass a fixed value.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (Helper.isNotNull(newMallMenuBeaResp)) {
                if (Helper.isNotNull(newMallMenuBeaResp.getPlay_ways())&&position<newMallMenuBeaResp.getPlay_ways().size()) {
                    App.getInstance().turnToPage(newMallMenuBeaResp.getPlay_ways().get(position).api
                            , newMallMenuBeaResp.getPlay_ways().get(position).api.share, newMallMenuBeaResp.getPlay_ways().get(position).need_login);
                }
            }
        }
    };

    public NewMerchandiseDataAdapter(Context context, List<MainTopicListResp> dataList,
                                     DisplayImageOptions options) {
        super();
        this.act = context;
        this.mOptions = options;
        this.dataList = dataList;
        // The shared loader instance; every image in both the header and the body rows goes
        // through it with the options given here.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Only topic rows are counted here.
        return dataList.size();
    }

    /**
     * Does not notify the adapter; the new data appears only on the next header bind.
     */
    public void setNewMallMenuBeaResp(NewMallMenuBeaResp newMallMenuBeaResp) {
        this.newMallMenuBeaResp = newMallMenuBeaResp;
    }

    /**
     * 创建视图
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than the three cases below leaves holder null, and that null is
        // returned.
        RecyclerView.ViewHolder holder = null;
        View layout = null;
        switch (viewType) {
            case 32767://头视图
                layout = ResourceHelper.loadLayout(act, R.layout.common_mall_header_new, parent, false);
                holder = new ViewHeaderHolder(layout);
                break;

            case 0:
                layout = ResourceHelper.loadLayout(act, R.layout.item_mall_body, parent, false);
                holder = new BodyViewHolder(layout);
                break;

            case 65534://底视图
                layout = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading, parent, false);
                holder = new FootViewHolder(layout);
                break;
        }
        return holder;
    }

    /**
     * 每项数据的动作
     */
    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
        // With no header data the bind is skipped, so a holder bound earlier keeps its old
        // content.
        if (!Helper.isNull(newMallMenuBeaResp)&&!Helper.isNull(holder)) {
            final ViewHeaderHolder vh = (ViewHeaderHolder) holder;
            //顶部banner
            if (Helper.isNotNull(newMallMenuBeaResp.getMain_place()) && Helper.isNotEmpty(newMallMenuBeaResp.getMain_place().photo.thumb)) {
                vh.iv_marketing.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(newMallMenuBeaResp.getMain_place().photo.thumb, vh.iv_marketing, mOptions);
                vh.iv_marketing.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getMain_place().api));
            } else {
                vh.iv_marketing.setVisibility(View.GONE);
            }

            //部门广告位
            if (Helper.isNotNull(newMallMenuBeaResp.getDepart_places()) && newMallMenuBeaResp.getDepart_places().size() > 1) {
                vh.ll_marketing.setVisibility(View.VISIBLE);
                //给左右部门广告位  添加点击事件
                vh.iv_marketing_left.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getDepart_places().get(0).api));
                vh.iv_marketing_right.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getDepart_places().get(1).api));
                mImageLoader.displayImage(newMallMenuBeaResp.getDepart_places().get(0).photo.thumb, vh.iv_marketing_left, mOptions);
                mImageLoader.displayImage(newMallMenuBeaResp.getDepart_places().get(1).photo.thumb, vh.iv_marketing_right, mOptions);
            } else {
                vh.ll_marketing.setVisibility(View.GONE);
            }

            // The play-way grid adapter is rebuilt from the current list on each header bind. With an
            // empty list the last adapter is only notified, or handed to a new header holder's grid
            // (a reload rebinds the header in another holder).
            if (Helper.isNotNull(newMallMenuBeaResp.getPlay_ways())) {
                int size=newMallMenuBeaResp.getPlay_ways().size();
                if (size!=0) {
                    // Columns are capped at 5: 3 play ways give 3 columns, 7 give 5 columns over
                    // two rows.
                    vh.mNoScrollGridView.setNumColumns(size >= 5 ? 5 : size);
                    topButtonAdapter=new TopButtonAdapter(act,newMallMenuBeaResp.getPlay_ways(),mOptions);
                    vh.mNoScrollGridView.setAdapter(topButtonAdapter);
                }
            }
            if (Helper.isNotNull(topButtonAdapter)) {
                if (Helper.isNull(vh.mNoScrollGridView.getAdapter())) {
                    vh.mNoScrollGridView.setNumColumns(topButtonAdapter.getCount() >= 5 ? 5 : topButtonAdapter.getCount());
                    vh.mNoScrollGridView.setAdapter(topButtonAdapter);
                }
                topButtonAdapter.notifyDataSetChanged();
            }


            //秒杀
            if (Helper.isNotNull(newMallMenuBeaResp.getSeckill())) {
                // True on the first bind, because boundSeckillResp starts null, and after each
                // refresh. A plain rebind of the same bean does not restart the countdown.
                boolean newSeckill = boundSeckillResp != newMallMenuBeaResp;
                boundSeckillResp = newMallMenuBeaResp;

                if (Helper.isNotNull(newMallMenuBeaResp.getSeckill()) && Helper.isNotNull(newMallMenuBeaResp.getSeckill().getSeckill_info())) {
                    // The server's remaining time is loaded into the inherited second counter
                    // before computingTime() runs. Only a bind with new header data restarts the
                    // countdown from that value, and the long is narrowed to int.
                    vh.tv_spikeTime.setText(newMallMenuBeaResp.getSeckill().getSeckill_info().getInfo_text());
                    if (newSeckill) {
                        second=(int)newMallMenuBeaResp.getSeckill().getSeckill_info().getRemain_time();
                        computingTime();
                    }
                }

                if (Helper.isNotNull(newMallMenuBeaResp.getSeckill().getSeclist())) {
                    // The seckill adapter is rebuilt when new header data arrives. Other binds only
                    // call notifyDataSetChanged on that same adapter.
                    if (Helper.isNull(mMallSeckillGoodsCommendAdapter) || newSeckill) {
                        // A new adapter needs the click listener set again; the old adapter's
                        // listener does not carry over.
                        mMallSeckillGoodsCommendAdapter = new MallSeckillGoodsCommendAdapter(act, newMallMenuBeaResp.getSeckill().getSeclist());
                        vh.mRecyclerView.setAdapter(mMallSeckillGoodsCommendAdapter);
                        mMallSeckillGoodsCommendAdapter.setOnItemClickLitener(mSpikeClick);
                    } else {
                        mMallSeckillGoodsCommendAdapter.notifyDataSetChanged();
                    }
                }
            }
            //拼购
            if (Helper.isNotNull(newMallMenuBeaResp.getGroupbuy())) {
                // When group-buy, video or newcomer data is absent, its view is neither hidden nor
                // cleared and keeps any earlier image and listener.
                mImageLoader.displayImage(newMallMenuBeaResp.getGroupbuy().img, vh.iv_group, mOptions);
                vh.iv_group.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getGroupbuy().api));
            }

            //视频
            if (Helper.isNotNull(newMallMenuBeaResp.getVideo())) {
                mImageLoader.displayImage(newMallMenuBeaResp.getVideo().img, vh.iv_coldplay, mOptions);
                vh.iv_coldplay.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getVideo().api));
            }

            //新人礼
            if (Helper.isNotNull(newMallMenuBeaResp.getNewcomer())) {
                mImageLoader.displayImage(newMallMenuBeaResp.getNewcomer().photo.thumb, vh.iv_newPeople, mOptions);
                vh.iv_newPeople.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getNewcomer().api));
            }
            //5个矩形框
            if (Helper.isNotNull(newMallMenuBeaResp.getHot_activities())) {
                // Indexes 0 to 4 map to fixed views and any further index falls through the
                // switch. With fewer than five entries the remaining slots keep what they had
                // before.
                for (int i = 0; i < newMallMenuBeaResp.getHot_activities().size(); i++) {
                    switch (i) {
                        case 0:
                            mImageLoader.displayImage(newMallMenuBeaResp.getHot_activities().get(i).img, vh.iv_hotLeft, mOptions);
                            vh.iv_hotLeft.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getHot_activities().get(i).api));
                            break;
                        case 1:
                            mImageLoader.displayImage(newMallMenuBeaResp.getHot_activities().get(i).img, vh.iv_hotMiddleTop, mOptions);
                            vh.iv_hotMiddleTop.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getHot_activities().get(i).api));
                            break;
                        case 2:
                            mImageLoader.displayImage(newMallMenuBeaResp.getHot_activities().get(i).img, vh.iv_rightTop, mOptions);
                            vh.iv_rightTop.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getHot_activities().get(i).api));
                            break;
                        case 3:
                            mImageLoader.displayImage(newMallMenuBeaResp.getHot_activities().get(i).img, vh.iv_hotMiddleBottom, mOptions);
                            vh.iv_hotMiddleBottom.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getHot_activities().get(i).api));
                            break;
                        case 4:
                            mImageLoader.displayImage(newMallMenuBeaResp.getHot_activities().get(i).img, vh.iv_rightBottom, mOptions);
                            vh.iv_rightBottom.setOnClickListener(new MyOnClick(newMallMenuBeaResp.getHot_activities().get(i).api));
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
        if(Helper.isNotNull(holder)) {
            final BodyViewHolder vh = (BodyViewHolder) holder;
            // The topic image and the inner goods adapter are rebuilt on every bind of a row.
            mImageLoader.displayImage(dataList.get(position).getTopic_img(), vh.mImageView, mOptions);
            if (dataList.get(position).getGoods().size() > 0) {
                vh.mRecyclerView.setVisibility(View.VISIBLE);
                // MyItemClick keeps the row position so the inner click can find its topic in
                // dataList.
                MallGoodsCommendAdapter mGoodsCommendAdapter = new MallGoodsCommendAdapter(act, dataList.get(position).getGoods());
                mGoodsCommendAdapter.setOnItemClickLitener(new MyItemClick(position));
                vh.mRecyclerView.setAdapter(mGoodsCommendAdapter);
            } else {
                vh.mRecyclerView.setVisibility(View.GONE);
            }

            // Tapping the topic image opens the topic page for this row's position.
            vh.mImageView.setOnClickListener(new MyBodyClick(position));
        }
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
        if(Helper.isNotNull(holder)) {
            final FootViewHolder vh = (FootViewHolder) holder;
            // The footer always shows the loading state and hides the "none" text; nothing here
            // switches it to the end state.
            vh.ll_hasMore.setVisibility(View.VISIBLE);
            vh.tv_none.setVisibility(View.GONE);
        }
    }

    //头部布局
    class ViewHeaderHolder extends RecyclerView.ViewHolder {
        ImageView iv_marketing;
        ImageView iv_marketing_left;
        ImageView iv_marketing_right;
        LinearLayout ll_marketing;
        ImageView iv_group;//拼购
        ImageView iv_coldplay;//视频
        ImageView iv_newPeople;//新人礼
        ImageView iv_hotLeft;
        ImageView iv_hotMiddleTop;//1
        ImageView iv_hotMiddleBottom;//3
        ImageView iv_rightTop;//2
        ImageView iv_rightBottom;//4
        NoScrollGridView mNoScrollGridView;
        TextView tv_spikeTime;
        TextView tv_spikeMore;
        RecyclerView mRecyclerView;//秒杀

        public ViewHeaderHolder(View v) {
            super(v);
            iv_marketing = (ImageView) v.findViewById(R.id.mall_header_iv_marketing);
            iv_marketing_left = (ImageView) v.findViewById(R.id.mall_header_iv_marketing_left);
            iv_marketing_right = (ImageView) v.findViewById(R.id.mall_header_iv_marketing_right);
            ll_marketing = (LinearLayout) v.findViewById(R.id.mall_header_ll_marketing);
            iv_group = (ImageView) v.findViewById(R.id.mall_header_iv_group);
            iv_coldplay = (ImageView) v.findViewById(R.id.mall_header_iv_coldplay);
            iv_newPeople = (ImageView) v.findViewById(R.id.mall_header_iv_new_people);
            iv_hotLeft = (ImageView) v.findViewById(R.id.mall_header_iv_hot_left);
            iv_hotMiddleTop = (ImageView) v.findViewById(R.id.mall_header_iv_hot_middle_top);
            iv_hotMiddleBottom = (ImageView) v.findViewById(R.id.mall_header_iv_hot_middle_bottom);
            iv_rightTop = (ImageView) v.findViewById(R.id.mall_header_iv_hot_right_top);
            iv_rightBottom = (ImageView) v.findViewById(R.id.mall_header_iv_hot_right_bottom);
            mNoScrollGridView = (NoScrollGridView) v.findViewById(R.id.gv_mall_data);
            // The grid listener is set once for each holder and reads newMallMenuBeaResp when
            // clicked.
            mNoScrollGridView.setOnItemClickListener(mOnItemClickListener);
            tv_spikeTime = (TextView) v.findViewById(R.id.mall_jeader_tv_spike_time);
            tv_spikeMore = (TextView) v.findViewById(R.id.mall_jeader_tv_spike_more);
            // These overwrite the adapter-wide countdown fields, so the countdown writes into the
            // newest header holder's views.
            endTimeHh = (TextView) v.findViewById(R.id.tv_end_time_hh);
            endTimeMm = (TextView) v.findViewById(R.id.tv_end_time_mm);
            endTimeSs = (TextView) v.findViewById(R.id.tv_end_time_ss);
            mRecyclerView = (RecyclerView) v.findViewById(R.id.mall_header_rv_spike_list);
            // The seckill list scrolls horizontally.
            LinearLayoutManager layout=new LinearLayoutManager(act);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layout);
            // The spike-more branch of MyOnClick never reads api, so null is fine here.
            tv_spikeMore.setOnClickListener(new MyOnClick(null));
        }
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        RecyclerView mRecyclerView;

        public BodyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.mall_body_iv);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.mall_body_rv_content);
            LinearLayoutManager layout=new LinearLayoutManager(act);
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layout);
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

    class MyOnClick implements View.OnClickListener {
        private BannerJsonBeanResp api;

        public MyOnClick(BannerJsonBeanResp api) {
            this.api = api;
        }

        @Override
        public void onClick(View v) {
            // One listener class serves every header slot and picks its action by view id; ids not
            // listed do nothing.
            switch (v.getId()) {
                case R.id.mall_header_iv_marketing: //顶部广告位
                case R.id.mall_header_iv_marketing_left://左右部门广告
                case R.id.mall_header_iv_marketing_right:
                case R.id.mall_header_iv_group:  //拼购
                case R.id.mall_header_iv_coldplay:  //视频
                case R.id.mall_header_iv_hot_left:  //5个矩形框
                case R.id.mall_header_iv_hot_middle_top:
                case R.id.mall_header_iv_hot_right_top:
                case R.id.mall_header_iv_hot_middle_bottom:
                case R.id.mall_header_iv_hot_right_bottom:


                    if (Helper.isNotNull(api)) {
                        // Passes 0 in the position where the grid listener passes need_login.
                        App.getInstance().turnToPage(api, api.share, 0);
                    }
                    break;
                case R.id.mall_jeader_tv_spike_more://秒杀更多
                    // Opens the panic-buy list with no extras.
                    Intent intent=new Intent(act,PanicBuyActivity.class);
                    act.startActivity(intent);
                    break;

                case R.id.mall_header_iv_new_people: //新人礼
                    if (Helper.isNotNull(api)) {
                       // The newcomer slot uses the four-argument turnToPage with 1 and 1.
                       App.getInstance().turnToPage(api, api.share, 1, 1);
                    }
                    break;
            }
        }

    }

    class MyBodyClick implements View.OnClickListener {
        private int position;

        public MyBodyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mall_body_iv:
                    // The topic id is read at click time from the row position kept at bind time.
                    if (Helper.isNotNull(dataList)) {
                        Intent intent = new Intent(act, SpecialNewActivity.class);
                        intent.putExtra("topic_id",dataList.get(position).getTopic_id());
                        act.startActivity(intent);
                    }
                    break;
            }
        }
    }

    class MyItemClick implements MallGoodsCommendAdapter.OnItemClickLitener {
        private int position;

        public MyItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int position) {

            // this.position is the topic row; the position parameter is the index of the tapped
            // item inside that row's goods list.
            if (Helper.isNotNull(dataList)&&Helper.isNotNull(dataList.get(this.position).getGoods())) {

                //最后一个跳专题
                if (dataList.get(this.position).getGoods().size() == position) {
                    Intent intent = new Intent(act, SpecialNewActivity.class);
                    intent.putExtra("topic_id", dataList.get(this.position).getTopic_id());
                    act.startActivity(intent);

                }else {//跳转到商品详情

                    Intent intent = new Intent(act, GoodsDetailActivity.class);
                    // The goods id is turned into a String by concatenation before it is put in
                    // the extra.
                    intent.putExtra("extra:goods_id",dataList.get(this.position).getGoods().get(position).getGoods_id()+"");
                    act.startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void finishTime() {
        // The end of the countdown triggers a refetch of the header data.
        initTop();
    }

    @Override
    protected void showTime() {
        // Writing is skipped when all three values are zero, so the display keeps its last nonzero
        // value, e.g. 00:00:01. Each value is padded to two digits, so 7 shows as "07".
        if ((hour!=0||minute!=0||second!=0) && Helper.isNotNull(endTimeHh) && Helper.isNotNull(endTimeMm) && Helper.isNotNull(endTimeSs)) {
            endTimeHh.setText(String.format("%02d", hour));
            endTimeMm.setText(String.format("%02d", minute));
            endTimeSs.setText(String.format("%02d", second));
        }

    }

    private void initTop() {
        // The request object and its listener are created once and reused on each later finish.
        if (Helper.isNull(mGetNewMallHeadBiz)) {
            mGetNewMallHeadBiz = new GetNewMallHeadBiz(act, new GetNewMallHeadBiz.GetNewMallListener() {
                @Override
                public void onResponeOk(NewMallMenuBeaResp bean) {
                    if (Helper.isNotNull(bean)) {
                        newMallMenuBeaResp = bean;
                        // Notifying item 0 rebinds it with a bean object different from
                        // boundSeckillResp, which reloads the seckill list and the remaining time.
                        notifyItemChanged(0);
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    // On failure only a toast is shown; nothing here restarts the countdown.
                    ToastUser.showToast(msg);
                }
            });
        }
        mGetNewMallHeadBiz.request();
    }
}
