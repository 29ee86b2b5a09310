// Stands in for the MSA (移动安全联盟) OAID SDK's IdSupplier, which is not served by Maven:
// the holder of the device's OAID that the SDK hands to its listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
