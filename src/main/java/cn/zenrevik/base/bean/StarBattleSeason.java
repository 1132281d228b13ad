/*
 * Holds a season's name and its start and end times as strings, filled through setters.
 */
package cn.zenrevik.base.bean;

public class StarBattleSeason {

	private String name; // 赛季名

	private String startTime; // 开始时间

	private String endTime; // 结束时间

	public final void setName(String name) {
		this.name = name;
	}

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
