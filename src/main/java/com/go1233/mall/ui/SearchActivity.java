/*
 * Search entry screen that loads a list of search keywords from the server into a ListView. When
 * the user submits non-blank text, with either the keyboard's search action or the search button,
 * it opens SearchResultActivity with the trimmed text under extra:search_key. onCreate sets the
 * layout, findView wires the views and initialize sends the keyword request, which reLoad repeats.
 */
package com.go1233.mall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chinaj.library.utils.ToastUtil;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.SearchKeyWords;
import com.go1233.know.http.GetSearchKeywordsBiz;
import com.go1233.mall.adapter.SearchMenuAdapter;
import com.go1233.widget.ClearEditText;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseProgressActivity implements View.OnClickListener {

    private SearchMenuAdapter mAdapter;
    private ClearEditText mSearchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState, String intentAction) {
        setContentView(R.layout.search_activity);
        // Registers the app start with the push agent.
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The String parameter activityName is called by Class.getSimpleName, The generated data is page name. We define
        // the name here, prevent Non-confused to caused error.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Each analytics session opened here is closed again in onPause.
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        TCAgent.onResume(this);
        com.tencent.stat.StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The String parameter activityName is called by Class.getSimpleName, The generated data is page name. We define
        // the name here, prevent Non-confused to caused error.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        TCAgent.onPause(this);
        com.tencent.stat.StatService.onPause(this);
    }

    @Override
    protected void findView() {
        super.findView();
        ListView listView = (ListView) findViewById(R.id.listView);
        mAdapter = new SearchMenuAdapter(this);
        listView.setAdapter(mAdapter);
        mSearchEt = (ClearEditText) findViewById(R.id.search_et);
        // Keyboard submits go through mEditorActionListener and button taps through onClick; both
        // end in search().
        mSearchEt.setOnEditorActionListener(mEditorActionListener);

        findViewById(R.id.search_tv).setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        // A new request object is created on every call, including each reLoad.
        GetSearchKeywordsBiz mGetSearchKeywordsBiz = new GetSearchKeywordsBiz(this,
                new GetSearchKeywordsBiz.OnGetSearchKeywordsListListener() {

                    @Override
                    public void onResponeOk(List<SearchKeyWords> searchWords) {
                        dismissProgress();
                        mAdapter.setDataSource(searchWords);
                    }

                    @Override
                    public void onResponeFail(String msg, int responseCode) {
                        // Two specific failure messages switch the screen to its
                        // connection-failure state, and any other failure just hides the progress;
                        // the message is shown as a toast either way.
                        if (msg.equals("\u8fde\u63a5\u8d85\u65f6") || msg.equals("\u65e0\u6cd5\u8fde\u63a5\u5230\u7f51\u7edc")) {
                            connectFail();
                        } else {
                            dismissProgress();
                        }
                        ToastUtil.show(SearchActivity.this, msg);
                    }
                });
        mGetSearchKeywordsBiz.searchCourse();
        // Progress is shown right after the request is sent; each callback then hides it or
        // switches to the failure state.
        showProgress();
    }

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed; for any other action, false lets the editor
            // handle it as usual.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                handled = true;
            }
            return handled;
        }
    };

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

    private void search() {
        // Blank input does nothing: for example, "  " trims to an empty string and no screen
        // opens.
        String searchKey = mSearchEt.getText().toString().trim();
        if (!TextUtils.isEmpty(searchKey)) {
            Bundle bundle = new Bundle();
            // SearchResultActivity reads the term back under this same key.
            bundle.putString("extra:search_key", searchKey);
            startIntent(SearchResultActivity.class, bundle);
        }
    }

    @Override
    protected void reLoad() {
        initialize();
    }
}
