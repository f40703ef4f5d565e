/*
 * Expandable list adapter for the cart: groups are ShoppingCar entries and children are the
 * CartGoods in each group's good_list. Selection is changed on the data objects by the click
 * handler and then reported through CartListener.onSelect, while quantity changes and deletion are
 * only requested through onChangeNum and onDelete. Goods with a nonzero status are invalid: the
 * selection helpers skip them and their rows show no checkbox or quantity controls. A new
 * CartOnClick on each bind carries the group and item the tapped view belongs to.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.CartGoods;
import com.go1233.bean.ShoppingCar;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

/**
 * 购物车列表: 每组是一个专题或店铺, 子项是其中的商品。选择、改数量、删除都交给 CartListener。
 */
public class ShopCarAdapter extends BaseExpandableListAdapter {

    private Context act;
    private List<ShoppingCar> dataList;
    private CartListener listener;
    private DisplayImageOptions mOptions;

    public ShopCarAdapter(Context act, List<ShoppingCar> dataList, CartListener listener) {
        this.act = act;
        this.dataList = dataList;
        this.listener = listener;
        // RGB_565 halves bitmap memory against ARGB_8888 and drops alpha; the default drawable
        // covers loading, failure and empty URLs.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic).showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * status 0 是正常商品, 其他值为失效(下架、无货)商品
     */
    public static boolean isValid(CartGoods goods) {
        return 0 == goods.status;
    }

    /**
     * 有可选商品且全部已选
     */
    public static boolean isAllSelected(List<CartGoods> list) {
        // has stays false unless a valid item is seen, so an empty list or one with only invalid
        // goods is not all selected. E.g. [valid selected, invalid] gives true, [invalid] gives
        // false.
        boolean has = false;
        for (CartGoods goods : list) {
            if (isValid(goods)) {
                // The first valid item not marked 1 ends the check.
                if (1 != goods.selected) {
                    return false;
                }
                has = true;
            }
        }
        return has;
    }

    public static void setSelected(List<CartGoods> list, boolean select) {
        for (CartGoods goods : list) {
            if (isValid(goods)) {
                // Invalid goods keep their selection value untouched.
                goods.selected = select ? 1 : 0;
            }
        }
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null good_list shows no children.
        return Helper.isNull(getGroup(groupPosition).good_list) ? 0 : getGroup(groupPosition).good_list.size();
    }

    @Override
    public ShoppingCar getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }

