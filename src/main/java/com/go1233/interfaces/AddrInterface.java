/*
 * Callbacks from address list rows for setting an address as default or deleting it.
 */
package com.go1233.interfaces;

import com.go1233.bean.Address;

/**
 * 地址列表条目上的操作：设为默认、删除
 */
public interface AddrInterface {
    void defaultAddr(Address address);

    void delAddr(Address address);
}
