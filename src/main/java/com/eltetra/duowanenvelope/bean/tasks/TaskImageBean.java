/*
 * Image entry for a task, built from a URL, a local resource id or a URL with text, and passed
 * between Android components as a Parcelable.
 */
package com.eltetra.duowanenvelope.bean.tasks;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskImageBean implements Parcelable {
    public String url; // 图片

    public int resId; // 本地图片资源 id
    public String text;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order url, resId, text must match the read order in the Parcel constructor, or
        // fields are misread.
        dest.writeString(this.url);
        dest.writeInt(this.resId);
        dest.writeString(this.text);
    }

    public TaskImageBean() {
    }

    public TaskImageBean(String url) {
        this.url = url;
    }

    public TaskImageBean(int resId) {
        this.resId = resId;
    }

    public TaskImageBean(String url, String text) {
        this.url = url;
        this.text = text;
    }

    public TaskImageBean(Parcel in) {
        this.url = in.readString();
        this.resId = in.readInt();
        this.text = in.readString();
    }

    /**
     * Android uses this to rebuild beans and arrays when unparceling.
     */
    public static final Creator<TaskImageBean> CREATOR = new Creator<TaskImageBean>() {
        @Override
        public TaskImageBean createFromParcel(Parcel source) {
            return new TaskImageBean(source);
        }

        @Override
        public TaskImageBean[] newArray(int size) {
            return new TaskImageBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }
}
