/*
 * Shows a list of point-earning tasks fetched from the server. reload creates an empty list and
 * adapter and binds them to the ListView, then noNetReload starts the loading animation and sends
 * the request through IntegralTaskBiz. The shared listener appends the returned tasks into that
 * same list and refreshes the adapter, or switches to the no-data state on failure. The title-bar
 * text on the right opens the points rules screen when the App login check passes.
 */
package com.go1233.red.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.resp.IntegralTaskBeanResp;
import com.go1233.lib.help.Helper;
import com.go1233.red.adapter.IntegralTaskAdapter;
import com.go1233.red.http.IntegralTaskBiz;

import java.util.ArrayList;
import java.util.List;

public class IntegralTaskActivity extends LoadActivity {

    private ListView dailyTen;

    private ImageView loadAnim;

    private IntegralTaskAdapter adapter;
    private List<IntegralTaskBeanResp> dataList;
    private IntegralTaskBiz integralTaskBiz;
    /**
     * Results are appended only when the list, the response and the adapter are all non-null, but
     * the loading animation is cleared either way, so a null response leaves an empty list with no
     * animation.
     */
    private IntegralTaskBiz.IntegralTaskListener integralTaskListener = new IntegralTaskBiz.IntegralTaskListener() {
        @Override
        public void onSuccess(List<IntegralTaskBeanResp> integralTaskBeanRespList) {
            if (Helper.isNotNull(dataList) && Helper.isNotNull(integralTaskBeanRespList)&&Helper.isNotNull(adapter)) {
                dataList.addAll(integralTaskBeanRespList);
                adapter.notifyDataSetChanged();
            }
                IntegralTaskActivity.this.clearLoadAnim(dailyTen, loadAnim);
        }

        @Override
        public void onFail(String msg, int responseCode) {
            // A failed request replaces the loading animation with the no-data state over the same
            // ListView.
            IntegralTaskActivity.this.noDataLoadAnim(dailyTen, loadAnim);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_task);
        initializationData();
    }

    @Override
    protected void initViews() {
        dailyTen = (ListView) findView(R.id.lv_daily_ten);

        loadAnim = (ImageView) findView(R.id.iv_load_anim);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_get_integral);
        ((TextView) findViewById(R.id.cart_total_num_tv)).setText(R.string.text_integral_details);

        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.cart_total_num_tv).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        // Each reload makes a fresh list and adapter, so rows from an earlier load are dropped;
        // the success callback writes into this list, which the adapter also holds.
        dataList = new ArrayList<>();
        adapter = new IntegralTaskAdapter(getApplicationContext(),dataList);

        dailyTen.setAdapter(adapter);

        noNetReload();
    }

    /**
     * The biz object is created once and reused, so every later request reports to the same
     * listener.
     */
    private void initData(){
        if (Helper.isNull(integralTaskBiz)) {
            integralTaskBiz = new IntegralTaskBiz(getApplicationContext(), integralTaskListener);
        }
        integralTaskBiz.request();
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back: //返回
                    doBack(-1, null);
                    break;
                case R.id.cart_total_num_tv: //积分规则
                    // The rules screen opens only when isLoginedNotLogin returns true; otherwise
                    // the click does nothing here.
                    if (App.getInstance().isLoginedNotLogin()) {
                        Intent intent = new Intent(IntegralTaskActivity.this, DetailedRulesPointsActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    protected void noNetReload() {
        // The animation is started before the request so that either callback has one to clear or
        // replace.
        IntegralTaskActivity.this.startLoadAnim(dailyTen, loadAnim);
        initData();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }
}
