/*
 * Holds a goods-search filter of six string criteria and a PriceRange, with two outputs: an
 * Android Parcel form and a JSONObject built by toJson. The Parcel writes and reads follow the
 * order keywords, category_id, brand_id, seller_id, supply_cat_id, sort_by, price_range. That
 * order differs from the seven-argument constructor's parameter order, so a field's position in
 * one cannot be assumed from the other. toJson delegates the price range to PriceRange.toJson and
 * nests the result.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsFilter implements Parcelable {

    /**
     * Arguments are assigned by name, so sort_by comes third here even though it is written last
     * to the Parcel.
     */
    public ShopGoodsFilter(String keywords, String category_id, String sort_by, String brand_id, String seller_id,
                           String supply_cat_id, PriceRange price_range) {
        this.keywords = keywords;
        this.category_id = category_id;
        this.sort_by = sort_by;
        this.brand_id = brand_id;
        this.seller_id = seller_id;
        this.supply_cat_id = supply_cat_id;
        this.price_range = price_range;
    }
    public ShopGoodsFilter(){
    }

    protected ShopGoodsFilter(Parcel in) {
        keywords = in.readString();
        category_id = in.readString();
        brand_id = in.readString();
        seller_id = in.readString();
        supply_cat_id = in.readString();
        sort_by = in.readString();
        // writeValue and readValue tag the type, so a null price_range is preserved; the
        // PriceRange class loader lets the framework resolve that type.
        price_range = (PriceRange) in.readValue(PriceRange.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keywords);
        dest.writeString(category_id);
        dest.writeString(brand_id);
        dest.writeString(seller_id);
        dest.writeString(supply_cat_id);
        dest.writeString(sort_by);
        dest.writeValue(price_range);
    }

    /**
     * JSON keys match the field names, and the order of the put calls does not matter in a
     * JSONObject. With org.json, put with a null value removes the key, so null string fields are
     * left out. price_range is dereferenced directly, so this method needs it to be non-null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject=new JSONObject();
        localItemObject.put("keywords",keywords);
        localItemObject.put("category_id",category_id);
        localItemObject.put("price_range",price_range.toJson());
        localItemObject.put("brand_id",brand_id);
        localItemObject.put("seller_id",seller_id);
        localItemObject.put("supply_cat_id",supply_cat_id);
        localItemObject.put("sort_by",sort_by);
        return localItemObject;
    }

    public static final Creator<ShopGoodsFilter> CREATOR = new Creator<ShopGoodsFilter>() {
        @Override
        public ShopGoodsFilter createFromParcel(Parcel in) {
            return new ShopGoodsFilter(in);
        }

        @Override
        public ShopGoodsFilter[] newArray(int size) {
            return new ShopGoodsFilter[size];
        }
    };

    public String keywords;
    public String category_id;
    public String brand_id;
    public String seller_id;
    public String supply_cat_id;
    public String sort_by;
    public PriceRange price_range;
}
