package cn.zenrevik.base.pic.cache;

public final class PicCacheFacade {
	/// 用于封装对外的接口
	/// 只提供内部对象 manager。
	/// 只提供一个静态对外的方法。

	/// PicCacheThread 的具体实现类。
	private static PicCacheThread manager = new PicCacheThread();

	/**
	 * Request a picture from url.
	 *
	 * @param url      the url of the picture
	 * @param listener the callback
	 * @return true if success，or false
	 */
	/// 待注意，这个方法调用的是 manager (PicCacheThread类) 的requestPic 方法。
	public static boolean requestPic(String url, PicLoadListener listener) {
		// Every request goes to one shared PicCacheThread, which the first request starts.
		return manager.requestPic(url, listener);
	}
}
