/*
 * The room module's contract as implemented by RoomMgrImpl. The void request methods start
 * background fetches whose outcomes arrive later as observer notices. The returning getters read
 * state already cached in RoomData, so they return null until the matching load has completed.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.ArrayList;
import java.util.HashMap;

public interface IRoomMgr extends IModuleBase {

	public boolean entryRoom(Singer singel);

	public void preEnterRoom(String roomid, String userId);

	public void fav(String roomid);

	public void unFav(String roomid);

	public void getFansrank(RoomDefine.RankType rank);

	public ArrayList getRoomAudience();

	public HashMap getGiftData();

	public RoomInfo getCurrentRoomInfo();

	public void getRoomAudience(String roomId);

	public UserInfo getUserById(String userId);

	public void getGiftList();

	public GifInfo getGiftById(int id);

	public HashMap getGiftShowData();

	public void getStarBattleSeason();
}
