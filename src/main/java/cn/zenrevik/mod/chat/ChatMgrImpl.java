/*
 * Keeps one chat-server socket per live room and turns what it receives into app notices. After a
 * connect, the code sends a login with id 1; an ok login reply (t="1") sends a channel join with
 * id 2, and the join reply (t="0") starts the heartbeat and posts the user's own entry notice.
 * Incoming bytes go through onChunkRecv, which decodes only whole GB2312 characters, and then
 * onMsgRecv, which buffers text in szMsg, cuts out each frame ending in szEnd, parses it as XML
 * and sends system, public or private messages to SendNotice. A close that carries no exception
 * message schedules one retry after 5 seconds, which asks for a new chat signature on a background
 * task. State shared across callbacks includes chatSocket, currentChatInfo, the static chatID
 * counter and retryTime, which any received data resets to 0.
 */
package cn.zenrevik.mod.chat;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.LoginInfo.TYPE;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.net.DataBuffer;
import cn.zenrevik.base.net.DataEmitter;
import cn.zenrevik.base.net.SocketConnection;
import cn.zenrevik.base.net.SocketServer;
import cn.zenrevik.base.net.callback.CompletedListener;
import cn.zenrevik.base.net.callback.ConnectListener;
import cn.zenrevik.base.net.callback.DataListener;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.Timer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IChatMgrObserver;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.room.RoomData;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChatMgrImpl implements IChatMgr, IChatMgrObserver{
	/**
	 * Every frame ends with this terminator. onMsgRecv cuts the buffer just after it, and only
	 * frames that begin with szHead are parsed.
	 */
	public static final String szEnd = "</resp>\r\n";
	public static final String szHead = "<resp";
	/**
	 * Static, so every instance shares it. It is raised before each login, join and send. Login
	 * and join still pass the literal ids 1 and 2, while sends pass the counter's value.
	 */
	static int chatID = 0;
	SocketConnection chatSocket = null;//直播中心连接 
	private ChatInfo currentChatInfo = null;//保存直播间信息
	int retryTime = 0;//聊天服务器重连
	/**
	 * Chooses the host in connectServer: true uses getChatText10 and false uses getChatText1. init
	 * clears it when the test host is enabled, and retryConnect clears it, so every retry uses
	 * getChatText1.
	 */
	boolean conectFlag = true;
	/**
	 * Holds decoded text across socket reads until at least one full frame has arrived; any
	 * partial frame stays here for the next read.
	 */
	private StringBuilder szMsg = new StringBuilder();
	private boolean loginSuccess = false;
	private boolean channelMsgSendSuccess = false;
	
	/**
	 * Time in ms of the last forwarded notifyusercnt notice, so at most one such notice goes out
	 * per 60 seconds.
	 */
	private long notifyaudience = 0;
	
	@Override
	public void init() {
		if(AppConfig.isTestHostEnabled()){
			conectFlag = false;
		}
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CHAT, this);
	}
	
	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CHAT, this);
	}
	
	@Override
	public void connectServer(final ChatInfo chatinfo) {
		currentChatInfo = chatinfo;//保存直播间信息
		KuwoLog.logDebug("show", "connect chat server..");
		if(conectFlag)
		{
			// getChatText2 must be a decimal port string, or Integer.valueOf throws
			// NumberFormatException before any connect starts.
			SocketServer.getInstance().connect(chatinfo.getChatText10(), Integer.valueOf(chatinfo.getChatText2()), new ConnectListener() {
				public void onConnectCompleted(Exception ex, SocketConnection socket) {
					KuwoLog.logDebug("show", "connect chat server ok");
					// On a failed connect the callback returns early, so no listeners are set, no
					// login is sent and chatSocket keeps its old value.
					if (ex != null) {
						socket.close();
						return;
					}
					socket.setDataListener(new DataListener() {
						// Each connection gets its own empty carry-over buffer, so a GB2312 lead
						// byte left at the end of one read is joined to the next read on the same
						// socket.
						private byte[] pending = new byte[0];
						//对接受到的聊天服务器消息，第一次处理。
						public void onDataAvailable(DataEmitter emitter, DataBuffer bb) {
							pending = onChunkRecv(pending, bb.getBytes());
						}
					});
					socket.setClosedListener(new CompletedListener() {
						public void onCompleted(Exception ex) {
							KuwoLog.logDebug("show", "connect chat closed ok");
							if(MainActivity.getInstance() != null)
							{
								// A close with an exception message only shows a toast and never
								// retries; any other close may schedule a retry.
								if(ex != null && ex.getMessage() != null)
								{
									Toast toast = Toast.makeText(MainActivity.getInstance().getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_LONG);
									toast.show();
								}
								else
								{
									// retryTime gates retries: only one retry can be pending until
									// onMsgRecv sets it back to 0 on fresh data.
									if(retryTime <= 0)
									{
										retryTime ++;
										MessageManager.getInstance().asyncRun(5000,new Runner(){
											public void call() {
												retryConnect();
											}});
									}
								}
							}
						}
					});
					++chatID;
					//登录聊天服务器
					ChatUtil.login(1, socket, chatinfo);//连接成功，第1次发送登录信息。
					// chatSocket is set only after the login is sent, so sends made before this
					// point use the previous socket, or null.
					chatSocket = socket;
				}
			});
		}
		else
		{
			// Same flow as the branch above, except the host comes from getChatText1.
			SocketServer.getInstance().connect(chatinfo.getChatText1(), Integer.valueOf(chatinfo.getChatText2()), new ConnectListener() {
				public void onConnectCompleted(Exception ex, SocketConnection socket) {
					KuwoLog.logDebug("show", "connect chat server ok");
					if (ex != null) {
						socket.close();
						return;
					}
					socket.setDataListener(new DataListener() {
						private byte[] pending = new byte[0];
						//对接受到的聊天服务器消息，第一次处理。
						public void onDataAvailable(DataEmitter emitter, DataBuffer bb) {
							pending = onChunkRecv(pending, bb.getBytes());
						}
					});
					socket.setClosedListener(new CompletedListener() {
						public void onCompleted(Exception ex) {
							KuwoLog.logDebug("show", "connect chat closed ok");
							if(MainActivity.getInstance() != null)
							{
								if(ex != null && ex.getMessage() != null)
								{
									Toast toast = Toast.makeText(MainActivity.getInstance().getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_LONG);
									toast.show();
								}
								else
								{
									if(retryTime <= 0)
									{
										retryTime ++;
										MessageManager.getInstance().asyncRun(5000,new Runner(){
											public void call() {
												retryConnect();
											}});
									}
								}
							}
						}
					});
					++chatID;
					//发送登录数据
					ChatUtil.login(1, socket, chatinfo);//连接成功，第1次发送登录信息。
					chatSocket = socket;
				}
			});
		}
	}
	
	final void retryConnect()
	{
		conectFlag = false;
		LoginInfo login = ModMgr.getUserMgr().getCurrentUser();
		if(login == null)
			return;
		String uid = login.getUserId();
		String uname = login.getUserToken();
		RoomInfo crtinfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
		ChatInfo chatInfo = crtinfo.getChatInfo();
		String sig = chatInfo.getChatText9();
		RefreshMode mode = RefreshMode.NET;
		TaskExecutor.execute(new ChatThread(UrlManager.getChatSigUrl(uid, uname, crtinfo.getRoomId(), sig), new ChatSigResultHandler()));	
	}
	
	// Decodes whole GB2312 characters only; a trailing lead byte is returned to be prepended to the next chunk.
	private byte[] onChunkRecv(byte[] pending, byte[] data) {
		// Example: pending is empty and data is [0x41, 0xB0]. 0x41 is one byte, so end becomes 1.
		// 0xB0 needs two bytes but only one is left, so the loop stops, "A" is decoded and [0xB0]
		// is returned. The next read [0xA1, 0x0D] then joins it to [0xB0, 0xA1, 0x0D], and all 3
		// bytes decode.
		byte[] all = new byte[pending.length + data.length];
		System.arraycopy(pending, 0, all, 0, pending.length);
		System.arraycopy(data, 0, all, pending.length, data.length);
		int end = 0;
		while (end < all.length) {
			int step = (all[end] & 0xFF) >= 0x80 ? 2 : 1;
			if (end + step > all.length)
				break;
			end += step;
		}
		try {
			onMsgRecv(new String(all, 0, end, "GB2312"));
		} catch (UnsupportedEncodingException e) {
		}
		// Returns the undecoded tail, which is empty or a single lead byte; the caller stores it
		// as the new pending.
		return Arrays.copyOfRange(all, end, all.length);
	}
	
	//收到回复消息处理
	public void onMsgRecv(String msg) {
		SocketMsgParseTrackUtil.tracChat(msg);
		szMsg.append(msg);
		// Any received data clears the retry gate, so a later clean close can schedule a new
		// retry.
		retryTime = 0;
		while(true)
		{
			int pos = szMsg.indexOf(szEnd);
			if(pos > 0)
			{
				// szEnd is 9 characters long. For the buffer "<resp t=\"1\"><result
				// status=\"ok\"/></resp>\r\n<resp", pos moves past the terminator, the first frame
				// is removed, and "<resp" stays buffered for the next read.
				pos += szEnd.length();
				String szFullMsg = szMsg.substring(0, pos);
				szMsg.delete(0, pos);
				
				// A frame that does not start with szHead has already been removed from the
				// buffer, so it is dropped without parsing.
				if(szFullMsg.indexOf(szHead) == 0) {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					try {
						// 禁止DOCTYPE声明，防止外部实体注入
						dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// 解析器不支持该特性
					}
					DocumentBuilder dBuilder;
					try {
						dBuilder = dbFactory.newDocumentBuilder();
						// The frame string is encoded again as UTF-8 bytes for the parser. Any
						// parse or attribute failure ends in the catch below, and only this frame
						// is lost.
						Document xmlDocument = dBuilder.parse(new ByteArrayInputStream(szFullMsg.getBytes("utf8")));
						Element nodeResp = xmlDocument.getDocumentElement();
						Node nodeResult = nodeResp.getFirstChild();
						// A first child named "result" marks a reply to a request. Attribute t
						// tells a login reply ("1") from a channel-join reply ("0"), and the
						// child's status attribute gives success when it equals "ok".
						if("result".equals(nodeResult.getNodeName())) {
							String cmdType = nodeResp.getAttribute("t");
							boolean result = "ok".equals(nodeResp.getFirstChild().getAttributes().getNamedItem("status").getNodeValue());
							if("1".equals(cmdType))
							{
								//登录结果
								loginSuccess = result;
								if(loginSuccess)
								{
									//登陆成功，第2次发送频道登陆请求
									++chatID;
									ChatUtil.JoinChannel(2, chatSocket, currentChatInfo);
								}
							} else if("0".equals(cmdType))
							{
								//加入频道结果
								channelMsgSendSuccess = result;
								if(channelMsgSendSuccess)
								{
									//加入频道后，启动心跳
									if(!heartBeat.isRunning()){
									  MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
										@Override
										public void call() {
											setHeartBeat();
											heartBeat.start(5*60*1000,12*60);
										}
									});
									}
								}
								// This runs after every join reply, ok or not; bFirstMessage
								// limits it to one notice until resetFirstMessage is called.
								selfEnterMsg();
							}
						}
						else if(nodeResp.hasAttribute("c")&&nodeResp.hasAttribute("t")&&nodeResp.hasAttribute("f")&& nodeResp.hasAttribute("n")) {
							String uid = nodeResp.getAttribute("c");
							String uname = nodeResp.getAttribute("n");
							String userid = nodeResp.getAttribute("f");
							String type = nodeResp.getAttribute("t");
							String msgText;
							msgText = nodeResp.getFirstChild().getNodeValue();
							// Text containing "cmd=" is handled as a system message whatever its t
							// value.
							if(!"0".equalsIgnoreCase(type) && msgText.contains("cmd=")){ //系统消息一种解析方式
								type = "0";
							}
							if ("0".equalsIgnoreCase(type)) {   //  系统消息
								JSONObject jobj = ChatUtil.parseSysMsg(uname, msgText);
								// getString throws JSONException when "cmd" is missing, and the
								// outer catch then drops the frame.
								String cmd = jobj.getString("cmd");
								if(!TextUtils.isEmpty(cmd)){
									if(cmd.equals("notifyaudience")){
										//频道内进入或退出新用户,
										RoomData.getInstance().updateUsers(jobj);
									}else if(cmd.equals("notifyusercnt")){
										//频道内用户数
										if((System.currentTimeMillis() - notifyaudience) > 60*1000){
											notifyaudience = System.currentTimeMillis();
											SendNotice.SendNotice_SysMsg(jobj);
										}
									}else if(cmd.equals("notifyenter")){
										//进入房间的通知
										noticeEntry(jobj);
									}else if(cmd.equalsIgnoreCase("notifygift")){
										//频道内粉丝送礼(VIP)
										noticeGiftEx(jobj);
									}else if(cmd.equalsIgnoreCase("notifyfansrank")){
										//频道内粉丝排名
										noticeFansrank(jobj);
									}else if(cmd.equalsIgnoreCase("notifyselectedsong")){
										//点歌
										noticeSelectedsong(jobj);
									}else if(cmd.equalsIgnoreCase("notifykick")){
										//踢出房间通知
										noticeKick(jobj);
									}else if(cmd.equalsIgnoreCase("notifyuserpointchange")){
										//房间积分变化通知
										noticeUserpointChange(jobj);
									}else if(cmd.equalsIgnoreCase("notifydj")){
										//房间DJ变化通知
										noticeDJ(jobj);
									}else if(cmd.equalsIgnoreCase("notifyfanstop")){
										//封号信息变化通知
										noticeFansTop(jobj);
									}else if(cmd.equalsIgnoreCase("notifystorehouse")){
										//礼物库存发生变化通知
										noticeGiftStoreChange(jobj);
									}else if(cmd.equals("notifyaccount")){
										//账户变化
									    noticeAccount(jobj);
									}else if(cmd.equalsIgnoreCase("notifyaffiche")){
										//管理员公告
										SendNotice.SendNotice_SysMsg(jobj);
									}
								}
							}else if ("1".equalsIgnoreCase(type)) { //频道消息
								JSONObject retObj = ChatUtil.parsePubMsg(uname,userid,msgText);
								// A public message that ChatUtil cannot parse returns null and is
								// not sent on.
								if(retObj != null) SendNotice.SendNotice_PubMsg(retObj);
							}else if ("2".equalsIgnoreCase(type)) {//单对单的消息 (私信:别人发给你的)
								JSONObject retObj = ChatUtil.parsePriMsg(uname,userid,msgText);
								SendNotice.SendNotice_PriMsg(retObj);	
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else
			{
				break;
			}
		}
	}

	long notifyFansrank = 0;
	/**
	 * Turns the JSON into a ChangeInfo and sends an account-update notice; a null object is
	 * ignored.
	 */
	private void noticeAccount(JSONObject jobj) {
        if(jobj != null){
           cn.zenrevik.mod.userinfo.SendNotice.SendNotice_OnUpdateAccount(ChangeInfo.fromJson(jobj));
        }
    }
	private void noticeDJ(JSONObject jobj) {
		SendNotice.SendNotice_SysMsg(jobj);
	}

	private void noticeFansTop(JSONObject jobj) {
		SendNotice.SendNotice_SysMsg(jobj);
	}
	
	private void noticeFansrank(JSONObject jobj) {
		// Uses its own timestamp, notifyFansrank, so rank notices are limited to one per 60
		// seconds, separately from the user-count limit.
		if((System.currentTimeMillis() - notifyFansrank) > 60*1000){
			notifyFansrank = System.currentTimeMillis();
			SendNotice.SendNotice_SysMsg(jobj);
		}
	}

	/**
	 * Expects nested giftlist[].gift[] arrays. Each gift is tagged cmd=notifygift and sent as its
	 * own system notice, and a gift that cannot be tagged is skipped.
	 */
	private void noticeGift(JSONObject jobj){
		JSONArray arrs = jobj.optJSONArray("giftlist");
		if(arrs != null){
			for(int i =0 ; i < arrs.length(); i ++){
				JSONObject item = arrs.optJSONObject(i);
				if(item != null){
					JSONArray gitfs = item.optJSONArray("gift");
					if(gitfs != null){
						for(int j = 0; j < gitfs.length(); j ++){
							JSONObject itemJson = gitfs.optJSONObject(j);
							if(itemJson != null){
								try {
									itemJson.put("cmd", "notifygift");
								} catch (JSONException e) {
									e.printStackTrace();
									continue;
								}
								SendNotice.SendNotice_SysMsg(itemJson);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads a flat giftlist array. Each entry is tagged cmd=notifygift and sent alone; this is the
	 * variant the notifygift dispatch calls.
	 */
	private void noticeGiftEx(JSONObject jobj){
		JSONArray arrs = jobj.optJSONArray("giftlist");
		if(arrs != null){
			for(int j = 0; j < arrs.length(); j ++){
				JSONObject itemJson = arrs.optJSONObject(j);
				if(itemJson != null){
					try {
						itemJson.put("cmd", "notifygift");
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					SendNotice.SendNotice_SysMsg(itemJson);
				}
			}
		}
	}
	
	private void noticeUserpointChange(JSONObject jobj) {
		SendNotice.SendNotice_SysMsg(jobj);
	}

	private void noticeSelectedsong(JSONObject jobj) {
		// A song request is sent twice: once as a song-status notice and once as a system notice.
		SendNotice.SendNotice_onSongStatusMsg(jobj);
		SendNotice.SendNotice_SysMsg(jobj);
	}

	private void noticeKick(JSONObject jobj) {
		String type = jobj.optString("type");
		if(TextUtils.isEmpty(type))
			return;
		// Only kick types 1, 2 and 4 reach the UI; an empty or other type is ignored.
		if("1".equals(type) || "2".equals(type) || "4".equals(type))
		{
			SendNotice.SendNotice_SysMsg(jobj);
		}
	}
	
    private void noticeGiftStoreChange(JSONObject jobj) {
        if(jobj != null){
            GiftStoreInfo info = new GiftStoreInfo();
            // optInt returns 0 for a missing or non-numeric field. "version" is stored into
            // position.
            info.giftId = jobj.optInt("gid");
            info.quantity = jobj.optInt("cnt");
            info.position = jobj.optInt("version");
            cn.zenrevik.mod.userinfo.SendNotice.SendNotice_OnChangeGiftStore(info);
        }
    }

	private void noticeEntry(JSONObject jobj) {
		// Expects userlist[].user[]. A user is sent on only if its id is under 10 characters, and
		// a missing id counts as "" and passes. A userlist item with no "user" array stops the
		// outer loop, so later items are skipped.
		JSONArray arrs = jobj.optJSONArray("userlist");
		if(arrs != null){
			for(int i =0 ; i < arrs.length(); i ++){
				JSONObject item = arrs.optJSONObject(i);
				if(item != null){
					JSONArray users = item.optJSONArray("user");
					if(users != null){
						for(int j = 0; j < users.length(); j ++){
							JSONObject itemJson = users.optJSONObject(j);
							if(itemJson != null){
                                if(itemJson.optString("id", "").length() < 10){
                                    try {
                                        itemJson.put("cmd", "notifyenter");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    SendNotice.SendNotice_SysMsg(itemJson);
                                }
							}
						}
					}else{
						break;
					}
				}
			}
		}
	}

	/**
	 * 自己进入房间的消息
	 */
	boolean bFirstMessage = true;

	public void resetFirstMessage() {
		bFirstMessage = true;
	}

    private void selfEnterMsg() {
        // The notice is built on the message thread through syncRun. Missing page fields fall back
        // to "0" or to the user or anonymous id, and the flag is cleared afterwards even when
        // nothing was sent.
        if(bFirstMessage){
            final JSONObject jchatItem = new JSONObject();
            MessageManager.getInstance().syncRun( new Runner(){
                    @Override
                    public void call() {
                        try {
                            UserPageInfo info = ModMgr.getUserMgr().getCurrentUser().getUserPage();
                            if(info == null){
                                bFirstMessage = false;
                                return;
                            }
                            // Users with no token, or with anonymous login, get no entry notice.
                            if (TextUtils.isEmpty(ModMgr.getUserMgr().getCurrentUser().getUserToken() ) 
                                    || ModMgr.getUserMgr().getCurrentUser().getLoginType() == TYPE.ANONY) {
                                    bFirstMessage = false;
                                    return;
                            }
                            jchatItem.put("cmd", "notifyenter");
                            jchatItem.put("nickname", info.getNickname() == null ? info.getUserId() : info.getNickname());
                            jchatItem.put("richlvl", info.getRichLevel() == null ? "0" : info.getRichLevel());
                            jchatItem.put("id", info.getUserId() == null ? ModMgr.getUserMgr().getCurrentUser().getAnonymousId() : info.getUserId());
                            jchatItem.put("rid", info.getRid() == null ? "0" : info.getRid());
                            jchatItem.put("guardid", "0");
                            jchatItem.put("identity", info.getIdentity() == null ? "0" : info.getIdentity());
                            jchatItem.put("platform", "1");
                            jchatItem.put("onlinestatus",  info.getOnlineStatus());
                            
                            SendNotice.SendNotice_SysMsg(jchatItem);
                        } catch (JSONException e) {
                            bFirstMessage = false;
                        }
                    }
                });
            bFirstMessage = false;
        }
    }

	/**
	 * Blocked words from the last word-list load; null until it arrives.
	 */
	ArrayList<String> keyWords = null;

	/**
	 * Masks every loaded blocked word with one '*' per character.
	 */
	public String filterMsg(String mString){
		if (keyWords != null) {
			for (String word : keyWords) {
				// Words are matched as literal text, and each one is replaced by as many '*' as it
				// has characters, line breaks included. Example: keyWords ["ab"] turns "xaby" into
				// "x**y". Words are applied in list order, so later words see text already masked.
				mString = mString.replace(word, word.replaceAll("(?s).", "*"));
			}
		}
		return mString;
	}
	//发送弹幕数据到聊天服务器
	public boolean sendPriMsg(ChatInfo chatInfo, String src, String dst, String msg){
		// Raises the shared counter and passes it as this request's id. The send uses chatSocket
		// whatever its current state.
		++chatID;
		return ChatUtil.sendPriMsg(chatID, chatSocket, chatInfo, src, dst, msg);
	}

	//发送弹幕数据到聊天服务器
	public boolean sendPubMsg(ChatInfo chatInfo,String src, String msg){
		++chatID;
		return ChatUtil.sendPubMsg(chatID, chatSocket, chatInfo, src, msg);
	}
	
	/**
	 * Each tick sends another heartbeat request.
	 */
	Timer heartBeat = new Timer(new TimerListener() {
		public void onTimer(Timer timer) {
			setHeartBeat();
		}});
	
	final void setHeartBeat() {
		// With no current user, no heartbeat is sent. Otherwise the URL carries the user id,
		// token, chat signature, room id, duration base, live status and viewer count, and the
		// request runs on a TaskExecutor thread.
		LoginInfo loginInfo = ModMgr.getUserMgr().getCurrentUser();
		if(loginInfo == null)
			return;
		String uid = loginInfo.getUserId();
		String token = loginInfo.getUserToken();
		Log.i("HeartBeat", "setHeartBeat");
	    RoomInfo crtRoomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
	    int status = crtRoomInfo.getLiveStatus();
	    int pvcount = crtRoomInfo.getViewerCount();
		RefreshMode mode = RefreshMode.NET;
		TaskExecutor.execute(new ChatThread(UrlManager.getHeartbeatUrl(uid, token,
				crtRoomInfo.getChatInfo().getChatText9(), crtRoomInfo.getRoomId(), crtRoomInfo.getDurationBase()+"", status + "", pvcount+""),
				new HeartBeatResultHandler()));
	}

	public void closeServer() {
		// Closes the current socket if there is one and always stops the heartbeat timer.
		if(chatSocket != null)
			chatSocket.close();
		heartBeat.stop();
	}

	@Override
	public void getHFKeyWork() {
		// Loads the blocked-word list in the background. Until a list is stored, filterMsg returns
		// text unchanged.
		TaskExecutor.execute(new ChatThread(UrlManager.getHFUrl(), new FHResultHandler()));
	}

	@Override
	public void IChatMgrObserver_onHFKeyWordLoad(boolean result, HashMap map) {
		// On success, the list under key "0" replaces keyWords. On failure, the previous list
		// stays in place.
		if (result) {
			keyWords = (ArrayList<String>) map.get("0");
		}
	}

	/**
	 * The remaining observer callbacks are empty here.
	 */
	@Override
	public void IChatMgrObserver_onChatSigUpdated() {
	}

	@Override
	public void IChatMgrObserver_onSysMsg(JSONObject obj) {
	}

	@Override
	public void IChatMgrObserver_onPubMsg(JSONObject obj) {
	}

	@Override
	public void IChatMgrObserver_onPriMsg(JSONObject obj) {
	}
}
