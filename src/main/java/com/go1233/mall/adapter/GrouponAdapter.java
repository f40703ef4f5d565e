/*
 * Lists group-buy records in item_groupon rows, each showing a portrait image, the nickname and a
 * message with the new member count. getShowData stores the record for a position in
 * mGrouponListMessageResp, and setViewHolder or getViewHolder sets holder. setItemData then fills
 * the views from both fields. Images load as RGB_565 bitmaps, with the shared default placeholder
 * for loading, failure and empty uris.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.resp.GrouponListMessageResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class GrouponAdapter extends BasicsAdapter<GrouponListMessageResp> {
    /**
     * Record for the position being bound; it stays at the previous record if dataList is null.
     */
    private GrouponListMessageResp mGrouponListMessageResp;
    private DisplayImageOptions mOptions;
    /**
     * Holder of the view being bound, rather than one kept per row.
     */
    private ViewHolder holder;

    public GrouponAdapter(Context act, List<GrouponListMessageResp> dataList) {
        super(act, dataList);
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            mGrouponListMessageResp = dataList.get(position);
        }
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        View view = ResourceHelper.loadLayout(act, R.layout.item_groupon);
        holder = new ViewHolder();
        holder.iv_head = (ImageView) view.findViewById(R.id.item_groupon_iv);
        holder.tv_title = (TextView) view.findViewById(R.id.item_groupon_tv_title);
        holder.tv_message = (TextView) view.findViewById(R.id.item_groupon_tv_message);
        // Stored so getViewHolder can recover the child views of a recycled row.
        view.setTag(holder);
        return view;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView)) {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(final int position) {
        // Skips binding while either field is still null, which leaves the row showing its old
        // content.
        if (Helper.isNotNull(holder) && Helper.isNotNull(mGrouponListMessageResp)) {
            ImageLoader.getInstance().displayImage(mGrouponListMessageResp.portrait_parent_thumb, holder.iv_head, mOptions);
            holder.tv_title.setText(mGrouponListMessageResp.nickname);
            // The text is built through the application instance rather than act, then parsed as
            // HTML, so any markup in that resource string shows as styled text instead of literal
            // tags.
            holder.tv_message.setText(Html.fromHtml(App.getInstance().getString(R.string.text_mall_groupon_number, mGrouponListMessageResp.new_member_num)));
        }
    }

    class ViewHolder {
        ImageView iv_head;
        TextView tv_title;
        TextView tv_message;
    }

}
