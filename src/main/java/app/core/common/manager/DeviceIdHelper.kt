package app.core.common.manager

import android.text.TextUtils
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

/**
 * Receives the device ids from the MSA OAID SDK (MdidSdkHelper.InitSdk) and hands a non-empty
 * OAID to the callback.
 */
class DeviceIdHelper(private val callback: Callback) : IIdentifierListener {

    interface Callback {
        fun onIdReceived(id: String)
    }

    override fun OnSupport(isSupport: Boolean, supplier: IdSupplier?) {
        if (!isSupport || supplier == null) return
        val oaid = supplier.oaid
        if (!TextUtils.isEmpty(oaid)) callback.onIdReceived(oaid)
    }
}
