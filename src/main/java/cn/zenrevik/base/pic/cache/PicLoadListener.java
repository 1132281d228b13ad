package cn.zenrevik.base.pic.cache;

import android.graphics.Bitmap;

/**
 * Result of a picture request, called on the message thread. A null bitmap means the picture
 * is to be decoded from localPath.
 */
public interface PicLoadListener {
	void onGetPicFinish(boolean success, String url, String localPath, Object tag, Bitmap bitmap);
}
