package cn.zenrevik.base.pic.cache;

/**
 * Message of task that transfer to the PicCacheThread
 */
public final class PicMessage {
	/**
	 * Which fields matter depends on what: data for success; listener, tag and needBitmap for add.
	 */
	public String url = null;

	public byte[] data = null;

	public PicLoadListener listener = null;

	public Object tag = null;

	public boolean needBitmap = false;
}
