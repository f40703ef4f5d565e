/*
 * Shows a grid of image cells, one FileInfo each, and passes each tap to one of two listeners
 * depending on whether the tapped item is the add cell.
 */
package com.go1233.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.go1233.R;
import com.go1233.bean.FileInfo;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 功能：凭证图片格子; isAdd 的一格是"添加", 点它交给 addListener, 点其他图片交给 removeListener <br/>
 */
public class ImageGridAdapter extends BasicsAdapter<FileInfo> {

	public interface OnImageListener {
		void onImage(FileInfo fileInfo);
	}

	private OnImageListener addListener;
	private OnImageListener removeListener;
	private FileInfo fileInfo;
	private ImageView imageView;

	public ImageGridAdapter(Context act) {
		super(act);
	}

	public void setData(List<FileInfo> images) {
		// Keeps the caller's list reference rather than copying it, and redraws at once.
		dataList = images;
		notifyDataSetChanged();
	}

	public void setAddListener(OnImageListener addListener) {
		this.addListener = addListener;
	}

	public void setRemoveListener(OnImageListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	protected void getShowData(int position) {
		fileInfo = getItem(position);
	}

	@Override
	protected View setViewHolder(View convertView) {
		imageView = (ImageView) ResourceHelper.loadLayout(act, R.layout.item_image_grid);
		// One listener is attached when a cell is created; it finds its item through the tag set
		// on each bind, so a reused cell reports its current FileInfo.
		imageView.setOnClickListener(onClickListener);
		return imageView;
	}

	@Override
	protected View getViewHolder(View convertView) {
		imageView = (ImageView) convertView;
		return convertView;
	}

	@Override
	protected void setItemData(int position) {
		imageView.setTag(fileInfo);
		imageView.setImageBitmap(Helper.isNull(fileInfo) ? null : fileInfo.bitmap);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FileInfo info = (FileInfo) v.getTag();
			// Items with isAdd go to addListener and all others to removeListener; a missing item
			// or listener makes the tap do nothing.
			OnImageListener listener = Helper.isNotNull(info) && info.isAdd ? addListener : removeListener;
			if (Helper.isNotNull(info) && Helper.isNotNull(listener)) {
				listener.onImage(info);
			}
		}
	};
}
