/*
 * Lets the user tap a suggested keyword or type one, then opens the result screen that matches the
 * type code from "extra:can_type". initData reads that code, and loadKeywords asks the presenter
 * for the matching keyword set. A tapped keyword and submitted text both travel as
 * "extra:search_key" to CanEatSearchResultActivity or CanDoSearchResultActivity.
 */
package com.go1233.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanType;
import com.go1233.bean.SearchKeyWords;
import com.go1233.presenter.SearchPresenter;
import com.go1233.widget.ClearEditText;
import com.umeng.message.PushAgent;

public class CanSearchActivity extends BaseProgressActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SearchPresenter dataPresenter;

    com.go1233.adapter.SearchKeyWordsAdapter keywordAdapter;

    private ClearEditText searchInput;

    /**
     * Defaults to 0 when the intent has no "extra:can_type"; every switch below decides on this
     * value.
     */
    private int canType;

    private void loadKeywords() {
        if (dataPresenter == null) {
            dataPresenter = new SearchPresenter(this, new SearchKeyWordsCallback(this));
        }
        // Only CAN_EAT and CAN_DO request keywords; for any other type nothing is requested, but
        // showLoading still runs.
        switch (CanType.getCanType(canType)) {
            case CAN_EAT:
                dataPresenter.loadCanEatKeyWords();
                break;
            case CAN_DO:
                dataPresenter.loadCanDoKeyWords();
                break;
        }
        showLoading();
    }

    @Override
    protected final void initContentView() {
        setContentView(2130903069);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        GridView keywordGrid = (GridView) findViewById(2131034308);
        keywordAdapter = new com.go1233.adapter.SearchKeyWordsAdapter(this);
        keywordGrid.setAdapter(keywordAdapter);
        keywordGrid.setOnItemClickListener(this);
        searchInput = (ClearEditText) findViewById(2131034306);
        searchInput.setOnEditorActionListener(editorActionListener);
        // The button with this id submits the typed text through submitSearch, the same path the
        // editor listener is given.
        findViewById(2131034307).setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        canType = getIntent().getIntExtra("extra:can_type", 0);
        loadKeywords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131034307:
                submitSearch();
                break;
        }
    }

    @Override
    protected final void onRetry() {
        loadKeywords();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyword's title is used as the key unchanged, while typed text is trimmed first.
        SearchKeyWords item = (SearchKeyWords) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putString("extra:search_key", item.title);
        switch (CanType.getCanType(canType)) {
            case CAN_EAT:
                launchWithExtras(CanEatSearchResultActivity.class, bundle);
                break;
            case CAN_DO:
                launchWithExtras(CanDoSearchResultActivity.class, bundle);
                break;
        }
    }

    /**
     * Field initializers run during construction, so this listener already exists when initViews
     * attaches it to the input.
     */
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    /**
     * Package-private, so other classes in this package can call it. Input "  milk " becomes
     * "milk"; input of only spaces trims to empty, and nothing opens.
     */
    final void submitSearch() {
        String searchKey = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(searchKey)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra:search_key", searchKey);
            switch (CanType.getCanType(canType)) {
                case CAN_EAT:
                    launchWithExtras(CanEatSearchResultActivity.class, bundle);
                    break;
                case CAN_DO:
                    launchWithExtras(CanDoSearchResultActivity.class, bundle);
                    break;
            }
        }
    }
}
