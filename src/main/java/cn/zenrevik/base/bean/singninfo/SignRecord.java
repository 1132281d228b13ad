package cn.zenrevik.base.bean.singninfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本月签到记录: bit (day - 1) is set for each day of the month already signed.
 */
public class SignRecord {
	private long signDays;

	/**
	 * From the signed dates, "yyyy-MM-dd" separated by commas; those of this month count.
	 */
	public SignRecord(String dates) {
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		for (String date : dates.split(",")) {
			if (date.startsWith(month)) {
				addSignDate(date);
			}
		}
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
