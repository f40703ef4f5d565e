package com.go1233.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.Address;
import com.go1233.setting.adapter.AddrAdapter;
import com.go1233.setting.http.GetAddrListBiz;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved addresses. Both the add button and a tapped row open AddAddrActivity with request
 * code 7, so both paths reload the list on return. A row can also be made the default or deleted.
 * With "select_addr" true (checkout), a tapped row is returned instead: RESULT_OK with Parcelable
 * "extra:address".
 */
public class AddrManagerActivity extends BaseProgressActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    AddrAdapter addressAdapter;
    private GetAddrListBiz addressListService;
    List<Address> addresses = new ArrayList<Address>();
    private boolean selectAddr;

    @Override
    protected final void onCreate(Bundle savedInstanceState, String clsName) {
        setContentView(R.layout.activity_addr_main);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void findView() {
        super.findView();
        selectAddr = getIntent().getBooleanExtra("select_addr", false);
        ListView listView = (ListView) findViewById(R.id.listview_address);
        addressAdapter = new AddrAdapter(this, addresses, new AddressActionListener(this));
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.btn_add_address).setOnClickListener(this);
    }

    @Override
    protected final void initialize() {
        // The service is created once. reLoad() reuses it and only triggers another load.
        if (addressListService == null)
            addressListService = new GetAddrListBiz(this, new AddressListCallback(this));
        addressListService.request();
        showProgress();
    }

    @Override
    protected final void reLoad() {
        initialize();
    }

    // Open to the callbacks of this package.
    @Override
    protected void dismissProgress() {
        super.dismissProgress();
    }

    @Override
    protected void connectFail() {
        super.connectFail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the editor returns RESULT_OK for request 7. A cancel leaves
        // the list as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.EDIT_ADDR_CODE:
                        addressListService.request();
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
                startActivityForResult(new Intent(this, AddAddrActivity.class), ActivityRequestCode.EDIT_ADDR_CODE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Address item = (Address) parent.getItemAtPosition(position);
        if (selectAddr) {
            // The "extra:address" key must match the one the checkout's onActivityResult reads.
            setResult(RESULT_OK, new Intent().putExtra("extra:address", item));
            finish();
            return;
        }

        Bundle b = new Bundle();
        // This key must match the one AddAddrActivity reads. Passing an item switches that screen
        // to edit mode.
        b.putParcelable("extra:address", item);
        startActivityForResult(new Intent(this, AddAddrActivity.class).putExtras(b), ActivityRequestCode.EDIT_ADDR_CODE);
    }
}
