package cn.zenrevik.base.bean.singninfo;

/**
 * 本月签到记录: bit (day - 1) is set for each day of the month already signed.
 */
public class SignRecord {
	private long signDays;

	public SignRecord(long signDays) {
		this.signDays = signDays;
	}

	/**
	 * The day bits as a decimal number.
	 */
	public final String getSignUid() {
		return String.valueOf(signDays);
	}

	/**
	 * Marks the day of a "yyyy-MM-dd" date.
	 */
	public final void addSignDate(String date) {
		int day = Integer.parseInt(date.substring(date.lastIndexOf('-') + 1));
		signDays |= 1L << (day - 1);
	}
}
