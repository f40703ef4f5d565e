/*
 * Hosts the cart fragment in the window's content view, adding it only on a fresh start so that a
 * recreated activity keeps the fragment the system restores.
 */
package com.go1233.mall.ui;

import android.os.Bundle;

import com.go1233.activity.base.AppFragmentActivity;

/**
 * 购物车界面, 内容就是 ShopCarFragment
 */
public class ShopCarActivity extends AppFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopCarFragment()).commit();
        }
    }
}
