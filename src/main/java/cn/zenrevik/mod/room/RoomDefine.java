/*
 * Enums shared across the room module for request status, fans-rank period and gift type.
 */
package cn.zenrevik.mod.room;

public class RoomDefine {


	public enum RequestStatus {
		SUCCESS, FAILED, CANCLE, NONE
	}

	public enum RankType {
		CURRENT, THIRTY, WEEK
	}
	

	public enum GiftType{
		HIDE,NORMAL
	}
}
