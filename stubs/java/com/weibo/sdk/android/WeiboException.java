// Stand-in for the Weibo SDK's request error, raised by the sign-in and profile stand-ins.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
