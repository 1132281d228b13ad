/*
 * Static helpers for the chat socket protocol. Outgoing lines take the form
 * id=…&sig=…&t=…&channel=…&type=…&content=… and end in CRLF. They use ChatInfo slots filled by
 * ChatSigResultHandler and go out through SocketHelper.send. Incoming text becomes JSONObjects:
 * parsePubMsg and parsePriMsg split and URL-decode chat messages, and parseSysMsg turns the
 * line-based brace format of system notices into nested objects and arrays.
 */
package cn.zenrevik.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.net.SocketClient;
import cn.zenrevik.base.net.SocketHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtil {

	public static final String notifystorehouse = "notifystorehouse";
	public static final String notifyselectedsong = "notifyselectedsong";
	public static final String notifyaffiche = "notifyaffiche";
	public static final String notifyaudience = "notifyaudience";
	public static final String notifydj = "notifydj";
	public static final String notifykick = "notifykick";
	public static final String notifygift = "notifygift";
	public static final String notifyaccount = "notifyaccount";
	public static final String notifyusercnt = "notifyusercnt";
	public static final String notifyenter = "notifyenter";
	public static final String notifyfanstop = "notifyfanstop";
	public static final String notifyfansrank = "notifyfansrank";
	public static final String notifyuserpointchange = "notifyuserpointchange";

	public static final String primsg = "primsg";
	public static final String primsgTo = "primsgTo";
	
	public static final String channel = "channel";

	/**
	 * Join line: sig and channel come from slots 8 and 7 (the join sig and id) and t from slot 3,
	 * and the bytes use the platform default charset. A null chatinfo sends nothing.
	 */
	public static void JoinChannel(int msgid, SocketClient mSocket, ChatInfo chatinfo) {

		if (chatinfo == null) {
			return;
		}
		String content = String
				.format("id=%d&sig=%s&t=%s&channel=%s&type=0&content=join:%s\r\n",
						msgid, chatinfo.getChatText8(), chatinfo.getChatText3(),
						chatinfo.getChatText7(), chatinfo.getChatText9());
		SocketHelper.send(mSocket, content.getBytes());
		SocketMsgParseTrackUtil.tracChat("joinchannel="+content);
	}

	/**
	 * chatinfo must be non-null, because its slots are read before any check. Returns true once
	 * the GB2312 bytes reach SocketHelper.send, and false when mSocket is null or GB2312 is
	 * unsupported.
	 */
	public static boolean sendPubMsg(int msgid, SocketClient mSocket,
			ChatInfo chatinfo, String name, String msg) {

		String content = String.format("id=%d&sig=%s&t=1&channel=%s&type=1&content=", msgid,
				chatinfo.getChatText8(), chatinfo.getChatText7());

		StringBuilder builder = new StringBuilder(content);
		builder.append(name).append(":")
				.append(msg).append("\r\n");
		if (mSocket != null) {
			byte[] data;
			try {
				data = builder.toString().getBytes("GB2312");
				SocketHelper.send(mSocket, data);
				return true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Follows the same send and return rules as sendPubMsg, with fixed sig, t, channel 5 and type
	 * 2, and the receiver given as ownerid.
	 */
	public static boolean sendPriMsg(int msgid, SocketClient mSocket,
			ChatInfo chatinfo, String from, String fcid, String msg) {

		String content = String.format(
				"id=%d&sig=0&t=0&ownerid=%s&channel=5&type=2&content=", msgid, fcid);

		StringBuilder builder = new StringBuilder(content);
		builder.append(from).append(":")
				.append(msg).append("\r\n");

		if (mSocket != null) {
			byte[] data;
			try {
				data = builder.toString().getBytes("GB2312");
				SocketHelper.send(mSocket, data);
				return true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Login line on channel 0: the login sig comes from slot 5, t from slot 3, and the content is
	 * login:slot 9:slot 6, where slot 6 is the URL-encoded chat name. A null chatinfo sends
	 * nothing.
	 */
	public static void login(int msgid, SocketClient mSocket,
			ChatInfo chatinfo) {

		if (chatinfo == null) {
			return;
		}
		String content = String
				.format("id=%d&sig=%s&t=%s&channel=0&type=0&content=login:%s:%s\r\n",
						msgid, chatinfo.getChatText5(), chatinfo.getChatText3(),
						chatinfo.getChatText9(), chatinfo.getChatText6());
		SocketHelper.send(mSocket, content.getBytes());
	}

	/**
	 * Keeps only the low 32 bits, so a larger value can come back negative; for example, FFFFFFFF
	 * hex gives -1. A non-digit or an empty fcid throws NumberFormatException.
	 */
	public static int getUserId(String fcid) {
		String[] base = "0_1_2_3_4_5_6_7_8_9_A_B_C_D_E_F".split("_");
		StringBuilder builder = new StringBuilder();

		// 这一段做十进制到十六进制的转换，fcid是十进制串
		ArrayList<Integer> tmp = new ArrayList<Integer>();
		int len = fcid.length();
		for (int i = 0; i < len; i++) {
			tmp.add(Integer.parseInt(fcid.charAt(i) + ""));
		}
		int pos = 0;
		// Long division by 16, done in place: each pass divides the remaining digits and emits the
		// remainder as the next hex digit, lowest first. Example 255: pass one leaves 0,1,5 with
		// remainder F, and pass two leaves 0,0,0 with remainder F, so the result is FF = 255.
		while (pos < len) {
			int rem = 0;
			for (int j = pos; j < len; j++) {
				int cur = tmp.get(j) + rem * 10;
				tmp.set(j, cur / 16);
				rem = cur % 16;
			}
			builder.append(base[rem]);
			while (pos < len && tmp.get(pos) == 0) {
				pos++;
			}
		}

		// 这里取十六进制串的倒数8位
		String hex = builder.reverse().substring(Math.max(0, builder.length() - 8));
		// 将十六进制串转为整形
		return (int) Long.parseLong(hex, 16);
	}

	/**
	 * The file name is the name URL-encoded with the default charset, with % removed and
	 * lowercased. Its first character picks the folder: a leading 0 is stripped and the plain
	 * folder is used, 1 to 4 go to the vip folder, and anything else goes to the plain folder. An
	 * empty name throws at charAt.
	 */
	public static String getFaceImg(String name) {
		String faceres = URLEncoder.encode(name).replace("%", "")
				.toLowerCase();
		String facehead = faceres.charAt(0) + "";
		if ("0".equals(facehead)) {
			faceres = faceres.substring(1);
			faceres = "http://image.media.example/live/face/" + faceres + ".gif?"
					+ "123" + ".gif";
		} else if ("1".equals(facehead) || "2".equals(facehead)
				|| "3".equals(facehead) || "4".equals(facehead)) {
			faceres = "http://image.media.example/live/face/vip/" + faceres
					+ ".gif?" + "20131126" + ".gif";
		} else
			faceres = "http://image.media.example/live/face/" + faceres + ".gif?"
					+ "123" + ".gif";
		return faceres;
	}

	public static String getGiftSrc(int gid, int level) {
		String giftSrc = "http://image.media.example/live/gift/" + gid + "_" + level
							+ ".png?" + getToday() + ".png";
		return giftSrc;
	}

	/**
	 * Returns null only on JSONException; a sender with fewer than two underscores throws an
	 * unchecked exception instead.
	 */
	public static JSONObject parsePubMsg(String sender, String channelID,
			String msg) {

		String fn = "";
		String value = "";

		String tn = "";
		String ts = "";
		
		//没有接受者
		if (msg.indexOf("#|") == 0){
			value = msg.substring(2, msg.length());
		}else{
			// Text with no |, or starting with |, leaves ts and value empty; a leading #| means
			// there is no receiver.
			int index = msg.indexOf("|");
			if (index > 0) {
				ts = msg.substring(0, index);
				value = msg.substring(index + 1, msg.length());
			}			
		}
		JSONObject obj = new JSONObject();

		try {
			obj.put("cmd", "channel");
			obj.put("fcid", channelID);
			obj.put("value", URLDecoder.decode(value));

			sender = URLDecoder.decode(sender);
			ts = URLDecoder.decode(ts);
			// After decoding, the sender is seg_seg_frid_fn: a_b_c_d gives frid c and fn d, and fn
			// is decoded a second time. With no third underscore, neither key is set.
			int index = sender.indexOf("_");
			String part1 = sender.substring(0, index);
			String part2 = sender.substring(index + 1);
			index = part2.indexOf("_");
			part1 = part2.substring(0, index);
			part2 = part2.substring(index + 1);
			if (!TextUtils.isEmpty(part2)) {
				index = part2.indexOf("_");
				if (index >= 0) {
					obj.put("frid", part2.substring(0, index));
					fn = part2.substring(index + 1);
					fn = URLDecoder.decode(fn);
					obj.put("fn", fn);
				}
			}

			if (TextUtils.isEmpty(ts)) {

				obj.put("tcid", "");
				obj.put("trid", "");
				obj.put("tn", "");
			} else {
				// The receiver is tcid_seg_seg_trid_tn: 1_2_3_4_5 gives tcid 1, trid 4 and tn 5.
				// Missing parts stay empty instead of throwing, and trid and tn are then left out.
				index = ts.indexOf("_");
				part1 = index >= 0 ? ts.substring(0, index) : ts;
				obj.put("tcid", part1);

				part2 = index >= 0 ? ts.substring(index + 1) : "";
				index = part2.indexOf("_");
				part1 = index >= 0 ? part2.substring(0, index) : part2;

				part2 = index >= 0 ? part2.substring(index + 1) : "";
				index = part2.indexOf("_");
				part1 = index >= 0 ? part2.substring(0, index) : part2;
				part2 = index >= 0 ? part2.substring(index + 1) : "";
				if (!TextUtils.isEmpty(part2)) {
					index = part2.indexOf("_");
					if (index >= 0) {
						obj.put("trid", part2.substring(0, index));
						tn = part2.substring(index + 1);
						tn = URLDecoder.decode(tn);
						obj.put("tn", tn);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

	public static JSONObject parsePriMsg(String username, String channelID,
			String msg) {
		JSONObject jobj = new JSONObject();
		{
			try {
				jobj.put("cmd", primsg);
				jobj.put("fcid", channelID);
				jobj.put("value", URLDecoder.decode(msg));
				jobj.put("fn", URLDecoder.decode(username));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jobj;
	}

	/**
	 * Only newline-terminated lines are kept, and splitting stops at an empty line because indexOf
	 * must be greater than 0. At least one line is needed for get(0).
	 */
	public static JSONObject parseSysMsg(String msg, String temp) {
		SocketMsgParseTrackUtil.tracCParse(temp+"\n>>>\n");
		ArrayList<String> arrCmd = new ArrayList<String>();
		Stack<JSONObject> kbsjAStack = new Stack<JSONObject>();
		while (temp.indexOf("\n") > 0) {
			arrCmd.add(temp.substring(0, temp.indexOf("\n")));
			temp = temp.substring(temp.indexOf("\n") + 1, temp.length());
		}
		JSONObject jobj = new JSONObject();
		{
			boolean word = false;
			kbsjAStack.push(jobj);
			String[] resarr = null;
			if ("cmd=notifygift".equals(arrCmd.get(0))) {
				String resIdx = arrCmd.get(2);
				resIdx = resIdx.substring(resIdx.indexOf("<") + 1,
						resIdx.indexOf(">"));
				resarr = resIdx.split("\\|");
				JSONArray resjArray = new JSONArray();
				for (int i = 3; i < arrCmd.size() - 2; i++) {
					JSONObject jobj1 = new JSONObject();
					String[] respart = arrCmd.get(i).split("\\|");
					for (int j = 0; j < resarr.length && j < respart.length; j++) {
						try {
							jobj1.put(resarr[j], respart[j]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					resjArray.put(jobj1);
				}
				try {
					jobj.put("cmd", notifygift);
					jobj.put("giftlist", resjArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jobj;
			}
			// Other notices: name{ adds a child to an array under that name in the current object
			// and pushes it, name<a|b>{ also sets field names for headerless rows, key=value sets
			// a field, and } pops. For example, the lines cmd=x, list<a|b>{, 1|2, } give
			// {"cmd":"x","list":[{"a":"1","b":"2"}]}.
			for (String cmdtemp : arrCmd) {
				if (cmdtemp.contains("}")) {
					kbsjAStack.pop();
					continue;
				}
				if (cmdtemp.contains("{")) {
					JSONObject jobjtemp = new JSONObject();
					if (cmdtemp.indexOf("{") > 0) {
						String cmdN = "";
						if (cmdtemp.contains("<") && cmdtemp.contains(">")) {
							word = true;
							cmdN = cmdtemp.substring(0, cmdtemp.indexOf("<"));
							resarr = cmdtemp.substring(cmdtemp.indexOf("<") + 1,
									cmdtemp.indexOf(">")).split("\\|");
						} else {
							cmdN = cmdtemp.substring(0, cmdtemp.indexOf("{"));
							word = false;
						}

						JSONArray jsonArr = null;
						try {
							JSONObject jsonTmp = kbsjAStack.peek();
							if (jsonTmp.has(cmdN)) {
								jsonArr = jsonTmp.getJSONArray(cmdN);
							} else {
								jsonArr = new JSONArray();
								jsonTmp.putOpt(cmdN, jsonArr);
							}
							jsonArr.put(jobjtemp);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						kbsjAStack.push(jobjtemp);
					}
				} else {
					JSONObject jsonT = kbsjAStack.peek();
					if (cmdtemp.indexOf("=") > 0) {
						try {
							jsonT.put(
									cmdtemp.substring(0, cmdtemp.indexOf("=")),
									cmdtemp.substring(cmdtemp.indexOf("=") + 1,
											cmdtemp.length()));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						word = false;
					}
					// Every headerless row in a block writes into that block's single object, so a
					// later row overwrites an earlier one; an = line turns this mode off.
					if (word) {
						String[] respart = cmdtemp.split("\\|");
						for (int j = 0; j < resarr.length && j < respart.length; j++) {
							try {
								jsonT.put(resarr[j], respart[j]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		SocketMsgParseTrackUtil.tracCParse(jobj.toString()+"\n");
		return jobj;
	}
	
	public static String getToday() {
		return "";
	}


}
