/*
 * Parcelable cart line: ids, prices kept as both raw and formatted strings, a quantity, several
 * int flags, a Photo, a purchase limit, an attribute list and a selection flag. The Parcel
 * constructor mirrors writeToParcel field by field, including the marker byte before goods_attr,
 * so any new field must go in the same slot in both methods.
 */
package com.go1233.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.go1233.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class CartGoods implements Parcelable  {
    public int rec_id;
    public String goods_id;
    public String goods_sn;
    public String goods_name;
    public String market_price;
    public String goods_price;
    public int goods_number;
    public String extension_code;
    public String parent_id;
    public int rec_type;
    public int is_real;
    public int is_gift;
    public int is_shipping;
    public int can_handsel;
    public String goods_attr_id;
    public String subtotal;
    public String pid;
    public String formated_goods_price;
    public String formated_market_price;
    public String formated_subtotal;
    public Photo img;
    public int status;
    //限购数量
    public int every_restrict;
    /**
     * New objects start with an empty list, but a copy read from a Parcel can hold null here, so
     * readers cannot assume a list is present.
     */
    public List<GoodsAttr> goods_attr = new ArrayList<GoodsAttr>();
    /**
     * New items start selected (1); the Parcel constructor overwrites this with the value that was
     * sent.
     */
    public int selected = 1;
    public String attr_description;

    public CartGoods()
    {

    }

    /**
     * Must consume the same sequence that writeToParcel produces; one skipped read shifts all
     * later fields.
     */
    protected CartGoods(Parcel in) {
        rec_id = in.readInt();
        goods_id = in.readString();
        goods_sn = in.readString();
        goods_name = in.readString();
        market_price = in.readString();
        goods_price = in.readString();
        goods_number = in.readInt();
        extension_code = in.readString();
        parent_id = in.readString();
        rec_type = in.readInt();
        is_real = in.readInt();
        is_gift = in.readInt();
        is_shipping = in.readInt();
        can_handsel = in.readInt();
        goods_attr_id = in.readString();
        subtotal = in.readString();
        pid = in.readString();
        formated_goods_price = in.readString();
        formated_market_price = in.readString();
        formated_subtotal = in.readString();
        // readValue pairs with the writeValue call in writeToParcel; it restores a null img as
        // null and uses Photo's class loader to rebuild a Photo.
        img = (Photo) in.readValue(Photo.class.getClassLoader());
        status = in.readInt();
        every_restrict = in.readInt();
        // Marker byte from writeToParcel: 0x01 is followed by the list, and any other byte sets
        // goods_attr to null instead of the empty default.
        if (in.readByte() == 0x01) {
            goods_attr = new ArrayList<GoodsAttr>();
            in.readList(goods_attr, GoodsAttr.class.getClassLoader());
        } else {
            goods_attr = null;
        }
        selected = in.readInt();
        attr_description = in.readString();
    }

    public static final Creator<CartGoods> CREATOR = new Creator<CartGoods>() {
        @Override
        public CartGoods createFromParcel(Parcel in) {
            return new CartGoods(in);
        }

        @Override
        public CartGoods[] newArray(int size) {
            return new CartGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rec_id);
        dest.writeString(goods_id);
        dest.writeString(goods_sn);
        dest.writeString(goods_name);
        dest.writeString(market_price);
        dest.writeString(goods_price);
        dest.writeInt(goods_number);
        dest.writeString(extension_code);
        dest.writeString(parent_id);
        dest.writeInt(rec_type);
        dest.writeInt(is_real);
        dest.writeInt(is_gift);
        dest.writeInt(is_shipping);
        dest.writeInt(can_handsel);
        dest.writeString(goods_attr_id);
        dest.writeString(subtotal);
        dest.writeString(pid);
        dest.writeString(formated_goods_price);
        dest.writeString(formated_market_price);
        dest.writeString(formated_subtotal);
        dest.writeValue(img);
        dest.writeInt(status);
        dest.writeInt(every_restrict);
        // Whenever Helper.isNull reports true for the list, only a 0x00 byte is written and the
        // receiver gets null; selected and attr_description still follow in both branches.
        if (Helper.isNull(goods_attr)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(goods_attr);
        }
        dest.writeInt(selected);
        dest.writeString(attr_description);
    }
}
