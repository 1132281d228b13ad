/*
 * Downloads small pictures over HTTP, stores them in the SMALLPIC_CACHE area and reports results
 * to listeners. requestPic and the HTTP callbacks just post Messages, and PicCacheHandler on this
 * thread's looper then calls addTask, cacheAndNotify or notifyFinish, so the tasks map and
 * activeLoads are changed on that thread. Tasks are keyed by url, and several listeners for one
 * url share a single download. At most six downloads run at once; extra tasks wait with a null
 * loader until a later notifyFinish starts them. Listeners are called through MessageManager using
 * runners drawn from RunnerPool.
 */
package cn.zenrevik.base.pic.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 对 Bitmap 的异步加载进行缓存。
 *
 * Bitmap 的异步下载以及缓存。
 *
 * 继承了 Thread，实现了 HttpNotifyListener 接口。
 *
 */
public final class PicCacheThread extends Thread implements HttpNotifyListener {

	/**
	 * Handler 用于对图片进行处理
	 */
	private volatile Handler handler = null;

	/// 等待handler的初始化的工作。
	private volatile boolean ready = false;

	/// 网络请求正在响应中的图片的任务数目。
    /// 图片任务不能多于六个。
	volatile int activeLoads = 0;

	/// 上次通知时的时间戳。
	private long lastNotifyTime = 0;

	/// 用一个HashMap 保存图片的任务。
	HashMap tasks = new HashMap();


	/**
	 * 构造函数，设定线程名称
	 */
	public PicCacheThread() {
		this.setName("SmallPicCacheMgrImplThread");
	}

	/**
	 * 计算距离上次通知结果间隔的时间等待时间。
	 * 使用更新lastNotifyTime 的方式来做平滑。
	 */
	private long computeDelay() {
		// Spaces successive success notifications. Example: lastNotifyTime 1000 and now 1050 give
		// delay 50 and set lastNotifyTime to 1100; a call at 1060 then sees a negative gap, gets 0
		// and sets lastNotifyTime to 1060. A gap of 200 ms or more also gives 0.
		long now = System.currentTimeMillis();
		long delay = now - lastNotifyTime;
		if (delay <= 0 || delay >= 200) {
			delay = 0;
		}
		lastNotifyTime = now + delay;

		return delay;
	}

	/**
	 * 发送消息。
	 * 如果handler 为null 的时候启动线程。
	 * sendMessage 直接从Handler 中获得。
	 */
	private synchronized boolean sendMessage(Message message) {
		// The first message starts the thread, and start() blocks until run() has created the
		// handler, so the second check normally passes; being synchronized keeps two first callers
		// from both calling start().
		if (handler == null) {
			// 启动这个线程
			start();
		}
		if (handler == null) {
			KuwoLog.logDebug("SmallPicCacheMgrImpl", "[sendMessage] mHandler is null");
			return false;
		}
		return handler.sendMessage(message);
	}

	/**
	 * <p>增加从网络上读取图片的任务</p>
	 */
	boolean addTask(String url, PicLoadListener listener, Object tag, boolean needBitmap) {
		/// 结合 url 从任务管理中获取任务。
		PicTask task = (PicTask)tasks.get(url);
		// A repeat request for a url already in the map only adds a listener entry; it neither
		// rechecks the cache nor starts another download.
		if (task != null) {
			task.listeners.add(new PicListenerEntry(listener, tag, needBitmap));
			/// 已有同一 url 的任务，只加入回调。
		} else { // Create new task
			task = new PicTask();
			task.url = url;
			task.listeners.add(new PicListenerEntry(listener, tag, needBitmap));
			tasks.put(url, task);

			/// 从缓存获取图片，如果有的话。
			String path = cn.zenrevik.base.cache.CacheManager.getInstance().getFilePath("SMALLPIC_CACHE", url);
			// A fresh cached file finishes the task at once: notifyFinish removes it and reports
			// success with the cached path to its listener.
			if (!TextUtils.isEmpty(path) &&
					!cn.zenrevik.base.cache.CacheManager.getInstance().isOutOfTime("SMALLPIC_CACHE", url)) {
			/// 假如cache 存在，那么直接回调。
				return notifyFinish(true, url, path, null);
			}

			// With six downloads active, the task stays in the map with a null loader until
			// notifyFinish frees a slot and starts it.
			if (activeLoads < 6) {
				task.loader = new HttpRequest();

				// A wifi-only setting without wifi counts as a failed start: the task is finished
				// as failed at once and activeLoads is not raised.
				if ((NetworkStateUtil.isWifiOnlyEnabled() && !NetworkStateUtil.isWifiConnected())
						|| !task.loader.asyncGet(url, this)) {
					// Cannot issue the network
					task.loader = null;
					KuwoLog.logDebug("SmallPicCacheMgrImpl", "[onAddTask] call asyncGet failed");
					// 任务失败，回调
					notifyFinish(/* failed */false, url, null, null);
					return false;
				}
				++activeLoads;
			}
		}
		return true;
	}

