/*
 * Renders the column of top-level hot categories and highlights one selected row with a visible
 * line, a white background and a different text color. The selected index lives here and changes
 * only through setSelected, which redraws the list. As in the other BasicsAdapter subclasses,
 * holder and hotClassBeanResp carry state from getShowData and from getViewHolder or setViewHolder
 * into setItemData.
 */
package com.go1233.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.HotClassBeanResp;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

//头部热销分类
public class TopCategoriesAdapter extends BasicsAdapter<HotClassBeanResp> {
	private HotClassBeanResp hotClassBeanResp;
	private ViewHolder holder;
	/**
	 * Starts at 0, so the first category is highlighted before any call to setSelected.
	 */
	private int selected=0;

	public TopCategoriesAdapter(Context act, List<HotClassBeanResp> dataList) {
		super(act, dataList);
	}
	
	public void setSelected(int selected) {
		// Skips notifyDataSetChanged when the index is unchanged, so a repeated selection does not
		// redraw every row.
		if(this.selected!=selected){
			this.selected=selected;
			notifyDataSetChanged();
		}
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList) && position < dataList.size()) {
			hotClassBeanResp = dataList.get(position);
		}
	}

	@Override
	protected boolean viewIsNull(View convertView) {
		return Helper.isNull(convertView);
	}

	@Override
	protected View setViewHolder(View convertView) {
		convertView = ResourceHelper.loadLayout(act,
				R.layout.item_top_categories);
		holder = new ViewHolder();
		holder.itemBg = (LinearLayout) convertView
				.findViewById(R.id.rl_item_bg);
		holder.line = (View) convertView.findViewById(R.id.vw_line);
		
		holder.categoryTitle = (TextView) convertView
				.findViewById(R.id.tv_category_title);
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
		if (Helper.isNotNull(holder) && Helper.isNotNull(hotClassBeanResp)) {
			if (selected == position) {
				holder.line.setVisibility(View.VISIBLE);
				holder.categoryTitle.setTextColor(act
						.getResources()
						.getColorStateList(R.color.text_daily_view));
				// Opaque white in ARGB form.
				holder.itemBg.setBackgroundColor(0xFFFFFFFF);
			} else {
				// INVISIBLE hides the line but keeps its layout space.
				holder.line.setVisibility(View.INVISIBLE);
				holder.categoryTitle.setTextColor(act
						.getResources()
						.getColorStateList(R.color.text_daily_more));
				holder.itemBg.setBackgroundResource(R.color.text_setting_bg);
			}
			holder.categoryTitle.setText(hotClassBeanResp.cat_name);
		}
	}

	class ViewHolder {
		LinearLayout itemBg;
		TextView categoryTitle;
		View line;
	}
}
