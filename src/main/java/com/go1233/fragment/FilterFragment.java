/*
 * Shows a row of filter thumbnails for a photo read from a file path and sends the chosen result
 * to the host PhotoActivity. onCreateView decodes the bitmap and creates a FilterLoader, and
 * onActivityCreated starts FilterLoadTask. addFilterViews builds one view per entry in items, each
 * with a FilterItemClickListener carrying its index. applyFilter passes the unfiltered bitmap
 * straight to the activity for index 0 and otherwise starts a FilterApplyTask, unless one is
 * already marked as processing.
 */
package com.go1233.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.PhotoActivity;
import com.go1233.bean.FilterItem;
import com.go1233.filter.FilterLoader;

public class FilterFragment extends Fragment {
    PhotoActivity activity;

    LayoutInflater inflater;

    String bitmapPath;
    Bitmap bitmap;

    FilterItem[] items;

    LinearLayout container;

    View emptyView;

    /**
     * Set true before a FilterApplyTask starts; while it is true, taps on filters other than the
     * first are dropped.
     */
    boolean processing;

    FilterLoader filterLoader;

    int thumbSize;

    public static FilterFragment newInstance(String bitmapPath) {
        FilterFragment fragment = new FilterFragment();

        Bundle args = new Bundle();
        args.putString("bitmapPath", bitmapPath);
        fragment.setArguments(args);

        return fragment;
    }

    // Adds one item view per loaded filter
    static void addFilterViews(FilterFragment fragment) {
        // Needs items filled and inflater set, so it can only run after onCreateView and the
        // filter load.
        for (int i = 0; i < fragment.items.length; i++) {
            FilterItem item = fragment.items[i];
            View itemView = fragment.inflater.inflate(2130903199, null);

            ImageView thumb = (ImageView) itemView.findViewById(R.id.thumb);
            ((ImageView) itemView.findViewById(2131034726)).setBackgroundResource(item.backgroundRes);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setBackgroundResource(item.titleColor);
            thumb.setImageBitmap(item.bitmap);
            title.setText(item.filter);
            // Only the first item's title gets the different text color, and index 0 is the one
            // applyFilter treats as the original.
            if (i == 0) {
                title.setTextColor(fragment.getResources().getColor(2131099733));
            }
            itemView.setOnClickListener(new FilterItemClickListener(fragment, item, i));
            // Selection is only set, never cleared, so each view shows the item's flag as it stood
            // when the row was built.
            if (item.isSelected) {
                itemView.setSelected(true);
            }

            // Items wrap their width and fill the container's height, laid side by side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            fragment.container.addView(itemView, params);
        }
    }

    // The first item shows the original bitmap, the others are filtered in the background
    static void applyFilter(FilterFragment fragment, int position) {
        // Index 0 bypasses the processing guard and never starts a task.
        if (position == 0) {
            fragment.activity.updatePhoto(fragment.bitmap);
        } else if (!fragment.processing) {
            fragment.processing = true;
            // execute takes varargs, so an empty Void array means no parameters.
            new FilterApplyTask(fragment, position).execute(new Void[0]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PhotoActivity, or this cast throws ClassCastException.
        activity = (PhotoActivity) getActivity();
        bitmapPath = getArguments().getString("bitmapPath");

        thumbSize = activity.getResources().getDimensionPixelSize(2131165186);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View contentView = inflater.inflate(2130903202, null);

        this.container = (LinearLayout) contentView.findViewById(R.id.container);
        emptyView = contentView.findViewById(R.id.empty_view);

        // decodeFile returns null when the file cannot be decoded, and that null is what
        // applyFilter would hand to the activity for index 0.
        bitmap = BitmapFactory.decodeFile(bitmapPath);
        filterLoader = new FilterLoader(activity);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here so that the activity and the views from onCreateView exist before filters
        // load.
        new FilterLoadTask(this).execute(new Void[0]);
    }
}
