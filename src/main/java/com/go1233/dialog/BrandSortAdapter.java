/*
 * The row methods pass the current item and holder through the content and holder fields, so they
 * rely on being called for one row at a time. Groups and sections come from comparing keys in list
 * order, so the data must already be sorted by key. Each section call rescans the whole list.
 */
package com.go1233.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.resp.Content;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按首字母排列的品牌列表: 每组第一行显示首字母 ("!" 是"全部", 不显示字母), 选中的品牌高亮。
 * SectionIndexer 的分组就是首字母, 侧边字母条按它跳到该组第一行。
 */
public class BrandSortAdapter extends BasicsAdapter<Content> implements SectionIndexer {
    private Content content;
    private ViewHolder holder;

    public BrandSortAdapter(Activity act, List<Content> dataList) {
        super(act, dataList);
    }

    @Override
    protected void getShowData(int position) {
        content = getItem(position);
    }

    @Override
    protected View setViewHolder(View convertView) {
        View view = ResourceHelper.loadLayout(act, R.layout.item_brand_sort);
        holder = new ViewHolder();
        holder.tvLetter = (TextView) view.findViewById(R.id.tv_letter);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        view.setTag(holder);
        return view;
    }

    @Override
    protected View getViewHolder(View convertView) {
        holder = (ViewHolder) convertView.getTag();
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        if (Helper.isNull(content)) {
            return;
        }
        // A row starts a group when it is first or its key differs from the row above; e.g. keys
        // A, A, B show a letter on rows 0 and 2.
        boolean first = 0 == position || !content.key.equals(getItem(position - 1).key);
        // "!" rows never show a letter, even as a group's first row.
        holder.tvLetter.setVisibility(first && !"!".equals(content.key) ? View.VISIBLE : View.GONE);
        holder.tvLetter.setText(content.key);
        holder.tvName.setText(content.name);
        holder.tvName.setSelected(content.isSelected);
        // Colour and selection are set on every bind so reused rows drop the previous state.
        holder.tvName.setTextColor(act.getResources().getColor(content.isSelected ? R.color.text_mall_brand_selected : R.color.text_mall_brand_unselected));
    }

    /**
     * 各组的首字母, 按列表顺序, 不重复
     */
    @Override
    public Object[] getSections() {
        // e.g. keys !, A, A, B give sections !, A, B.
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (!sections.contains(getItem(i).key)) {
                sections.add(getItem(i).key);
            }
        }
        return sections.toArray();
    }

    /**
     * @param section getSections() 里的下标; 返回该组第一行, 没有时 -1
     */
    @Override
    public int getPositionForSection(int section) {
        Object[] sections = getSections();
        // A section outside the array skips the loop and returns -1.
        for (int i = 0; section >= 0 && section < sections.length && i < getCount(); i++) {
            if (sections[section].equals(getItem(i).key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Rebuilds the sections on each call and returns the index of this row's key.
        return Arrays.asList(getSections()).indexOf(getItem(position).key);
    }

    class ViewHolder {
        TextView tvLetter;
        TextView tvName;
    }
}
