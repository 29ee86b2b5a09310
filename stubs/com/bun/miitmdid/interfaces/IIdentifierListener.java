// Stands in for the MSA (移动安全联盟) OAID SDK's IIdentifierListener, which is not served by
// Maven: the callback that receives the device ids once the SDK has them.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
