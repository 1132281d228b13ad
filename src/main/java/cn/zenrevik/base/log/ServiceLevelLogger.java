package cn.zenrevik.base.log;

/**
 * 服务层使用的日志发送类
 *
 */
public class ServiceLevelLogger {
	private static final String TAG = "ServiceLevelLog";
	
	/**
	 * 通过LogMgr发送实时日志
	 * @param sendData 要发送的日志的文本
	 * @return LogMgr.logRealMsg的结果
	 */
	public static boolean sendLog(String sendData, String sessionId, int level) {
		// sendData, sessionId and level are forwarded unchanged, and LogMgr's result is returned
		// as is.
		return LogMgr.logRealMsg(sendData, sessionId, level);
	}
}
