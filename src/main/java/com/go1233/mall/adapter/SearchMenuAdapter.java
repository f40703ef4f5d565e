/*
 * Lists search keyword groups, each row showing a category icon above a grid of child keywords.
 * The row style cycles every three positions, and each row's grid gets a new SearchItemAdapter
 * styled to match. This adapter listens on every grid, so tapping a keyword opens
 * SearchResultActivity with that keyword's name.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.chinaj.library.adapter.BaseAbsAdapter;
import com.go1233.R;
import com.go1233.bean.SearchKeyWords;
import com.go1233.bean.SearchKeyWordsChild;
import com.go1233.mall.ui.SearchResultActivity;
import com.go1233.widget.NoScrollGridView;

public class SearchMenuAdapter extends BaseAbsAdapter<SearchKeyWords> implements AdapterView.OnItemClickListener{
    public SearchMenuAdapter(Context context) {
        super(context);
    }

    /**
     * Reuses convertView through its tagged ViewHolder, but always builds a fresh item adapter for
     * the row's grid.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_list_item, null);
            holder.menuImg = (ImageView) convertView.findViewById(R.id.menu_img);
            holder.menuItemGv = (NoScrollGridView) convertView.findViewById(R.id.menu_item_gv);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchKeyWords item = getItem(position);
        SearchItemAdapter searchItemAdapter = new SearchItemAdapter(mContext);
        // Clears both the image and the background first. Style 0 sets the image, while styles 1
        // and 2 set the background, so a recycled row would otherwise show two icons.
        holder.menuImg.setImageDrawable(null);
        holder.menuImg.setBackgroundResource(0);
        // The position picks the style. For example, 4 % 3 = 1 gives the delivery icon with orange
        // background and text color, while 6 % 3 = 0 gives the mommy icon in red.
        if(position%3 == 0){
            holder.menuImg.setImageResource(R.drawable.search_momy_ic);
            searchItemAdapter.setImgRes(R.drawable.search_red_bg);
            searchItemAdapter.setTextColor(mContext.getResources().getColor(R.color.search_red_color));
        }else if(position%3 ==1){
            holder.menuImg.setBackgroundResource(R.drawable.search_delivery_ic);
            searchItemAdapter.setImgRes(R.drawable.search_orange_bg);
            searchItemAdapter.setTextColor(mContext.getResources().getColor(R.color.search_orange_color));
        }else{
            holder.menuImg.setBackgroundResource(R.drawable.search_baby_ic);
            searchItemAdapter.setImgRes(R.drawable.search_blue_bg);
            searchItemAdapter.setTextColor(mContext.getResources().getColor(R.color.search_blue_color));
        }
        holder.menuItemGv.setAdapter(searchItemAdapter);
        searchItemAdapter.setDataSource(item.children);
        holder.menuItemGv.setOnItemClickListener(this);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the tapped row's grid, so getItemAtPosition returns one of that row's
        // children, cast to SearchKeyWordsChild. Its name is passed on as the extra
        // "extra:search_key".
        SearchKeyWordsChild entities = (SearchKeyWordsChild) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(mContext, SearchResultActivity.class);
        intent.putExtra("extra:search_key", entities.name);
        mContext.startActivity(intent);
    }

    private class ViewHolder{
        ImageView menuImg;
        NoScrollGridView menuItemGv;
    }
}
