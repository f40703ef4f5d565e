/*
 * Information-only dialog built in its constructor from string resources: a title in default
 * colours (both zero), a message, and one button whose null listener makes it simply close.
 */
package com.go1233.dialog;

import android.content.Context;

import com.go1233.R;

/**
 * 订单页"优惠"的说明：专题优惠、积分抵扣和红包怎样算
 */
public class OrderPreferentialDialog extends CustomDialog {

    public OrderPreferentialDialog(Context context) {
        super(context);
        bind(new Builder(context).setTitle(context.getString(R.string.common_preferential_title), 0, 0)
                .setMessage(R.string.common_preferential_content)
                .setPositiveButton(R.string.common_preferential_ok, null));
    }
}
