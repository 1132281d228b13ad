package cn.zenrevik.base.http;

/**
 * 接口的相关状态
 * 
 */
enum NotifyType {
    /** 开始 */
    NOTIFY_START,
    /** 失败 */
    NOTIFY_FAILED,
    /** 结束 */
    NOTIFY_FINISH
}
