/*
 * Empty defaults for all three IUserPicMgrObserver callbacks, letting subclasses override only
 * what they need.
 */
package cn.zenrevik.core.observers.ext;

import android.graphics.Bitmap;

import cn.zenrevik.core.observers.IUserPicMgrObserver;

public class UserPicMgrObserver implements IUserPicMgrObserver{
	
	@Override
	public void IUserPicMgrObserver_Completed(
			boolean result, String key) {
		
	}

	@Override
	public void IUserPicMgrObserver_Changed(
			boolean result, Bitmap head) {
		
	}

	/**
	 * This shares Changed's signature, so overriding one leaves the other a no-op.
	 */
	@Override
	public void IUserPicMgrObserver_ChangedXC(
			boolean result, Bitmap head) {
		
	}

}
