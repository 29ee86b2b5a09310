/*
 * Holds one CPA task entry parsed by Gson. Its step map holds sub-tasks keyed by integers that are
 * compared against inDay. It travels between Android components as a Parcelable and reaches a
 * multi-type list through getItemType. getTotalReward adds every step price to the base reward for
 * display, and getCurSeqTask picks the step that applies from inDay onward. writeToParcel and the
 * Parcel constructor share one positional layout, and the step map is written as a count followed
 * by key and value pairs.
 */
package com.eltetra.duowanenvelope.bean.orion;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.eltetra.duowanenvelope.bean.tasks.TaskType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CpaBean implements Parcelable,MultiItemEntity {

    /**
     * adkey : xxx
     * reward : 1.2
     * name : 任务名称
     * apply_type : 0
     * settle_type : 1
     * step : {"1":{"play_time":600,"label":"赚到0.50元","price":"0.50"}
     * margin : 描述1
     * start_time : 1567589094
     * platform : ios_signon
     * icon : xxxxxxxxxxx
     * in_day : 1
     * time_out : 1567677494
     * currency : 红包
     * currency_type : 1
     */

    @SerializedName("adkey")
    public String adkey;

    @SerializedName("reward")
    public float reward;

    @SerializedName("name")
    public String name;

    @SerializedName("apply_type")
    public int applyType;

    public int status;

    @SerializedName("settle_type")
    public int settleType;

    @SerializedName("step")
    public Map<Integer, TaskSeqBean> step;

    @SerializedName("margin")
    public String margin;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("platform")
    public String platform;

    @SerializedName("icon")
    public String icon;

    @SerializedName("in_day")
    public int inDay;

    @SerializedName("time_out")
    public long timeOut;

    @SerializedName("currency")
    public String currency;

    @SerializedName("currency_type")
    public int currencyType;

    /**
     * Survives Gson parsing because the no-arg constructor runs the initializer; setItemType can
     * change it per list row.
     */
    public int itemType = TaskType.TYPE_ITEM_CPA;

    public CpaBean() {
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Sums the base reward and every step price as floats and formats the total to two decimals
     * with the default locale. Example: 1.2 plus steps 0.5 and 0.3 gives "2.00". A total of
     * exactly 0 shows "???" instead of "0.00".
     */
    public String getTotalReward(){
        float rewardNumber = reward;
        if(step!=null&&!step.isEmpty()){
            for(Map.Entry<Integer,TaskSeqBean> entry : step.entrySet()){
                rewardNumber += entry.getValue().price;
            }
        }
        if(rewardNumber!=0){
            return String.format("%.2f",rewardNumber);
        }else {
            return "???";
        }
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /*
     * 获取当前进行的子任务
     * */
    public TaskSeqBean getCurSeqTask(){
        if(step!=null){
            // The Integer keys are copied out and sorted ascending, because HashMap iteration
            // order is not numeric.
            Object[] objs = step.keySet().toArray();
            Arrays.sort(objs);
            // An inDay of 0 or below means no sub-task is current, so the method returns null
            // without scanning.
            if(inDay>=1){
                for(Object obj:objs){
                    try {
                        int key = Integer.parseInt(obj.toString());
                        // The first sorted key at or above inDay wins. For keys 1, 2 and 3 with
                        // inDay 2, step 2 is returned. A null value under a key is skipped and the
                        // scan moves on to the next key.
                        if(key>=inDay){
                            TaskSeqBean seqBean = step.get(key);
                            if(seqBean!=null){
                                return seqBean;
                            }
                        }
                    }catch (Exception e){
                        return null;
                    }
                }
            }else {
                return null;
            }
        }
        return null;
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
        dest.writeFloat(reward);
        dest.writeLong(startTime);
        dest.writeString(margin);
        dest.writeString(currency);
        dest.writeInt(currencyType);
        dest.writeInt(applyType);
        dest.writeInt(status);
        dest.writeInt(inDay);
        // The entry count is written first so the reader knows how many key and value pairs
        // follow.
        dest.writeInt(step.size());
        for (Map.Entry<Integer, TaskSeqBean> entry : step.entrySet()) {
            // writeValue tags the key with its type, so readValue can rebuild it as an Integer;
            // each TaskSeqBean goes through Java serialization.
            dest.writeValue(entry.getKey());
            dest.writeSerializable(entry.getValue());
        }
        dest.writeInt(itemType);
    }

    public CpaBean(Parcel in) {
        adkey = in.readString();
        platform = in.readString();
        timeOut = in.readLong();
        icon = in.readString();
        name = in.readString();
        settleType = in.readInt();
        reward = in.readFloat();
        startTime = in.readLong();
        margin = in.readString();
        currency = in.readString();
        currencyType = in.readInt();
        applyType = in.readInt();
        status = in.readInt();
        inDay = in.readInt();
        int size = in.readInt();
        // The map is rebuilt as a HashMap sized to the stored count; entry order is not preserved,
        // which is harmless because getCurSeqTask sorts the keys.
        step = new HashMap<>(size);
        TaskSeqBean entry = null;
        Integer key = null;
        for (int i = 0; i < size; i++) {
            key = (Integer) in.readValue(Integer.class.getClassLoader());
            entry = (TaskSeqBean) in.readSerializable();
            step.put(key, entry);
        }
        itemType = in.readInt();
    }

    public static final Creator<CpaBean> CREATOR = new Creator<CpaBean>() {
        @Override
        public CpaBean createFromParcel(Parcel in) {
            return new CpaBean(in);
        }

        @Override
        public CpaBean[] newArray(int size) {
            return new CpaBean[size];
        }
    };
}
