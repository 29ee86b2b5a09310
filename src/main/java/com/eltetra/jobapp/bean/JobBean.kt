package com.eltetra.jobapp.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One row of a job list; handed to JobDetailActivity as a parcelable.
 */
class JobBean(
    var detailUrl: String = "",
    val title: String = "",
    val reward: String = "",
    val from: String = "",
    val date: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(detailUrl)
        dest.writeString(title)
        dest.writeString(reward)
        dest.writeString(from)
        dest.writeString(date)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JobBean> {
        override fun createFromParcel(source: Parcel): JobBean = JobBean(
            source.readString() ?: "", source.readString() ?: "", source.readString() ?: "",
            source.readString() ?: "", source.readString() ?: ""
        )

        override fun newArray(size: Int): Array<JobBean?> = arrayOfNulls(size)
    }
}
