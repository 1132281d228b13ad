/*
 * Lazily creates and caches the Weibo SSO handler and the Tencent instance in static fields shared
 * across the process. Each getter builds its object on first use and returns the cached one after
 * that. The clear methods reset a field so the next call rebuilds it. A failed creation goes to
 * Assertions.handleException, and the getter then returns null.
 */
package cn.zenrevik.ui.user;

import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.live.activities.MainActivity;

import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public class SsoFactory {

    public static Tencent mTencent = null;

    public static SsoHandler mSsoHandler = null;

    public static final int SINA_REQUEST_CODE = 32973;

    public static void clearSinaSso() {
        mSsoHandler = null;
    }

    public static SsoHandler getSsoInstance() {
        if (mSsoHandler == null) {
            try {
                Weibo mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://app.example/US/platform/sinaweibo.jsp");
                // Bound to the MainActivity instance current at creation and reused until
                // clearSinaSso.
                mSsoHandler = new SsoHandler(MainActivity.getInstance(), mWeibo);
            } catch (Throwable e) {
                Assertions.handleException(e);
            }
        }
        return mSsoHandler;
    }

    public static void clearTencent() {
        mTencent = null;
    }

    public static Tencent getTencentInstance() {
        if (mTencent == null) {
            try {
                // Uses the application context rather than the activity.
                mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", (MainActivity.getInstance().getApplicationContext()));
            } catch (Throwable e) {
                Assertions.handleException(e);
            }
        }
        return mTencent;
    }


}
