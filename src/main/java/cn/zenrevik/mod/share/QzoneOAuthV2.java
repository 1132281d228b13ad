package cn.zenrevik.mod.share;

/**
 * The QQ (Qzone) sign-in grant: access token, the user's openid and the token's lifetime.
 */
public class QzoneOAuthV2 {
	private String accessToken;
	private String openid;
	private String expiresIn;

	public final String getAccessToken() {
		return accessToken;
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final String getOpenid() {
		return openid;
	}

	public final void setOpenid(String openid) {
		this.openid = openid;
	}

	public final String getExpiresIn() {
		return expiresIn;
	}

	public final void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
}
