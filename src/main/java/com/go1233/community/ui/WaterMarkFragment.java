/*
 * Shows a horizontal strip of three watermark images for the hosting PhotoActivity and lets the
 * user place one of them on the photo. A thumbnail tap adds a removable BeautImgItemView through
 * the activity, subject to the activity's overall item limit, and removing it through the
 * confirmation dialog frees the slot again. The isSelected flag is shared by all thumbnails, so
 * only one watermark from this strip is placed at a time. initData runs in onActivityCreated,
 * after onCreateView has set inflater and ll_photo.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.go1233.R;
import com.go1233.dialog.BeautRemoveDialog;
import com.go1233.widget.BeautImgItemView;

/**
 * 照片水印
 *
 */
@SuppressLint("InflateParams") public class WaterMarkFragment extends Fragment {
	
	LinearLayout ll_photo;
	PhotoActivity context;
	LayoutInflater inflater;
	boolean isSelected;
	
	int[] drawables = new int[]{
		R.drawable.age_ic1,
		R.drawable.age_ic2,
		R.drawable.age_ic3,
	};
	
	public static WaterMarkFragment newInstance(){
		WaterMarkFragment f = new WaterMarkFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a PhotoActivity; any other activity fails this cast.
		context = (PhotoActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.photo_filter, null);
		ll_photo = (LinearLayout) v.findViewById(R.id.ll_photo);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	private void initData() {
		Resources res = context.getResources();
		for(int i = 0; i < drawables.length; i++){
			final View mView = inflater.inflate(R.layout.photo_beaut_img, null);
			ImageView iv = (ImageView) mView.findViewById(R.id.iv_photoBeautItem);
			// The same Drawable instance is shown both in the strip and in the placed item.
			final Drawable drawable = res.getDrawable(drawables[i]);
			iv.setImageDrawable(drawable);
			mView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isSelected){
						Toast.makeText(context, "只能选择一个", Toast.LENGTH_SHORT).show();
					} else if(context.isBeautCountMax()){
						Toast.makeText(context, "只能有6个", Toast.LENGTH_SHORT).show();
					} else {
					    isSelected = true;
					    // Marks this thumbnail as chosen; it is cleared only when the placed item
					    // is removed through the dialog.
					    mView.setSelected(true);
					    final BeautImgItemView itemView = (BeautImgItemView) inflater.inflate(R.layout.beautimg_item, null);
					    itemView.setImageDrawable(drawable);
					    itemView.setOnRemoveClickListener(new BeautImgItemView.OnRemoveClickListener() {
					    	@Override
					    	public void onRemoveClick(BeautImgItemView imgView) {

					    		BeautRemoveDialog dialog = new BeautRemoveDialog(context);
					    		dialog.setOnRemoveClickListener(new BeautRemoveDialog.OnRemoveClickListener(){
									@Override
									public void onRemove() {
										context.removeBeautItemView(itemView);
										isSelected = false;

									    mView.setSelected(false);
									}
					    		});
					    		dialog.show();
					    	}
					    });
					    context.addBeautItem(itemView);
				    }
				}
			});
			
			// Each thumbnail wraps its width and fills the strip's height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT); 
			ll_photo.addView(mView, params);
		}
	}
}
