/*
 * Fills a list of message categories through BasicsAdapter's template hooks. getShowData stores
 * the current item in messageModule. setViewHolder inflates a row, or getViewHolder reuses one,
 * and either leaves the row's holder in the shared holder field. setItemData then binds that item
 * into that holder. The item and the holder travel between hooks only through these two fields.
 * setItemData is therefore correct only when getShowData and one of the holder hooks have run for
 * the same position just before it.
 */
package com.go1233.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.resp.MessageModule;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 消息首页adapter
 */
public class MsgListviewAdapter extends BasicsAdapter<MessageModule> {
    /**
     * Holder of the row currently being built; overwritten on every setViewHolder or getViewHolder
     * call.
     */
    private ViewHolder holder;
    /**
     * Item for the position currently being built, set by getShowData.
     */
    private MessageModule messageModule;
    private DisplayImageOptions mOptions;


    public MsgListviewAdapter(Context act, List<MessageModule> dataList) {
        super(act, dataList);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces the whole list and redraws; the caller keeps ownership of the list passed in.
     */
    public void setData(List<MessageModule> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            // With a null list, messageModule keeps whatever item it held before.
            messageModule = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        // The passed convertView is not reused here; a fresh item_msg_lv row is always inflated,
        // and its holder is stored as the view's tag for getViewHolder.
        convertView = ResourceHelper.loadLayout(act, R.layout.item_msg_lv);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView)) {
            // Recovers the holder that setViewHolder stored as the tag.
            holder = (ViewHolder) convertView.getTag();

        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(messageModule)) {
            ImageLoader.getInstance().displayImage(
                    messageModule.getType_logo(), holder.iv, mOptions);
            // A count of 0 hides the badge with INVISIBLE, so the row keeps its layout width; for
            // example, 3 shows "3".
            if (messageModule.getUnread_cnt() != 0) {
                holder.tv_number.setVisibility(View.VISIBLE);
                holder.tv_number.setText(messageModule.getUnread_cnt() + "");
            } else {
                holder.tv_number.setVisibility(View.INVISIBLE);
            }

            // With a latest message the row uses title, content and time; without one it collapses
            // to the single tv_title_one line, and the others are GONE.
            if (Helper.isNotEmpty(messageModule.getLatest_content())) {
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_title_one.setVisibility(View.GONE);
                holder.tv_title.setText(messageModule.getType_name());
                holder.tv_content.setText(messageModule.getLatest_content());
                holder.tv_time.setText(messageModule.getLatest_time());
            } else {
                holder.tv_title_one.setVisibility(View.VISIBLE);
                holder.tv_title_one.setText(messageModule.getType_name());
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.GONE);
            }

            // Hides the divider under the last row only; with 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            if (dataList.size() - 1 == position) {
                holder.v_line.setVisibility(View.GONE);
            } else {
                holder.v_line.setVisibility(View.VISIBLE);
            }
        }
    }

    class ViewHolder {
        ImageView iv;
        TextView tv_number;
        TextView tv_title_one;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        View v_line;

        public ViewHolder(View view) {
            iv = (ImageView) view.findViewById(R.id.item_msg_iv);
            tv_number = (TextView) view.findViewById(R.id.item_msg_tv_number);
            tv_title = (TextView) view.findViewById(R.id.item_msg_tv_title);
            tv_title_one = (TextView) view.findViewById(R.id.item_msg_tv_title_a);
            tv_content = (TextView) view.findViewById(R.id.item_msg_tv_content);
            tv_time = (TextView) view.findViewById(R.id.item_msg_tv_time);
            v_line = view.findViewById(R.id.item_msg_view_line);

        }
    }
}
