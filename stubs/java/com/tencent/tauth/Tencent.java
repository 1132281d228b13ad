// Stand-in for the QQ SDK's entry object: login() signs in at once as a user made up from the app id, with a fresh token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {

    /** Lifetime of an issued token, in seconds (90 days). */
    private static final long LIFETIME = 90L * 24 * 3600;
    private static final AtomicInteger issued = new AtomicInteger();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Answers on the main thread. The openid is the hex MD5 of the app id, so each sign-in of this
     * app is the same user; the access token is "openid.serial.check", new each time.
     */
    public void login(final Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    listener.onError(new UiError(-1, "no activity to sign in from"));
                    return;
                }
                String openid = md5Hex("qq:" + appId).toUpperCase();
                String serial = issued.incrementAndGet() + "-" + Long.toString(System.currentTimeMillis(), 36);
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", openid);
                    response.put("access_token", openid + "." + serial + "."
                            + md5Hex(appId + ":" + openid + ":" + serial).substring(0, 16));
                    response.put("expires_in", String.valueOf(LIFETIME));
                } catch (Exception e) {
                    listener.onError(new UiError(-2, String.valueOf(e.getMessage())));
                    return;
                }
                listener.onComplete(response);
            }
        });
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
