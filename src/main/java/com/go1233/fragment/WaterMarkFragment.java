/*
 * Fills a container with one tappable item per watermark drawable, in the order of watermarkIds,
 * inside a PhotoActivity host. Each item gets a WaterMarkClickListener holding this fragment, the
 * item view and its drawable.
 */
package com.go1233.fragment;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.go1233.R;
import com.go1233.activity.PhotoActivity;

public class WaterMarkFragment extends Fragment {

    PhotoActivity photoActivity;
    LayoutInflater inflater;

    // 水印图资源ID
    int[] watermarkIds = new int[]{R.drawable.watermark_2014, R.drawable.watermark_coffee, R.drawable.watermark_logo};

    LinearLayout container;

    boolean checked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PhotoActivity, or this cast throws ClassCastException.
        photoActivity = (PhotoActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View fragmentView = inflater.inflate(R.layout.fragment_water_mark, null);
        this.container = (LinearLayout) fragmentView.findViewById(R.id.water_mark_container);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Resources resources = photoActivity.getResources();
        // Builds one item per id, so the three ids above add three items. Each item is inflated
        // without a parent, so its layout params come only from the addView call.
        for (int i = 0; i < watermarkIds.length; i++) {
            final View item = inflater.inflate(R.layout.item_water_mark_image, null);
            ImageView imageView = (ImageView) item.findViewById(R.id.iamge);
            final Drawable drawable = resources.getDrawable(watermarkIds[i]);
            imageView.setImageDrawable(drawable);
            item.setOnClickListener(new WaterMarkClickListener(this, item, drawable));
            // Items take their own width and the container's full height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.container.addView(item, layoutParams);
        }
    }
}
