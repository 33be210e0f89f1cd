// Stand-in for the TapTap SDK's AccountGlobalError (com.taptap.sdk): why a TapTap sign-in failed.
package com.taptap.sdk;

public class AccountGlobalError {

    private final String message;

    AccountGlobalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
