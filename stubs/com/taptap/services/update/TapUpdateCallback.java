// Stand-in for the TapTap SDK's TapUpdateCallback (com.taptap.services.update): told when the update
// through TapTap did not happen.
package com.taptap.services.update;

public interface TapUpdateCallback {
    void onCancel();
}
