// Stand-in for the Weibo SDK's users API: show() answers the profile of the made-up user that the token was issued to.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class UsersAPI {

    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    /** Answers on the main thread, as JSON with id, name and profile_image_url (none here). */
    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An issued token starts with the user id it was issued to (see SsoHandler).
                String t = token == null || token.getToken() == null ? "" : token.getToken();
                if (!t.startsWith(uid + ".")) {
                    listener.onError(new WeiboException("token not issued to user " + uid));
                    return;
                }
                JSONObject user = new JSONObject();
                try {
                    user.put("id", uid);
                    user.put("name", "weibo" + uid);
                    user.put("profile_image_url", "");
                } catch (Exception e) {
                    listener.onError(new WeiboException(e.getMessage()));
                    return;
                }
                listener.onComplete(user.toString());
            }
        });
    }
}
