/*
 * Builds a gift event from JSON and fills gaps from the current room: the singer's id stands in
 * for a missing receiver, and the gift name comes from the room's gift list. The room manager must
 * have a current room with singer info when this is called.
 */
package cn.zenrevik.ui.room.entry;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GiftSendMsg {
	public String fchatid;
	public long senderid;
	public String sendername;
	public int senderrichlevel;
	public String senderOnlinestatus;
	public String tchatid;
	public long receiverid;
	public String receivername;
	public String receiverrichlevel;
	public String receiverOnlinestatus;
	public int giftid;
	public int num;
	public String giftname;// 礼品的名字

	public static GiftSendMsg parseJsonToGiftMsg(JSONObject data) {
		GiftSendMsg msg = new GiftSendMsg();

		// The singer info is read once up front because both the default receiver and the "主播"
		// label below compare against its id.
		UserInfo info = ModMgr.getRoomMgr().getCurrentRoomInfo().getSingerInfo();

		String gid = data.optString("gid", ""); // 礼物id

		data.optString("frid", ""); // 赠送方信息
		data.optString("trid", ""); // 接收方信息
		String fcid = data.optString("fid", "0"); // 赠送方信息
		msg.fchatid = data.optString("fchatid");
		msg.senderid = Long.valueOf(fcid);
		msg.sendername = URLDecoder.decode(data.optString("fn", ""));
		msg.senderOnlinestatus = data.optString("fonlinestatus", "1");
		msg.tchatid = data.optString("tchatid");

		// An absent or empty "tid" means the gift went to the singer, so receiverid falls back to
		// the singer's id.
		String tcid = data.optString("tid", "");
		if ("".equals(tcid)) {
			// 如果没传则设置为主播
			msg.receiverid = Long.valueOf(info.getId());
		} else {
			msg.receiverid = Long.valueOf(tcid);
		}
		msg.receivername = URLDecoder.decode(data.optString("tn", ""));

		// A missing "gid" gives 999999, and a missing "cnt" gives a count of 1.
		msg.giftid = Integer.valueOf(data.optString("gid", "999999"));
		msg.num = Integer.valueOf(data.optString("cnt", "1"));

		// Only an explicit tid equal to the singer's id replaces the receiver name with "主播". On
		// the fallback path tcid stays empty, so the decoded "tn" is kept.
		if (tcid.equals(info.getId())) {
            msg.receivername = "主播";
        }

		// Any failure in the lookup, such as a gid that does not parse, is swallowed and leaves
		// giftname null. A gift not found in the list gets the name "礼物".
		try {
			GifInfo giftInfo = ModMgr.getRoomMgr().getGiftById(
					Integer.valueOf(gid));
			if (giftInfo != null) {
				msg.giftname = giftInfo.getName();
			} else {
				msg.giftname = "礼物";
			}
		} catch (Throwable e) {
		}
		return msg;
	}

}
