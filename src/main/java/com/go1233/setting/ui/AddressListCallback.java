/*
 * Receives the address-list result for AddrManagerActivity: on success it hides the progress,
 * refills the activity's address list in place and notifies the adapter; on failure it shows the
 * message and calls connectFail.
 */
package com.go1233.setting.ui;

import com.go1233.bean.Address;
import com.go1233.common.ToastUser;
import com.go1233.setting.http.GetAddrListBiz;

import java.util.List;

/**
 * 地址列表结果: 换掉列表内容; 失败时提示并盖上"点击重新加载"
 */
class AddressListCallback implements GetAddrListBiz.OnGetAddrsListener {

    private final AddrManagerActivity activity;

    AddressListCallback(AddrManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponeOk(List<Address> address) {
        activity.dismissProgress();
        // Clearing first means a null result leaves an empty list rather than the old entries.
        activity.addresses.clear();
        if (address != null) {
            activity.addresses.addAll(address);
        }
        activity.addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponeFail(String msg, int code) {
        ToastUser.showToast(msg);
        activity.connectFail();
    }
}
