/*
 * Reports success or an error message for device info; typed with UploadCallback.
 */
package app.mvp.contract

import app.base.LifecycleView

interface DeviceInfoView : LifecycleView<UploadCallback> {
    fun showDeviceSuccess()
    fun showDeviceError(message: String)
}
