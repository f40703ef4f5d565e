/*
 * Shows search-result category titles as RecyclerView rows, each a text label whose background
 * follows the bean's select value. Row clicks are passed, with their position, to a listener
 * registered through setOnItemClickLitener.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.SearchResultTitleBean;

import java.util.ArrayList;

public class SearchResultTitleAdapter extends RecyclerView.Adapter<SearchResultTitleAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The constructor replaces this with the caller's list itself, so later edits to that list
     * show once the caller notifies the adapter.
     */
    private ArrayList<SearchResultTitleBean> titles = new ArrayList<>();

    public SearchResultTitleAdapter(Context context, ArrayList<SearchResultTitleBean> data) {
        mInflater = LayoutInflater.from(context);
        titles = data;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.tv_title.setText(titles.get(position).getName());
        chageBg(viewHolder, titles.get(position).getSelect());
        // The listener is attached only if one is registered when the row binds, so registering
        // later affects only rows bound afterwards. The position captured here is the one at bind
        // time.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    /**
     * Values 0 and 1 give the same plain background and 2 gives the selected one. Any other value
     * leaves whatever background the recycled view already had.
     */
    private void chageBg(ViewHolder viewHolder, int select) {
        switch (select) {
            case 0:
                viewHolder.tv_title.setBackgroundResource(R.drawable.bg_search_result_title_tv);
                break;
            case 1:
                viewHolder.tv_title.setBackgroundResource(R.drawable.bg_search_result_title_tv);
                break;
            case 2:
                viewHolder.tv_title.setBackgroundResource(R.drawable.icon_xuanzhonghou20160707);
                break;
        }
    }

    @Override
    public SearchResultTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_search_result, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Caches the title view so binding avoids a findViewById call for each row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public ViewHolder(View v) {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.item_search_result_tv_title);
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
