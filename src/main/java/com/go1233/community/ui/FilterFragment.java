package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.bean.FilterItem;
import com.go1233.filter.BitmapUtils;
import com.go1233.filter.PhotoFilter;

/**
 * 滤镜处理tab的fragment
 */
@SuppressLint("InflateParams")
public class FilterFragment extends Fragment {
	/**
	 * All fields are set in onCreate and onCreateView before initData starts the background task
	 * that reads them.
	 */
	PhotoActivity context;
	String bitmapPath;
	int imgWidth;
	PhotoFilter filter;
	FilterItem[] filterItems;
	LayoutInflater inflater;
	LinearLayout ll_photo;
	Bitmap bitmap;
	View progress;
	/**
	 * While true, changeFilterBitmap starts no new filter task. It is cleared only when the
	 * running task delivers its result.
	 */
	boolean isInFilting;

	public static FilterFragment newInstance(String bitmapPath) {
		FilterFragment f = new FilterFragment();

		Bundle bundle = new Bundle();
		bundle.putString("bitmapPath", bitmapPath);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = (PhotoActivity) getActivity();
		bitmapPath = getArguments().getString("bitmapPath");
		imgWidth = context.getResources().getDimensionPixelSize(R.dimen.filterFragmentItem);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.photo_filter, null);
		ll_photo = (LinearLayout) v.findViewById(R.id.ll_photo);
		progress = v.findViewById(R.id.pb_photo);
		bitmap = BitmapFactory.decodeFile(bitmapPath);
		filter = new PhotoFilter(context);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initData() {
		new AsyncTask<Void, Void, FilterItem[]>() {
			@Override
			protected FilterItem[] doInBackground(Void... params) {
				// Thumbnails come from a copy scaled to the item size, not from the full-size
				// bitmap decoded in onCreateView.
				Bitmap bitmap = BitmapUtils.compressBitmap(bitmapPath, imgWidth, imgWidth, false);
				return filter.createFilterItems(bitmap);
			}

			protected void onPostExecute(FilterItem[] result) {
				progress.setVisibility(View.GONE);
				// initViews reads filterItems, so it must be assigned before the call.
				filterItems = result;
				initViews();
			}
		}.execute();

	}



	/** 为每个滤镜项创建视图 */
	private void initViews() {
		for (int j = 0; j < filterItems.length; j++) {
			final FilterItem item = filterItems[j];
			View v = inflater.inflate(R.layout.photo_beaut_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.iv_photoItem);
			ImageView iv_filter=(ImageView)v.findViewById(R.id.iv_photoFilter);
			iv_filter.setBackgroundResource(item.backgroundRes);
			TextView tv = (TextView) v.findViewById(R.id.tv_photoItem);
			tv.setBackgroundResource(item.titleColor);
			iv.setImageBitmap(item.bitmap);
			tv.setText(item.filter);
			// Item 0 is the unfiltered original, and its title starts with the initial highlight
			// colour.
			if (j == 0)
				tv.setTextColor(context.getResources().getColor(R.color.initalColor));
			final int position = j;
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the item that is already selected does nothing, and so does any tap
					// while a filter is being applied.
					if(!item.isSelected && !isInFilting){
						// Views are added one per item in array order, so child i belongs to
						// filterItems[i].
						for(int i=0;i<ll_photo.getChildCount();i++){
							FilterItem filterItem = filterItems[i];
							if(filterItem.isSelected){
								View child = ll_photo.getChildAt(i);
								child.setSelected(false);
								filterItem.isSelected=false;
							}
						}
						item.isSelected=true;
						v.setSelected(true);
						changeFilterBitmap(position);
					}

				}

			});

			if (item.isSelected) {
				v.setSelected(true);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll_photo.addView(v, params);
		}

	}

	/**
	 * 转换滤镜效果<br>
	 */
	private void changeFilterBitmap(final int position) {
		// Item 0 shows the original bitmap without filtering. Item n applies filter n-1, so item 3
		// uses filter index 2.
		if (position == 0) {
			context.setImageBitmap(bitmap);
		} else if (!isInFilting) {
			isInFilting = true;
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					return filter.createFilterBitmap(position - 1, bitmap);
				}

				protected void onPostExecute(Bitmap result) {
					// The flag is cleared on the UI thread before the result is shown, which lets
					// the next tap start a new task.
					isInFilting = false;
					context.setImageBitmap(result);
				}
			}.execute();

		}

	}

}
