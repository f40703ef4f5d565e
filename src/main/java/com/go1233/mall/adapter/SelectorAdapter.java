/*
 * Lists area options from a string array chosen by type (0 picks one array, any other value the
 * other) and highlights the row at index selector. A tap goes through MyOnClick, which moves the
 * selection and passes the row's text to SelectorInter. getSelectData then gives the value for the
 * current selection. For type 0 that value comes by index from a second array held in cateList,
 * not from the displayed text.
 */
package com.go1233.mall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectorAdapter extends BasicsAdapter<String> {
    private ViewHolder holder;
    private String showData;
    private int selector;
    private int type;
    private SelectorInter selectorInter;
    private List<String> cateList;
    /**
     * Selection starts at the first row. For type 0, cateList is filled index by index alongside
     * dataList, so entry i in each belongs together.
     */
    public SelectorAdapter(Context act, int type,SelectorInter selectorInter) {
        super(act);
        this.selectorInter = selectorInter;
        this.selector = 0;
        this.type = type;
        String[] data = act.getResources().getStringArray(type==0?R.array.text_mall_milk_area:R.array.text_mall_diapers_area);
        this.dataList = new ArrayList<String>();
        for (int i = 0, size = data.length;i < size;i ++){
            this.dataList.add(data[i]);
        }
        if (0 == type){
            cateList = new ArrayList<String>();
            data = act.getResources().getStringArray(R.array.text_mall_milk_area_categories);
            for (int i = 0, size = data.length;i < size;i ++){
                cateList.add(data[i]);
            }
        }
    }

    /**
     * Redraws only when the selection actually moves, so tapping the already selected row causes
     * no refresh.
     */
    public void changeSelect(int select){
        if (this.selector != select){
            this.selector = select;
            notifyDataSetChanged();
        }
    }

    /**
     * Example: type 0 with selector 2 and five categories returns cateList entry 2 rather than the
     * label shown. Any other type returns dataList entry 2. An index past the end of the list
     * gives "".
     */
    public String getSelectData(){
        return type == 0?Helper.isNotNull(cateList) && selector < cateList.size()?cateList.get(selector):"":Helper.isNotNull(dataList) && selector < dataList.size()?dataList.get(selector):"";
    }

    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList) && position < dataList.size())
        showData = dataList.get(position);
    }

    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    @Override
    protected View setViewHolder(View convertView) {
        convertView = ResourceHelper.loadLayout(act, R.layout.item_type_selection);
        holder = new ViewHolder();
        // Which TextView in the shared layout is used depends on type, and it is made visible
        // here.
        holder.showView = (TextView) convertView.findViewById(type == 0?R.id.tv_milk_powder:R.id.tv_diapers);
        holder.showView.setVisibility(View.VISIBLE);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView)) {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void setItemData(int position) {
        // Rows with no data get no text, listener or styling.
        if (Helper.isNotNull(holder) && Helper.isNotNull(showData)) {
            holder.showView.setText(showData);
            holder.showView.setOnClickListener(new MyOnClick(position,showData));
            // The selected row gets the pressed background and a text color list that depends on
            // type. Every other row gets the normal background for its type.
            if (selector == position){
                if (type == 0){
                    setBg(R.drawable.ic_naifen_pressed,R.color.text_mall_selection_bg);
                }else {
                    setBg(R.drawable.ic_zhiniaoku_pressed,R.color.text_mall_selection_bg_two);
                }
            }else {
                setBg(type == 0?R.drawable.ic_naifen_normal:R.drawable.ic_zhiniaoku_normal,R.color.text_mall_selection_bg_three);
            }
        }
    }

    private boolean setBg(int bgID,int colorID){
        holder.showView.setBackgroundResource(bgID);
        holder.showView.setTextColor(act.getResources().getColorStateList(colorID));
        return true;
    }

    class ViewHolder {
        TextView showView;
    }

    class MyOnClick implements View.OnClickListener{
        private int position;
        private String content;

        public MyOnClick(int position, String content) {
            this.content = content;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            changeSelect(position);
            if (Helper.isNotNull(selectorInter))
                selectorInter.selector(content);
        }
    }
    public interface SelectorInter{
        void selector(String content);
    }

}
