/*
 * Search screen for one of two content kinds, chosen by the integer extra "extra:can_type". It
 * loads suggested keywords into a grid and sends a query to the matching result screen. initialize
 * reads the kind and calls getCanEatSearchKeys, whose listener fills the adapter or handles
 * failure; reLoad reruns that same request. A query comes from the text box (search button or
 * keyboard search action) or from a tapped keyword. Both paths pass it under "extra:search_key" to
 * CanEatSearchResultActivity or CanDoSearchResultActivity, and kinds other than CAN_EAT and CAN_DO
 * send no request and open no screen.
 */
package com.go1233.know.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanType;
import com.go1233.bean.SearchKeyWords;
import com.go1233.know.adapter.CaneatSearchAdapter;
import com.go1233.know.http.GetSearchKeywordsBiz;
import com.go1233.widget.ClearEditText;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public class CanSearchActivity extends BaseProgressActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private GetSearchKeywordsBiz mGetSearchKeywordsBiz;
    private ClearEditText mSearchEt;
    private CaneatSearchAdapter mAdapter;
    /**
     * Raw kind code from the intent, 0 when the extra is absent; every use converts it with
     * CanType.getCanType before switching on it.
     */
    private int mCanType;

    @Override
    protected void onCreate(Bundle savedInstanceState, String entryName) {
        setContentView(R.layout.caneat_search_activity);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void findView() {
        super.findView();
        GridView listView = (GridView) findViewById(R.id.search_gv);
        mAdapter = new CaneatSearchAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mSearchEt = (ClearEditText) findViewById(R.id.search_et);
        mSearchEt.setOnEditorActionListener(mEditorActionListener);
        findViewById(R.id.search_tv).setOnClickListener(this);

    }

    @Override
    protected void initialize() {
        mCanType = getIntent().getIntExtra("extra:can_type", 0);
        getCanEatSearchKeys();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each analytics start call here is paired with the matching end call in onPause, and the
        // Umeng page calls use the same simple class name so they match.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        TCAgent.onResume(this);
        com.tencent.stat.StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        TCAgent.onPause(this);
        com.tencent.stat.StatService.onPause(this);
    }

    /**
     * Creates the request helper only on the first call, so a retry through reLoad reuses the same
     * helper and listener. The request is sent before showProgress is called. The listener's
     * callbacks are the only place the progress is dismissed or replaced by the connection-failure
     * state.
     */
    private void getCanEatSearchKeys() {
        if (mGetSearchKeywordsBiz == null) {
            mGetSearchKeywordsBiz = new GetSearchKeywordsBiz(this,
                    new GetSearchKeywordsBiz.OnGetSearchKeywordsListListener() {

                @Override
                public void onResponeOk(List<SearchKeyWords> searchWords) {
                    dismissProgress();
                    mAdapter.setDataSource(searchWords);
                }

                @Override
                public void onResponeFail(String errorReason, int responeCode) {
                    // Only the two listed network error texts switch to the connectFail state,
                    // from which reLoad retries. Any other failure just hides the progress, and in
                    // both cases the reason text is still shown as a toast.
                    if (errorReason.equals("连接超时") || errorReason.equals("无法连接到网络")) {
                        connectFail();
                    } else {
                        dismissProgress();
                    }
                    ToastUtil.show(CanSearchActivity.this, errorReason);
                }
            });
        }

        switch (CanType.getCanType(mCanType)) {
            case CAN_EAT:
                mGetSearchKeywordsBiz.searchCanEat();
                break;
            case CAN_DO:
                mGetSearchKeywordsBiz.searchCanDo();
                break;
            default:
                break;
        }
        showProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                search();
                break;
            default:
                break;
        }
    }

    /**
     * Trims the typed text, so input of only spaces counts as empty and does nothing. Otherwise
     * the query goes to the result screen that matches mCanType.
     */
    private void search() {
        String searchKey = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra:search_key", searchKey);
        switch (CanType.getCanType(mCanType)) {
            case CAN_EAT:
                startIntent(CanEatSearchResultActivity.class, bundle);
                break;
            case CAN_DO:
                startIntent(CanDoSearchResultActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void reLoad() {
        getCanEatSearchKeys();
    }

    /**
     * Treats the keyboard's search key like the search button. Returning true marks the action as
     * consumed, and other actions return false so their default handling continues.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's items are the SearchKeyWords list from the keyword request, and the keyword's
        // title is sent as the query.
        SearchKeyWords searchKeyWords = (SearchKeyWords) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("extra:search_key", searchKeyWords.title);
        switch (CanType.getCanType(mCanType)) {
            case CAN_EAT:
                startIntent(CanEatSearchResultActivity.class, bundle);
                break;
            case CAN_DO:
                startIntent(CanDoSearchResultActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
