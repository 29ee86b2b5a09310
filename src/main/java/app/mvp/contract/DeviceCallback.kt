/*
 * Preloads bottom tabs, banners and task tabs, and submits a device request bean.
 */
package app.mvp.contract

import com.eltetra.duowanenvelope.bean.request.ReqDeviceBean

interface DeviceCallback {
    fun preloadBottomTabs()
    fun submitDevice(bean: ReqDeviceBean)
    fun preloadBanners()
    fun preloadTaskTabs()
}
