/*
 * Holds cache-name constants, a timeout and the RequestStatus values that each online-list notice
 * carries.
 */
package cn.zenrevik.mod.onlinelist;

public class OnlineListMgrDefine {
    public static final String HALL_CACHE_CATEGORY = "HALL_CACHE";
    public static final String HALL_CACHE_NAME = "HALL_LIST";
    public static final long TIMEOUT = 8000;

    public enum RequestStatus {
        SUCCESS,
        FAILED,
        CANCLE,
        NONE
    }
}
