/*
 * Holds the full product-detail response (nested discount, comment, share, group-buy and seller
 * objects, scalar goods fields, nine lists and a few trailing strings) and moves it through a
 * Parcel. writeToParcel emits the six nested objects with writeValue, then the ints, strings and
 * double in a fixed order. It then writes each list behind a presence byte, then four strings, and
 * the Parcel constructor reads the same sequence back. A Parcel carries no field names, so any
 * field added, removed or reordered in one method must be mirrored in the other.
 */
package com.go1233.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.bean.GoodsAttr;
import com.go1233.bean.GoodsSpec;
import com.go1233.bean.Photo;
import com.go1233.bean.RecommendInfo;
import com.go1233.bean.SimilarRecommendGoods;
import com.go1233.lib.help.Helper;

import java.util.ArrayList;

/**
 * 商品信息
 */
public class GoodsDetail implements Parcelable {
    /**
     * Static, so it is not part of the parcel.
     */
    public static final int GROUPON_GOODS = 9;
    /**
     * Left null by the no-arg constructor, unlike the nested objects below it, which start as
     * empty instances.
     */
    public DiscountInfoRespBean discount_info;
    /**
     * The eager instances here and the empty lists below apply only to the no-arg constructor. The
     * Parcel constructor overwrites every one of them with what was read, which may be null.
     */
    public CommentNumsBeanResp comment_nums = new CommentNumsBeanResp();
    public CmtRankBeanResp cmt_rank = new CmtRankBeanResp();
    public ShareBeanResp share = new ShareBeanResp();
    public GrouponGoodsResp groupbuy = new GrouponGoodsResp();
    public SellerBeanResp seller = new SellerBeanResp();
    public int show_number;
    public int event_type;
    public int activity_type;
    public String commision;
    public String country_name;
    public String country_logo;
    public int buy_num;
    public String show_price;
    public String id;
    public String cat_id;
    public int collected;
    public String goods_sn;
    public String goods_name;
    public String market_price;
    public String shop_price;
    public int integral;
    public int click_count;
    public String brand_id;
    public int goods_number;
    public double discount;
    public String goods_weight;
    public String promote_price;
    public int sales_volume;
    public String promote_start_date;
    public String promote_end_date;
    public int is_shipping;
    public ArrayList<BounsBeanResp> bonus_list = new ArrayList<>();
    public ArrayList<RecommendInfo> comment_list = new ArrayList<>();
    public ArrayList<CommentNumBeanResp> comment_classes = new ArrayList<>();
    public ArrayList<Photo> img = new ArrayList<>();
    public ArrayList<String> commision_ratio = new ArrayList<>();
    public ArrayList<Photo> pictures = new ArrayList<>();
    public ArrayList<SimilarRecommendGoods> similar_goods = new ArrayList<>();
    public ArrayList<GoodsAttr> properties = new ArrayList<>();
    public ArrayList<GoodsSpec> specification = new ArrayList<>();
    public String client_service_url;
    public String shipping_info;
    public String goods_desc;
    public int end_rest;
    public int start2end;
    /**
     * Starts as an empty string for new instances, but reads back as null if null was written.
     */
    public String showData = "";
    /**
     * Leaves the field initializers in effect, so callers get non-null nested objects and empty
     * lists, except discount_info.
     */
    public GoodsDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the object so readValue in the constructor can
        // pick the class; null nested objects round-trip as null.
        dest.writeValue(discount_info);
        dest.writeValue(comment_nums);
        dest.writeValue(cmt_rank);
        dest.writeValue(share);
        dest.writeValue(groupbuy);
        dest.writeValue(seller);
        // Scalars follow in a fixed sequence of int, String and double writes that the constructor
        // repeats line for line.
        dest.writeInt(show_number);
        dest.writeInt(event_type);
        dest.writeInt(activity_type);
        dest.writeString(commision);
        dest.writeString(country_name);
        dest.writeString(country_logo);
        dest.writeInt(buy_num);
        dest.writeString(show_price);
        dest.writeString(id);
        dest.writeString(cat_id);
        dest.writeInt(collected);
        dest.writeString(goods_sn);
        dest.writeString(goods_name);
        dest.writeString(market_price);
        dest.writeString(shop_price);
        dest.writeInt(integral);
        dest.writeInt(click_count);
        dest.writeString(brand_id);
        dest.writeInt(goods_number);
        dest.writeDouble(discount);
        dest.writeString(goods_weight);
        dest.writeString(promote_price);
        dest.writeInt(sales_volume);
        dest.writeString(promote_start_date);
        dest.writeString(promote_end_date);
        dest.writeInt(is_shipping);
        dest.writeInt(end_rest);
        dest.writeInt(start2end);

