package cn.zenrevik.base.http;

/**
 * Http请求回调接口
 * 
 */
public interface HttpNotifyListener {
    /**
     * 发送数据开始
     */
    void IHttpNotifyStart(HttpRequest request, int sequence, HttpResult result);

    /**
     * 网络错误
     * 
     * @param result 错误码以及错误描述
     */
    void IHttpNotifyFailed(HttpRequest request, HttpResult result);

    /**
     * 请求相应结束
     * 
     * @param result 网络返回的结果
     */
    void IHttpNotifyFinish(HttpRequest request, HttpResult result);

    /**
     * 通知进度
     * 
     * @param data 数据
     * @param len 数据的长度
     */
    void IHttpNotifyProgress(HttpRequest request, int downloaded, final int total,
            final byte[] data, final int len);
}
