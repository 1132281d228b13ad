// Stand-in for the Weibo SDK's SSO handler: signs in at once as a user made up from the app key, with a fresh token.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public class SsoHandler {

    /** Lifetime of an issued token, in seconds (90 days). */
    private static final long LIFETIME = 90L * 24 * 3600;
    private static final AtomicInteger issued = new AtomicInteger();

    private final Activity activity;
    private final Weibo weibo;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.activity = activity;
        this.weibo = weibo;
    }

    /**
     * Answers on the main thread. The user id is a 10-digit number derived from the app key, so
     * each sign-in of this app is the same user; the token is "uid.serial.check", new each time.
     */
    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    listener.onWeiboException(new WeiboException("no activity to sign in from"));
                    return;
                }
                byte[] key = md5(weibo.appKey);
                long n = 0;
                for (int i = 0; i < 8; i++) {
                    n = (n << 8) | (key[i] & 0xff);
                }
                String uid = String.valueOf(1000000000L + Math.floorMod(n, 9000000000L));
                String serial = issued.incrementAndGet() + "-" + Long.toString(System.currentTimeMillis(), 36);
                StringBuilder check = new StringBuilder();
                for (byte b : md5(weibo.appKey + ":" + uid + ":" + serial)) {
                    check.append(String.format("%02x", b));
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", uid + "." + serial + "." + check.substring(0, 16));
                values.putString("expires_in", String.valueOf(LIFETIME));
                listener.onComplete(values);
            }
        });
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
