/*
 * Handles the two actions on an address row for AddrManagerActivity: marking an address as default
 * through an edit request, or deleting it by id. Each callback calls the activity's reLoad, except
 * a failed delete, which only shows the error message.
 */
package com.go1233.setting.ui;

import com.go1233.bean.Address;
import com.go1233.common.ToastUser;
import com.go1233.interfaces.AddrInterface;
import com.go1233.setting.http.DeleteAddrBiz;
import com.go1233.setting.http.EditAddrBiz;

/**
 * 地址行上的操作: 设为默认 (EditAddrBiz) 或删除 (DeleteAddrBiz), 之后重新读列表
 */
class AddressActionListener implements AddrInterface {

    private final AddrManagerActivity activity;

    AddressActionListener(AddrManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void defaultAddr(Address address) {
        // The flag is set on the caller's Address object before the request, so it stays set even
        // when the edit fails; both edit callbacks call reLoad afterwards.
        address.default_address = 1;
        new EditAddrBiz(activity, new EditAddrBiz.OnEditAddrListener() {
            @Override
            public void onEditSuccess() {
                activity.reLoad();
            }

            @Override
            public void onEditFail(String msg, int code) {
                ToastUser.showToast(msg);
                activity.reLoad();
            }
        }).request(address);
    }

    @Override
    public void delAddr(Address address) {
        new DeleteAddrBiz(activity, new DeleteAddrBiz.OnDeleteAddrListener() {
            @Override
            public void onDeleteSuccess() {
                activity.reLoad();
            }

            @Override
            public void onDeleteFail(String msg, int code) {
                ToastUser.showToast(msg);
            }
        }).request(address.id);
    }
}
