// Stand-in for the device identifier SDK's MdidSdkHelper (com.bun.miitmdid.core): reads the device's
// OAID. Here the id is a random one made once per process, given through the listener at once.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {

    private static final String OAID = UUID.randomUUID().toString();

    /** @return 0 when the answer was given (the SDK's error codes are 1008611..1008615) */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, () -> OAID);
        return 0;
    }
}
