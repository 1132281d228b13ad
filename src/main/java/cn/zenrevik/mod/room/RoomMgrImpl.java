/*
 * Room-module manager that starts room requests and reacts to their outcomes. Each request method
 * builds a URL, pairs it with a result handler in a background task and submits it to
 * TaskExecutor. Outcomes arrive as the IRoomMgrObserver callbacks here. These callbacks clear the
 * matching task field, retry failed gift-list and audience loads, and store gift data in RoomData.
 * Getters read straight from RoomData. init must attach this observer before any callback can
 * arrive, and release detaches it.
 */
package cn.zenrevik.mod.room;

import android.text.TextUtils;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.StarBattleSeason;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.cipher.Md5Hasher;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IRoomMgrObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.room.RoomDefine.RankType;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomMgrImpl implements IRoomMgrObserver, IRoomMgr {
	/**
	 * Singer passed to the last entryRoom call; its alias is copied into the room status when
	 * entry succeeds.
	 */
	private Singer currenSinger = null;

	@Override
	public void IIRoomMgrObserver_onStarBattleSeasonFinish(RequestStatus status, StarBattleSeason starBattleSeason) {
		getStarBattleSeason = null;
	}

	@Override
	public void IRoomMgrObserver_onAudienceLoad(RequestStatus status) {
		getRoomAudienceTask = null;
		if (RequestStatus.FAILED == status) {
			// Retries up to three times while the network is connected, so a load that keeps
			// failing is requested four times in all. Success resets the count. The retry reads
			// the room id from RoomData, so room info must be set by then.
			if (getRoomAudienceRetryTimes < 3 && NetworkStateUtil.isConnected2()) {
				++getRoomAudienceRetryTimes;
				getRoomAudience(getCurrentRoomInfo().getRoomId());
			}
		} else if (RequestStatus.SUCCESS == status) {
			getRoomAudienceRetryTimes = 0;
		}
	}

	@Override
	public void IRoomMgrObserver_onEnryFail(RequestStatus status, String from, int err) {

	}

	@Override
	public void IRoomMgrObserver_onEnrySucces(boolean isFirst, String from, String message) {
		if (null != currenSinger && !TextUtils.isEmpty(currenSinger.getAlias())) {
			RoomData.getInstance().getRoomInfo().setRoomStatus(currenSinger.getAlias());
		}
	}

	@Override
	public void IRoomMgrObserver_onFansRankLoad(RequestStatus status, RankType type, ArrayList all) {
	}

	@Override
	public void IRoomMgrObserver_onFavAndUnFavFinish(RequestStatus status, int type, String room) {
		// Type 1 is the fav request and any other type is treated as unFav, matching the FavHandle
		// types 1 and 2 used below.
		if (type == 1) {
			favTask = null;
		} else {
			unFavTask = null;
		}
	}

	int getGiftlistRetryTimes = 0;

	@Override
	public void IRoomMgrObserver_onGiftListLoad(RequestStatus status, HashMap gmap) {
		// Clearing the task first lets the retry call below start a new request instead of being
		// blocked by the guard in getGiftList.
		getGiftListTask = null;
		if (status == RequestStatus.FAILED) {
			if (getGiftlistRetryTimes < 3 && NetworkStateUtil.isConnected2()) {
				++getGiftlistRetryTimes;
				getGiftList();
			}

		} else if (status == RequestStatus.SUCCESS) {
			getGiftlistRetryTimes = 0;
			RoomData.getInstance().setGiftList(gmap);
		}

	}

	@Override
	public void IRoomMgrObserver_onPreEnrySucces(boolean isFirst, String url) {
		preEnterRoomTask = null;
	}

	/**
	 * Returns true once the enter-room request is submitted, not when entry succeeds. Returns
	 * false for a null singer, no network, no logged-in user, or an empty user id or token.
	 */
	public boolean entryRoom(Singer currenSinger) {

		if (currenSinger == null)
			return false;

		this.currenSinger = currenSinger;
		if (!checkContext())
			return false;

		// Clears the cached audience list, so getRoomAudience() yields null until the new room's
		// list arrives.
		RoomData.getInstance().setAllUser(null);
		LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
		if (user == null)
			return false;

		String userId = user.getUserId();
		String userToken = user.getUserToken();

		String loginType;
		// Compares enum names as strings: the account login maps to "1", both third-party types
		// map to "3", and anything else maps to "0".
		if ("ACCOUNT".equals(user.getLoginType().name())) {
			loginType = "1";
		} else if ("THIRD_QQ".equals(user.getLoginType().name())) {
			loginType = "3";
		} else if ("THIRD_SINA".equals(user.getLoginType().name())) {
			loginType = "3";
		} else {
			loginType = "0";
		}

		String userName = user.getUserName();
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken))
			return false;

		if (userName == null)
			userName = "";

		String singerId = currenSinger.getId() + "";

		String key = userId + singerId + userToken;
		// substring(0, 1) needs non-empty strings; userId and token are non-empty because of the
		// check above.
		String sign = key + userId.substring(0, 1) + singerId.substring(0, 1) + userToken.substring(0, 1) + "enterroom";

		// Example: user "42", singer "7" and token "ab" give "427ab" + "47a" + "enterroom", so the
		// hashed input is "1_427ab47aenterroom".
		String src = "1_" + sign;
		sign = Md5Hasher.hash(src);

		String url = UrlManager.getEnterRoomUrl(userId, userToken, userName, singerId, sign, loginType);

		RefreshMode mode = RefreshMode.NET;
		TaskExecutor.execute(new RoomBaseHttpRequestThread(url, new EntryRoomHandler()));

		return true;
	}

	public void fav(String id) {

		// A non-null favTask blocks repeat calls until onFavAndUnFavFinish clears it. checkContext
		// ensures a current user exists for the getter below.
		if (null == favTask && checkContext()) {
			LoginInfo lg = ModMgr.getUserMgr().getCurrentUser();
			String url = UrlManager.getFavoriteUrl(lg.getUserId(), lg.getUserToken(), id);
			favTask = new EntryRoomThread(url, new FavHandle(1));
			TaskExecutor.execute(favTask);
		}
	}

	/**
	 * Gate for actions that need both network and a logged-in user. It shows a toast on either
	 * failure. For a missing user it also starts autoLogin, and it still returns false.
	 */
	private boolean checkContext() {
		if (!NetworkStateUtil.isConnected2()) {
			ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.room_net_fault));
			return false;
		} else if (null == ModMgr.getUserMgr().getCurrentUser()) {
			ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.room_user_fault));
			ModMgr.getUserMgr().autoLogin();
			return false;
		}
		return true;
	}

	public RoomInfo getCurrentRoomInfo() {
		return RoomData.getInstance().getRoomInfo();
	}

	public void getFansrank(RoomDefine.RankType rank) {
		if (!checkContext())
			return;

		RoomInfo roomInfo = RoomData.getInstance().getRoomInfo();
		if (roomInfo == null)
			return;

		UserInfo userInfo = roomInfo.getUserInfo();
		if (userInfo == null)
			return;

		String url = null;
		// The current-room ranking is keyed by room id, and the 30-day and 7-day rankings by the
		// host's user id. The handler is told which rank type it serves.
		if (rank == RankType.CURRENT) {

			url = UrlManager.getFansRankUrl(roomInfo.getRoomId());

		} else if (rank == RankType.THIRTY) {

			url = UrlManager.getTopFans30DaysUrl(userInfo.getId());
		} else if (rank == RankType.WEEK) {

			url = UrlManager.getTopFans7DaysUrl(userInfo.getId());
		}

		RefreshMode mode = RefreshMode.NET;
		TaskExecutor.execute(new EntryRoomThread(url, new FansrankHandler(rank)));
	}

	public GifInfo getGiftById(int id) {
		return RoomData.getInstance().getGiftById(id);
	}

	public HashMap getGiftData() {
		return RoomData.getInstance().getGiftList();
	}

	public void getGiftList() {
		// While a gift-list task is pending, further calls do nothing.
		if (getGiftListTask == null) {
			String url = UrlManager.getGiftListUrl();
			getGiftListTask = new EntryRoomThread(url, new GiftListHandler());
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(getGiftListTask);
		}
	}

	public HashMap getGiftShowData() {
		return RoomData.getInstance().getGiftShowList();
	}

	public ArrayList getRoomAudience() {
		return RoomData.getInstance().getAllUser();
	}

	public void getRoomAudience(String roomname) {
		// Same guard as getGiftList; the retry in IRoomMgrObserver_onAudienceLoad relies on the
		// task field being cleared before it calls here.
		if (getRoomAudienceTask == null) {
			String url = UrlManager.getRoomUserUrl(roomname);
			getRoomAudienceTask = new EntryRoomThread(url, new RoomUserHandler());
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(getRoomAudienceTask);
		}
	}

	public UserInfo getUserById(String id) {
		return RoomData.getInstance().getUserById(id);
	}

	@Override
	public void init() {
		MessageManager msg = MessageManager.getInstance();
		msg.attachMessage(MessageID.OBSERVER_ROOM, this);
	}

	RoomBaseHttpRequestThread preEnterRoomTask = null;

	@Override
	public void preEnterRoom(String id, String roomId) {
		// Unlike fav and unFav, this skips checkContext, so a current user must already exist.
		if (preEnterRoomTask == null) {
			LoginInfo lg = ModMgr.getUserMgr().getCurrentUser();
			String uid = lg.getUserId();
			String token = lg.getUserToken();
			preEnterRoomTask = new RoomBaseHttpRequestThread(UrlManager.getPreEnterRoomUrl(uid, token, roomId, id),new EntryPreRoomHandler());
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute( preEnterRoomTask );
		}
	}

	@Override
	public void release() {

		MessageManager msg = MessageManager.getInstance();
		msg.detachMessage(MessageID.OBSERVER_ROOM, this);

	}

	public void unFav(String id) {
		if (unFavTask == null && checkContext()) {
			LoginInfo lg = ModMgr.getUserMgr().getCurrentUser();
			String url = UrlManager.getFavoriteTypeTwoUrl(lg.getUserId(), lg.getUserToken(), id);
			unFavTask = new EntryRoomThread(url, new FavHandle(2));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(unFavTask);
		}

	}

	EntryRoomThread getRoomAudienceTask = null;
	int getRoomAudienceRetryTimes = 0;
	EntryRoomThread getGiftListTask = null;
	EntryRoomThread favTask = null;
	EntryRoomThread unFavTask = null;

	public void getStarBattleSeason() {
		if (getStarBattleSeason == null) {
			RoomInfo roomInfo = RoomData.getInstance().getRoomInfo();
			// The request is sent only when the room type parses as a positive integer. A missing,
			// non-numeric or non-positive type leaves getStarBattleSeason null and sends nothing.
			if (null != roomInfo && !TextUtils.isEmpty(roomInfo.getRoomType())) {
				try {
					int roomType = Integer.valueOf(roomInfo.getRoomType());
					if (roomType <= 0) {
						return;
					}
				} catch (Throwable ignored) {
					return;
				}

				getStarBattleSeason = new EntryRoomThread(
						UrlManager.getStarBattleUrl(roomInfo.getContestRound(), roomInfo.getUserInfo().getId()),
						new StarBattleSeasonResultHandler());
				RefreshMode mode = RefreshMode.NET;
				TaskExecutor.execute(getStarBattleSeason);
			}
		}
	}

	EntryRoomThread getStarBattleSeason = null;
}
