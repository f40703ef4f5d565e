/*
 * Decorates TextViews with an image fetched by URL, and caches each image as a PNG file on
 * external storage named by the URL's hashCode. getTextTitle stores its arguments in fields and
 * calls loadImg. loadImg either builds a spanned title right away from the cached file, or asks
 * ImageLoader to fetch the image so that imgLoading saves it and builds the same title.
 * setDrawableLeft follows the same cache-or-fetch path but sets the image as the left compound
 * drawable of tv, through imgLoadingLeft. Callers share one instance from getIntence, so the
 * listeners read whatever fields the latest call stored.
 */
package com.go1233.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.assist.FailReason;
import com.chinaj.library.utils.imageloader.core.listener.ImageLoadingListener;
import com.go1233.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextViewImg {
	/**
	 * Created lazily by getIntence, so every caller shares this object and all of its fields.
	 */
	private static TextViewImg mTextViewImg ;
	private Drawable drawable = null; 
	private String text;
	private String country;
	private String country_logo;
	private Context context;
	private TextView textview;
	private int select;
	@SuppressLint("SdCardPath")
	private final String path ="/mnt/sdcard/downimg";
	private String fileString;
	
	/**
	 * Not synchronized; the instance is created on the first call that finds the field null.
	 */
	public static TextViewImg getIntence(){
		if (null == mTextViewImg) {
			mTextViewImg = new TextViewImg();
		}
		return mTextViewImg;
		
	}
	/**
	 * The fields must be set before loadImg runs, because both its cached branch and the later
	 * imgLoading callback read them.
	 */
	public void getTextTitle(Context context, TextView textview,String text,String country,String country_logo,int select){
		this.select = select;
		this.context = context;
		this.country = country;
		this.text = text;
		this.textview = textview;
		this.country_logo = country_logo;
		loadImg(country_logo);
	}
	
	public void loadImg(String path){
		// 缓存文件名：缓存目录 + 图片地址的hashCode
		fileString = this.path+String.valueOf(path.hashCode());
		File f = new File(this.path);
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File(fileString);
		if (file.exists()) {
			drawable =	Drawable.createFromPath(fileString);
			SpannableString sbr = new SpannableString(text);
			// The style covers the first country.length()+4 characters; for country "Japan" that
			// is characters 0 to 8. The text must be at least that long, or setSpan throws
			// IndexOutOfBoundsException.
			sbr.setSpan(new TextAppearanceSpan(context, R.style.goods_title_cocle), 0, country.length()+4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
           
            // The span at 0..1 replaces the first character of the text with the image. A select
            // of 0 (the value of GOODS_DETAIL) gives 50x30 pixel bounds, and any other value gives
            // 42x25.
            DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
				
				@Override
				public Drawable getDrawable() {
					if (select==0) {
						drawable.setBounds(0, 0, 50, 30);
					}else {
						drawable.setBounds(0, 0, 42, 25);
					}
					return drawable;
				}
			};
			sbr.setSpan(drawableSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			 textview.setText(sbr);
		}else {
			// On a cache miss the title text is set only later, in imgLoading.onLoadingComplete,
			// and failures leave the view unchanged.
			ImageLoader.getInstance().loadImage(path, imgLoading);
		}
	}
	public void setDrawableLeft(String path,final TextView tv){
		
		// Kept in a field because imgLoadingLeft reads it when the download completes.
		this.tv = tv;
		
		fileString = this.path+String.valueOf(path.hashCode());
		File f = new File(this.path);
		if (!f.exists()) {
			f.mkdirs();
		}
		File file = new File(fileString);
		if (file.exists()) {
			drawable =	Drawable.createFromPath(fileString);
			// setCompoundDrawables needs explicit bounds; the intrinsic size keeps the image's own
			// dimensions.
			drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
			tv.setCompoundDrawables( drawable, null, null, null );
		}else{
			ImageLoader.getInstance().loadImage(path, imgLoadingLeft);
		}
	}
	public static final  int GOODS_DETAIL =0, GOODS_CLASSIFY=1; 
	/**
	 * Completion handler for loadImg: it saves the bitmap to the cache, then builds the same spans
	 * as the cached branch, using the fields from the latest getTextTitle.
	 */
	ImageLoadingListener imgLoading = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			try {
				// Same naming formula as loadImg, keyed on imageUri, so the next request for this
				// URL finds the file. PNG is lossless, so the quality value of 100 has no effect.
				FileOutputStream out = new FileOutputStream(new File(path+String.valueOf(imageUri.hashCode())));
				loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			SpannableString sbr = new SpannableString(text);
			sbr.setSpan(new TextAppearanceSpan(context, R.style.goods_title_cocle), 0, country.length()+4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            
            DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
				
				@Override
				public Drawable getDrawable() {
					drawable =	new BitmapDrawable(loadedImage);
					if (select==0) {
						drawable.setBounds(0, 0, 50, 30);
					}else {
						drawable.setBounds(0, 0, 42, 25);
					}
					return drawable;
				}
			};
			
			sbr.setSpan(drawableSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
			
			// 将SpannableString设置给TextView
			textview.setText(sbr);
			
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
	private TextView tv;
	/**
	 * Completion handler for setDrawableLeft: it writes the cache file, then sets the bitmap as
	 * the left drawable of the stored tv.
	 */
	ImageLoadingListener imgLoadingLeft = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			try {
				FileOutputStream out = new FileOutputStream(new File(path+String.valueOf(imageUri.hashCode())));
				loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			drawable =	new BitmapDrawable(loadedImage);
			drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
			tv.setCompoundDrawables( drawable, null, null, null );
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	};
}
