package cn.zenrevik.mod.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Weibo and QQ sign-in tokens in SharedPreferences. The QQ openid is kept as the "qq"
 * uid.
 */
public class AccessTokenUtils {
	private static final String PREFS_NAME = "share_token";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit()
				.putString("sina_token", token.getToken())
				.putString("sina_expires_in", token.getExpiresIn())
				.commit();
	}

	/**
	 * The uid kept for a sign-in type ("sina" or "qq"); empty when none is kept.
	 */
	public static String getUidByType(Context context, String type) {
		return prefs(context).getString(type + "_uid", "");
	}

	/**
	 * The kept QQ grant; its fields are null when nothing is kept.
	 */
	public static QzoneOAuthV2 doReadTencentQzoneToken(Context context) {
		SharedPreferences sp = prefs(context);
		QzoneOAuthV2 oauth = new QzoneOAuthV2();
		oauth.setAccessToken(sp.getString("qq_token", null));
		oauth.setOpenid(sp.getString("qq_uid", null));
		oauth.setExpiresIn(sp.getString("qq_expires_in", null));
		return oauth;
	}

	public static void doSaveTencentQzoneToken(Context context, QzoneOAuthV2 oauth) {
		prefs(context).edit()
				.putString("qq_token", oauth.getAccessToken())
				.putString("qq_uid", oauth.getOpenid())
				.putString("qq_expires_in", oauth.getExpiresIn())
				.commit();
	}
}
