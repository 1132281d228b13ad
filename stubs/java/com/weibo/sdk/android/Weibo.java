// Stand-in for the Weibo SDK's entry object: holds the app key that the sign-in stand-in derives its made-up user from.
package com.weibo.sdk.android;

public class Weibo {

    private static Weibo instance;

    public final String appKey;

    private Weibo(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new Weibo(appKey);
        }
        return instance;
    }
}
