/*
 * Immutable snapshot of one permission's state that can travel between components as a Parcel: its
 * name, process and user ids, whether it was granted and whether a rationale should be shown.
 * writeToParcel and the Parcel constructor must keep the same field order, since a Parcel is read
 * back by position.
 */
package com.yj.mcsdk.permission;

import android.os.Parcel;
import android.os.Parcelable;

public class Permission implements Parcelable {

    /**
     * Required by Parcelable; it rebuilds each Permission through the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

    // 权限名
    public final String name;
    public final int processId;
    public final int userId;
    // 获得授权
    public final boolean granted;
    // 需要显示权限理由
    public final boolean shouldShowRationale;

    public Permission(String name, int processId, int userId, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.processId = processId;
        this.userId = userId;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    @Override
    public String toString() {
        // processId and userId are left out of the text.
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRationale +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(processId);
        dest.writeInt(userId);
        // Booleans are written as one byte each, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte((byte) (granted ? 1 : 0));
        dest.writeByte((byte) (shouldShowRationale ? 1 : 0));
    }

    public Permission(Parcel in) {
        name = in.readString();
        processId = in.readInt();
        userId = in.readInt();
        granted = in.readByte() != 0;
        shouldShowRationale = in.readByte() != 0;
    }
}
