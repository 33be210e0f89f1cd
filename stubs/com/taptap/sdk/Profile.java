// Stand-in for the TapTap SDK's Profile (com.taptap.sdk): the signed-in TapTap user's name and open id.
package com.taptap.sdk;

public class Profile {

    private final String name;
    private final String openid;

    Profile(String name, String openid) {
        this.name = name;
        this.openid = openid;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }
}
