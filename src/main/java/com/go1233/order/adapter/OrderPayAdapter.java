/*
 * Backs an expandable order confirmation list in which each group is a ShoppingCar and its
 * children are the CartGoods in that car's good_list. Group headers show the topic name when the
 * group has a topic_id and the shop name otherwise. The last child row of a group also shows the
 * group total, an optional promotion line and a note field. Notes typed there go through
 * MaxLengthWatcher into mapMessage, keyed by seller or topic, and getMessage turns that map into a
 * JSON string. selectAll and unSelectAll rewrite every selected flag, redraw the list and pass the
 * whole list to the ModifyPriceListener if one is set.
 */
package com.go1233.order.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.CollectionUtil;
import com.chinaj.library.utils.MoneyUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.CartGoods;
import com.go1233.bean.ShoppingCar;
import com.go1233.common.CommonMethod;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功 能： 订单确认界面列表适配器<br/>
 */

public class OrderPayAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Scratch fields overwritten on every bind; they hold only the item last drawn.
	 */
	private CartGoods item;
	private List<ShoppingCar> mDataSource;
	private DisplayImageOptions mDisplayImageOptions;
	private ShoppingCar shoppingCar;

	/**
	 * Optional; the bulk selection methods skip the callback while it is null.
	 */
	private ModifyPriceListener mListener;

	/**
	 * stting回调
	 * 
	 * @param listener
	 */
	public void setModifyListener(ModifyPriceListener listener) {
		mListener = listener;
	}

	public OrderPayAdapter(Context context, List<ShoppingCar> mDataSource, DisplayImageOptions mDisplayImageOptions) {
		this.mDataSource = mDataSource;
		this.mContext = context;
		this.mDisplayImageOptions = mDisplayImageOptions;
	}

	@Override
	public int getGroupCount() {
		return CollectionUtil.isEmpty(mDataSource) ? 0 : mDataSource.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes every group has a non-null good_list.
		return getGroup(groupPosition).good_list.size();
	}

	@Override
	public ShoppingCar getGroup(int groupPosition) {
		return mDataSource.get(groupPosition);
	}

	@Override
	public CartGoods getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).good_list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they stay stable only while the list is not reordered.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Notes per group, keyed "s"+seller_id or "t"+topic_id, the same keys messageKey builds.
	 */
	private Map<String, String> mapMessage = new HashMap<String, String>();
	private final String KEY = "key";
	private final String VALUE = "val";

	public Map<String, String> getMapMessage() {
		return mapMessage;
	}

	/**
	 * Builds one {"key","val"} object per note, e.g. seller 12 with note "hi" gives
	 * [{"key":"s12","val":"hi"}]; an empty map gives "[]". Order follows HashMap iteration, not
	 * group order.
	 */
	public String getMessage() {
		JSONArray jsonArr = new JSONArray();
		if (mapMessage.size() > 0) {
			for (Map.Entry<String, String> entry : mapMessage.entrySet()) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(KEY, entry.getKey().toString());
					jsonObject.put(VALUE, entry.getValue().toString());
					jsonArr.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return jsonArr.toString();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (Helper.isNull(convertView)) {
			holder = new GroupViewHolder();
			convertView = ResourceHelper.loadLayout(mContext, R.layout.order_pay_group);
			holder.groupTv = (TextView) convertView.findViewById(R.id.group_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		shoppingCar = getGroup(groupPosition);
		// A group with an empty topic_id is titled by shop_name, otherwise by topic_name.
		holder.groupTv.setText(Helper.isEmpty(shoppingCar.topic_id) ? shoppingCar.shop_name : shoppingCar.topic_name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder = null;
		if (Helper.isNull(convertView)) {
			holder = new ChildViewHolder();
			convertView = ResourceHelper.loadLayout(mContext, R.layout.order_pay_child);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.goods_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.goods_name_tv);
			holder.goodsSpecTv = (TextView) convertView.findViewById(R.id.goods_spec_tv);
			holder.shopPriceTv = (TextView) convertView.findViewById(R.id.shop_price_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			holder.totalLayout = (LinearLayout) convertView.findViewById(R.id.total_layout);
			holder.totalPriceTv = (TextView) convertView.findViewById(R.id.total_price_tv);
			holder.lineData = convertView.findViewById(R.id.vw_line_data);
			holder.lengthData = convertView.findViewById(R.id.ll_line_length_data);
			holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tvPromotions = (TextView) convertView.findViewById(R.id.tv_promotions);
			holder.vwLine = convertView.findViewById(R.id.vw_line);
			holder.messageEdt = (EditText) convertView.findViewById(R.id.order_pay_child_edt_message);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		item = getChild(groupPosition, childPosition);
		ImageLoader.getInstance().displayImage(item.img.thumb, holder.goodsIv, mDisplayImageOptions);
		holder.nameTv.setText(item.goods_name);
		holder.goodsSpecTv.setText(item.attr_description);
		holder.shopPriceTv.setText(mContext.getString(R.string.money, item.goods_price));
		holder.numTv.setText(mContext.getString(R.string.text_num, item.goods_number));
		// The first child shows one separator view and every later child shows the other, so a
		// group's rows are split apart visually.
		if (childPosition == 0) {
			holder.lineData.setVisibility(View.VISIBLE);
			holder.lengthData.setVisibility(View.GONE);
		} else {
			holder.lineData.setVisibility(View.GONE);
			holder.lengthData.setVisibility(View.VISIBLE);
		}
		// Only the last child of a group shows the totals block; the else branch hides it again
		// because recycled views may still show it.
		if (isLastChild) {
			shoppingCar = getGroup(groupPosition);
			holder.totalLayout.setVisibility(View.VISIBLE);
			// goods_total is formatted by MoneyUtil and the first three characters of the
			// resulting string are drawn in the highlight colour.
			holder.totalPriceTv.setText(CommonMethod.getDifferentColors(mContext, new SpannableString(mContext
					.getString(R.string.text_mall_total_shop_two, MoneyUtil.convertDecimal(shoppingCar.goods_total
							+ ""))), 0, 3, R.color.text_daily_ten_title));
			// The promotion line needs both a topic_id and a topic_discount; otherwise it and its
			// divider are hidden.
			if (Helper.isEmpty(shoppingCar.topic_id) || Helper.isEmpty(shoppingCar.topic_discount)) {
				holder.tvPromotions.setVisibility(View.GONE);
				holder.vwLine.setVisibility(View.GONE);
			} else {
				holder.tvPromotions.setVisibility(View.VISIBLE);
				holder.vwLine.setVisibility(View.VISIBLE);
				holder.tvPromotions.setText(CommonMethod.getDifferentColors(
						mContext,
						new SpannableString(mContext.getString(R.string.text_goods_total_price_two,
								MoneyUtil.convertDecimal(shoppingCar.topic_discount))), 0, 7,
						R.color.text_daily_ten_title));
			}
		} else {
			holder.totalLayout.setVisibility(View.GONE);
		}
		// Quantities are summed over the whole group, e.g. items with 2 and 3 pieces give 5.
		List<CartGoods> good_list = mDataSource.get(groupPosition).good_list;
		int totalNum = 0;
		for (CartGoods cartGoods : good_list) {
			totalNum += cartGoods.goods_number;
		}
		// seller_discount comes from this child's own group.
		holder.tvTotal.setText(mContext.getString(R.string.text_goods_total_num, totalNum)
				+ getGroup(groupPosition).seller_discount);

		// Detach the watcher left on a recycled view first; otherwise restoring this row's text
		// would fire it and write the text under another group's key.
		if (Helper.isNotNull(holder.watcher)) {
			holder.messageEdt.removeTextChangedListener(holder.watcher);
			holder.watcher = null;
		}
		// The note field exists only on the last child; its saved text is restored before the new
		// watcher is attached, so restoring does not trigger addMap.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.messageEdt.setVisibility(View.VISIBLE);
			String saved = mapMessage.get(messageKey(groupPosition));
			holder.messageEdt.setText(saved == null ? "" : saved);
			MaxLengthWatcher mMaxLengthWatcher = new MaxLengthWatcher(100, holder.messageEdt, groupPosition,
					childPosition);
			holder.messageEdt.addTextChangedListener(mMaxLengthWatcher);
			holder.watcher = mMaxLengthWatcher;
		} else {
			holder.messageEdt.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Stores the note on every change and cuts it back to maxLen characters with a warning dialog
	 * when it grows past that.
	 */
	class MaxLengthWatcher implements TextWatcher {
		private int maxLen = 0;
		private EditText editText = null;
		int group = 0;
		int child = 0;

		public MaxLengthWatcher(int maxLen, EditText editText, int group, int child) {
			this.maxLen = maxLen;
			this.editText = editText;
			this.group = group;
			this.child = child;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole field rather than the changed range, so the map always holds the
			// full current note.
			Editable editable = editText.getText();
			int len = editable.length();
			addMap(editable);
			// Pasting 120 characters stores 100; the setText call re-enters this method with
			// length 100, which stores the text again without passing the limit.
			if (len > maxLen) {
				String str = editable.toString();
				String newStr = str.substring(0, maxLen);
				editText.setText(newStr);
				// Moves the cursor to the end, since replacing the text would otherwise leave it
				// at the start.
				editText.setSelection(editText.getText().length());
				addMap(editText.getText());
				AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
				ab.setMessage("备注不能超过100个字");
				ab.setPositiveButton("确定", null);
				ab.create().show();
			}
		}

		/**
		 * seller_id takes precedence over topic_id; a group with neither has its note dropped.
		 */
		public void addMap(Editable editable) {
			// 处理商家
			if (Helper.isNotEmpty(mDataSource.get(group).seller_id)) {
				mapMessage.put("s" + mDataSource.get(group).seller_id, editable.toString());
			} else if (Helper.isNotEmpty(mDataSource.get(group).topic_id)) {// 处理专题
				mapMessage.put("t" + mDataSource.get(group).topic_id, editable.toString());
			}
		}
	}

	private class GroupViewHolder {
		TextView groupTv;
	}

	private class ChildViewHolder {
		ImageView goodsIv;
		TextView nameTv;
		TextView goodsSpecTv;
		TextView shopPriceTv;
		TextView numTv;

		LinearLayout totalLayout;
		TextView totalPriceTv;

		View lineData;
		View lengthData;
		TextView tvTotal;
		TextView tvPromotions;
		View vwLine;
		// 留言板块
		EditText messageEdt;
		/**
		 * The watcher now attached to messageEdt, kept so the next bind can remove it.
		 */
		MaxLengthWatcher watcher;
	}

	/**
	 * Mirrors addMap's key choice; returns null when the group has neither id, which finds no
	 * saved note.
	 */
	private String messageKey(int groupPosition) {
		ShoppingCar car = mDataSource.get(groupPosition);
		if (Helper.isNotEmpty(car.seller_id)) {
			return "s" + car.seller_id;
		} else if (Helper.isNotEmpty(car.topic_id)) {
			return "t" + car.topic_id;
		}
		return null;
	}

	/***** 全选状态 *****/

	/**
	 * 全选状态
	 */
	public void selectAll() {
		// 设置显示全选
		if (Helper.isNotNull(mDataSource)) {
			// Marks each group and each of its goods selected (1); a null list returns before any
			// redraw or callback.
			for (ShoppingCar shoppingCar : mDataSource) {
				shoppingCar.selected = 1;
				int size = shoppingCar.good_list.size();
				for (int i = 0; i < size; i++) {
					shoppingCar.good_list.get(i).selected = 1;
				}
			}

		} else {
			return;
		}
		// Redraw first, then pass the whole updated list to the listener.
		notifyDataSetChanged();
		// 修改全选
		if (Helper.isNotNull(mListener)) {
			mListener.modify(mDataSource);
		}
	}

	/**
	 * 全不选择状态
	 */
	public void unSelectAll() {
		// 设置全不选
		if (Helper.isNotNull(mDataSource)) {
			// Same as selectAll but clears every flag to 0.
			for (ShoppingCar shoppingCar : mDataSource) {
				shoppingCar.selected = 0;
				int size = shoppingCar.good_list.size();
				for (int i = 0; i < size; i++) {
					shoppingCar.good_list.get(i).selected = 0;
				}
			}
		} else {
			return;
		}
		notifyDataSetChanged();
		// 修改全选
		if (Helper.isNotNull(mListener)) {
			mListener.modify(mDataSource);
		}
	}

	/**
	 * Receives the full data list after a bulk selection change.
	 */
	public interface ModifyPriceListener {
		public void modify(List<ShoppingCar> dataList);
	}
}
