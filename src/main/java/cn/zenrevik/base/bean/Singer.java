/*
 * Holds a singer's profile as strings plus a Long id, filled and read through final setters and
 * getters. Several getters with unrelated names read the profile fields directly. The same stored
 * value is therefore reachable under two names, and one setter changes what both return.
 */
package cn.zenrevik.base.bean;

public class Singer {
	private Long id;
	private String name;
	private String genre;// 风格
	private String avatar;
	private String style; // 标签
	private String language;// 语言
	private String area;// 地域
	private String summary; // 人物简介
	private String role;// 定位
	private String birthplace; // 出生地
	private String gender;// 性别
	private String intro;//介绍
	private String picUrl;
    /**
     * Starts null and doubles as the local picture path through getLocalPic and setLocalPic.
     */
    private String alias = null;
	public final String getAvatar() {
		return avatar;
	}
	public final void setId(Long id) {
		this.id = id;
	}
	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public final String getRole() {
		return role;
	}
	public final void setRole(String role) {
		this.role = role;
	}
	public final String getLanguage() {
		return language;
	}
	public final void setStyle(String style) {
		this.style = style;
	}
	public final String getBirthplace() {
		return birthplace;
	}
	public final void setLanguage(String language) {
		this.language = language;
	}
	public final String getArea() {
		return area;
	}
	public final void setGender(String gender) {
		this.gender = gender;
	}
	public final Long getId() {
		return id;
	}
	public final void setIntro(String intro) {
		this.intro = intro;
	}
	public final String getName() {
		return name;
	}
	public final void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}
	public final String getPicUrl() {
		return picUrl;
	}
	public final void setArea(String area) {
		this.area = area;
	}
	public final String getGenre() {
		return genre;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getAlias() {
		return alias;
	}
	public final void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public final String getSummary() {
		return summary;
	}
	public final void setGenre(String genre) {
		this.genre = genre;
	}
	public final void setAlias(String alias) {
		this.alias = alias;
	}
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * Each getter from here returns another field. getAudienceNum gives genre, getRoomLevel area,
	 * getCurSong avatar, getLiveStatus language, getCoverPic name and getPic role. Their values
	 * therefore come from setGenre, setArea, setAvatar, setLanguage, setName and setRole.
	 */
	public final String getAudienceNum() {
		return genre;
	}
	public final String getRoomLevel() {
		return area;
	}
	public final String getCurSong() {
		return avatar;
	}
	public final String getLiveStatus() {
		return language;
	}
	public final String getCoverPic() {
		return name;
	}
	public final String getPic() {
		return role;
	}
	/**
	 * The local file of the downloaded picture, kept in alias.
	 */
	public final String getLocalPic() {
		return alias;
	}
	/**
	 * Writes alias, so a later getAlias returns this path and setAlias replaces it.
	 */
	public final void setLocalPic(String localPic) {
		this.alias = localPic;
	}

}
