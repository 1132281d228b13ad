/*
 * Callbacks reporting whether client-log, feedback and realtime-log sends succeeded.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface ILogSenderObserver extends IObserverBase {
	/**
	 * result is the only payload, with no error text.
	 */
	public void ILogSenderObserver_sendClientLogFinish(boolean result);
	public void ILogSenderObserver_sendFeedBackFinish(boolean result);
	/**
	 * 直接回调发送request
	 * @param result 是否成功
	 * @param request 请求地址url
	 */
	public void ILogSenderObserver_sendRealtimeLogFinish(boolean result, String request);
}
