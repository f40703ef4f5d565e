/*
 * Shows the user's overseas identity records, lets them add one through AddIdentityActivity and
 * delete one after a confirmation dialog. reload() builds an empty list and adapter, then
 * noNetReload() starts the loading animation and fetches the records through GetIdentityBiz, whose
 * response refills that same list before the adapter is notified. Fetching, adding, deleting and
 * the manage button all share dataList, the adapter and the isManagement flag. After each change
 * to the list, showView() hides the manage button and divider if the list is empty. On leaving, a
 * successful load that ended empty clears ID_cards_seted on the cached user.
 */
package com.go1233.setting.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.app.App;
import com.go1233.bean.User;
import com.go1233.bean.resp.IdentityBeanResp;
import com.go1233.bean.resp.IdentityListBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.dialog.CustomDialog;
import com.go1233.lib.help.Helper;
import com.go1233.setting.adapter.ManagmentAdapter;
import com.go1233.setting.http.DelIdentityBiz;
import com.go1233.setting.http.GetIdentityBiz;
import com.go1233.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理海外身份信息
 */
public class ManagementIdentityActivity extends LoadActivity{
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult, so only
     * results coming back from AddIdentityActivity are added to the list.
     */
    private static final int OVERSEAS_ADS = 230;   // 添加海外身份信息
    private GetIdentityBiz getIdentityBiz; // 获取海外身份列表
    private ManagmentAdapter managmentAdapter;  //海外身份列表适配器
    private List<IdentityBeanResp> dataList;  //海外身份列表数据集合
    /**
     * Index of the row whose delete was tapped. The adapter callback sets it, and delIdentity
     * reads it after the dialog is confirmed.
     */
    private int position;
    /**
     * Created on the first delete request and reused afterwards. Its confirm button deletes
     * whichever row position holds at that moment.
     */
    private Dialog mGiveUpDialog;

