/*
 * Binds a list of message items into a RecyclerView built on HeadAdapter. The constructor's type,
 * not each item, picks one row layout and holder for the whole list. View type 0 builds that body
 * holder and 65534 builds the loading footer. The footer shows either the "more" view or the
 * "none" text, depending on the flag set by setIsShowFoot. Each body row gets a MyOnclick bound to
 * its position, which passes the item's jump data to App.turnToPage. The one exception is type 3
 * with an empty jump target, which only shows a toast.
 */
package com.go1233.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.resp.MsgListItemResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;

import java.util.ArrayList;

/**
 * 通知消息adapter
 */
public class MsgListAdapter extends HeadAdapter {
    private Context context;
    private ArrayList<MsgListItemResp> msgList;
    /**
     * Chooses layout, holder class and binding for every body row; onCreateViewHolder and
     * onBindBodyHolder handle only 1, 3, 4 and 6.
     */
    private int type;
    private DisplayImageOptions mOptions;
    /**
     * When false (the default) the footer shows ll_hasMore; when true it shows tv_none instead.
     */
    private boolean falg = false;

    @SuppressWarnings("deprecation")
    public MsgListAdapter(Context context, ArrayList<MsgListItemResp> msgList,
                          int type) {
        this.context = context;
        this.msgList = msgList;
        this.type = type;
        // One shared option set: default_ic is shown while loading, on failure and for an empty
        // URI. RGB_565 uses 2 bytes per pixel instead of 4.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    public void setIsShowFoot(boolean flag) {
        this.falg = flag;
    }

    @Override
    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
        if (Helper.isNotNull(holder)) {
            FootViewHolder footView = (FootViewHolder) holder;
            // The two footer views are toggled as a pair, so exactly one of them is visible after
            // each bind.
            if (!falg) {
                footView.ll_hasMore.setVisibility(View.VISIBLE);
                footView.tv_none.setVisibility(View.GONE);
            } else {
                footView.ll_hasMore.setVisibility(View.GONE);
                footView.tv_none.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
        // Counts only the messages; the position passed to onBindBodyHolder and MyOnclick indexes
        // this list.
        return msgList.size();
    }

    @Override
    public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
        if (Helper.isNotNull(holder)) {
            // The cast in each branch must match the holder class that onCreateViewHolder created
            // for the same type; types outside 1, 3, 4 and 6 bind nothing.
            switch (type) {
                case 1:
                    OrderViewHolder viewHolder = (OrderViewHolder) holder;
                    ImageLoader.getInstance().displayImage(
                            msgList.get(position).getImg(),
                            viewHolder.iv_img, mOptions);
                    // A new listener is attached on every bind, so a recycled row always carries
                    // its current position.
                    viewHolder.itemView.setOnClickListener(new MyOnclick(position));
                    viewHolder.tv_title.setText(msgList.get(position).getTitle());
                    viewHolder.tv_content.setText(msgList.get(position)
                            .getContent());
                    viewHolder.tv_time.setText(msgList.get(position)
                            .getCreated_time());
                    // The order number is shown after a fixed label rather than on its own.
                    viewHolder.tv_orderNumber.setText("订单号："
                            + msgList.get(position).getOrder_sn());
                    break;
                case 3:
                    RedViewHolder viewHolder2 = (RedViewHolder) holder;
                    viewHolder2.itemView.setOnClickListener(new MyOnclick(position));
                    ImageLoader.getInstance().displayImage(
                            msgList.get(position).getImg(),
                            viewHolder2.iv_img, mOptions);
                    viewHolder2.tv_title.setText(msgList.get(position)
                            .getTitle());
                    viewHolder2.tv_content.setText(msgList.get(position)
                            .getContent());
                    viewHolder2.tv_time.setText(msgList.get(position)
                            .getCreated_time());
                    break;
                case 4:
                // Types 4 and 6 share one layout and show only image, content and time, with no
                // title.
                case 6:
                    NotifyViewHolder notifyViewHolder = (NotifyViewHolder) holder;
                    ImageLoader.getInstance().displayImage(msgList.get(position).getImg(), notifyViewHolder.iv_img, mOptions);
                    notifyViewHolder.itemView.setOnClickListener(new MyOnclick(position));
                    notifyViewHolder.tv_content.setText(msgList.get(position).getContent());
                    notifyViewHolder.tv_time.setText(msgList.get(position).getCreated_time());
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // This parameter is the view type, which shadows the field; the inner switch reads
        // this.type to pick the body layout.
        switch (type) {
            case 0:
                // Declared inside case 0 but in scope for the whole switch block, so case 65534
                // assigns the same variable.
                View item = null;
                switch (this.type) {
                    case 1:
                        item = ResourceHelper.loadLayout(context, R.layout.item_msg_order_lv, parent, false);
                        return new OrderViewHolder(item);
                    case 3:
                        item = ResourceHelper.loadLayout(context, R.layout.item_msg_lv, parent, false);
                        return new RedViewHolder(item);

                    case 4:
                    case 6:
                        item = ResourceHelper.loadLayout(context, R.layout.item_msg_notify_lv, parent, false);
                        return new NotifyViewHolder(item);
                    default:
                        // An unhandled adapter type yields no body holder.
                        return null;
                }
            // View type 65534 produces the footer holder that onBindFootHoder casts to
            // FootViewHolder.
            case 65534:
                item = ResourceHelper.loadLayout(context, R.layout.recyclerview_loading, parent, false);
                return new FootViewHolder(item);
        }
        return null;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_orderNumber;

        public OrderViewHolder(View item) {
            super(item);
            iv_img = (ImageView) item.findViewById(R.id.item_msg_iv);
            tv_title = (TextView) item
                    .findViewById(R.id.item_msg_order_tv_title);
            tv_content = (TextView) item
                    .findViewById(R.id.item_msg_order_tv_content);
            tv_time = (TextView) item
                    .findViewById(R.id.item_msg_order_tv_time);
            tv_orderNumber = (TextView) item
                    .findViewById(R.id.item_msg_order_tv_order_number);
        }
    }

    class RedViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;

        public RedViewHolder(View item) {
            super(item);
            // item_msg_lv also carries an unread-count badge; it is hidden here, keeping its
            // space, because these rows have no count.
            item.findViewById(R.id.item_msg_tv_number).setVisibility(View.INVISIBLE);
            iv_img = (ImageView) item.findViewById(R.id.item_msg_iv);
            tv_title = (TextView) item.findViewById(R.id.item_msg_tv_title);
            tv_content = (TextView) item.findViewById(R.id.item_msg_tv_content);
            tv_time = (TextView) item.findViewById(R.id.item_msg_tv_time);
        }
    }

    class NotifyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_content;
        TextView tv_time;

        public NotifyViewHolder(View item) {
            super(item);
            iv_img = (ImageView) item.findViewById(R.id.item_msg_iv);
            tv_content = (TextView) item
                    .findViewById(R.id.item_msg_order_tv_content);
            tv_time = (TextView) item
                    .findViewById(R.id.item_msg_order_tv_time);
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
     * item点击
     */
    class MyOnclick implements View.OnClickListener {

        /**
         * Captured at bind time and used to look up the item when the row is tapped.
         */
        int position;

        public MyOnclick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Only type 3 rows whose jump target is empty show the text_inter toast; every other
            // tap hands the whole jump object to App.turnToPage.
            if (Helper.isNull(msgList.get(position).getJump_api().jump_api) && type == 3) {
                ToastUser.showToast(context.getResources().getString(R.string.text_inter));
            } else {
                App.getInstance().turnToPage(msgList.get(position).getJump_api(), null, 0);
            }
        }
    }
}
