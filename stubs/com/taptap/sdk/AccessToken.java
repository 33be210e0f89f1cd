// Stand-in for the TapTap SDK's AccessToken (com.taptap.sdk): the token of a TapTap sign-in.
package com.taptap.sdk;

public class AccessToken {

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }
}
