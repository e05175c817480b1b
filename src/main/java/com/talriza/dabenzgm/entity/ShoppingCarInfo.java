/*
 * Holds one cart row and can be passed between screens as a Parcelable. The constructor reads the
 * fields back in exactly the order writeToParcel writes them, with checked stored as a single
 * byte. Only goods_num and checked have setters, so quantity and selection are the only state
 * callers change on these shared objects.
 */
package com.talriza.dabenzgm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cart row; id is the row id and goods_id the goods. key_name is "" when the goods has no spec.
 * checked is the local selection: Gson skips it, but it is kept in the parcel.
 */
public class ShoppingCarInfo implements Parcelable {
    private int id;
    private int goods_id;
    private String goods_name;
    private String key_name;
    private String market_price;
    private String shop_price;
    private String image;
    private int goods_num;
    /**
     * Being transient, it is never filled from the reply, so a freshly parsed row starts
     * unchecked, as false.
     */
    private transient boolean checked;

    /**
     * The reads must mirror writeToParcel in order and type; a mismatch shifts every later value.
     */
    protected ShoppingCarInfo(Parcel in) {
        id = in.readInt();
        goods_id = in.readInt();
        goods_name = in.readString();
        key_name = in.readString();
        market_price = in.readString();
        shop_price = in.readString();
        image = in.readString();
        goods_num = in.readInt();
        // Any non-zero byte reads as checked; writeToParcel only ever writes 1 or 0.
        checked = in.readByte() != 0;
    }

    public static final Creator<ShoppingCarInfo> CREATOR = new Creator<ShoppingCarInfo>() {
        @Override
        public ShoppingCarInfo createFromParcel(Parcel in) {
            return new ShoppingCarInfo(in);
        }

        @Override
        public ShoppingCarInfo[] newArray(int size) {
            return new ShoppingCarInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(goods_id);
        dest.writeString(goods_name);
        dest.writeString(key_name);
        dest.writeString(market_price);
        dest.writeString(shop_price);
        dest.writeString(image);
        dest.writeInt(goods_num);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getKey_name() {
        return key_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getImage() {
        return image;
    }

    public int getGoods_num() {
        return goods_num;
    }

    /**
     * There is no range check: zero, negative or any other count is stored as given.
     */
    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
