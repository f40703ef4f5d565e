/*
 * Shows a spec picker for a points item. The first showDialog builds the dialog and later calls
 * reuse it. Each call binds a new SpecificationAdapter whose taps go to the caller's SelectValue;
 * after recalculating, the caller calls notifyDataSetChanged to redraw the list, points and
 * remaining count. Redeem goes to buyNow, the close views dismiss, and any dismissal reaches the
 * interface's dismiss.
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
import com.go1233.bean.resp.IntegralDetailBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.mall.adapter.SpecificationAdapter;
import com.go1233.mall.adapter.SpecificationContentAdapter;

/**
 * 积分商品规格选择框, 一次兑换一件。规格选中与库存由 IntegralDetailsActivity 算好。
 */
public class ChooseIntegralDialog {
    private Activity act;
    private SpecificationContentAdapter.SelectValue selectValue;
    private ChooseIntegralInterface chooseInterface;
    private Dialog dialog;
    private ImageView ivGoods;
    private TextView tvPrice, tvStock;
    private ListView lvSpec;
    private SpecificationAdapter adapter;
    private IntegralDetailBeanResp integralDetail;

    public ChooseIntegralDialog(Activity act, SpecificationContentAdapter.SelectValue selectValue, ChooseIntegralInterface chooseInterface) {
        this.act = act;
        this.selectValue = selectValue;
        this.chooseInterface = chooseInterface;
    }

    public void showDialog(IntegralDetailBeanResp integralDetail) {
        if (Helper.isNull(dialog)) {
            // The translucent theme keeps the screen behind visible; taps on the layout's
            // transparent area close the dialog.
            dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
            // 与商品规格框同一布局, 不要数量和两个按钮
            View view = ResourceHelper.loadLayout(act, R.layout.dialog_choose_specifications);
            ivGoods = (ImageView) view.findViewById(R.id.iv_goods);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvStock = (TextView) view.findViewById(R.id.tv_stock);
            lvSpec = (ListView) view.findViewById(R.id.lv_specification);
            // The selected text, quantity row and cart/buy buttons are hidden, leaving one redeem
            // button.
            view.findViewById(R.id.tv_selected).setVisibility(View.GONE);
            view.findViewById(R.id.ll_num).setVisibility(View.GONE);
            view.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
            TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
            tvConfirm.setText(R.string.text_now_redeem);
            tvConfirm.setOnClickListener(onClickListener);
            view.findViewById(R.id.vw_transparent_area).setOnClickListener(onClickListener);
            view.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
            // Open and close animations come from the shared menu animation style.
            dialog.getWindow().setWindowAnimations(R.style.w_main_menu_animstyle);
            dialog.setContentView(view);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Fires on every dismissal, whether from the close views, the back key or a
                    // call by the caller.
                    chooseInterface.dismiss();
                }
            });
        }
        // Kept for notifyDataSetChanged, which reads the item's current points and stock from it.
        this.integralDetail = integralDetail;
        adapter = new SpecificationAdapter(act, integralDetail.specification, selectValue);
        lvSpec.setAdapter(adapter);
        // With no pictures the image view keeps whatever the last show left in it.
        if (Helper.isNotNull(integralDetail.pictures) && integralDetail.pictures.size() > 0) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                    .showImageOnFail(R.drawable.default_ic).bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(integralDetail.pictures.get(0).thumb, ivGoods, options);
        }
        // Texts are filled before show so the dialog opens with this item's numbers.
        notifyDataSetChanged();
        dialog.show();
    }

    /**
     * 规格选择改变后刷新规格、所需积分和剩余数量
     */
    public void notifyDataSetChanged() {
        // Needs a prior showDialog, which sets the adapter, text views and integralDetail.
        adapter.notifyDataSetChanged();
        tvPrice.setText(act.getString(R.string.text_integral_points, integralDetail.show_exchange_integral));
        tvStock.setText(act.getString(R.string.text_integral_goods_num, integralDetail.show_surplus_number));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Redeem leaves the dialog open; closing it is up to the caller.
            if (R.id.tv_confirm == v.getId()) {
                chooseInterface.buyNow();
            } else {
                // Only the close icon and transparent area also use this listener, so both
                // dismiss.
                dialog.dismiss();
            }
        }
    };

    public interface ChooseIntegralInterface {
        void dismiss();

        void buyNow();
    }
}
