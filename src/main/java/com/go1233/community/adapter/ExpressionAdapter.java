/*
 * Runs a three-page pager of expression pickers. Each page inflates a grid of 21 cells. Cells 0 to
 * 19 show the drawable that the Expression singleton returns for (page, cell), and cell 20 shows a
 * delete button. A tap on cell 20 calls listener.delete(). A tap on any other cell calls
 * listener.onClick with the same drawable id used for display. The listener is read at tap time,
 * so it may be set before or after the pages are built.
 */
package com.go1233.community.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.go1233.R;
import com.go1233.bean.Expression;
import com.go1233.widget.GridLayout;

@SuppressLint("InflateParams")
public class ExpressionAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    OnExpressionListener listener;

    public ExpressionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Fixed page count, so Expression must supply drawables for pages 0, 1 and 2.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so identity comparison
        // is enough here.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.expre_layout, null);
        GridLayout gridLayout = (GridLayout) view.findViewById(R.id.gl_expression);
        gridLayout.setAdapter(new GridLayout.Adapter() {

            @Override
            public View getView(int p) {
                ImageView imageView = new ImageView(context);
                // The last cell (index 20 of 21) is the delete button rather than an expression.
                if (p == 20) {
                    imageView.setImageResource(R.drawable.button_sanchu);
                } else {
                    imageView.setImageResource(Expression.getInstance().getDrawableRes(position, p));
                }

                return imageView;
            }

            @Override
            public int getCount() {
                return 21;
            }

            @Override
            public void onItemClick(int p) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    if (p == 20) {
                        listener.delete();
                    } else {
                        listener.onClick(Expression.getInstance().getDrawableRes(position, p));
                    }

                }

            }
        });
        container.addView(view);
        return view;
    }


    public interface OnExpressionListener {

        public void delete();

        public void onClick(int id);

    }

    public void setOnExpressionListener(OnExpressionListener listener) {
        this.listener = listener;
    }
}
