package com.go1233.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView of rows with a slide-out menu: a touch closes every open menu except the one of
 * the touched row.
 */
public class SlideRecyclerView extends RecyclerView {

    /** A row that can slide out a menu. */
    public abstract static class SlideViewHolder extends RecyclerView.ViewHolder {
        public SlideViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract boolean isExpanded();

        protected abstract void unExpanded();
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolder(getChildAt(i));
                if (holder instanceof SlideViewHolder && holder.itemView != touched
                        && ((SlideViewHolder) holder).isExpanded()) {
                    ((SlideViewHolder) holder).unExpanded();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
