/*
 * Binds SettingDataBean entries into rows of an icon and a name text whose color, wording and left
 * drawable depend on the bean's type. It uses the same hook sequence and the shared holder and
 * settingDataBean fields as the other BasicsAdapter subclasses here. After the type-specific
 * setup, the name text is set to GONE, so only the icon from iconInt is visible.
 */
package com.go1233.setting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.SettingDataBean;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class SettingAdapter extends BasicsAdapter<SettingDataBean> {
	

	private ViewHolder holder;
	private SettingDataBean settingDataBean;
	public SettingAdapter(Context act, List<SettingDataBean> dataList) {
		super(act, dataList);
	}

	@Override
	protected void getShowData(int position) {
		if (Helper.isNotNull(dataList)) {
			settingDataBean = dataList.get(position);
		}
	}

	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_setting);
		holder = new ViewHolder();
		holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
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
	protected void setItemData(int position) {
		if (Helper.isNotNull(holder) && Helper.isNotNull(settingDataBean)) {
			// Type 0 shows the name as is, 1 formats it through money_two, 2 adds the left icon,
			// and 3 and 4 ignore the name for fixed strings; types outside 0–4 only receive the
			// icon below.
			switch (settingDataBean.type) {
			case 0:
				holder.tvName.setTextColor(act.getResources().getColor(R.color.text_daily_ten_title));
				// Clearing drawables matters because a reused row may still carry the left icon
				// set by a type-2 bind.
				holder.tvName.setCompoundDrawables(null, null, null, null);
				holder.tvName.setText(settingDataBean.name);
				break;
			case 1:
				holder.tvName.setTextColor(act.getResources().getColor(R.color.text_daily_ten_title_money));
				holder.tvName.setCompoundDrawables(null, null, null, null);
				holder.tvName.setText(act.getString(R.string.money_two, settingDataBean.name));
				break;
			case 2:
				holder.tvName.setTextColor(act.getResources().getColor(R.color.text_daily_ten_title_int));
				setLeft();
				holder.tvName.setText(settingDataBean.name);
				break;
			case 3:
				holder.tvName.setTextColor(act.getResources().getColor(R.color.text_daily_ten_title));
				holder.tvName.setCompoundDrawables(null, null, null, null);
				holder.tvName.setText(act.getString(R.string.text_my_money));
				break;
			case 4:
				holder.tvName.setTextColor(act.getResources().getColor(R.color.text_daily_ten_title));
				holder.tvName.setCompoundDrawables(null, null, null, null);
				holder.tvName.setText(act.getString(R.string.text_my_int));
				break;
			}
			holder.ivIcon.setImageResource(settingDataBean.iconInt);
			holder.tvName.setVisibility(View.GONE);
		}
	}

	/** 设置左边小图标 */
	private void setLeft() {
		Drawable drawable = act.getResources().getDrawable(settingDataBean.leftIcon);
		// setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
		// size first; leftIcon must be a valid drawable resource id.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tvName.setCompoundDrawables(drawable, null, null, null);
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}

	
}
