package cn.zenrevik.base.log;

/**
 * 服务层使用的日志发送类
 *
 */
public class ServiceLevelLogger {
	private static final String TAG = "ServiceLevelLog";
	
	/**
	 * 通过KuwoLog发送实时日志
	 * @param sendData 要发送的日志的文本
	 * @return KuwoLog.isEnabledAtLevel的结果
	 */
	public static boolean sendLog(String sendData, String sessionId, int level) {
		// sendData, sessionId and level are forwarded unchanged, and KuwoLog's result is returned
		// as is.
		return KuwoLog.isEnabledAtLevel(sendData, sessionId, level);
	}
}
