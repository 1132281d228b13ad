package cn.zenrevik.base.pic.cache;

/**
 * A entry that can hold a listener.
 * 一个entry 类， 用于持有一个listener，以及是否需要 Bitmap 的标志。
 *
 */
public final class PicListenerEntry {
	/// callback that receive the download result from cache.
	/// 需要回调的结果
	public PicLoadListener listener = null;

	/// tag
	public Object tag = null;

	/// 是否需要加载 Bitmap
	public boolean needBitmap = false;

	public PicListenerEntry(PicLoadListener listener, Object tag, boolean needBitmap) {
		// listener may be null; the batch and failure runners skip such entries.
		this.listener = listener;
		this.tag = tag;
		this.needBitmap = needBitmap;
	}
}
