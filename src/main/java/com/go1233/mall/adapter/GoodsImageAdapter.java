/*
 * Shows a list of Photo images in goods_image_list_item rows, one per row, sizing each row so the
 * image keeps its aspect ratio. Each constructor computes one LinearLayout.LayoutParams per photo
 * up front and in list order, so setItemData can look one up by position. Photos without a
 * positive width and height fall back to full width with wrapped height. The constructor that
 * takes a type insets images by 18dp on both sides; the other uses the full screen width. As in
 * the other BasicsAdapter subclasses, getShowData and the view hooks leave the current photo and
 * holder in fields that setItemData reads.
 */
package com.go1233.mall.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.bean.Photo;
import com.go1233.lib.base.adapter.BasicsAdapter;
import com.go1233.lib.help.DeviceHelper;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodsImageAdapter extends BasicsAdapter<Photo> {

    private ViewHolder holder;

    private Photo photo;

    private DisplayImageOptions mOptions;

    /**
     * Per-photo layouts, index-aligned with dataList as it was at construction.
     */
    private List<LinearLayout.LayoutParams> layoutParams;

    /**
     * Holds the target pixel width while a constructor builds the layouts. It is then reset to the
     * item count, which bounds lookups into layoutParams.
     */
    private int size;


    public GoodsImageAdapter(Activity act, List<Photo> dataList) {
        super(act, dataList);
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        size = DeviceHelper.getScreenWidth(act);
        layoutParams = new ArrayList<>();
        if (Helper.isNotNull(dataList)) {
            for (Photo photo : dataList) {
                if (Helper.isNotNull(photo.url_attr)) {
                    if (photo.url_attr.height > 0 && photo.url_attr.width > 0) {
                        // Height scales by the photo's own ratio using integer division; e.g. a
                        // photo 800 wide and 600 high on a 1080px screen gets 1080 * 600 / 800 =
                        // 810px.
                        layoutParams.add(new LinearLayout.LayoutParams(size, (size * photo.url_attr.height) / photo.url_attr.width));
                    } else {
                        // A zero or negative dimension gives no usable ratio and could divide by
                        // zero, so the image sizes itself instead.
                        layoutParams.add(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    layoutParams.add(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        // From here on, size means the number of photos rather than a width.
        size = dataList.size();
    }

    /**
     * Works like the first constructor but adds an 18dp margin on both sides; type only selects
     * this overload.
     */
    public GoodsImageAdapter(Activity act, List<Photo> dataList, int type) {
        super(act, dataList);
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.default_ic) // 设置图片Uri为空或是错误的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // E.g. 18dp is 36px at density 2, so a 1080px screen leaves 1080 - 72 = 1008px of image
        // width.
        int space = ResourceHelper.Dp2Px(act, 18F);
        size = DeviceHelper.getScreenWidth(act) - space * 2;
        layoutParams = new ArrayList<>();
        if (Helper.isNotNull(dataList)) {
            for (Photo photo : dataList) {
                if (Helper.isNotNull(photo.url_attr)) {
                    if (photo.url_attr.height > 0 && photo.url_attr.width > 0) {
                        // Applies the same ratio rule as the first constructor to the inset width.
                        LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(size, (size * photo.url_attr.height) / photo.url_attr.width);
                        layoutParam.leftMargin=space;
                        layoutParam.rightMargin=space;
                        layoutParams.add(layoutParam);
                    } else {
                        LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParam.leftMargin=space;
                        layoutParam.rightMargin=space;
                        layoutParams.add(layoutParam);
                    }
                } else {
                    LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParam.leftMargin=space;
                    layoutParam.rightMargin=space;
                    layoutParams.add(layoutParam);
                }
            }
        }
        size = dataList.size();
    }

    /**
     * 取数
     */
    @Override
    protected void getShowData(int position) {
        if (Helper.isNotNull(dataList)) {
            // If dataList is null, the previous photo stays in place.
            photo = dataList.get(position);
        }
    }

    /**
     * 判断View是否为空
     */
    @Override
    protected boolean viewIsNull(View convertView) {
        return Helper.isNull(convertView);
    }

    /**
     * 当convertView为空的时设置 ViewHolder
     */
    @Override
    protected View setViewHolder(View convertView) {

        View view = ResourceHelper.loadLayout(act, R.layout.goods_image_list_item);
        holder = new ViewHolder();

        // The image view is the only child the holder needs to keep.
        holder.CourseImg = (ImageView) view.findViewById(R.id.imageView);
        view.setTag(holder);

        return view;
    }

    /**
     * 当convertView不为空时，使用ViewHolder处理
     */
    @Override
    protected View getViewHolder(View convertView) {
        if (Helper.isNotNull(convertView)) {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * 设置数据
     */
    @Override
    protected void setItemData(int position) {
        if (Helper.isNotNull(holder) && Helper.isNotNull(photo)) {
            // Positions at or beyond the count captured at construction have no precomputed entry,
            // so those views keep whatever layout they already had.
            if (Helper.isNotNull(layoutParams) && position < size) {
                holder.CourseImg.setLayoutParams(layoutParams.get(position));
            }
            // Images load as RGB_565, which uses half the memory per pixel of ARGB_8888 and has no
            // alpha.
            ImageLoader.getInstance().displayImage(photo.url, holder.CourseImg, mOptions);
        }
    }

    /**
     * 缓存类
     */
    class ViewHolder {
        ImageView CourseImg;
    }


}
