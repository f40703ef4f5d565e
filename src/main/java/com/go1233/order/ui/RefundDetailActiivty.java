/*
 * Shows one refund or return record. It reads a refund id and a return id from the launching
 * intent, fetches the record through GetRefundDetailBiz, and lists its log entries in a ListView.
 * The fetched record is kept in refundListBeanResp, and every bottom action depends on it:
 * contacting service passes the record to the chat screen, editing opens RefundActivity with its
 * ref_id, and cancelling asks for confirmation and then sends its ref_id to CancelRefundReasonBiz.
 * An edit that returns RESULT_OK triggers a fresh fetch.
 */
package com.go1233.order.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.resp.LogListBeanResp;
import com.go1233.bean.resp.RefundInfoBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.dialog.CustomDialog;
import com.go1233.easemob.ui.ChatActivity;
import com.go1233.lib.help.Helper;
import com.go1233.order.adapter.RefundDatailAdapter;
import com.go1233.order.http.CancelRefundReasonBiz;
import com.go1233.order.http.GetRefundDetailBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款详情
 */
public class RefundDetailActiivty extends LoadActivity {

    /**
     * 退款成功的标记
     */
    public static final int MY_REFUND_SUCC = 0x7e;

    /**
     * Bottom action bar, hidden or shown after each successful fetch according to the record's
     * cancel and modify flags.
     */
    private RelativeLayout rlBottom;
    private ListView listView;
    /**
     * Backing list for the adapter; each successful fetch clears it and refills it with the
     * record's log entries, so repeated fetches never duplicate rows.
     */
    private List<LogListBeanResp> dataList;
    private RefundDatailAdapter refundDatailAdapter;
    private Dialog cancelDialog;
    /**
     * Stays null until the first non-null response arrives; the contact, edit and cancel actions
     * do nothing while it is null.
     */
    private RefundInfoBeanResp refundListBeanResp;    //退款对象详情
    private String refID;
    private String recID;
    private GetRefundDetailBiz getRefundDetailBiz;
    private RelativeLayout flContent;
    private ImageView loadAnim;
    /**
     * Copied into App.sendCount before it is incremented on each contact tap: the first tap stores
     * 0, the second 1, and reload resets it to 0.
     */
    private int count;
    private CancelRefundReasonBiz cancelRefundReasonBiz;

