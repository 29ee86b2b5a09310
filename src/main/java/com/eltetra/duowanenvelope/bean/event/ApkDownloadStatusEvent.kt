/*
 * Snapshot of one download: its id, status code, total and downloaded byte counts and a tag,
 * filled by the constructor or by chained setters.
 */
package com.eltetra.duowanenvelope.bean.event

class ApkDownloadStatusEvent() {

    var status: Int = 2
    var tag: String = ""
    var totalSizeBytes: Int = 0
    var bytesDownloadedSoFar: Int = 0
    var dlId: Long = 0L

    /**
     * Sets everything except tag, which stays empty until setTag; note that the id is the first
     * argument here.
     */
    constructor(dlId: Long, status: Int, totalSizeBytes: Int, bytesDownloadedSoFar: Int): this() {
        this.status = status
        this.totalSizeBytes = totalSizeBytes
        this.bytesDownloadedSoFar = bytesDownloadedSoFar
        this.dlId = dlId
    }

    /**
     * Every setter returns this, so calls can chain, e.g. event.setStatus(s).setTag(t).
     */
    fun setBytesDownloadedSoFar(bytesDownloadedSoFar: Int): ApkDownloadStatusEvent{
        this.bytesDownloadedSoFar = bytesDownloadedSoFar
        return this
    }

    fun setStatus(status: Int): ApkDownloadStatusEvent{
        this.status = status
        return this
    }

    fun setTotalSizeBytes(totalSizeBytes: Int): ApkDownloadStatusEvent{
        this.totalSizeBytes = totalSizeBytes
        return this
    }

    fun setDownloadId(dlId: Long): ApkDownloadStatusEvent{
        this.dlId = dlId
        return this
    }

    fun setTag(tag: String): ApkDownloadStatusEvent{
        this.tag = tag
        return this
    }


}