	/**
	 * <p>根据正常回调的处理</p>
	 */
	boolean cacheAndNotify(String url, byte[] data) {
		boolean success = false;
		String path = null;

		// Null data, or a cache write that leaves no file path, is reported as a failure to every
		// listener of the url.
		if (data != null) {
			// Put into cache file
			cn.zenrevik.base.cache.CacheManager.getInstance().cacheData("SMALLPIC_CACHE",
					3600,
					72,
					url, data);
			path = cn.zenrevik.base.cache.CacheManager.getInstance().getFilePath("SMALLPIC_CACHE", url);
			if (TextUtils.isEmpty(path)) {
				KuwoLog.logDebug("SmallPicCacheMgrImpl", "[run] cache file failed");
			} else {
				success = true;
			}
		}

		if (!success) {
			return notifyFinish(false, url, null, null);
		} else {
			return notifyFinish(true, url, path, null);
		}
	}

	/**
	 * 完成一个 Http 的任务，执行回调方法。
	 */
	final boolean notifyFinish(boolean success, String url, String path, PicLoadListener listener) {
		// A url with no task is logged and ignored, so a result arriving after the task was
		// removed notifies no one.
		PicTask task = (PicTask)tasks.get(url);

		if (task == null) {
			KuwoLog.logWarn("SmallPicCacheMgrImpl", "[notifyFinish] cannot find the task");
			return false;
		}

		// With a listener given, only that listener's entry is finished; entries are matched by
		// reference, and the first match wins when a listener was added twice.
		if (listener != null) {
			// 查询对应的listenerEntry
			Iterator i = task.listeners.iterator();
			PicListenerEntry e = null;
			while (i.hasNext()) {
				e = (PicListenerEntry)i.next();
				if (e.listener == listener) {
					break;
				}
				e = null;
			}
			if (e == null) {
				KuwoLog.logWarn("SmallPicCacheMgrImpl", "[notifyFinish] cannot find the listener");
				return false;
			}

			// The last listener takes the whole task with it, cancelling its download and freeing
			// a slot; otherwise the download continues for the remaining listeners.
			if (task.listeners.size() == 1) {
				if (task.loader != null) {
					task.loader.cancel();
					task.loader = null;
					--activeLoads;
				}

				// 唯一的回调，移除该任务
				tasks.remove(url);
			} else {
				// 移除该回调
				task.listeners.remove(e);
			}

			Object tag = e.tag;
			// Only successes are spaced by computeDelay; a positive delay goes through asyncRun
			// with that delay, and zero goes through syncRun.
			long delay = success ? computeDelay() : 0;

			if (delay > 0) {
				MessageManager.getInstance().asyncRun((int)delay, RunnerPool.obtainPicRunner().init(listener, success, url, path, tag));
			} else {
				MessageManager.getInstance().syncRun(RunnerPool.obtainPicRunner().init(listener, success, url, path, tag));
			}
		} else {
			/// 未指定 listener 时，通知该任务的全部回调。
			if (task.loader != null) {
				task.loader = null;
				--activeLoads;
			}

			tasks.remove(url);

			long delay = success ? computeDelay() : 0;
			if (delay > 0) {
				MessageManager.getInstance().asyncRun((int)delay, RunnerPool.obtainBitmapRunner().init(task.listeners, success, url, path));
			} else {
				MessageManager.getInstance().syncRun(RunnerPool.obtainBitmapRunner().init(task.listeners, success, url, path));
			}
		}

		// Each finish may free capacity, so waiting tasks with a null loader are started in
		// HashMap iteration order until six are active.
		ArrayList failedTasks = new ArrayList();

		// 启动等待中的任务
		Iterator iter = tasks.entrySet().iterator();
		while (activeLoads < 6 && iter.hasNext()) {
			task = (PicTask)((Map.Entry)iter.next()).getValue();

			if (task.loader == null) { // Create new task
				task.loader = new HttpRequest();

				if ((NetworkStateUtil.isWifiOnlyEnabled() && !NetworkStateUtil.isWifiConnected())
						|| !task.loader.asyncGet(task.url, this)) {
					// Tasks that cannot start are collected rather than removed here, since
					// removing from the map during iteration would break the iterator.
					failedTasks.add(task);
					task.loader = null; // 加载失败的标志。
					continue;
				}
				++activeLoads;
			}
		}

		// Failed tasks leave the map before NotifyFailedRunner reports failure to all of their
		// listeners.
		if (!failedTasks.isEmpty()) {
			KuwoLog.logDebug("SmallPicCacheMgrImpl", "[notifyFinish] " + failedTasks.size() + " tasks failed");

			String urlFailed;
			for (PicTask failedTask : (ArrayList<PicTask>)failedTasks) {
				urlFailed = failedTask.url;
				tasks.remove(urlFailed);
			}

			MessageManager.getInstance().syncRun(new NotifyFailedRunner(this, failedTasks));
		}

		return true;
	}


