/*
 * Supplies the three tabs of a goods detail screen: position 0 is a GoodsDetailLoveFragment, 1 a
 * GoodsDetailImageFragment and 2 a GoodsDetailRecommendFragment, with titles taken from dataList.
 * Each fragment is built once from goodsDetail and cached in goodsMap, so setGoodsDetail must be
 * called before the first getItem. The page field is passed to the recommend fragment when it is
 * built, and again each time the cached one is requested.
 */
package com.go1233.mall.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.go1233.bean.resp.GoodsDetail;
import com.go1233.lib.help.Helper;
import com.go1233.mall.ui.GoodsDetailImageFragment;
import com.go1233.mall.ui.GoodsDetailLoveFragment;
import com.go1233.mall.ui.GoodsDetailRecommendFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情Fragment适配器
 */
@SuppressLint("UseSparseArrays")
public class GoodsFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> dataList;

    private Map<Integer,Fragment> goodsMap;
    public GoodsDetailRecommendFragment mFragmentRec ;
    public GoodsDetailLoveFragment mFragmentLove ;
    private GoodsDetailImageFragment mFragmentImg ;

    public static final String GOODS_DETAIL = "goods_detail";
    public static final String PAGE = "page";

    /**
     * getCount always returns 3, whatever dataList's size; titles past the end of dataList are
     * empty.
     */
    private static final int COUNT = 3;


    public GoodsFragmentPagerAdapter(FragmentManager fm,List<String> dataList) {
        super(fm);
        this.dataList = dataList;

        goodsMap = new HashMap<Integer,Fragment>();
    }


    /**
     * Page value for the recommend fragment; a change takes effect on the next getItem(2).
     */
    public int page = 0;

    @Override
    public Fragment getItem(int position) {
        Fragment fragment ;

    if(Helper.isNotNull(goodsMap) && goodsMap.containsKey(position)){
            fragment = goodsMap.get(position);
        // Only the recommend page is refreshed on reuse: its page is synced and setTextView
        // redisplays it.
        if(2 == position){
            mFragmentRec = (GoodsDetailRecommendFragment) fragment;
            mFragmentRec.page = this.page;
            mFragmentRec.setTextView(mFragmentRec.page);
        }

        }else {
        switch (position)
        {
        case 0:
            mFragmentLove = new GoodsDetailLoveFragment();
            Bundle bundleLove = new Bundle();
            bundleLove.putParcelable(GOODS_DETAIL, goodsDetail);
            mFragmentLove.setArguments(bundleLove);
            fragment = mFragmentLove;
            break;
        case 1:
            mFragmentImg = new GoodsDetailImageFragment();
            Bundle bundleImg = new Bundle();
            bundleImg.putParcelable(GOODS_DETAIL, goodsDetail);
            mFragmentImg.setArguments(bundleImg);
            fragment = mFragmentImg;
            break;
        // Any position other than 0 and 1 builds the recommend fragment. It receives the goods id,
        // the comment_classes list under "comment_num", and the current page.
        case 2:
        default:
            mFragmentRec  = new GoodsDetailRecommendFragment();
            Bundle bundle = new Bundle();
            bundle.putString(GOODS_DETAIL, goodsDetail.id);
            bundle.putParcelableArrayList("comment_num", goodsDetail.comment_classes);
            bundle.putInt(PAGE,this.page);
            mFragmentRec.setArguments(bundle);
            fragment = mFragmentRec;
            break;
        }
        goodsMap.put(position,fragment);
        }
        return fragment ;
    }

    private GoodsDetail goodsDetail ;

    public void setGoodsDetail(GoodsDetail goodsDetail){
        this.goodsDetail = goodsDetail;
    }

    /**
     * Returns the cached fragment, or null if that position has not been built yet; it never
     * creates one.
     */
    public Object getFragment(int position){
        Fragment fragment = null;
        if(Helper.isNotNull(goodsMap) && goodsMap.containsKey(position)){
            fragment = goodsMap.get(position);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Helper.isNotNull(dataList) && position < dataList.size() ?
                dataList.get(position) : "";
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
