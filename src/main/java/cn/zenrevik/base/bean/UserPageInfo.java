package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.singninfo.SignRecord;

import org.json.JSONObject;

/**
 * A user's profile page: the UserInfo fields plus balances, experience, chat ban, feathers and
 * sign-in state. status holds the account's permission bit flags and pic the picture URL.
 */
public class UserPageInfo extends UserInfo {
	String coin;
	String shell;
	String status;
	String singerExp;
	String richExp;
	String forbidChat;
	String redPlumes;
	String goldPlumes;
	String avatarPath;
	String uploadedPicUrl;
	String signToken;
	SignRecord signRecord;

	/**
	 * Reads the keys of UserInfo.parseUser plus coin, shell, status, singerexp, richexp, forbidchat,
	 * redplumes, goldplumes, signtoken and signdates.
	 */
	public static UserPageInfo fromJson(JSONObject user) {
		UserPageInfo info = parseUser(user, new UserPageInfo());
		info.coin = user.optString("coin", "0");
		info.shell = user.optString("shell", "0");
		info.status = user.optString("status", "0");
		info.singerExp = user.optString("singerexp", "0");
		info.richExp = user.optString("richexp", "0");
		info.forbidChat = user.optString("forbidchat", "0");
		info.redPlumes = user.optString("redplumes", "0");
		info.goldPlumes = user.optString("goldplumes", "0");
		info.signToken = user.optString("signtoken", "");
		info.signRecord = new SignRecord(user.optString("signdates", ""));
		return info;
	}

	public final String getUserId() {
		return id;
	}

	public final String getNickName() {
		return nickname;
	}

	public final String getUserName() {
		return name;
	}

	public final String getLoginName() {
		return name;
	}

	public final String getCoin() {
		return coin;
	}

	public final void setCoin(String coin) {
		this.coin = coin;
	}

	public final String getCoinCount() {
		return coin;
	}

	public final String getShell() {
		return shell;
	}

	public final void setShell(String shell) {
		this.shell = shell;
	}

	public final String getKudou() {
		return shell;
	}

	public final String getStatus() {
		return status;
	}

	public final String getPermissionFlags() {
		return status;
	}

	public final String getOnlineFlag() {
		return onlineStatus;
	}

	public final String getLevel() {
		return richLevel;
	}

	/**
	 * Experience still missing to the next singer level.
	 */
	public final String getSingerExp() {
		return singerExp;
	}

	/**
	 * Experience still missing to the next rich level.
	 */
	public final String getRichExp() {
		return richExp;
	}

	/**
	 * "1" while the user is banned from chat.
	 */
	public final String getForbidChat() {
		return forbidChat;
	}

	public final void setForbidden(String forbidden) {
		this.forbidChat = forbidden;
	}

	/**
	 * The red feathers (gift 60) the user has to give.
	 */
	public final String getRedPlumes() {
		return redPlumes;
	}

	/**
	 * The gold feathers (gift 91) the user has to give.
	 */
	public final String getGoldPlumes() {
		return goldPlumes;
	}

	public final String getAvatarUrl() {
		return pic;
	}

	public final void setAvatarUrl(String avatarUrl) {
		this.pic = avatarUrl;
	}

	/**
	 * The local file of the downloaded picture.
	 */
	public final String getAvatarPath() {
		return avatarPath;
	}

	public final void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	/**
	 * The uploaded picture waiting for review; the shown picture stays until it is approved.
	 */
	public final void setUploadedPicUrl(String uploadedPicUrl) {
		this.uploadedPicUrl = uploadedPicUrl;
	}

	public final String getSignToken() {
		return signToken;
	}

	public final SignRecord getSignRecord() {
		return signRecord;
	}
}
