/*
 * Holds one hot category entry (id, keyword, name, logo and sort value) and passes it through a
 * Parcel as four strings then a double, read back in the same order.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeHotBeanResp implements Parcelable {
    public String id; //id，跳转分类专场用
    public String keyword; //关键词搜索，加载搜索后的商品列表
    public String cat_name; //热门分类名
    public String logo;  //分类的图片
    /**
     * Parcelled with writeDouble, so fractional sort values survive the round trip.
     */
    public double sort; //排序值

    /**
     * Protected, so Parcel-built instances come only through CREATOR; HotBeanResp reads its is_hot
     * elements this way.
     */
    protected HomeHotBeanResp(Parcel in) {
        id = in.readString();
        keyword = in.readString();
        cat_name = in.readString();
        logo = in.readString();
        sort = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(keyword);
        dest.writeString(cat_name);
        dest.writeString(logo);
        dest.writeDouble(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeHotBeanResp> CREATOR = new Creator<HomeHotBeanResp>() {
        @Override
        public HomeHotBeanResp createFromParcel(Parcel in) {
            return new HomeHotBeanResp(in);
        }

        @Override
        public HomeHotBeanResp[] newArray(int size) {
            return new HomeHotBeanResp[size];
        }
    };
}
