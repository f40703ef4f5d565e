/*
 * Lists age categories with a single-selection highlight. getView shows each category's name, and
 * when its isSelect flag is set it colors the name red and shows the select image. setSelected
 * moves that flag onto one item and redraws the list.
 */
package com.go1233.know.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.go1233.R;
import com.go1233.bean.AgeCategoryInfo;

public class AgeCatoryAdapter extends BaseAbsAdapter<AgeCategoryInfo>{

	public AgeCatoryAdapter(Context context) {
		super(context);

	}
	private class ViewHolder {
		TextView ageCatoryTv;
		ImageView selectImg;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.age_catory_list_item, null);
			viewHolder.ageCatoryTv = (TextView) convertView.findViewById(R.id.age_tv);
			viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.select_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AgeCategoryInfo ageCategoryInfo = getItem(position);
		viewHolder.ageCatoryTv.setText(ageCategoryInfo.name);
		// Both branches set the text color and the image visibility, because a recycled row may
		// still show the previous item's selected look.
		if(ageCategoryInfo.isSelect){
			viewHolder.selectImg.setVisibility(View.VISIBLE);
			viewHolder.ageCatoryTv.setTextColor(mContext.getResources().getColor(R.color.red));
		}else{
			viewHolder.ageCatoryTv.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
			viewHolder.selectImg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	
	}
	public void setSelected(AgeCategoryInfo ageCategoryInfo){
		for(AgeCategoryInfo ageCategoryInfo2 : mDataSource){
			if(ageCategoryInfo2.isSelect){
				ageCategoryInfo2.isSelect = false;
			}
		}
		// indexOf relies on equals, so the argument must be an item of the data source or equal to
		// one; if none matches, indexOf gives -1 and get throws. Clearing every flag first keeps
		// at most one item selected.
		mDataSource.get(mDataSource.indexOf(ageCategoryInfo)).isSelect = true;
		notifyDataSetChanged();
	}
}
