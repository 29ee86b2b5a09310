/*
 * Holds one ASO task entry that Gson fills from the keys named in @SerializedName. It can be
 * passed between Android components as a Parcelable, and it shows in a multi-type list adapter
 * through getItemType. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, because a Parcel is read back by position.
 */
package com.eltetra.duowanenvelope.bean.orion;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.bean.tasks.TaskType;

public class AsoBean implements Parcelable, MultiItemEntity{

    @SerializedName("adkey")
    public String adkey;

    @SerializedName("platform")
    public String platform;

    @SerializedName("time_out")
    public long timeOut;

    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

    @SerializedName("settle_type")
    public int settleType;

    @SerializedName("reward")
    public double reward;

    @SerializedName("market_name")
    public String marketName;

    @SerializedName("market_icon")
    public String marketIcon;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("status")
    public int status;

    @SerializedName("margin")
    public String margin;

    /**
     * Gson builds the object through the public no-arg constructor, so this TaskType.TYPE_ITEM_ASO
     * default survives parsing unless the JSON has an itemType key; setItemType lets a list switch
     * the row layout.
     */
    public int itemType = TaskType.TYPE_ITEM_ASO;

    public AsoBean() {
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adkey);
        dest.writeString(platform);
        dest.writeLong(timeOut);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeInt(settleType);
        dest.writeDouble(reward);
        dest.writeString(marketName);
        dest.writeString(marketIcon);
        dest.writeLong(startTime);
        dest.writeInt(status);
        dest.writeString(margin);
        dest.writeInt(itemType);
    }

    /**
     * Mirrors writeToParcel. If the order drifts, values of the same type land silently in the
     * wrong fields.
     */
    public AsoBean(Parcel in) {
        adkey = in.readString();
        platform = in.readString();
        timeOut = in.readLong();
        icon = in.readString();
        name = in.readString();
        settleType = in.readInt();
        reward = in.readDouble();
        marketName = in.readString();
        marketIcon = in.readString();
        startTime = in.readLong();
        status = in.readInt();
        margin = in.readString();
        itemType = in.readInt();
    }

    public static final Creator<AsoBean> CREATOR = new Creator<AsoBean>() {
        @Override
        public AsoBean createFromParcel(Parcel in) {
            return new AsoBean(in);
        }

        @Override
        public AsoBean[] newArray(int size) {
            return new AsoBean[size];
        }
    };
}
