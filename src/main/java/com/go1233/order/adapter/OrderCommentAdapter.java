/*
 * Lists the goods of an order for review, binding each row's rating bar and text field straight
 * into that goods' comment and laying out its photo slots. A reused row keeps the listeners made
 * in setViewHolder, and setItemData points the holder at the current goods and position, so edits
 * land on the right goods. Taps and long presses on photo slots are passed on, with the row
 * position, the slot index and the slot size, to the AddDelPhotoInterface given at construction.
 */
package com.go1233.order.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.req.OrderGoods;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 功能：订单评价列表适配器; 每件商品一个评分、一段评价和最多五张图 <br/>
 * 图片格按顺序填, 第一个空格显示"添加", 其后的空格隐藏; 点格子交给 addPhoto, 长按已有图片交给 delPhoto
 */
public class OrderCommentAdapter extends BasicsAdapter<OrderGoods> {

	/** 加减图片接口: position 为第几件商品, imgSize 为第几格, width/height 为格子大小 */
	public interface AddDelPhotoInterface {
		void addPhoto(int position, int imgSize, int width, int height);

		void delPhoto(int position, int imgSize, int width, int height);
	}

	private AddDelPhotoInterface addDelPhotoInterface;
	private OrderGoods orderGoods;
	private ViewHolder holder;

	public OrderCommentAdapter(Activity act, List<OrderGoods> dataList, AddDelPhotoInterface addDelPhotoInterface) {
		super(act, dataList);
		this.addDelPhotoInterface = addDelPhotoInterface;
	}

	@Override
	protected void getShowData(int position) {
		orderGoods = getItem(position);
	}

	@Override
	protected View setViewHolder(View convertView) {
		View view = ResourceHelper.loadLayout(act, R.layout.item_order_comment);
		// The holder is final so the listeners created below can reach it after the row is reused.
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.goodsImg = (ImageView) view.findViewById(R.id.goods_iv);
		viewHolder.goodsName = (TextView) view.findViewById(R.id.goods_name_tv);
		viewHolder.goodsSpec = (TextView) view.findViewById(R.id.goods_spec_tv);
		viewHolder.rank = (RatingBar) view.findViewById(R.id.goods_rank_rb);
		viewHolder.content = (EditText) view.findViewById(R.id.et_comment);
		viewHolder.photos = (LinearLayout) view.findViewById(R.id.ll_photos);
		// The listeners read the row's goods from the holder, which is moved to the new goods
		// when the row is reused.
		viewHolder.rank.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only user changes are stored; setRating from setItemData reports fromUser false,
				// so binding never writes one goods' rating into another.
				if (fromUser && Helper.isNotNull(viewHolder.goods) && Helper.isNotNull(viewHolder.goods.comment)) {
					viewHolder.goods.comment.rank.good_rank = rating;
				}
			}
		});
		viewHolder.content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also fires on setText during binding, but holder.goods already points at
				// the new goods by then, so the stored content matches what is shown.
				if (Helper.isNotNull(viewHolder.goods) && Helper.isNotNull(viewHolder.goods.comment)) {
					viewHolder.goods.comment.content = s.toString();
				}
			}
		});
		for (int i = 0; i < viewHolder.photos.getChildCount(); i++) {
			// imgSize is the slot index, captured per child so that each listener knows its own
			// slot.
			final int imgSize = i;
			final View photo = viewHolder.photos.getChildAt(i);
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addDelPhotoInterface.addPhoto(viewHolder.position, imgSize, photo.getWidth(), photo.getHeight());
				}
			});
			photo.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Only a slot that holds a path reacts; returning true consumes the long
					// press, so it does not also count as a tap.
					if (Helper.isNotNull(viewHolder.goods) && Helper.isNotEmpty(viewHolder.goods.bitmapPath[imgSize])) {
						addDelPhotoInterface.delPhoto(viewHolder.position, imgSize, photo.getWidth(), photo.getHeight());
						return true;
					}
					return false;
				}
			});
		}
		view.setTag(viewHolder);
		holder = viewHolder;
		return view;
	}

	@Override
	protected View getViewHolder(View convertView) {
		holder = (ViewHolder) convertView.getTag();
		return convertView;
	}

	@Override
	protected void setItemData(int position) {
		holder.position = position;
		// position and goods are set before the null check so that, for a null item, the listeners
		// find null and do nothing.
		holder.goods = orderGoods;
		if (Helper.isNull(orderGoods)) {
			return;
		}
		ImageLoader.getInstance().displayImage(Helper.isNull(orderGoods.img) ? null : orderGoods.img.thumb, holder.goodsImg);
		holder.goodsName.setText(orderGoods.name);
		holder.goodsSpec.setText(orderGoods.goods_attr);
		if (Helper.isNotNull(orderGoods.comment)) {
			holder.rank.setRating((float) orderGoods.comment.rank.good_rank);
			// setText runs only when the text differs, so an unchanged field is not rewritten; a
			// null content is compared as an empty string.
			if (!holder.content.getText().toString().equals(Helper.isNull(orderGoods.comment.content) ? "" : orderGoods.comment.content)) {
				holder.content.setText(orderGoods.comment.content);
			}
		}
		// With five slots and paths in 0 and 1, slots 0 and 1 show images, slot 2 shows the add
		// icon, and slots 3 and 4 are hidden.
		boolean addShown = false;
		for (int i = 0; i < holder.photos.getChildCount(); i++) {
			ImageView photo = (ImageView) holder.photos.getChildAt(i);
			// Slots past the end of bitmapPath have no path and end up hidden.
			String path = i < orderGoods.bitmapPath.length ? orderGoods.bitmapPath[i] : null;
			if (Helper.isNotEmpty(path)) {
				photo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + path, photo);
			} else if (!addShown && i < orderGoods.bitmapPath.length) {
				// The first empty slot is the add button.
				addShown = true;
				photo.setVisibility(View.VISIBLE);
				photo.setImageResource(R.drawable.ic_add);
			} else {
				photo.setVisibility(View.GONE);
			}
		}
	}

	class ViewHolder {
		int position;
		OrderGoods goods;
		ImageView goodsImg;
		TextView goodsName;
		TextView goodsSpec;
		RatingBar rank;
		EditText content;
		LinearLayout photos;
	}
}
