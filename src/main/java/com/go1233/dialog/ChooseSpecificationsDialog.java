/*
 * Shows a spec and quantity picker for a goods item. The first showDialog builds the dialog and
 * later calls reuse it. Each call binds a new SpecificationAdapter whose taps go to the caller's
 * SelectValue, picks the button set and draws the first picture. The caller keeps the numbers in
 * GoodsDetail and uses notifyDataSetChanged and setSelectID to redraw after a spec change;
 * changeNum must set buy_num before the count is redrawn. Cart and buy taps go to the interface,
 * and any dismissal is reported.
 */
package com.go1233.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.Photo;
import com.go1233.bean.resp.GoodsDetail;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.adapter.SpecificationAdapter;
import com.go1233.mall.adapter.SpecificationContentAdapter;
import com.go1233.mall.ui.GoodsDetailActivity;

/**
 * 商品规格、数量选择框。规格的选中与库存由界面(GoodsDetailActivity)算好, 这里只显示并把点击交回去。
 */
public class ChooseSpecificationsDialog {
    private Activity act;
    private SpecificationContentAdapter.SelectValue selectValue;
    private ChooseInterface chooseInterface;
    private Dialog dialog;
    private ImageView ivGoods;
    private TextView tvPrice, tvStock, tvSelected, tvNum;
    private ListView lvSpec;
    private View llButtons, tvConfirm;
    private SpecificationAdapter adapter;
    private GoodsDetail goodsDetail;
    private DisplayImageOptions mOptions;

    public ChooseSpecificationsDialog(Activity act, SpecificationContentAdapter.SelectValue selectValue, ChooseInterface chooseInterface) {
        this.act = act;
        this.selectValue = selectValue;
        this.chooseInterface = chooseInterface;
        // Built once and shared by the first picture and setSelectID; the placeholder also covers
        // loading, failure and an empty URI.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * @param flag true: 从加入购物车或立即购买按钮打开, 只显示确定; false: 显示加入购物车和立即购买
     */
    public void showDialog(GoodsDetail goodsDetail, boolean flag, String showData) {
        // Views are found and listeners set only on the first call; later calls just rebind data.
        if (Helper.isNull(dialog)) {
            // The translucent theme keeps the screen behind visible; the transparent area and
            // close icon dismiss.
            dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
            View view = ResourceHelper.loadLayout(act, R.layout.dialog_choose_specifications);
            ivGoods = (ImageView) view.findViewById(R.id.iv_goods);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvStock = (TextView) view.findViewById(R.id.tv_stock);
            tvSelected = (TextView) view.findViewById(R.id.tv_selected);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            lvSpec = (ListView) view.findViewById(R.id.lv_specification);
            llButtons = view.findViewById(R.id.ll_buttons);
            tvConfirm = view.findViewById(R.id.tv_confirm);
            view.findViewById(R.id.vw_transparent_area).setOnClickListener(onClickListener);
            view.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_minus).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_plus).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_add_cart).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_buy_now).setOnClickListener(onClickListener);
            tvConfirm.setOnClickListener(onClickListener);
            dialog.getWindow().setWindowAnimations(R.style.w_main_menu_animstyle);
            dialog.setContentView(view);
            // Fires on every dismissal, including the back key and this class's dismiss().
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    chooseInterface.dismiss();
                }
            });
        }
        this.goodsDetail = goodsDetail;
        // A new adapter for each show, over this item's specification list.
        adapter = new SpecificationAdapter(act, goodsDetail.specification, selectValue);
        lvSpec.setAdapter(adapter);
        // Exactly one of the single confirm button and the cart/buy row is visible.
        tvConfirm.setVisibility(flag ? View.VISIBLE : View.GONE);
        llButtons.setVisibility(flag ? View.GONE : View.VISIBLE);
        // With no pictures the image view keeps its previous image.
        if (Helper.isNotNull(goodsDetail.pictures) && goodsDetail.pictures.size() > 0) {
            ImageLoader.getInstance().displayImage(goodsDetail.pictures.get(0).thumb, ivGoods, mOptions);
        }
        notifyDataSetChanged(showData);
        dialog.show();
    }

    /**
     * 规格选择改变后刷新规格、价格、库存、已选和数量
     */
    public void notifyDataSetChanged(String showData) {
        adapter.notifyDataSetChanged();
        // Reads show_price, show_number and buy_num, which the caller keeps current for the
        // selected specs.
        tvPrice.setText(act.getString(R.string.money, goodsDetail.show_price));
        tvStock.setText(act.getString(R.string.text_spec_stock, goodsDetail.show_number));
        // Each SPLIT separator becomes a space; e.g. "Red", SPLIT, "L" shows "Red L", and null
        // shows nothing.
        tvSelected.setText(Helper.isNull(showData) ? "" : showData.replace(GoodsDetailActivity.SPLIT, " "));
        tvNum.setText(String.valueOf(goodsDetail.buy_num));
    }

    /**
     * 选中的规格值带有图片时显示那张图片
     */
    public void setSelectID(int imgId) {
        if (Helper.isNotNull(goodsDetail) && Helper.isNotNull(goodsDetail.pictures)) {
            for (Photo photo : goodsDetail.pictures) {
                // imgId 0 matches no picture. The first picture with that img_id is shown and the
                // search stops; no match leaves the image as it is.
                if (0 != imgId && imgId == photo.img_id) {
                    ImageLoader.getInstance().displayImage(photo.thumb, ivGoods, mOptions);
                    return;
                }
            }
        }
    }

    public void dismiss() {
        // Does nothing when showDialog has not yet created the dialog.
        if (Helper.isNotNull(dialog)) {
            dialog.dismiss();
        }
    }

    private void changeNum(int num) {
        // The callback has to update goodsDetail.buy_num, since the count drawn next is read from
        // it, not from num.
        chooseInterface.changeNum(num);
        tvNum.setText(String.valueOf(goodsDetail.buy_num));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vw_transparent_area:
                case R.id.iv_close:
                    dialog.dismiss();
                    break;
                case R.id.tv_minus:
                    // Minus does nothing at 1.
                    if (goodsDetail.buy_num > 1) {
                        changeNum(goodsDetail.buy_num - 1);
                    }
                    break;
                case R.id.tv_plus:
                    // e.g. buy_num 5 with show_number 5 shows the stock-limit toast instead of
                    // going to 6.
                    if (goodsDetail.buy_num < goodsDetail.show_number) {
                        changeNum(goodsDetail.buy_num + 1);
                    } else {
                        ToastUser.showToast(R.string.text_spec_stock_max);
                    }
                    break;
                case R.id.tv_add_cart:
                    // Cart and buy leave the dialog open; the interface decides what follows.
                    chooseInterface.addCart();
                    break;
                case R.id.tv_buy_now:
                // Buy now in the two-button row and the single confirm button share one callback.
                case R.id.tv_confirm:
                    chooseInterface.buyNow();
                    break;
            }
        }
    };

    public interface ChooseInterface {
        void dismiss();

        void changeNum(int num);

        void addCart();

        void buyNow();
    }
}
