/*
 * Pager adapter that serves already-built page views, one per position, from its list.
 */
package com.go1233.encyclopedia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.go1233.lib.base.adapter.BasicsPagerAdapter;
import com.go1233.lib.help.Helper;

import java.util.List;

public class EssentiaDataAdapter extends BasicsPagerAdapter<View> {

    private Context context;
    public EssentiaDataAdapter(Context context,List<View> dataList) {
        super(dataList);
        this.context = context;
    }

    @Override
    protected View getShowView(ViewGroup container, int position) {
        // A null list or an out-of-range position yields an empty placeholder View, so the pager
        // always receives a view.
        return Helper.isNotNull(dataList) && position < dataList.size() ?
                dataList.get(position) : new View(context);
    }

    @Override
    protected int setType() {
        return 1;
    }


}
