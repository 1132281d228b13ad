package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.StarBattleSeason;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.room.RoomDefine.RankType;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *房间管理模块回调
 */
public interface IRoomMgrObserver extends IObserverBase {
	/**
	 * 进入房间回调
	 * 
	 * @param status
	 *            进入房间的状态
	 * @param roomID
	 *            要进入的房间id
	 */
	public void IRoomMgrObserver_onEnrySucces(boolean isReEntry, String status,
			String roomID);
	/**
	 * 预进入房间回调
	 */
	public void IRoomMgrObserver_onPreEnrySucces(boolean succ,
			String message);

	/**
	 * 收到粉丝榜数据回调
	 * 
	 * @param status
	 *            请求的状态
	 * @param rankType
	 *            榜类型
	 * @param rankList
	 *            榜信息
	 */

	public void IRoomMgrObserver_onFansRankLoad(RequestStatus status,
			RankType rankType, ArrayList rankList);

	/**
	 * 收到进入房间失败的回调
	 * 
	 * @param jsonstatus
	 *            进入房间的状态
	 * @param errorMsg
	 *            错误信息
	 * @param error
	 *            错误码
	 */
	public void IRoomMgrObserver_onEnryFail(RequestStatus jsonstatus,
			String errorMsg, int error);

	/**
	 * 收到观众列表数据回调
	 * 
	 * @param status
	 *            观众信息
	 * 
	 */
	public void IRoomMgrObserver_onAudienceLoad(RequestStatus status);

	/**
	 * 收获到礼物列表的回调接口
	 */
	public void IRoomMgrObserver_onGiftListLoad(RequestStatus status,
			HashMap hashMap);

	/**
	 * Called when a favorite or unfavorite request finishes. status carries the outcome; type and
	 * msg are passed on as received. RoomMgrObserver supplies an empty body for this and every
	 * other callback here.
	 */
	public void IRoomMgrObserver_onFavAndUnFavFinish(RequestStatus status,
			int type, String msg);

	/**
	 * 大富豪之星榜回调
	 * 
	 * @param starBattleSeason
	 *            星光大赛信息
	 */
	public void IIRoomMgrObserver_onStarBattleSeasonFinish(
			RequestStatus status, StarBattleSeason starBattleSeason);
}
