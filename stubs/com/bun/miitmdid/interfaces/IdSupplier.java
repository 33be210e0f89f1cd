// Stand-in for the device identifier SDK's IdSupplier (com.bun.miitmdid.interfaces): the device's ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
