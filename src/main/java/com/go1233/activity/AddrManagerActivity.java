package com.go1233.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.adapter.AddressAdapter;
import com.go1233.bean.Address;
import com.go1233.service.AddressListService;
import com.umeng.message.PushAgent;

/**
 * Lists saved addresses. Both the add button and a tapped row open AddAddrActivity with request
 * code 7, so both paths reload the list on return.
 */
public class AddrManagerActivity extends BaseProgressActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    AddressAdapter addressAdapter;
    private AddressListService addressListService;

    @Override
    protected final void initLayout() {
        setContentView(R.layout.activity_addr_main);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        ListView listView = (ListView) findViewById(R.id.listview_address);
        addressAdapter = new AddressAdapter(this);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.btn_add_address).setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        // The service is created once. refresh() reuses it and only triggers another load.
        if (addressListService == null)
            addressListService = new AddressListService(this, new AddressListCallback(this));
        addressListService.load();
        showLoading();
    }

    @Override
    protected final void refresh() {
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the editor returns RESULT_OK for request 7. A cancel leaves
        // the list as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 7:
                        addressListService.load();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address:
                launchForResult(AddAddrActivity.class, 7);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Address item = (Address) parent.getItemAtPosition(position);

        Bundle b = new Bundle();
        // This key must match the one AddAddrActivity reads. Passing an item switches that screen
        // to edit mode.
        b.putParcelable("extra:address", item);
        launchWithBundleForResult(AddAddrActivity.class, b, 7);
    }
}
