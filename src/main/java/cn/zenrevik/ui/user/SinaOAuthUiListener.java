/*
 * Receives the Weibo authorisation result and saves the access token. For a login, or for a share
 * whose stored uid differs from the fresh one, it then requests the user's profile through
 * UsersAPI. The nested UserRequestListener reads the name and image URL from the JSON reply and,
 * for logins only, runs a third-party login through MessageManager.syncRun. Cancellation and
 * errors only show toasts.
 */
package cn.zenrevik.ui.user;

import android.os.Bundle;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.share.AccessTokenUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONObject;

public class SinaOAuthUiListener implements WeiboAuthListener {

    private static final String TAG = "SinaOAuthUiListener";
    private Oauth2AccessToken accessToken;
    /**
     * Stays 0 unless a numeric uid is parsed, and 0 blocks the profile request.
     */
    private long uid;
    private String uidStr;

    public static final int SOURCE_LOGIN = 1;
    public static final int SOURCE_SHARE = 2;

    /**
     * The no-argument constructor keeps this login default.
     */
    int source = SOURCE_LOGIN;

    public SinaOAuthUiListener(int source) {
        super();
        this.source = source;
    }

    public SinaOAuthUiListener() {
        super();
    }

    @Override
    public void onCancel() {
        ToastUtils2.showToast("认证取消");
    }

    @Override
    public void onComplete(Bundle values) {
        uidStr = values.getString("uid");
        try {
            // For example, "12345" becomes 12345. A non-numeric value only logs a warning and
            // leaves uid unchanged.
            uid = Long.valueOf(uidStr);
        } catch (NumberFormatException e) {
            KuwoLog.logWarn(TAG, "invalid uid");
        }
        // Kept in fields so UserRequestListener can copy them into LoginInfo.
        token = values.getString("access_token");
        expiresIn = values.getString("expires_in");
        accessToken = new Oauth2AccessToken(token, expiresIn);

        // The token is saved first, and then the uid stored for "sina" is read back.
        AccessTokenUtils.keepAccessToken(MainActivity.getInstance(), accessToken);
        // This local variable shadows the field, so the comparison below uses this.uidStr for the
        // uid from the callback.
        String uidStr = AccessTokenUtils.getUidByType(MainActivity.getInstance(), "sina");
        // For a login with a non-zero uid, the profile is always requested. For a share, it is
        // requested only when the stored uid differs, so a share by the same account skips the
        // request.
        if (uid != 0 && (source != SOURCE_SHARE || !uidStr.equals(this.uidStr))) {
            UsersAPI userInfo = new UsersAPI(accessToken);
            userInfo.show(uid, new UserRequestListener(SinaOAuthUiListener.this));
        }
    }

    String token, expiresIn;

    /**
     * A static nested class that reaches source, token and expiresIn through the explicit listener
     * reference.
     */
    static class UserRequestListener implements RequestListener {

        final SinaOAuthUiListener listener;

        UserRequestListener(SinaOAuthUiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(String response) {
            JSONObject jo = null;
            String name = null;
            try {
                // If parsing fails, the error is logged and jo stays null, so nothing further
                // happens.
                jo = new JSONObject(response);
            } catch (Exception e) {
                KuwoLog.logThrowable(TAG, e);
            }
            if (jo != null) {
                name = jo.optString("name");
                if (listener.source == SOURCE_LOGIN) {
                    // The profile_image_url value is passed to setPhone.
                    final String phone = jo.optString("profile_image_url");
                    final LoginInfo info = new LoginInfo(LoginInfo.TYPE.THIRD_SINA);
                    info.setThirdPartyAccessToken(listener.token);
                    info.setThirdPartyExpiresIn(listener.expiresIn);
                    info.setUserName(name);
                    info.setPhone(phone);
                    // The finals are captured, and the login call is handed to
                    // MessageManager.syncRun instead of running in this callback directly.
                    MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            ModMgr.getUserMgr().do3rdPartyLogin(info);
                        }
                    });
                }
            }
        }

        @Override
        public void onIOException(IOException e) {
            // Network and API failures both show the default toast and log the throwable.
            ToastUtils2.showDefaultToast();
            KuwoLog.logThrowable(TAG, e);
        }

        @Override
        public void onError(WeiboException e) {
            ToastUtils2.showDefaultToast();
            KuwoLog.logThrowable(TAG, e);
        }

    }

    @Override
    public void onError(WeiboDialogError e) {
        ToastUtils2.showDefaultToast();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ToastUtils2.showDefaultToast();
    }

}
