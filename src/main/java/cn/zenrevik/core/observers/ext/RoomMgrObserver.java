/*
 * No-op implementation of every IRoomMgrObserver callback, so a subclass can override only the
 * callbacks it needs. Each body is empty and ignores its arguments.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.StarBattleSeason;
import cn.zenrevik.core.observers.IRoomMgrObserver;
import cn.zenrevik.mod.room.RoomDefine.RankType;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomMgrObserver implements IRoomMgrObserver {

	@Override
	public void IRoomMgrObserver_onFansRankLoad(RequestStatus status,
			RankType rankType, ArrayList rankList) {

	}

	@Override
	public void IRoomMgrObserver_onEnryFail(RequestStatus jsonstatus,
			String errorMsg, int error) {

	}

	@Override
	public void IRoomMgrObserver_onAudienceLoad(RequestStatus status) {
	}

	@Override
	public void IRoomMgrObserver_onGiftListLoad(RequestStatus status,
			HashMap hashMap) {
	}

	@Override
	public void IRoomMgrObserver_onFavAndUnFavFinish(RequestStatus status,
			int type, String msg) {
	}

	@Override
	public void IIRoomMgrObserver_onStarBattleSeasonFinish(
			RequestStatus status, StarBattleSeason starBattleSeason) {

	}

	@Override
	public void IRoomMgrObserver_onPreEnrySucces(boolean succ, String message) {
		
	}

	/**
	 * isReEntry distinguishes re-entering from a first entry.
	 */
	@Override
	public void IRoomMgrObserver_onEnrySucces(boolean isReEntry, String status, String roomID) {
		
	}




}
