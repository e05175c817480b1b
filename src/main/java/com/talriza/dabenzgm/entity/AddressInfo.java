/*
 * Carries one address between screens as a Parcelable. writeToParcel writes the six fields in a
 * fixed order: id, consignee, mobile, name, address, then district. The protected constructor
 * reads them back in that same order, and CREATOR is the entry point the framework uses to rebuild
 * instances. The getters are read-only; nothing here changes a field after creation.
 */
package com.talriza.dabenzgm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talriza.dabenzgm.http.response.BaseData;

/**
 * A delivery address. It travels in intents, so it is Parcelable. name is the region text
 * (province, city and area) and district the area id.
 */
public class AddressInfo extends BaseData implements Parcelable {
    private int id;
    private String consignee;
    private String mobile;
    private String name;
    private String address;
    private int district;

    /**
     * The reads must match writeToParcel in order and type; adding a field means adding it at the
     * same place in both, or every later value is read wrongly.
     */
    protected AddressInfo(Parcel in) {
        id = in.readInt();
        consignee = in.readString();
        mobile = in.readString();
        name = in.readString();
        address = in.readString();
        district = in.readInt();
    }

    /**
     * Parcelable requires this public static field; the framework finds it by name to recreate
     * single objects and arrays.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(consignee);
        dest.writeString(mobile);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(district);
    }

    public int getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getDistrict() {
        return district;
    }
}
