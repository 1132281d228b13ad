package cn.zenrevik.mod.onlinelist;

/**
 * Request outcome passed to observers; the handlers here send only SUCCESS or FAILED.
 */
public enum OnlineListMgrDefine$RequestStatus {
    SUCCESS,
    FAILED,
    CANCLE,
    NONE
}
