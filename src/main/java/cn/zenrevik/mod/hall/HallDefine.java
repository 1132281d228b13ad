/*
 * Constants shared by the hall classes: the timeout passed to HttpRequest, request states, and the
 * cache category and name for the hall list.
 */
package cn.zenrevik.mod.hall;

public class HallDefine {
	// 超时时间
	public static final long TIMEOUT = 8000;

	// 请求状态
	public static enum RequestStatus {
		SUCCESS,
		FAILED,
		CANCLE,
		NONE
	};

	public static final String HALL_CACHE_CATEGORY = "HALL_CACHE";
	public static final String HALL_CACHE_NAME = "HALL_LIST";



}
