/*
 * Shows a swipeable set of full-size pictures. The pictures come from intent extras, either as a
 * list of Photo objects or as a list of image URL strings, with an optional caption per page.
 * getParams_2 reads the extras, initViews binds the views, and reload sizes the pager from
 * whichever list is present, picks the matching adapter and opens on the requested one-based
 * position. Changing page updates the "n of size" title and the caption, a single tap toggles the
 * top bar and caption, and the right-hand button saves the current page's image to the gallery.
 */
package com.go1233.mall.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.assist.FailReason;
import com.chinaj.library.utils.imageloader.core.listener.SimpleImageLoadingListener;
import com.go1233.R;
import com.go1233.activity.base.AppActivity;
import com.go1233.bean.Photo;
import com.go1233.common.CommonMethod;
import com.go1233.lib.help.Helper;
import com.go1233.mall.adapter.BrowsePhotosdapter;
import com.go1233.mall.adapter.BrowsePicturesAdapter;
import com.go1233.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * Description:图片浏览查看大图
 */
public class BrowsePicturesActivity extends AppActivity {
    /**
     * Intent extra keys: the caller passes PIC or PIC_IMG, and may add PIC_CONTENT for captions
     * and POSITION for the starting picture.
     */
    public static final String POSITION = "position";
    public static final String PIC = "pic";
    public static final String PIC_IMG = "pic_img";
    public static final String PIC_CONTENT = "pic_content";
    private TextView tvTitle, tvContent;
    private ViewPager mViewPager;
    private ArrayList<Photo> dataList;
    private ArrayList<String> imgList;
    private ArrayList<String> contentList;
    /**
     * position is one-based while the pager index is zero-based; size is the page count of
     * whichever list is in use.
     */
    private int position, size;
    private RelativeLayout rlTop;
    /**
     * True while the caption and top bar are shown. reload sets it to true only after putting a
     * caption on screen, so the first tap then hides them.
     */
    private boolean flag;
    /**
     * Only the URL-list adapter gets this listener, so tapping toggles the bar and caption only
     * when no Photo list was passed.
     */
    private PhotoViewAttacher.OnImageViewTouchSingleTapListener imageViewTouchSingleTapListener = new PhotoViewAttacher.OnImageViewTouchSingleTapListener() {
        @Override
        public void onSingleTapConfirmed() {
            if (flag) {
                tvContent.setVisibility(View.GONE);
                rlTop.setVisibility(View.INVISIBLE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.VISIBLE);
            }
            flag = !flag;
        }
    };
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The pager index is zero-based, so selecting the third of five pages (index 2) shows
            // the title with 3 and 5.
            tvTitle.setText(getString(R.string.text_photo, (position + 1), size));
            // There may be fewer captions than pages; pages past the end of the list keep the
            // previous caption text.
            if (Helper.isNotNull(tvContent) && Helper.isNotNull(contentList) && position < contentList.size()) {
                tvContent.setText(contentList.get(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Bundle bundle = getIntent().getExtras();
        // Positions are one-based. Stays 1 when there are no extras or no POSITION, and -1 is
        // mapped to 1 as well.
        position = 1;
        if (Helper.isNotEmpty(bundle)) {
            if (bundle.containsKey(PIC)) {
                dataList = bundle.getParcelableArrayList(PIC);
            }
            if (bundle.containsKey(PIC_IMG)) {
                imgList = bundle.getStringArrayList(PIC_IMG);
            }
            if (bundle.containsKey(PIC_CONTENT)) {
                contentList = bundle.getStringArrayList(PIC_CONTENT);
            }
            if (bundle.containsKey(POSITION)) {
                position = bundle.getInt(POSITION);
                if (-1 == position) {
                    position = 1;
                }
            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findView(R.id.tv_right).setOnClickListener(onClickListener);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvContent = (TextView) findView(R.id.tv_content);
        mViewPager = (ViewPager) findView(R.id.vp_image);
        rlTop = (RelativeLayout) findView(R.id.rl_top);
    }

    @Override
    protected void reload() {
        // When both lists are given, the Photo list wins.
        size = Helper.isNull(dataList) ? imgList.size() : dataList.size();
        // The caption view is hidden entirely when no captions were passed.
        tvContent.setVisibility(Helper.isNull(contentList) ? View.GONE : View.VISIBLE);
        // position - 1 turns the one-based start into a list index, so position 2 shows
        // contentList.get(1).
        if (Helper.isNotNull(contentList) && position - 1 < contentList.size()) {
            tvContent.setText(contentList.get(position - 1));
            flag = true;
        }
        // Chooses the adapter for the same list that size was taken from, so the page count and
        // the title agree.
        if (Helper.isNull(dataList)) {
            BrowsePhotosdapter browsePhotosdapter = new BrowsePhotosdapter(imgList);
            browsePhotosdapter.setImageViewTouchSingleTapListener(imageViewTouchSingleTapListener);
            mViewPager.setAdapter(browsePhotosdapter);
        } else {
            mViewPager.setAdapter(new BrowsePicturesAdapter(dataList));
        }
        // The page change listener is registered after this jump, so onPageSelected does not fire
        // for the first page. That is why the title below is set directly from the one-based
        // position.
        mViewPager.setCurrentItem(position - 1);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        tvTitle.setText(getString(R.string.text_photo, position, size));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(-1, null);
                    break;
                // Saves the picture on the page now showing.
                case R.id.tv_right:
                    // plain image urls are used when no photo list was passed
                    String url = Helper.isNull(dataList) ? imgList.get(mViewPager.getCurrentItem())
                            : dataList.get(mViewPager.getCurrentItem()).url;
                    // The bitmap for the page now showing is loaded off the main thread and saved
                    // once it has arrived.
                    ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // Runs in the loader callback once the bitmap has arrived; a failed
                            // load only shows the failure toast and saves nothing.
                            CommonMethod.saveImageToGallery(BrowsePicturesActivity.this, bitmap);
                            ToastUtil.show(BrowsePicturesActivity.this, "图片已保存到相册");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ToastUtil.show(BrowsePicturesActivity.this, "图片保存失败");
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }
}
