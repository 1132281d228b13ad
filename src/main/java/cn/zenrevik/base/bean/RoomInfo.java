/*
 * Holds one live room's details in mutable fields: text attributes, plus linked UserInfo, LiveInfo
 * and ChatInfo objects set from outside. Duration is a stored base plus the time since startTime.
 * setDurationBase restarts that clock and zeroes the live status and viewer count, so it also
 * discards any values set before it.
 */
package cn.zenrevik.base.bean;

public class RoomInfo {
	public interface LiveStatusEnum {
	}

	String streamUrl;
	String roomId;
	String roomStatus;
	String roomType;
	String contestRound;
	String roomLiveStatus;
	String tagLine;
	String password;
	String title = null;
	String coverUrl;
	String roomName;
	String shareUrl;
	long durationBase;
	LiveInfo liveInfo;
	/**
	 * Set when the object is built and again by setDurationBase; getDurationBase counts elapsed
	 * seconds from this moment.
	 */
	long startTime = System.currentTimeMillis();
	int liveStatus = 0;
	int viewerCount = 0;
	UserInfo userInfo;
	ChatInfo chatInfo;

	public final String getRoomId() {
		return roomId;
	}

	public final void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

	/**
	 * Restarts the clock at now and resets liveStatus and viewerCount to 0, so setLiveStatus or
	 * setViewerCount calls only last if made after this one.
	 */
	public final void setDurationBase(long durationBase) {
		startTime = System.currentTimeMillis();
		liveStatus = 0;
		viewerCount = 0;
		this.durationBase = durationBase;
	}

	public final void setChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

	public final void setLiveInfo(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

	public final void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public final void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public final String getRoomType() {
		return roomType;
	}

	public final void setViewerCount(int viewerCount) {
		this.viewerCount = viewerCount;
	}

	public final void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public final String getRoomStatus() {
		return roomStatus;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getRoomName() {
		return roomName;
	}

	public final void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public final String getTagLine() {
		return tagLine;
	}

	public final void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public final String getCoverUrl() {
		return coverUrl;
	}

	public final void setRoomStatus(String roomStatus) {
		this.roomStatus = roomStatus;
	}

	/**
	 * Whole seconds since startTime, truncated by integer division, plus the stored base: with
	 * base 120 and 30,500 ms elapsed this gives 30 + 120 = 150.
	 */
	public final long getDurationBase() {
		return (System.currentTimeMillis() - startTime) / 1000 + durationBase;
	}

	public final void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public final int getLiveStatus() {
		return liveStatus;
	}

	public final void setTagLine(String tagLine) {
		this.tagLine = tagLine;
	}

	public final int getViewerCount() {
		return viewerCount;
	}

	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public final String getRoomLiveStatus() {
		return roomLiveStatus;
	}

	public final void setRoomLiveStatus(String roomLiveStatus) {
		this.roomLiveStatus = roomLiveStatus;
	}

	public final String getContestRound() {
		return contestRound;
	}

	public final void setContestRound(String contestRound) {
		this.contestRound = contestRound;
	}

	public final LiveInfo getLiveInfo() {
		return liveInfo;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final ChatInfo getChatInfo() {
		return chatInfo;
	}

	public final UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Returns the same userInfo object as getUserInfo; no separate singer field exists.
	 */
	public final UserInfo getSingerInfo() {
		return userInfo;
	}

	/**
	 * The room's name, which is its owner's name.
	 */
	public final String getOwnerName() {
		// Reads roomName, the field getRoomName returns and setRoomName writes.
		return roomName;
	}

}
