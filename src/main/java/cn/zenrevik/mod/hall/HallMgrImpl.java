/*
 * Hall module that loads the singer list and the focus pictures in the background and keeps the
 * latest list in memory. Each load method starts a task only while its task field is null, and the
 * matching hall notification clears that field, so this object runs at most one load of each kind
 * at a time. Notifications arrive only between init(), which attaches to OBSERVER_HALL, and
 * release(); without init the task fields are never cleared and later loads are skipped.
 */
package cn.zenrevik.mod.hall;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IHallMgrObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class HallMgrImpl implements IHallMgrObserver, IHallMgr {

	/**
	 * Holds a copy of the last loaded list and stays null until the first successful load, so
	 * getAllSinger can return null.
	 */
	ArrayList singerList = null;

	GetAllHallThread getAllHallTask = null;
	HallThread getFocusPicTask = null;

	public HallMgrImpl() {
	}

	@Override
	public void init() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_HALL, this);
	}

	@Override
	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_HALL, this);
	}


	@Override
	public ArrayList getAllSinger() {
		return singerList;
	}

	@Override
	public void IHallMgrObserver_onFail(HallDefine.RequestStatus state) {
		getAllHallTask = null;
	}

	@Override
	public void IHallMgrObserver_onDataLoad(boolean success, String error,
			ArrayList list) {
		getAllHallTask = null;
		// Copies the posted list so the stored list is separate from it; list must not be null,
		// which holds for the lists GetAllHallThread posts.
		singerList = new ArrayList(list);
	}

	@Override
	public Singer getSingerById(String id) {

		if (singerList == null || TextUtils.isEmpty(id)) {
			return null;
		}
		Iterator it = singerList.iterator();
		while (it.hasNext()) {
			Singer s = (Singer) it.next();
			// Compares against birthplace, which GetHallHandle fills from the room's ownerid, and
			// returns the first match.
			if (id.equals(s.getBirthplace())) {
				return s;
			}
		}
		return null;
	}

	@Override
	public void IHallMgrObserver_onFocusPic(ArrayList focusPic, String errorMsg) {
		getFocusPicTask = null;
	}

	@Override
	public void loadHallData() {

		if (getAllHallTask == null) {
			@SuppressWarnings("static-access")
			RefreshMode API = RefreshMode.NET;
			String url = UrlManager.getHallUrl();
			getAllHallTask = new GetAllHallThread(new GetHallHandle(), url);
			TaskExecutor.execute(getAllHallTask);
		}
	}

	@Override
	public void loadFocusPicData() {
		if (getFocusPicTask == null) {
			@SuppressWarnings("static-access")
			RefreshMode api = RefreshMode.NET;
			String url = UrlManager.getMobileFocusUrl();
			getFocusPicTask = new HallThread(new GetFocusPicHander(), url);
			TaskExecutor.execute(getFocusPicTask);
		}
	}

	@SuppressWarnings("unused")
	private boolean checkContext() {
		if (!NetworkStateUtil.isConnected2()) {// 判断是否网络错误
			ToastUtils2.showToast(MainActivity.getInstance().getResources()
					.getString(R.string.network_error));
			return false;
		} else {
			// 判断是否登录
			if (ModMgr.getUserMgr().getCurrentUser() == null) {
				ToastUtils2.showToast(MainActivity.getInstance().getResources()
						.getString(R.string.str_please_login));
				return false;
			}
		}
		return true;
	}

}
