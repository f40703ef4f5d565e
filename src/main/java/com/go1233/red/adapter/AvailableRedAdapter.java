/*
 * Turns the red list from UserRedAdapter into a picker. Each bonus row, and the header's tv_no_use
 * text, becomes a click target that passes a choice to the AvailableInterface given at
 * construction. setItemBg hides the row's ivGo view and wires the row background to a RedOnClick
 * that holds that row's bean, while the header's tv_no_use passes null instead. onCreateViewHolder
 * builds the header, footer and row holders by view type, and onBindHeadHoder shows the no-red
 * message when the list is empty.
 */
package com.go1233.red.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.BonusListBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.List;

public class AvailableRedAdapter extends UserRedAdapter {

    /**
     * Receives every selection. It may be null, in which case RedOnClick's check drops each click.
     */
    private AvailableInterface availableInterface;

    public AvailableRedAdapter(Context act, List<BonusListBeanResp> dataList, AvailableInterface availableInterface, boolean flag) {
        super(act, dataList, flag);
        this.availableInterface = availableInterface;
    }

    @Override
    protected void setItemBg(ViewItemHolder viewItemHolder, BonusListBeanResp bonusListBeanResp) {
        // INVISIBLE hides ivGo but keeps its space in the row. Each bind makes a new listener
        // bound to this row's bean, so a recycled row reports the bean it currently shows.
        if (Helper.isNotNull(viewItemHolder) && Helper.isNotNull(bonusListBeanResp)) {
            viewItemHolder.ivGo.setVisibility(View.INVISIBLE);
            viewItemHolder.redBg.setOnClickListener(new RedOnClick(bonusListBeanResp));
        }
    }

    /**
     * 填充头部
     *
     * @param viewHeaderHolder
     * @param position
     */
    @Override
    public void onBindHeadHoder(RecyclerView.ViewHolder viewHeaderHolder, int position) {
        if (Helper.isNotNull(viewHeaderHolder)) {
            NewViewHeaderItem viewHolder = (NewViewHeaderItem) viewHeaderHolder;
            // Only an empty list sets the message; when there are items, nothing is written to
            // tv_no_use here.
            if (Helper.isNotNull(viewHolder) && getCount() == 0) {
                viewHolder.tvNoUse.setText(R.string.text_user_no_red);
            }
        }
    }

    /**
     * 创建ItemViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // View type 32767 gives the header, 65534 the footer and 0 a bonus row; any other type
        // returns a null holder.
        switch (viewType) {
            case 32767:
                // 头部
                view = ResourceHelper.loadLayout(act,
                        R.layout.item_available_red_top, parent, false);
                viewHolder = new NewViewHeaderItem(view);
                break;
            case 65534:
                // 底部
                view = ResourceHelper.loadLayout(act, R.layout.recyclerview_loading,
                        parent, false);
                viewHolder = new FootViewHolder(view);
                break;
            case 0:
                // 内容
                view = ResourceHelper.loadLayout(act, R.layout.item_user_red,
                        parent, false);
                viewHolder = new ViewItemHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Called with the tapped row's bean, or with null when the header's tv_no_use is tapped.
     */
    public interface AvailableInterface {
        /**
         * 选择团购券
         *
         * @param bonusListBeanResp
         */
        void selectRed(BonusListBeanResp bonusListBeanResp);
    }

    /**
     * Header holder whose tv_no_use and tv_get_red both get a RedOnClick built with no bean.
     */
    class NewViewHeaderItem extends RecyclerView.ViewHolder {
        private TextView tvNoUse;

        public NewViewHeaderItem(View itemView) {
            super(itemView);

            tvNoUse = (TextView) itemView.findViewById(R.id.tv_no_use);
            tvNoUse.setOnClickListener(new RedOnClick(null));
            itemView.findViewById(R.id.tv_get_red).setOnClickListener(new RedOnClick(null));
        }
    }

    /**
     * One listener class serves both the header and the rows by switching on the clicked view's
     * id. Only ids tv_no_use and rl_red_bg reach selectRed, and the bean is fixed when the
     * listener is created.
     */
    class RedOnClick implements View.OnClickListener {

        private BonusListBeanResp bonusListBeanResp;

        public RedOnClick(BonusListBeanResp bonusListBeanResp) {
            this.bonusListBeanResp = bonusListBeanResp;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_no_use:
                case R.id.rl_red_bg:
                    if (Helper.isNotNull(availableInterface)) {
                        availableInterface.selectRed(bonusListBeanResp);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
