/*
 * Keeps up to six idle PicFinishRunner and six idle BatchPicRunner objects for reuse. The obtain
 * methods pop the top entry, or create a new runner when the pool is empty, and each runner pushes
 * itself back at the end of call().
 */
package cn.zenrevik.base.pic.cache;

/**
 *
 *
 * Runner 的缓存对象池。
 *
 * 只提供获得 Runner 的静态方法。
 *
 */
public final class RunnerPool {
	static volatile int picRunnerCount = 0;
	/// 由一组的 PicFinishRunner 组成。
	static PicFinishRunner[] picRunnerPool = new PicFinishRunner[6];

	static volatile int bitmapRunnerCount = 0;
	/// 由一组的 BatchPicRunner 组成。
	static BatchPicRunner[] bitmapRunnerPool = new BatchPicRunner[6];

	public static PicFinishRunner obtainPicRunner() {
		PicFinishRunner r = null;
		// The unlocked zero check avoids locking when the pool is empty; it is repeated under the
		// lock because another thread may have emptied the pool in between.
		if (picRunnerCount == 0) {
			r = new PicFinishRunner();
		} else {
			synchronized (picRunnerPool) {
				if (picRunnerCount == 0) {
					r = new PicFinishRunner();
				} else {
					--picRunnerCount;
					r = picRunnerPool[picRunnerCount];
					picRunnerPool[picRunnerCount] = null;
				}
			}
		}
		return r;
	}

	public static BatchPicRunner obtainBitmapRunner() {
		BatchPicRunner r = null;
		if (bitmapRunnerCount == 0) {
			r = new BatchPicRunner();
		} else {
			synchronized (bitmapRunnerPool) {
				if (bitmapRunnerCount == 0) {
					r = new BatchPicRunner();
				} else {
					--bitmapRunnerCount;
					r = bitmapRunnerPool[bitmapRunnerCount];
					bitmapRunnerPool[bitmapRunnerCount] = null;
				}
			}
		}
		return r;
	}

}
