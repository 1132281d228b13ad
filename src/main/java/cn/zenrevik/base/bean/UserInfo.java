/*
 * Holds a chat user's profile as strings and counts, filled from JSON by parseUser. Several
 * getters share one field under two names. getScore derives a cached sort key from identity bit
 * flags, rich level and star level. The two static comparators order users by that key, descending
 * or ascending.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Comparator;

import org.json.JSONObject;

public class UserInfo {
	/**
	 * Casts both arguments to UserInfo and returns their score difference times -100 as an int, so
	 * higher scores sort first. Gaps under about 0.01 truncate to 0 and compare equal. A
	 * Float.MAX_VALUE score against a finite one overflows to negative infinity, which casts to
	 * Integer.MIN_VALUE.
	 */
	public static Comparator descendingScoreOrder = new Comparator() {

		@Override
		public int compare(Object object1, Object object2) {
			UserInfo info0 = (UserInfo) object1;
			UserInfo info1 = (UserInfo) object2;
			int compareResult = (int) ((info0.getScore() - info1.getScore()) * (-100));
			return compareResult;
		}
	};
	/**
	 * Same as descendingScoreOrder without the sign flip, so lower scores sort first.
	 */
	public static Comparator ascendingScoreOrder = new Comparator() {

		@Override
		public int compare(Object object1, Object object2) {
			UserInfo info0 = (UserInfo) object1;
			UserInfo info1 = (UserInfo) object2;
			int compareResult = (int) ((info0.getScore() - info1.getScore()) * (100));
			return compareResult;
		}
	};

	String name;
	String nickname;
	String chatId;
	String pic;
	String id;
	String onlineStatus;
	String singerLevel;
	String richLevel;
	String starLevel;
	String consume;
	String faceRole;
	String rid;
	String fid;
	String role;
	String identity;

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	String remark;

	String badge;
	String liveSpan;
	String hasFav;
	String extraInfo;
	String userBadge;
	String singerStatus;
	int flowerGiftCount;
	int goldFlowerGiftCount;
	public Birthday birthday;
	/**
	 * Cache for getScore: -1 means not yet computed, and any value of 0 or more is returned as is.
	 */
	float score = -1;

	public final String getHasFav() {
		return hasFav;
	}

	public final void setHasFav(String hasFav) {
		this.hasFav = hasFav;
	}

	public final String getConsume() {
		return consume;
	}

	public final void setConsume(String consume) {
		this.consume = consume;
	}

	public static UserInfo parseUser(JSONObject data) {
		if (data == null) {
			return null;
		}

		UserInfo info = new UserInfo();
		return parseUser(data, info);
	}

	/**
	 * Fills info from data the same way, for subclasses that add their own fields.
	 */
	static <T extends UserInfo> T parseUser(JSONObject data, T info) {
		// data must be non-null here. Missing keys fall back to the given defaults, so these
		// fields end up empty rather than null, and onlineStatus defaults to "1"; name and
		// nickname are URL-decoded.
		info.badge = data.optString("badge", "");
		info.id = data.optString("id", "");
		info.name = URLDecoder.decode(data.optString("name", ""));
		info.nickname = URLDecoder.decode(data.optString("nickname", ""));
		info.pic = data.optString("pic", "");
		info.singerLevel = data.optString("singerlvl", "");
		info.richLevel = data.optString("richlvl", "");
		info.starLevel = data.optString("starlvl", "");
		info.rid = data.optString("rid", "");
		info.fid = data.optString("fid", "");
		info.faceRole = data.optString("frole", "");
		info.singerStatus = data.optString("singerstatus", "");
		info.userBadge = data.optString("userbadge", "");
		info.liveSpan = data.optString("livespan", "");
		info.onlineStatus = data.optString("onlinestatus", "1");
		info.identity = data.optString("identity", "");
		info.role = data.optString("role", "");
		info.chatId = data.optString("chatid", "");
		info.consume = data.optString("consume", "");
		info.hasFav = data.optString("hasfav", "");
		// Gift counts arrive as strings: an empty value keeps the count unchanged, and non-numeric
		// text throws NumberFormatException from the setter.
		info.setFlowerGiftCount(data.optString("flowergiftcnt", ""));
		info.setGoldFlowerGiftCount(data.optString("goldflowergiftcnt", ""));
		// optJSONObject yields null when birthday is absent or not an object, and that null is
		// passed to Birthday.fromJson.
		info.birthday = cn.zenrevik.base.bean.Birthday.fromJson(data.optJSONObject("birthday"));
		return info;

	}

	public final String getExtraInfo() {
		return extraInfo;
	}

	public final void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getPic() {
		return pic;
	}

	public final void setPic(String pic) {
		this.pic = pic;
	}

	public final String getSingerLevel() {
		return singerLevel;
	}

	public final void setRichLevel(String richLevel) {
		this.richLevel = richLevel;
	}

	public final String getRichLevel() {
		return richLevel;
	}

	public final void setFid(String fid) {
		this.fid = fid;
	}

	public final String getRid() {
		return rid;
	}

	public final void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public final String getFid() {
		return fid;
	}

	public final void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public final String getOnlineStatus() {
		return onlineStatus;
	}

	public final void setFlowerGiftCount(String flowerGiftCount) {
		if (!"".equals(flowerGiftCount))
			this.flowerGiftCount = Integer.valueOf(flowerGiftCount);
	}

	public final String getIdentity() {
		return identity;
	}

	public final void setGoldFlowerGiftCount(String goldFlowerGiftCount) {
		if (!"".equals(goldFlowerGiftCount))
			this.goldFlowerGiftCount = Integer.valueOf(goldFlowerGiftCount);
	}

	public final String getRole() {
		return role;
	}

	public final String getChatId() {
		return chatId;
	}

	// Cached sort key built from identity flags, rich level and star level
	public final float getScore() {
		int facesLevel = 0;
		int roleLevel = 0;
		int starLevelNum = 0;
		// Once computed, the score is fixed, so later changes to identity or the level fields are
		// not reflected.
		if (this.score >= 0) {
			return this.score;
		}
		// role must be non-null; parseUser sets "" when it is absent. Role "11" returns
		// Float.MAX_VALUE, above every other score, with no star bonus.
		if (role.equalsIgnoreCase("11")) {
			return this.score = Float.MAX_VALUE;
		}
		// Empty strings count as 0; non-empty values must be decimal integers or parseInt throws.
		if (!TextUtils.isEmpty(identity))
			roleLevel = Integer.parseInt(identity);
		if (!TextUtils.isEmpty(richLevel))
			facesLevel = Integer.parseInt(richLevel);
		if (!TextUtils.isEmpty(starLevel))
			starLevelNum = Integer.parseInt(starLevel);

		// Flags are checked from 0x10 down, so the highest set bit wins: identity "24" has 0x10
		// and 0x8 and gets 2.4 plus the rich level.
		if ((roleLevel & 0x10) == 0x10)
			this.score = 2.4f + facesLevel;
		else if ((roleLevel & 0x8) == 0x8)
			this.score = 2.3f + facesLevel;
		else if ((roleLevel & 0x4) == 0x4)
			this.score = 2.2f + facesLevel;
		else if ((roleLevel & 0x2) == 0x2) {
			// Rich levels 0 to 5 map to fixed values 5.1 to 5.6, while level 6 and above use 0.1
			// plus the level, so level 5 gives 5.6 and level 6 gives 6.1.
			switch (facesLevel) {
			case 0:
				this.score = 5.1f;
				break;
			case 1:
				this.score = 5.2f;
				break;
			case 2:
				this.score = 5.3f;
				break;
			case 3:
				this.score = 5.4f;
				break;
			case 4:
				this.score = 5.5f;
				break;
			case 5:
				this.score = 5.6f;
				break;
			default:
				this.score = 0.1f + facesLevel;
				break;
			}
		} else {
			this.score = facesLevel;
		}
		// A positive star level adds itself plus 0.01: identity "16", rich "7" and star "2" give
		// 2.4 + 7 = 9.4, then 11.41.
		if (starLevelNum > 0) {
			this.score = this.score + starLevelNum + 0.01f;
		}

		return this.score;
	}

	public final int getFlowerGiftCount() {
		return flowerGiftCount;
	}

	public final int getGoldFlowerGiftCount() {
		return goldFlowerGiftCount;
	}

	/**
	 * "2" when the current user follows this user, "1" when not.
	 */
	public final String getFavStatus() {
		return hasFav;
	}

	public final void setFavStatus(String favStatus) {
		this.hasFav = favStatus;
	}

	/**
	 * Red feathers (gift 60) received.
	 */
	public final int getNormalYumaoCount() {
		// Reads flowerGiftCount, shared with getFlowerGiftCount; setNormalYumaoCount writes it
		// under the same empty-string rule.
		return flowerGiftCount;
	}

	public final void setNormalYumaoCount(String count) {
		setFlowerGiftCount(count);
	}

	/**
	 * Gold feathers (gift 91) received.
	 */
	public final int getGoldenYumaoCount() {
		return goldFlowerGiftCount;
	}

	public final void setGoldenYumaoCount(String count) {
		setGoldFlowerGiftCount(count);
	}

	/**
	 * The singer level, which picks the "g" level icon.
	 */
	public final String getSex() {
		return singerLevel;
	}
}
