package app.mvp.contract

import com.eltetra.duowanenvelope.bean.request.ReqDeviceBean

interface DeviceCallback {
    fun onDeviceInit()
    /**
     * Only submitDevice carries data; the other methods take no arguments.
     */
    fun submitDevice(bean: ReqDeviceBean)
    fun onDeviceRetry()
    fun onDeviceCancel()
}
