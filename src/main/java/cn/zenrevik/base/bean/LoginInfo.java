/*
 * Holds one user's login state: the login type chosen at construction, anonymous and account
 * credentials, third-party token data, profile fields and the loaded user page. getUserId and
 * getUserToken pick the anonymous or account pair by login type, so callers need not branch on
 * type, and refreshUserInfo copies a display name out of the page info once setUserPage has run.
 * Several getters are plain aliases of one another.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

public class LoginInfo {
	public enum TYPE
	{
	  ANONY, ACCOUNT, THIRD_QQ, THIRD_SINA
	}

	/**
	 * Public, static and not final, so any caller can reassign them for every instance at once.
	 */
	public static int statusThree = 3;
	public static int statusFour = 4;
	/**
	 * Null until setAccountId runs; a login of any type other than ANONY reports it as the user
	 * id.
	 */
	String accountId = null;
	String accountToken;
	String anonymousId;
	String anonymousToken;
	String avatarUrl;
	int loginStatus;
	TYPE loginType;
	String phone;
	String sessionKey;
	private String thirdPartyAccessToken;
	private String thirdPartyExpiresIn;
	String ticket;
	String userName;
	UserPageInfo userPage;

	/**
	 * The type decides which credential pair getUserId and getUserToken return, so it must be
	 * right before those are read.
	 */
	public LoginInfo(TYPE loginType) {
		this.loginType = loginType;
	}

	public final String getAnonymousId() {
		return this.anonymousId;
	}

	public final void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public final void setLoginType(TYPE loginType) {
		this.loginType = loginType;
	}

	public final void setUserPage(UserPageInfo userPage) {
		this.userPage = userPage;
	}

	public final void setAnonymousId(String anonymousId) {
		this.anonymousId = anonymousId;
	}

	public final String getAnonymousToken() {
		return this.anonymousToken;
	}

	public final void setAnonymousToken(String anonymousToken) {
		this.anonymousToken = anonymousToken;
	}

	public final String getThirdPartyAccessToken() {
		return this.thirdPartyAccessToken;
	}

	public final void setThirdPartyAccessToken(String thirdPartyAccessToken) {
		this.thirdPartyAccessToken = thirdPartyAccessToken;
	}

	public final String getThirdPartyExpiresIn() {
		return this.thirdPartyExpiresIn;
	}

	public final void setThirdPartyExpiresIn(String thirdPartyExpiresIn) {
		this.thirdPartyExpiresIn = thirdPartyExpiresIn;
	}

	public final int getLoginStatus() {
		return this.loginStatus;
	}

	public final void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public final String getTicket() {
		return this.ticket;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final UserPageInfo getUserPage() {
		return this.userPage;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final TYPE getLoginType() {
		return this.loginType;
	}

	public final void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public final String getUserName() {
		return this.userName;
	}

	public final void setAccountToken(String accountToken) {
		this.accountToken = accountToken;
	}

	public final String getPhone() {
		return this.phone;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getUserId() {
		// Only ANONY selects the anonymous id; ACCOUNT, THIRD_QQ, THIRD_SINA and a null type all
		// return accountId.
		return this.loginType == TYPE.ANONY ? this.anonymousId : this.accountId;
	}

	public final void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * Same rule as getUserId. The third-party access token is never returned here.
	 */
	public final String getUserToken() {
		return this.loginType == TYPE.ANONY ? this.anonymousToken : this.accountToken;
	}

	public final String getAvatarUrl() {
		return this.avatarUrl;
	}

	public final String getSessionKey() {
		return this.sessionKey;
	}

	/**
	 * getType, getName, getUserPageInfo and getPageInfo return the same values as getLoginType,
	 * getUserName and getUserPage.
	 */
	public final TYPE getType() {
		return getLoginType();
	}

	public final String getName() {
		return this.userName;
	}

	public final UserPageInfo getUserPageInfo() {
		return this.userPage;
	}

	public final UserPageInfo getPageInfo() {
		return this.userPage;
	}

	/**
	 * Takes the user name from the loaded page info: the nickname, else the login name.
	 */
	public final void refreshUserInfo() {
		// With no page set the current user name is kept; TextUtils.isEmpty treats a null and an
		// empty nickname alike, so either falls back to the login name.
		if (this.userPage != null) {
			this.userName = TextUtils.isEmpty(this.userPage.getNickname()) ? this.userPage.getLoginName() : this.userPage.getNickname();
		}
	}
}
