// Stand-in for the device identifier SDK's IIdentifierListener (com.bun.miitmdid.interfaces): gets the
// device's ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
