// Stand-in for the MSA device-identifier (OAID) SDK's IdSupplier (not served here): what the
// listener receives.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