    private TextView management;
    private NoScrollListView identityList;
    private View vwLine;
    private ScrollView llContent;
    private ImageView loadAnim;
    /**
     * Mirrored into the adapter. reload starts it as true, the manage button flips it, and
     * showView forces it back to true when the list empties.
     */
    private boolean isManagement; //是否管理
    /**
     * Becomes true only once a fetch returns a non-null list. doBack checks it so that an empty
     * list from a failed or pending load does not clear the user's flag.
     */
    private boolean isLoad; //是否获取数据成功
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_identity);
        initializationData();
    }

    @Override
    protected void initViews() {
        management = (TextView) findView(R.id.cart_total_num_tv);
        identityList = (NoScrollListView) findView(R.id.lv_daily_ten);
        vwLine = (View) findView(R.id.vw_line);
        llContent = (ScrollView) findView(R.id.ll_content);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        management.setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_add_identity).setOnClickListener(onClickListener);

        management.setTextColor(getResources().getColor(R.color.text_mall_brand_selected));
        management.setText(R.string.text_manager);

        ((TextView)findViewById(R.id.tv_title)).setText(R.string.text_overseas_ads);
    }

    @Override
    protected void reload() {
        isManagement = true;
        isLoad = false;
        // The adapter holds this list by reference. Later fetches clear and refill it instead of
        // replacing it, so the adapter keeps seeing the same data.
        dataList = new ArrayList<IdentityBeanResp>();
        managmentAdapter = new ManagmentAdapter(getApplicationContext(), dataList, isManagement, selectManagment);
        identityList.setAdapter(managmentAdapter);
        noNetReload();
    }

    private ManagmentAdapter.SelectManagment selectManagment = new ManagmentAdapter.SelectManagment() {
        @Override
        public void selectManagment(int position) {
            ManagementIdentityActivity.this.position = position;
            isDelete();
        }
    };

    private void isDelete() {
        if (Helper.isNull(mGiveUpDialog)) {
            mGiveUpDialog = new CustomDialog.Builder(this).setMessage(R.string.text_delete_identity)
                    .setNegativeButton(R.string.text_think_again_me, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delIdentity();
                        }

                    }).create();

        }

        mGiveUpDialog.show();
    }

    private void delIdentity(){
        // Checks position against the current size, so a stale index is skipped without a request.
        // For example, position 3 with only two items left does nothing.
        if(Helper.isNotNull(dataList) && position < dataList.size()){
            // The item is captured before the request, so the success callback removes that object
            // and not whatever sits at position when the response arrives.
            final IdentityBeanResp deletingItem = dataList.get(position); // 正在删除的海外身份
            new DelIdentityBiz(getApplicationContext(), new DelIdentityBiz.DelIdentityListener() {
                @Override
                public void onAddSuccess() {
                    // remove returns false if the item is already gone, in which case the list and
                    // views are left as they are.
                    if(Helper.isNotNull(dataList) && dataList.remove(deletingItem)) {
                        managmentAdapter.notifyDataSetChanged();
                        showView();
                    }
                }

                @Override
                public void onAddFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                }
            }).request(deletingItem.id);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                case R.id.tv_add_identity:
                    startActivityForResult(new Intent(ManagementIdentityActivity.this, AddIdentityActivity.class), OVERSEAS_ADS);
                    break;
                case R.id.cart_total_num_tv:
                    // In manage mode (true) a tap shows the completion label and switches to
                    // false, and the next tap restores the manage label. The adapter field is set
                    // directly and then notified so the rows redraw in the new mode.
                    if (isManagement) {
                        management.setText(R.string.modify_complete);
                    } else {
                        management.setText(R.string.text_manager);
                    }
                    isManagement = !isManagement;
                    managmentAdapter.isManagement = isManagement;
                    managmentAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void showView(){
        // For an empty list, the button and divider are hidden and the mode is reset to true with
        // the manage label. When an item is added later, the button reappears in its initial
        // state.
        if(dataList.size() == 0) {
            management.setVisibility(View.GONE);
            vwLine.setVisibility(View.GONE);
            management.setText(R.string.text_manager);
            isManagement = true;
            managmentAdapter.isManagement = isManagement;
            managmentAdapter.notifyDataSetChanged();
        }else{
            management.setVisibility(View.VISIBLE);
            vwLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All four conditions must hold. A cancelled add, or a result without the IDENTITY extra,
        // leaves the list untouched.
        if(RESULT_OK == resultCode && OVERSEAS_ADS == requestCode && Helper.isNotNull(data) && data.hasExtra(AddIdentityActivity.IDENTITY)){
            IdentityBeanResp identityBeanResp = (IdentityBeanResp) data.getSerializableExtra(AddIdentityActivity.IDENTITY);
            if(Helper.isNotNull(identityBeanResp)) {
                // The new record is appended locally without fetching the list again.
                dataList.add(identityBeanResp);
                showView();
                managmentAdapter.notifyDataSetChanged();
            }
        }
    }

    // 获取海外身份列表
    private void initData() {
        // The listener is built only once. Later calls, such as a retry through noNetReload, reuse
        // the same object and just send another request.
        if (Helper.isNull(getIdentityBiz)) {
            getIdentityBiz = new GetIdentityBiz(getApplicationContext(), new GetIdentityBiz.GetIdentityListener() {
                @Override
                public void onResponeOk(IdentityListBeanResp results) {
                    // A null list is treated as no data: the loading view switches to its empty
                    // state and isLoad stays false.
                    if(Helper.isNotNull(results.list)) {
                        if (Helper.isNull(dataList)) {
                            dataList = new ArrayList<IdentityBeanResp>();
                        }
                        dataList.clear();
                        dataList.addAll(results.list);
                        isLoad = true;
                        showView();
                        managmentAdapter.notifyDataSetChanged();
                        clearLoadAnim(llContent, loadAnim);
                    }else{
                        noDataLoadAnim(llContent, loadAnim);
                    }
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    ToastUser.showToast(msg);
                    noDataLoadAnim(llContent, loadAnim);
                }
            });
        }
        getIdentityBiz.requestCollecteds();
    }

    @Override
    protected void noNetReload() {
        startLoadAnim(llContent, loadAnim);
        initData();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Only a successful load that left the list empty marks the cached user as having
        // ID_cards_seted 0 and saves it back. The result is RESULT_OK in every case.
        if(Helper.isNotNull(dataList) && dataList.size() == 0 && isLoad){
            User user = App.getInstance().getUser_2();
            if(Helper.isNotNull(user)){
                user.ID_cards_seted = 0;
                App.getInstance().setUser(user);
            }
        }
        setResult(RESULT_OK);
        finish();
    }
}
