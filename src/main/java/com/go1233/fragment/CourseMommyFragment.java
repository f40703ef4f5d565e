/*
 * Shows a pull-to-refresh, load-more list of courses for the mommy age tab. Every load goes
 * through one CourseListLoader with the current age tab, category and page. initView creates the
 * adapter and wires this fragment as the click and list listener. initData sets the default tab
 * and category, creates the loader once and refreshes from page 1. Load results go to a
 * CourseMommyLoadListener built with this fragment, and page, courses and listView are
 * package-visible so helpers such as stopLoading can reach them.
 */
package com.go1233.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinaj.library.activity.BaseFragment;
import com.go1233.R;
import com.go1233.activity.CourseDetailActivity;
import com.go1233.adapter.CourseAdapter;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.CourseCategory;
import com.go1233.bean.CourseInfo;
import com.go1233.bean.CourseTab;
import com.go1233.loader.CourseListListener;
import com.go1233.loader.CourseListLoader;
import com.go1233.widget.xlistview.XListView;
import com.go1233.widget.xlistview.XListViewListener;

import java.util.ArrayList;

public class CourseMommyFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListViewListener {

    XListView listView;
    CourseAdapter adapter;

    /**
     * Optional and may be null; told through onReload when setCategory or initData restarts
     * loading, but not by onRefresh.
     */
    CourseListListener listener;

    public final void setListener(CourseListListener listener) {
        this.listener = listener;
    }

    /**
     * Page sent with each request; setCategory and onRefresh reset it to 1, and onLoadMore
     * requests whatever value it holds.
     */
    int page = 1;
    ArrayList<CourseInfo> courses = new ArrayList<CourseInfo>();

    // Ends the list's refresh and load-more states
    static void stopLoading(CourseMommyFragment fragment) {
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(2130903142, container, false);
    }

    @Override
    protected final void initView() {
        listView = (XListView) findView(R.id.listView);

        // If the fragment is not attached, adapter stays null and the list gets a null adapter.
        if (isAdded()) {
            adapter = new CourseAdapter(getActivity());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    private int ageTab;
    private int category;

    /**
     * Picking the current category again does nothing; otherwise adapter and loader are used
     * directly, so initView and initData must already have run.
     */
    public final void setCategory(int tab) {
        if (tab != category) {
            page = 1;
            category = tab;
            courses.clear();
            // The emptied list goes to the adapter so rows from the old category disappear before
            // the new page arrives.
            adapter.setData(courses);
            loader.load(ageTab, category, page);
            if (listener != null) {
                listener.onReload();
            }
        }
    }

    private CourseListLoader loader;

    @Override
    protected final void initData() {
        ageTab = CourseTab.MOMMY.getAgeTab();
        category = CourseCategory.PROGESTATION.getState();
        // Created only once, so later initData calls reuse the same loader and listener.
        if (loader == null) {
            loader = new CourseListLoader(getActivity(), new CourseMommyLoadListener(this));
        }

        // onRefresh uses listView and loader, so both must be set by this point.
        onRefresh();
        if (listener != null) {
            listener.onReload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for COURSE_DETAIL_CODE causes a refresh; any other result or request code
        // is ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.COURSE_DETAIL_CODE:
                        onRefresh();
                        break;
                }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CourseInfo data = (CourseInfo) parent.getItemAtPosition(position);

        Bundle extras = new Bundle();
        extras.putParcelable("extra:course_info", data);
        launchActivityForResult(CourseDetailActivity.class, extras, ActivityRequestCode.COURSE_DETAIL_CODE);

    }

    @Override
    public final void onRefresh() {
        // Turns load-more back on before page 1 is requested again.
        listView.setPullLoadEnable(true);
        page = 1;
        // Only the backing list is cleared; unlike setCategory, the adapter is not given it here.
        courses.clear();
        loader.load(ageTab, category, page);
    }

    @Override
    public final void onLoadMore() {
        loader.load(ageTab, category, page);
    }

}
