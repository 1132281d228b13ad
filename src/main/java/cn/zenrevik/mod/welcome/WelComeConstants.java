/*
 * Shared welcome-page settings: log tag, refresh interval, cache file name, line and field
 * separators, validation patterns, picture type codes and retention length.
 */
package cn.zenrevik.mod.welcome;

public class WelComeConstants {
	public static final String TAG = "WelcomeConfig";

	public static final long FETCH_CONFIG_DELAY = 600000; //取图片配置信息间隔10分钟

	public static final String FILE_NAME = "welcome.cfg";
	public static final String INFO_SPLIT_LINE = "\r\n";  //信息分割的行标志
	public static final String INFO_SPLIT_ATTR = "\t";   //信息分割术语之间分割
	/**
	 * The star allows zero digits, so an empty field also matches.
	 */
	public static final String EXPRESSION_DATE = "[0-9]*";
	public static final String EXPRESSION_URL = "http://.*";
	public static final int MIN_INFO_COUNT = 4;

	public static final String PIC_TYPE_OT = "OT";  //欢迎页类型：OT 表示普通的图片
	public static final String PIC_TYPE_AD = "MOBILEAD";  //广告图片

	public static final int DATE_LOAD_DURATION = 7;  //图片保留的最长时间
}
