// Stand-in for the Weibo SDK's access token: the token and lifetime that the sign-in stand-in issued.
package com.weibo.sdk.android;

public class Oauth2AccessToken {

    private final String token;
    private final String expiresIn;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }

    public String getToken() {
        return token;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
