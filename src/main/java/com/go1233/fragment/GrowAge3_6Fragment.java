/*
 * Shows a paged list of growth plans for the three-to-six age tab, narrowed by an age category.
 * initViews connects the XListView to a GrowPlanAdapter and to this fragment's item-click and pull
 * listeners. initData sets the tab, picks the three-and-a-half-year category as the default,
 * creates a GrowPlanLoader2 with a GrowAge3_6Callback that holds this fragment, and starts the
 * first load through onRefresh. The package-private page and plans are read or reset by refresh,
 * category change and load-more. listener is told each time the list restarts from page 1.
 */
package com.go1233.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.go1233.R;
import com.go1233.activity.GrowDetailActivity;
import com.go1233.activity.base.BaseProgressFragment;
import com.go1233.adapter.GrowPlanAdapter;
import com.go1233.adapter.GrowPlanAdapterListener;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.AgeCategory;
import com.go1233.bean.AgeTab;
import com.go1233.bean.GrowPlan;
import com.go1233.loader.CourseListListener;
import com.go1233.loader.GrowPlanLoader2;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;

import java.util.ArrayList;

/**
 * 3-6 岁
 */
public class GrowAge3_6Fragment extends BaseProgressFragment implements
        AdapterView.OnItemClickListener, GrowPlanAdapterListener, XListViewListener {

    XListView listView;

    GrowPlanAdapter adapter;

    private int ageTab;
    private int ageCategory;
    private GrowPlanLoader2 loader;

    /**
     * Optional; when it is set, it gets onReload each time the list restarts from page 1.
     */
    CourseListListener listener;

    public void setListener(CourseListListener listener) {
        this.listener = listener;
    }

    // Ends the list's refresh and load-more states.
    static void stopLoading(GrowAge3_6Fragment fragment) {
        // Uses listView, so it is only valid after initViews has run.
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }
    
    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_baby_grow_content, container,
                false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (XListView) findView(R.id.list_view);
        // The adapter needs the activity, so it is built only while the fragment is attached;
        // otherwise adapter stays null and the list gets a null adapter.
        if (isAdded()) {
            adapter = new GrowPlanAdapter(getActivity());
            adapter.setListener(this);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    /**
     * Needs loader from initData and adapter from initViews. Passing the current category does
     * nothing. A different category resets to page 1 and empties the rows on screen at once, then
     * loads the new data.
     */
    public void setCategory(int category) {
        if (category != this.ageCategory) {
        	this.page = 1;
            this.ageCategory = category;
            this.plans.clear();
            // Pushing the emptied list removes the old category's rows before the new load
            // returns.
            adapter.setData(plans);
            loader.load(ageTab, ageCategory, page);
            if (listener != null) {
                listener.onReload();
            }
        }
    }

    @Override
    protected void initData() {
        ageTab = AgeTab.THREE_TO_SIX.getAgeTab();
        // The category shown when the tab first opens; setCategory changes it later.
        ageCategory = AgeCategory.THREE_AND_A_HALF_YEAR.getState();
        // The loader is created once and reused if initData runs again.
        if (loader == null) {
            loader = new GrowPlanLoader2(getActivity(), new GrowAge3_6Callback(
                    this));
        }
        
        // onRefresh uses listView, so initViews must have run before this.
        onRefresh();
    }

    @Override
    protected void onRetry() {

    }

    /**
     * This class only ever resets page to 1; onLoadMore asks for whatever value page holds at that
     * moment.
     */
    int page = 1;
    ArrayList<GrowPlan> plans = new ArrayList<GrowPlan>();

	@Override
	public void onRefresh() {
		// Load-more is switched back on each time the list restarts from page 1.
		listView.setPullLoadEnable(true);
		page = 1;
		// Unlike setCategory, the cleared list is not pushed to the adapter here, so the old rows
		// stay visible until the load returns.
		plans.clear();
		loader.load(ageTab, ageCategory, page);
		if(listener != null){
			listener.onReload();
		}
	}
	
	@Override
	public void onLoadMore() {
		loader.load(ageTab, ageCategory, page);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Reloads only when the screen opened with GROW_DETAIL_CODE comes back with RESULT_OK; any
    	// other result leaves the list as it is.
    	switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case ActivityRequestCode.GROW_DETAIL_CODE:
				onRefresh();
				break;
			}
			break;
		}
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tapped GrowPlan goes to GrowDetailActivity under "extra:grow_plan", and its result
        // comes back to onActivityResult.
        GrowPlan plan = (GrowPlan) parent.getItemAtPosition(position);
        Bundle args = new Bundle();
        args.putParcelable("extra:grow_plan", plan);
        openActivityForResult(GrowDetailActivity.class, args, ActivityRequestCode.GROW_DETAIL_CODE);
    }

}