        // Each list is guarded by a flag byte: 0 when Helper.isNull reports it absent, otherwise 1
        // followed by writeList, which stores the element count and then each element. For
        // example, three photos in img give the byte 1, the count 3 and three tagged values.
        if (Helper.isNull(bonus_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(bonus_list);
        }
        if (Helper.isNull(comment_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(comment_list);
        }
        if (Helper.isNull(comment_classes)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(comment_classes);
        }
        if (Helper.isNull(img)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(img);
        }
        if (Helper.isNull(commision_ratio)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(commision_ratio);
        }
        if (Helper.isNull(pictures)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pictures);
        }
        if (Helper.isNull(similar_goods)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(similar_goods);
        }
        if (Helper.isNull(properties)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(properties);
        }
        if (Helper.isNull(specification)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(specification);
        }

        // These four strings come after all list blocks, so any change in how the list blocks are
        // written would misalign these reads.
        dest.writeString(client_service_url);
        dest.writeString(shipping_info);
        dest.writeString(goods_desc);
        dest.writeString(showData);

    }

    /**
     * Rebuilds an instance in the exact order writeToParcel used; the field initializers run first
     * and are then replaced.
     */
    protected GoodsDetail(Parcel in) {
        discount_info = (DiscountInfoRespBean) in.readValue(DiscountInfoRespBean.class.getClassLoader());
        comment_nums = (CommentNumsBeanResp) in.readValue(CommentNumsBeanResp.class.getClassLoader());
        cmt_rank = (CmtRankBeanResp) in.readValue(CmtRankBeanResp.class.getClassLoader());
        share = (ShareBeanResp) in.readValue(ShareBeanResp.class.getClassLoader());
        groupbuy = (GrouponGoodsResp) in.readValue(GrouponGoodsResp.class.getClassLoader());
        seller = (SellerBeanResp) in.readValue(SellerBeanResp.class.getClassLoader());
        show_number = in.readInt();
        event_type = in.readInt();
        activity_type = in.readInt();
        commision = in.readString();
        country_name = in.readString();
        country_logo = in.readString();
        buy_num = in.readInt();
        show_price = in.readString();
        id = in.readString();
        cat_id = in.readString();
        collected = in.readInt();
        goods_sn = in.readString();
        goods_name = in.readString();
        market_price = in.readString();
        shop_price = in.readString();
        integral = in.readInt();
        click_count = in.readInt();
        brand_id = in.readString();
        goods_number = in.readInt();
        discount = in.readDouble();
        goods_weight = in.readString();
        promote_price = in.readString();
        sales_volume = in.readInt();
        promote_start_date = in.readString();
        promote_end_date = in.readString();
        is_shipping = in.readInt();
        end_rest = in.readInt();
        // Last scalar; the next byte in the parcel is the bonus_list flag.
        start2end = in.readInt();

        // Only a flag of 1 leads to readList into a fresh ArrayList, and any other byte sets the
        // list to null. Code reading these fields after unparceling must therefore allow null
        // where the no-arg constructor would have given an empty list.
        if (in.readByte() == 0x01) {
            bonus_list = new ArrayList<BounsBeanResp>();
            in.readList(bonus_list, BounsBeanResp.class.getClassLoader());
        } else {
            bonus_list = null;
        }
        if (in.readByte() == 0x01) {
            comment_list = new ArrayList<RecommendInfo>();
            in.readList(comment_list, RecommendInfo.class.getClassLoader());
        } else {
            comment_list = null;
        }
        if (in.readByte() == 0x01) {
            comment_classes = new ArrayList<CommentNumBeanResp>();
            in.readList(comment_classes, CommentNumBeanResp.class.getClassLoader());
        } else {
            comment_classes = null;
        }
        if (in.readByte() == 0x01) {
            img = new ArrayList<Photo>();
            in.readList(img, Photo.class.getClassLoader());
        } else {
            img = null;
        }
        if (in.readByte() == 0x01) {
            commision_ratio = new ArrayList<String>();
            // Strings are stored by writeValue with their own type tag, so the String class loader
            // is enough to read them back.
            in.readList(commision_ratio, String.class.getClassLoader());
        } else {
            commision_ratio = null;
        }
        if (in.readByte() == 0x01) {
            pictures = new ArrayList<Photo>();
            in.readList(pictures, Photo.class.getClassLoader());
        } else {
            pictures = null;
        }
        if (in.readByte() == 0x01) {
            similar_goods = new ArrayList<SimilarRecommendGoods>();
            in.readList(similar_goods, SimilarRecommendGoods.class.getClassLoader());
        } else {
            similar_goods = null;
        }
        if (in.readByte() == 0x01) {
            properties = new ArrayList<GoodsAttr>();
            in.readList(properties, GoodsAttr.class.getClassLoader());
        } else {
            properties = null;
        }
        if (in.readByte() == 0x01) {
            specification = new ArrayList<GoodsSpec>();
            in.readList(specification, GoodsSpec.class.getClassLoader());
        } else {
            specification = null;
        }

        // Must be read after all nine list blocks, matching their position in writeToParcel.
        client_service_url = in.readString();
        shipping_info = in.readString();
        goods_desc = in.readString();
        showData = in.readString();
    }

    /**
     * Used by Android to rebuild GoodsDetail instances and arrays of them from a Parcel.
     */
    public static final Creator<GoodsDetail> CREATOR = new Creator<GoodsDetail>() {
        @Override
        public GoodsDetail createFromParcel(Parcel source) {
            return new GoodsDetail(source);
        }

        @Override
        public GoodsDetail[] newArray(int size) {
            return new GoodsDetail[size];
        }
    };

}
