package com.eltetra.duowanenvelope.bean.aso;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.bean.tasks.TaskType;

/**
 * Gson-mapped task entry that is also Parcelable and a MultiItemEntity. getItemType hands
 * itemType, which defaults to TaskType.TYPE_ITEM_GAOE, to a multi-type adapter so it can choose a
 * row layout. The Parcel constructor and writeToParcel move the same thirteen fields in one fixed
 * sequence, and the CREATOR rebuilds instances through that constructor.
 */
public class AsoBean implements Parcelable,MultiItemEntity{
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
    @SerializedName("margin")
    public String margin;

    /**
     * 任务状态，ON_GOING表示进行中，IN_REVIEW表示审核过程中
     */
    @SerializedName("status")
    public int status;
    /**
     * 开始时间
     */
    @SerializedName("start_time")
    public long startTime;

    public int itemType = TaskType.TYPE_ITEM_GAOE;

    public AsoBean() {
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. startTime comes before
     * status here, not in declaration order, and changing one side alone would shift every later
     * value.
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

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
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
        // itemType is written last so the reader restores it after every JSON-backed field.
        dest.writeInt(itemType);
    }
}