	/**
	 * 失败
	 */
	@Override
	public final void IHttpNotifyFailed(HttpRequest re, HttpResult reResult) {
		// The HTTP callbacks only post a message keyed by the result's url; the map work happens
		// later on the handler thread.
		KuwoLog.logWarn("SmallPicCacheMgrImpl", "[IHttpNotifyFailed] re.errorDescrib = " + reResult.errorDescription);
		Message message = Message.obtain();
		message.what = 4;
		PicMessage picMessage = new PicMessage();
		picMessage.url = reResult.url;
		message.obj = picMessage;
		sendMessage(message);
	}

	@Override
	public final void IHttpNotifyStart(HttpRequest arg0, int arg1, HttpResult arg2) {
		// deliberately empty
	}

	/**
	 * Http 请求完成
	 */
	@Override
	public final void IHttpNotifyFinish(HttpRequest re, HttpResult reResult) {
		// The downloaded bytes travel in the PicMessage to cacheAndNotify on the handler thread.
		Message message = Message.obtain();
		message.what = 3;
		PicMessage picMessage = new PicMessage();
		picMessage.url = reResult.url;
		picMessage.data = reResult.data;
		message.obj = picMessage;
		sendMessage(message);
	}

	@Override
	public final void IHttpNotifyProgress(HttpRequest arg0, int arg1, int arg2, byte[] arg3, int arg4) {
		// deliberately empty method
	}

	/**
	 * Request a picture from url.
	 * 外部调用的接口。
	 *
	 * 这里会把文件加入缓存。
	 *
	 * @param url      the url of the picture
	 * @param listener the callback
	 * @return true if success，or false
	 */
	@SuppressLint("DefaultLocale")
	public final boolean requestPic(String url, PicLoadListener listener) {
		// An empty url is refused before any message is sent; requests always carry a null tag and
		// no bitmap, and the return value only says whether the message was queued.
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		Message message = Message.obtain();
		message.what = 1;
		PicMessage picMessage = new PicMessage();
		picMessage.url = url;
		picMessage.listener = listener;
		picMessage.tag = null;
		picMessage.needBitmap = false;
		message.obj = picMessage;
		return sendMessage(message);
	}

	/**
	 * 线程执行方法，创建Handler 对象。
	 */
	@SuppressLint("HandlerLeak")
    @Override
	public final void run() {
		// 设置线程的优先级
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// Looper.prepare must come before creating the handler so it binds to this thread's
		// looper; ready is set afterwards, so start() returns only once the handler can be used.
		Looper.prepare();

		// 在本线程创建 Handler
		handler = new PicCacheHandler(this);

		ready = true;

		// loop() blocks for the life of the thread, dispatching each message to
		// PicCacheHandler.handleMessage.
		Looper.loop();
	}


	/**
	 * 开始一个线程。
	 *
	 * 由于上层传进来的消息处理是通过这个线程传递的，
	 * 因此这里要等待handler 完成初始化操作。
	 */
	@Override
	public final synchronized void start() {
		super.start();

		// Spins until run() sets the volatile ready flag; because the method is synchronized,
		// sendMessage callers wait until the handler exists.
		while (!ready) {
			try {
				sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
