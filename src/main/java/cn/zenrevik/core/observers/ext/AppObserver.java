/*
 * A callback a subclass leaves alone does nothing when a notice reaches it. So any method added to
 * IAppObserver needs an empty body here too, or subclasses stop compiling.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IAppObserver;

/**
 * Empty implementation of every IAppObserver callback; subclass it and override only the callbacks
 * you need.
 */
public class AppObserver implements IAppObserver {

	@Override
	public void IAppObserver_InitFinished() {
	}

	/**
	 * An override runs during App.exitApp's synchronous notice, before ModMgr.releaseAll, so
	 * modules are still usable there.
	 */
	@Override
	public void IAppObserver_PrepareExitApp() {
	}

	@Override
	public void IAppObserver_SDCardStateChanged(boolean bAvaiable) {
	}

	@Override
	public void IAppObserver_OnLowMemory() {
	}

	@Override
	public void IAppObserver_OnForground() {
	}

	@Override
	public void IAppObserver_OnBackground() {
	}

	@Override
	public void IAppObserver_OnNowplayingShow(boolean isShow) {
	}

	@Override
	public void IAppObserver_OnUpdateDatabase() {
	}

	@Override
	public void IAppObserver_WelcomePageDisappear() {
	}

	@Override
	public void IAppObserver_NetworkStateChanged(boolean bNetworkAvailable, boolean bWifiNetwork) {
	}
}
