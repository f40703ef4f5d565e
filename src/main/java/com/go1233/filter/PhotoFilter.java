/*
 * Builds a fixed set of image filters and uses them to make preview items and full filtered
 * bitmaps. The constructor creates the filters once. createFilterItems pairs the unfiltered bitmap
 * and each filtered version with a name, a background drawable, a color and a selected flag.
 * createFilterBitmap applies one chosen filter to another bitmap.
 */
package com.go1233.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.go1233.R;
import com.go1233.bean.FilterItem;

public class PhotoFilter {
    IImageFilter[] filters;
    Context context;
    public PhotoFilter(Context context){
        this.context=context;
        // Eleven slots, of which indexes 0 to 9 are filled below.
        filters=new IImageFilter[11];

        // Both sets of arguments are passed through to ColorToneFilter.
        filters[0]=new ColorToneFilter(0xFFA500,192);
        filters[1]=new BlackWhiteFilter();
        filters[2]=new RaiseFrameFilter(60);
        filters[3]=new BrightContrastFilter();
        filters[4]=new ColorQuantizeFilter();
        filters[5]=new ColorToneFilter(0xF04155,192);
        filters[6]=new GammaFilter(50);
        filters[7]=new ReliefFilter();
        filters[8]=new VignetteFilter();
        filters[9]=new EdgeFilter();
    }

    public FilterItem[] createFilterItems(Bitmap tempBitmap){
        String[] filterNames=context.getResources().getStringArray(R.array.photo_filters);
        // The array length follows photo_filters, but indexes 0 to 10 are written below, so that
        // array needs at least 11 names.
        FilterItem[] drawables=new FilterItem[filterNames.length];
        // Item 0 is the unfiltered input, marked as the selected item.
        drawables[0]=new FilterItem(tempBitmap,filterNames[0],R.drawable.transparent,R.color.initalBg,true);
        // From here on, item n uses filters[n-1], the name at index n, and its own background and
        // color.
        drawables[1]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[0]),filterNames[1],R.drawable.bg_camera_filter_pink,R.color.pink,false);
        drawables[2]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[1]),filterNames[2],R.drawable.bg_camera_filter_yellow,R.color.yellows,false);
        drawables[3]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[2]),filterNames[3],R.drawable.bg_camera_filter_purple,R.color.purple,false);
        drawables[4]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[3]),filterNames[4],R.drawable.bg_camera_filter_violet,R.color.violet,false);
        drawables[5]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[4]),filterNames[5],R.drawable.bg_camera_filter_cream,R.color.cream,false);
        drawables[6]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[5]),filterNames[6],R.drawable.bg_camera_filter_blue,R.color.blues,false);
        drawables[7]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[6]),filterNames[7],R.drawable.bg_camera_filter_green,R.color.greens,false);
        drawables[8]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[7]),filterNames[8],R.drawable.bg_camera_filter_pink,R.color.pink,false);
        drawables[9]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[8]),filterNames[9],R.drawable.bg_camera_filter_yellow,R.color.yellows,false);
        drawables[10]=new FilterItem(BitmapUtils.filterBitmap(tempBitmap,filters[9]),filterNames[10],R.drawable.bg_camera_filter_purple,R.color.purple,false);
        return drawables;
    }
    public Bitmap createFilterBitmap(int position,Bitmap originBitmap){
        // position indexes filters directly, so preview item n corresponds to position n-1.
        return BitmapUtils.filterBitmap(originBitmap,filters[position]);
    }
}
