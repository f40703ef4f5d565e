package com.go1233.lib.pulldown.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter with an optional head row (view type 32767) before the body rows and an
 * optional foot row (view type 65534, e.g. "loading more") after them. Both are hidden until
 * setHeaderViewShow / setFooterViewShow turn them on; callers notify a head change themselves. A foot
 * row that goes tells the list; one that comes shows with the next change the caller tells the list of
 * (the new page), so a layout in between (an image that loads) shows no row the list wasn't told of.
 * Subclasses give the body count (getCount), body view types (getItemType, default 0), create all
 * holders in onCreateViewHolder and bind them in onBindHeadHoder / onBindBodyHolder /
 * onBindFootHoder. The body binder gets the body index; the others get the adapter position.
 */
public abstract class HeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEAD = 32767;
    public static final int TYPE_BODY = 0;
    public static final int TYPE_FOOT = 65534;

    private boolean headerViewShow;
    /** The foot row the list has been told of; a foot row asked for comes with the next change told. */
    private boolean footerViewShow;
    private boolean footerWanted;

    public HeadAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                footerViewShow = footerWanted;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                footerViewShow = footerWanted;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                footerViewShow = footerWanted;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                footerViewShow = footerWanted;
            }
        });
    }

    /** Number of body rows. */
    public abstract int getCount();

    public abstract void onBindBodyHolder(RecyclerView.ViewHolder holder, int position);

    public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
    }

    public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
    }

    /** View type of the body row at this body index. */
    public int getItemType(int position) {
        return TYPE_BODY;
    }

    public void setHeaderViewShow(boolean show) {
        headerViewShow = show;
    }

    public void setFooterViewShow(boolean show) {
        footerWanted = show;
        if (footerViewShow && !show) {
            notifyDataSetChanged();
        }
    }

    /** Adapter position (head row counted) to body index. */
    public int getBodyPosition(int position) {
        return headerViewShow ? position - 1 : position;
    }

    /** Body index to adapter position (head row counted). */
    public int getPosition(int bodyPosition) {
        return headerViewShow ? bodyPosition + 1 : bodyPosition;
    }

    @Override
    public int getItemCount() {
        return getCount() + (headerViewShow ? 1 : 0) + (footerViewShow ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerViewShow && position == 0) {
            return TYPE_HEAD;
        }
        if (footerViewShow && position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        return getItemType(getBodyPosition(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEAD:
                onBindHeadHoder(holder, position);
                break;
            case TYPE_FOOT:
                onBindFootHoder(holder, position);
                break;
            default:
                onBindBodyHolder(holder, getBodyPosition(position));
                break;
        }
    }
}