    @Override
    public CartGoods getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).good_list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so the list treats them as valid only until
        // the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; all interaction goes through the controls bound
        // in getChildView.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (Helper.isNull(convertView)) {
            convertView = ResourceHelper.loadLayout(act, R.layout.item_shop_car_group, parent, false);
        }
        ShoppingCar car = getGroup(groupPosition);
        // A nonempty topic_id marks a topic group, which shows topic_name and discount_info;
        // otherwise shop_name and seller_discount are shown.
        boolean isTopic = Helper.isNotEmpty(car.topic_id);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(isTopic ? car.topic_name : car.shop_name);
        String discount = isTopic ? car.discount_info : car.seller_discount;
        TextView tvDiscount = (TextView) convertView.findViewById(R.id.tv_group_discount);
        tvDiscount.setText(discount);
        tvDiscount.setVisibility(Helper.isEmpty(discount) ? View.GONE : View.VISIBLE);
        CheckBox cbGroup = (CheckBox) convertView.findViewById(R.id.cb_group);
        // The group box is checked only when the group has goods and every valid one is selected.
        cbGroup.setChecked(Helper.isNotNull(car.good_list) && isAllSelected(car.good_list));
        // goods is null here; onClick reads goods only for the child views' ids, never for
        // cb_group.
        cbGroup.setOnClickListener(new CartOnClick(car, null));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (Helper.isNull(convertView)) {
            convertView = ResourceHelper.loadLayout(act, R.layout.item_shop_car_child, parent, false);
            holder = new ViewHolder();
            holder.cbGoods = (CheckBox) convertView.findViewById(R.id.cb_goods);
            holder.tvInvalid = (TextView) convertView.findViewById(R.id.tv_invalid);
            holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tvAttr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.vwNum = convertView.findViewById(R.id.ll_goods_num);
            holder.tvMinus = convertView.findViewById(R.id.tv_minus);
            holder.tvPlus = convertView.findViewById(R.id.tv_plus);
            holder.tvDelete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CartGoods goods = getChild(groupPosition, childPosition);
        boolean valid = isValid(goods);
        // 失效商品不能选择、不能改数量, 只能删除
        holder.cbGoods.setVisibility(valid ? View.VISIBLE : View.INVISIBLE);
        holder.tvInvalid.setVisibility(valid ? View.GONE : View.VISIBLE);
        holder.vwNum.setVisibility(valid ? View.VISIBLE : View.GONE);
        holder.cbGoods.setChecked(1 == goods.selected);
        // A missing img skips the image load.
        if (Helper.isNotNull(goods.img)) {
            ImageLoader.getInstance().displayImage(goods.img.thumb, holder.ivGoods, mOptions);
        }
        holder.tvName.setText(goods.goods_name);
        holder.tvAttr.setText(goods.attr_description);
        // The price is formatted through the money string resource with goods_price as its
        // argument.
        holder.tvPrice.setText(act.getString(R.string.money, goods.goods_price));
        holder.tvNum.setText(String.valueOf(goods.goods_number));
        // A new listener on each bind ties the recycled views to this row's group and item,
        // replacing those of the row they showed before.
        CartOnClick onClick = new CartOnClick(getGroup(groupPosition), goods);
        holder.cbGoods.setOnClickListener(onClick);
        holder.tvMinus.setOnClickListener(onClick);
        holder.tvPlus.setOnClickListener(onClick);
        holder.tvDelete.setOnClickListener(onClick);
        return convertView;
    }

    private class ViewHolder {
        CheckBox cbGoods;
        TextView tvInvalid, tvName, tvAttr, tvPrice, tvNum;
        ImageView ivGoods;
        View vwNum, tvMinus, tvPlus, tvDelete;
    }

    private class CartOnClick implements View.OnClickListener {
        private ShoppingCar car;
        private CartGoods goods;

        CartOnClick(ShoppingCar car, CartGoods goods) {
            this.car = car;
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps change nothing, not even local selection.
            if (Helper.isNull(listener)) {
                return;
            }
            switch (v.getId()) {
                case R.id.cb_group:
                    if (Helper.isNotNull(car.good_list)) {
                        // The checkbox has already toggled when onClick runs, so isChecked is the
                        // new state; it is copied to every valid item in the group.
                        setSelected(car.good_list, ((CheckBox) v).isChecked());
                        listener.onSelect();
                    }
                    break;
                case R.id.cb_goods:
                    goods.selected = ((CheckBox) v).isChecked() ? 1 : 0;
                    listener.onSelect();
                    break;
                case R.id.tv_minus:
                    if (goods.goods_number > 1) {
                        // goods_number is not changed here; the listener gets the wanted number
                        // and applies it. At 1 the minus tap does nothing.
                        listener.onChangeNum(goods, goods.goods_number - 1);
                    }
                    break;
                case R.id.tv_plus:
                    // every_restrict 为限购数量, 0 表示不限购
                    if (0 < goods.every_restrict && goods.goods_number >= goods.every_restrict) {
                        // With every_restrict 3, a count of 3 shows this toast, while a count of 2
                        // asks the listener for 3.
                        ToastUser.showToast(R.string.text_cart_restrict, goods.every_restrict);
                    } else {
                        listener.onChangeNum(goods, goods.goods_number + 1);
                    }
                    break;
                case R.id.tv_delete:
                    // Also reachable for invalid goods, since the delete view is never hidden.
                    listener.onDelete(goods);
                    break;
            }
        }
    }

    /**
     * onSelect comes after the data was changed locally, while onChangeNum and onDelete come
     * before any change.
     */
    public interface CartListener {
        /** 选中状态在本地已改, 需要提交 */
        void onSelect();

        void onChangeNum(CartGoods goods, int num);

        void onDelete(CartGoods goods);
    }
}
