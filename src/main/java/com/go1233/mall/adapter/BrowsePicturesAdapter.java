/*
 * Adapts a list of Photo objects to the URL-based pager by copying each photo's url, in order,
 * into a new list once at construction.
 */
package com.go1233.mall.adapter;

import com.go1233.bean.Photo;

import java.util.ArrayList;

/**
 * 看大图: 每页一张 Photo 的大图 (url)
 */
public class BrowsePicturesAdapter extends BrowsePhotosdapter {

    public BrowsePicturesAdapter(ArrayList<Photo> dataList) {
        super(toUrls(dataList));
    }

    private static ArrayList<String> toUrls(ArrayList<Photo> dataList) {
        ArrayList<String> urls = new ArrayList<>();
        for (Photo photo : dataList) {
            urls.add(photo.url);
        }
        return urls;
    }
}
