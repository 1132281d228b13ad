/*
 * Posts hall results through MessageManager.asyncNotify on OBSERVER_HALL; each helper captures its
 * arguments in a Caller that invokes one IHallMgrObserver callback on ob. HallMgrImpl uses these
 * notifications to clear its pending task fields.
 */
package cn.zenrevik.mod.hall;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.IHallMgrObserver;

import java.util.ArrayList;

/**
 * 发消息给观察者的代码从此类调用
 *
 */
public final class SendNotice {

	public static void SendNotice_Fail(final HallDefine.RequestStatus status) {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_HALL,
				new Caller<IHallMgrObserver>() {

					@Override
					public void call() {
						((IHallMgrObserver) ob).IHallMgrObserver_onFail(status);
					}
				});

	}

	/**
	 * Here status carries the server's error text, or null, not a RequestStatus.
	 */
	public static void SendNotice_FocusPicResult(final ArrayList data,
			final String status) {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_HALL,
				new Caller<IHallMgrObserver>() {

					@Override
					public void call() {
						((IHallMgrObserver) ob).IHallMgrObserver_onFocusPic(
								data, status);
					}
				});

	}

	/**
	 * Always reports success with an empty error string; failures go through SendNotice_Fail
	 * instead.
	 */
	public static void SendNotice_Success(final ArrayList data) {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_HALL,
				new Caller<IHallMgrObserver>() {

					@Override
					public void call() {
						((IHallMgrObserver) ob).IHallMgrObserver_onDataLoad(true,"",data);
					}
				});

	}

}
