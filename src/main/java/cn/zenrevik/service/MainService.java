/*
 * Runs a background Android service that holds a partial wake lock while it is alive and is
 * started and bound through static connect and disconnect calls made on the main thread. A static
 * status value tracks the binding lifecycle. Connect moves it to BINDING or REBINDING, and the
 * connection callback moves it to CONNECTED; on the first binding only, it also creates the
 * download thread handler and notifies app observers that initialization finished. When the
 * service is destroyed while the app is not exiting, it reconnects itself. Otherwise it resets to
 * the initial state and deletes a storage directory.
 */
package cn.zenrevik.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.AppState;
import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.base.utils.FileUtils2;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.live.App;
import cn.zenrevik.ui.utils.NotificationUtils;

public class MainService extends Service {

	/** 状态 */
	static enum ConnectStatus {
		NO_CONNECT, /* 初始化状态 */
		BINDING, /* 绑定中的状态 */
		CONNECTED, /* 绑定成功状态 */
		REBINDING, /* 再次连接非第一次连接 */
		DISCONNECTED /* 断开服务 */
	};

	/** 前台进程标志接收KEY */
	public static final String KEY_COMMAND = "KEY_COMMAND";
	/** 启动为前台进程运行 */
	public static final int CMD_START_FOREGROUND = 11;
	/** 取消前台进程 */
	public static final int CMD_STOP_FOREGROUND = 12;

	private static final String TAG = "MainService";

	/**
	 * One shared instance is used for both binding and unbinding, because unbindService must
	 * receive the same connection object that was passed to bindService.
	 */
	private static KwServiceConnection connection = new KwServiceConnection();

	static ConnectStatus status = ConnectStatus.NO_CONNECT;
	private static ThreadMessageHandler downloadThreadHandler;
	private static ThreadMessageHandler playThreadHandler;

	static class KwServiceConnection implements ServiceConnection {

		public void onServiceConnected(ComponentName className,
				IBinder obj) {
			KuwoLog.logInfo(TAG,"ServiceConnected");
			// Only the first binding (NO_CONNECT then BINDING) initializes and announces
			// readiness; a REBINDING connection just becomes CONNECTED.
			if (status == ConnectStatus.BINDING) {
				init();
				// 发通知被连接成功
				MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
						new Caller<IAppObserver>() {
							@Override
							public void call() {
								ob.IAppObserver_InitFinished();
							}
						});
			}
			status = ConnectStatus.CONNECTED;
		}

		public void onServiceDisconnected(ComponentName className) {
			status = ConnectStatus.DISCONNECTED;
		}

	}

	/*
	 * 启动并绑定服务（仅在未连接或已断开时生效）
	 */
	public static void connect() {

		Assertions.assertMainThread();

		if (status == ConnectStatus.NO_CONNECT
				|| status == ConnectStatus.DISCONNECTED) {
			Context ctx = App.getInstance().getApplicationContext();

			Intent intent = new Intent(ctx, MainService.class);
			// Starting as well as binding keeps the service alive after unbinding, which is why
			// disconnect must also stop it.
			ctx.startService(intent);

			boolean flag = ctx.bindService(intent, connection,
					Context.BIND_AUTO_CREATE);
			// If bindService fails the status stays unchanged, so a later connect call tries
			// again.
			if (flag) {
				if (status == ConnectStatus.NO_CONNECT) {
					status = ConnectStatus.BINDING;
				} else {
					status = ConnectStatus.REBINDING;
				}
			}
		}
	}

	/*
	 * 解绑并停止服务（仅在已连接时生效）
	 */
	public static void disconnect() {
		Assertions.assertMainThread();
		if (status == ConnectStatus.CONNECTED) {
			// Set here because Android does not call onServiceDisconnected for an explicit unbind,
			// only when the service is lost.
			status = ConnectStatus.DISCONNECTED;
			Context ctx = App.getInstance().getApplicationContext();

			App.getInstance().getApplicationContext()
					.unbindService(connection);
			Intent intent = new Intent(ctx, MainService.class);
			App.getInstance().getApplicationContext().stopService(intent);
		}
	}

	static void init() {
		// The null check means repeated init calls create the download handler only once per
		// process.
		if (downloadThreadHandler == null) {
			downloadThreadHandler = new ThreadMessageHandler();
			MessageManager.getInstance().syncRunTargetHandler(
					downloadThreadHandler.getHandler(),
					new MessageManager.Runner() {
						public void call() {
							// 空操作
						}
					});
		}
	}

	/** 查询服务是否连接成功 */
	public static boolean isConnected() {
		return status == ConnectStatus.CONNECTED;
	}

	private PowerManager.WakeLock mWakelock;

	@Override
	public final IBinder onBind(Intent intent) {
		return new Binder();
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		
		KuwoLog.logDebug("DENSITY","onCreate--");

		try {
			mWakelock = ((PowerManager) getSystemService(POWER_SERVICE))
					.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this
							.getClass().getName());
			// Without reference counting, the single release in onDestroy frees the lock however
			// many times acquire ran.
			mWakelock.setReferenceCounted(false);
			mWakelock.acquire();

		} catch (Exception e) {
			// A null lock tells onDestroy there is nothing to release.
			mWakelock = null;
			Assertions.reportException(e);
		}
	}

	@Override
	public final void onDestroy() {
		if (null != mWakelock) {
			if (mWakelock.isHeld()) {
				mWakelock.release();
			}
		}

		if (App.isExiting()) {
			status = ConnectStatus.NO_CONNECT;
			FileUtils2.deleteRecursively(StoragePaths.getDirectory(9));
		} else {
			// Setting DISCONNECTED first lets connect pass its guard and rebind, ending in
			// REBINDING when the bind succeeds.
			status = ConnectStatus.DISCONNECTED;
			// 重新启动service
			connect();
		} 
	}

	@Override
	public final void onLowMemory() {

		// The flag is set before the synchronous notification, so observers can already read it
		// inside their callback.
		AppState.lowMemory = true;
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_APP,
				new Caller<IAppObserver>() {
					@Override
					public void call() {
						ob.IAppObserver_OnLowMemory();
					}
				});

		super.onLowMemory();
		System.gc();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// A missing extra yields 0, which matches neither command and leaves the foreground state
		// untouched.
		switch (intent.getIntExtra(KEY_COMMAND, 0)) {
		case CMD_START_FOREGROUND: {
			NotificationUtils.notifyStartForeground(MainService.this);
			break;
		}
		case CMD_STOP_FOREGROUND: {
			NotificationUtils.stopForegroundNotify(MainService.this);
			break;
		}
		default: {
		}
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
