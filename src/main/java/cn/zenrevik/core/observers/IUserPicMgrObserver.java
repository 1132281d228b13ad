package cn.zenrevik.core.observers;

import android.graphics.Bitmap;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 *用户图像管理模块回调
 */
public interface IUserPicMgrObserver extends IObserverBase {

	/**
	 * 更新完成回调
	 * 
	 * @param result
	 *            列表更新的状态码
	 */
	public void IUserPicMgrObserver_Completed(boolean result, String key);

	/**
	 * 更新完成回调
	 * 
	 * @param result
	 *            列表更新的状态码
	 */

	public void IUserPicMgrObserver_Changed(boolean result, Bitmap head);

	/**
	 * 新版更新完成回调
	 * 
	 * @param result
	 *            列表更新的状态码
	 */
	public void IUserPicMgrObserver_ChangedXC(boolean result, Bitmap head);

}