    public static final String RDFUND_DETAIL = "refund_detail";   // 退款时，bundle传递的键
    public static final String RDCUND_DETAIL = "recund_detail";   //退货详情时，bundle传递的键

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(RESULT_OK, null);
                    break;
                case R.id.tv_right_two:
                    cancelDialog();    // 取消退货退款
                    break;
                case R.id.tv_left:      //联系客服
                    if (Helper.isNotNull(refundListBeanResp)) {

                        Intent intent = new Intent(RefundDetailActiivty.this, ChatActivity.class);
                        App.sendCount = count++;
                        intent.putExtra("refund_data", refundListBeanResp);
                        // Request code 0 is not MY_REFUND_SUCC, so whatever the chat screen
                        // returns does not trigger a reload.
                        startActivityForResult(intent, 0);
                    }
                    break;
                case R.id.tv_right:     //编辑
                    if (Helper.isNotNull(refundListBeanResp)) {
                        Intent intent = new Intent(RefundDetailActiivty.this, RefundActivity.class);
                        intent.putExtra("red_id", refundListBeanResp.ref_id);
                        // MY_REFUND_SUCC as the request code lets onActivityResult pick out the
                        // edit screen's result and refetch the detail.
                        startActivityForResult(intent, MY_REFUND_SUCC);
                    }
                    break;
            }
        }
    };

    private GetRefundDetailBiz.GetRefundDetailListener getRefundDetailListener = new GetRefundDetailBiz.GetRefundDetailListener() {
        @Override
        public void onResponeOk(RefundInfoBeanResp refundListBeanResps) {
            // A null record is treated as empty: the animation switches to its no-data state and
            // the previous record and list are left as they were.
            if (Helper.isNull(refundListBeanResps)) {
                noDataLoadAnim(flContent, loadAnim);
            } else {
                clearLoadAnim(flContent, loadAnim);
                // The record is stored only when the list exists, which reload guarantees before
                // it starts any fetch.
                if (Helper.isNotNull(dataList)) {
                    refundListBeanResp = refundListBeanResps;
                    dataList.clear();
                    dataList.addAll(refundListBeanResps.log_list);
                    refundDatailAdapter.notifyDataSetChanged();
                    // 可取消且可修改时显示底部操作栏
                    rlBottom.setVisibility((1 == refundListBeanResp.cancel && 1 == refundListBeanResp.modify) ? View.VISIBLE : View.GONE);

                }
            }

        }

        @Override
        public void onResponeFail(String msg, int responseCode) {
            ToastUser.showToast(msg);
            // Failure shows the server message and then the no-data state, leaving any previously
            // stored record untouched.
            noDataLoadAnim(flContent, loadAnim);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        initializationData();
    }

    @Override
    protected void getParams_2() {

        Intent intent = getIntent();
        refID = "";
        recID = "";
        // The two extras are read independently, so an intent carrying both keys sets both ids; a
        // missing key leaves its id as an empty string.
        if (Helper.isNotNull(intent) && intent.hasExtra(RDFUND_DETAIL)) {     // 退款详情
            refID = intent.getStringExtra(RDFUND_DETAIL);
        }
        if (Helper.isNotNull(intent) && intent.hasExtra(RDCUND_DETAIL)) {     // 退货详情
            recID = intent.getStringExtra(RDCUND_DETAIL);
        }
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_refund);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_left).setOnClickListener(onClickListener);
        findViewById(R.id.tv_right).setOnClickListener(onClickListener);
        findViewById(R.id.tv_right_two).setOnClickListener(onClickListener);
        rlBottom = (RelativeLayout) findView(R.id.rl_bottom);
        listView = (ListView) findView(R.id.lv_content);
        flContent = (RelativeLayout) findView(R.id.fl_content);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);

    }

    @Override
    protected void reload() {
        count = 0;
        // List and adapter are created before noNetReload, so the fetch callback always has a list
        // to refill.
        dataList = new ArrayList<LogListBeanResp>();
        refundDatailAdapter = new RefundDatailAdapter(getApplicationContext(), dataList);
        listView.setAdapter(refundDatailAdapter);
        noNetReload();
    }

    // 点击取消退货退款
    private void cancelDialog() {

        // The dialog is built once and reused on later taps; only its positive button leads to
        // cancelRefund, while the negative button just closes it.
        if (Helper.isNull(cancelDialog)) {
            cancelDialog = new CustomDialog.Builder(this).setMessage(R.string.text_cancel_content)
                    .setNegativeButton(R.string.text_no, null)
                    .setPositiveButton(R.string.text_it_is, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelRefund();
                        }
                    }).create();
        }
        cancelDialog.show();
    }


    private void cancelRefund() {
        if (Helper.isNotNull(refundListBeanResp)) {
            // The progress indicator is shown before the request and dismissed in both callbacks.
            showProgress();
            if (Helper.isNull(cancelRefundReasonBiz)) {
                cancelRefundReasonBiz = new CancelRefundReasonBiz(getApplicationContext(), new CancelRefundReasonBiz.CancelRefundReasonListener() {
                    @Override
                    public void onAddSuccess() {
                        // Broadcasts the refund_succ action so any registered receiver can update,
                        // then closes this screen.
                        sendBroadcast(new Intent("refund_succ"));
                        ToastUser.showToast(R.string.text_refund_cancel_succ);
                        doBack(RESULT_OK, null);
                        dismissProgress();
                    }

                    @Override
                    public void onAddFail(String msg, int responseCode) {
                        dismissProgress();
                        ToastUser.showToast(msg);
                    }
                });
            }
            cancelRefundReasonBiz.request(refundListBeanResp.ref_id);
        }
    }


    // 获取退款详情数据
    private void initRefundDetail() {
        // Created lazily once; the same Biz and listener serve the first load, retries, and
        // refetches after an edit.
        if (Helper.isNull(getRefundDetailBiz)) {
            getRefundDetailBiz = new GetRefundDetailBiz(getApplicationContext(), getRefundDetailListener);
        }
        getRefundDetailBiz.request(refID, recID);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the edit screen, which was launched with MY_REFUND_SUCC, restarts
        // the load animation and refetches.
        if (RESULT_OK == resultCode && MY_REFUND_SUCC == requestCode) {
            noNetReload();
        }
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(flContent, loadAnim);
        initRefundDetail();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }
}
