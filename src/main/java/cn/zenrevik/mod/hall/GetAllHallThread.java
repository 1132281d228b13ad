/*
 * Runnable that fetches the hall list over HTTP and posts the outcome to hall observers. run()
 * calls readFromeNet, which either lets the BaseHandle report a failed request through handleError
 * or parses the body into a list. run then posts success for a non-null list and FAILED otherwise.
 * The cache helpers read and store the list bytes under HallDefine's cache category and name, and
 * parse cached bytes with the same handle.
 */
package cn.zenrevik.mod.hall;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

import java.util.ArrayList;

public class GetAllHallThread implements Runnable {
	private boolean isCancle = false;
	private BaseHandle resultHandle;
	private String url;

	public GetAllHallThread(BaseHandle h, String url) {
		this.resultHandle = h;
		this.url = url;

	}

	public void cancle() {
		isCancle = true;
	}

	public ArrayList readFromCache() {
		byte[] bytes = CacheManager.getInstance().readCache(
				HallDefine.HALL_CACHE_CATEGORY, HallDefine.HALL_CACHE_NAME);
		if (bytes == null)// 判断是否有缓存
		{
			return null;
		}
		ArrayList list = resultHandle.parseResult(bytes);
		return list;
	}

	public void saveToLocalCache(byte[] bytes) {
		if (bytes != null) {
			CacheManager.getInstance().cacheData(
					HallDefine.HALL_CACHE_CATEGORY, 60, 5,
					HallDefine.HALL_CACHE_NAME, bytes);
		}
	}

	public ArrayList readFromeNet() {
		HttpRequest request = new HttpRequest();
		request.setTimeout(HallDefine.TIMEOUT);
		HttpResult result = request.get(url);

		ArrayList list = null;
		// A null result, a false success flag or a null body all count as failure, and the handle
		// is told before null is returned.
		if (result == null || !result.success || result.data == null) {
			resultHandle.handleError();
			return null;
		}else{
			list = resultHandle.parseResult(result.data);
		}
		return list;
	}

	@Override
	public void run() {
		ArrayList list = readFromeNet();
		// A null list here means either the request failed, in which case handleError has already
		// run, or parsing returned null.
		if (list != null) {
			SendNotice.SendNotice_Success(list);
		} else {
			SendNotice.SendNotice_Fail(HallDefine.RequestStatus.FAILED);
		}
	}

}
