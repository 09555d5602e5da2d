// Stand-in for the MSA device-identifier (OAID) SDK's listener interface (not served here).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
