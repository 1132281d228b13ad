/*
 * Declares the app-wide events sent on MessageID.OBSERVER_APP. App.exitApp, for instance, sends
 * PrepareExitApp as a synchronous notice before modules are released. An implementer must define
 * every method here.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 应用级事件回调
 */
public interface IAppObserver extends IObserverBase {
	/*
	 * 服务连接成功，初始化完成
	 */
	public void IAppObserver_InitFinished();
	/*
	 * 程序即将退出
	 */
	public void IAppObserver_PrepareExitApp();
	/*
	 * SD卡插拔
	 */
	public void IAppObserver_SDCardStateChanged(boolean bAvaiable);
	/*
	 * 内存不足
	 */
	public void IAppObserver_OnLowMemory();
	/*
	 * 切换到前台
	 */
	public void IAppObserver_OnForground();
	/*
	 * 切换到后台
	 */
	public void IAppObserver_OnBackground();
	public void IAppObserver_OnNowplayingShow(boolean isShow);
	public void IAppObserver_OnUpdateDatabase();
	/*
	 * 欢迎页消失
	 */
	public void IAppObserver_WelcomePageDisappear();
	/*
	 * 网络状态变化
	 */
	public void IAppObserver_NetworkStateChanged(boolean bNetworkAvailable, boolean bWifiNetwork);
}
