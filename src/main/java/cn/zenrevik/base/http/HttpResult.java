package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;

/**
 * Http请求的结果
 * 
 * success is true for a 2xx answer whose body was read in full; errorDescription says why not.
 */
public final class HttpResult {
    public boolean success;
    /** 响应码, -1 when no answer came */
    public int code = -1;
    public byte[] data;
    public String url;
    /** 请求开始的时间 */
    public long startTime;
    /** 建立连接所用的毫秒数 */
    public long connectTime;
    public String errorDescription;

    /**
     * The body decoded with charset, or null when there is no body.
     */
    public String dataToString(String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
