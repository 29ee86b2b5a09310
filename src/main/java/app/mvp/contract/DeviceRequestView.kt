/*
 * View with no methods of its own, typed with DeviceCallback for device and preload requests.
 */
package app.mvp.contract

import app.base.LifecycleView

interface DeviceRequestView : LifecycleView<DeviceCallback>
