/*
 * Keeps the current user's login state and starts each user-related HTTP request as a background
 * UserinfoThread. Most request kinds have their own task field, and a method starts a request only
 * while that field is null. The observer registered in init clears the field when the matching
 * finish callback arrives, so those kinds run at most one request at a time, and a field that is
 * never cleared blocks its request for good. Login results return through onLoginFinish, which
 * merges them into currentUserInfo and saves account credentials. For account and third-party
 * logins it then starts getMyInfo and getGiftStore.
 */
package cn.zenrevik.mod.userinfo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfDef;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.LoginInfo.TYPE;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.singninfo.SignInfo;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.StringCodec;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.mod.userinfo.handle.GetGiftStoreHandle;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class UserinfoMgrImpl implements IUserinfoMgr {

	private static final String TAG = null;
	
	/**
	 * Stays null until the first successful login callback. After that, anonymous and account
	 * credentials are both merged into this one object, and isLogin reads its login type.
	 */
	LoginInfo currentUserInfo = null;
	/**
	 * Null means the gift store has not been loaded: getGiftStore uses this as its cue to fetch,
	 * onGetGiftStoreFinish fills it, and logout clears it again.
	 */
	List giftStoreInfoList = null;
	/**
	 * A non-null task field means that request is in flight; the matching observer callback sets
	 * it back to null.
	 */
	UserinfoThread anonyLoginTask = null;
	/**
	 * Counts failed anonymous logins that were retried. onLoginFinish caps it at 3 and resets it
	 * to 0 when an anonymous login succeeds.
	 */
	int anonyLoginRetryTimes = 0;
	UserinfoThread loginPNTask = null;
	UserinfoThread getMyInfoTask = null;
	/**
	 * Counts retried profile fetches; after 3, onMyInfoFinish logs the user out instead of
	 * retrying.
	 */
	int getMyInfoRetryTimes = 0;
	UserinfoThread getUserInfoTask = null;
	UserinfoThread signByUnamePwdTask = null;
	UserinfoThread do3rdPartyLoginTask = null;
	SendGiftThread sendGiftTask = null;
	UserinfoThread updateNickNameTask = null;
	UserinfoThread toastServerBackTask = null;
	SendPlumesThread sendPlumesThread = null;
	UserinfoThread getConsumeDataTask = null;
	UserinfoThread getMoneyDataTask = null;
	UserinfoThread getPressentDataTask = null;
	UserinfoThread changeKDTask = null;
	UserinfoThread getGiftStoreTask = null;
	UserinfoThread signTask = null;
	
	@Override
	public synchronized LoginInfo getCurrentUser() {
		return currentUserInfo;
	}
	
	public void anonyLogin() {
		if (anonyLoginTask == null) {
			anonyLoginTask = new UserinfoThread(new AnonyUserinfoHandle(new LoginInfo(LoginInfo.TYPE.ANONY)), UrlManager.getAnonyUserUrl());
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(anonyLoginTask);
		}
	}
	
	@Override
	public void autoLogin() {
		// With an existing user, anonymous login is repeated only if its id or token is missing.
		// With no user, saved account credentials start loginPN, and anonymous login starts as
		// well. The first successful result becomes currentUserInfo and the second is merged into
		// it.
		if (currentUserInfo != null) {
			if (TextUtils.isEmpty(currentUserInfo.getAnonymousToken()) ||
				TextUtils.isEmpty(currentUserInfo.getAnonymousId())) {
				anonyLogin();
			}
		} else {
			if (ConfigStore.getBoolean("", "login_auto_login_select", ConfDef.VAL_LOGIN_AUTOLOGIN_YES)) {
				String pwd = ConfigStore.getString("", "login_password", "");
				String uname = ConfigStore.getString("", "login_username", "");
				if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(pwd)) {
					loginPN(uname, pwd);
				}
			}
			anonyLogin();
		}
		
	}

	/**
	 * 用户账号登录
	 * @param uname
	 * @param pwd
	 */
	@Override
	public void loginPN(String uname, String pwd) {
		if (loginPNTask == null) {
			// The account name is kept in the avatar-url field and the password in the session
			// key. onLoginFinish saves both under login_username and login_password, which
			// autoLogin reads back.
			LoginInfo info = new LoginInfo(LoginInfo.TYPE.ACCOUNT);
			info.setAvatarUrl(uname);
			info.setSessionKey(pwd);
			loginPNTask = new UserinfoThread(new PNUserinfoHandle(info), UrlManager.getLoginUrl(uname, pwd));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(loginPNTask);
		}
	}

	/**
	 * 注销登录
	 */
	@Override
	public void outLogin() {
		// Does nothing when no one is logged in; the state changes happen in onOutloginFinish.
		if (currentUserInfo != null) {
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(new UserinfoThread(new OutLoginHandle(currentUserInfo), 
					UrlManager.getLogoutUrl(currentUserInfo.getUserId(), currentUserInfo.getUserToken())));
		}
	}

	@Override
	public void init() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, observer);
	}

	@Override
	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, observer);
	}
	
	/**
	 * Checks the network before the login state and shows a toast only for the first check that
	 * fails. Any non-null user passes, including an anonymous one.
	 */
	private boolean checkContext() {
		boolean ret = true;
		if (!NetworkStateUtil.isConnected2()) {
			ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.networkErr));
			ret = false;
		} else if (currentUserInfo == null) {
			ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.loginErr));
			ret = false;
		}
		return ret;
	}

	/**
	 * 更新用户信息
	 */
	@Override
	public void getMyInfo() {
		if (getMyInfoTask == null) {
			String ppType = null;
			// Maps the login type to a request code: ACCOUNT gives "1", and THIRD_QQ or THIRD_SINA
			// give "3". Any other type, such as ANONY, returns without a request.
			if ("ACCOUNT".equals(currentUserInfo.getLoginType().name())) {
				ppType = "1";
			} else if ("THIRD_QQ".equals(currentUserInfo.getLoginType().name())){
				ppType = "3";
			} else if ("THIRD_SINA".equals(currentUserInfo.getLoginType().name())){
				ppType = "3";
			}else{
				return;
			}
			
			String pic = currentUserInfo.getAvatarUrl();
			
			// The avatar URL is encoded because it becomes a query value. For logins started by
			// loginPN, this field was seeded with the account name.
			pic = URLEncoder.encode(pic);
			
			getMyInfoTask = new UserinfoThread(new MyInfoHandle(), 
					UrlManager.getMyInfoUrl(String.valueOf(currentUserInfo.getUserId()),
					currentUserInfo.getUserToken(), pic, ppType));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(getMyInfoTask);
		}
	}
	
	@Override
	public void getUserInfo(String targetId) {
		// checkContext runs before the busy check, so a toast can appear even while a lookup is
		// already pending.
		if (checkContext() && getUserInfoTask == null) {
			 getUserInfoTask = new UserinfoThread(new UserInfoHandle(), 
					 UrlManager.getUserInfoUrl(currentUserInfo.getUserId(), targetId));
			 RefreshMode mode = RefreshMode.NET;
			 TaskExecutor.execute(getUserInfoTask);
		}
	}

	@Override
	public void signByUnamePwd(String uname, String pwd) {
		// On success, onSignFinish calls loginPN with the name and password kept here, so
		// registration leads straight into login.
		if (signByUnamePwdTask == null) {
			LoginInfo loginInfo = new LoginInfo(TYPE.ACCOUNT);
			loginInfo.setAvatarUrl(uname);
			loginInfo.setUserName(uname);
			loginInfo.setSessionKey(pwd);
			RefreshMode mode = RefreshMode.NET;
			signByUnamePwdTask = new UserinfoThread(new SignHandle(loginInfo),
					UrlManager.getSignUnameUrl(uname, pwd));
			TaskExecutor.execute(signByUnamePwdTask);
		}
	}
	
	@Override
	public void do3rdPartyLogin(LoginInfo info) {
		StringBuilder basic = null;
		// A request starts only with a non-empty access token and expiry and no third-party login
		// in flight.
		if (info != null
				&& !TextUtils.isEmpty(info.getThirdPartyAccessToken()) 
				&& !TextUtils.isEmpty(info.getThirdPartyExpiresIn())
				&& do3rdPartyLoginTask == null) {
			if (info.getLoginType() == LoginInfo.TYPE.THIRD_QQ) {
				basic = new StringBuilder(
				"http://i.userapi.example/US/2014/api/login_by_qq.jsp?access_token=");
				basic.append(info.getThirdPartyAccessToken());
				basic.append("&expires_in=");
				basic.append(info.getThirdPartyExpiresIn());
				basic.append("&client=android&app_id=YOUR_QQ_APP_ID&urlencode=1&format=json&dev_id=");
				basic.append(DeviceInfo.deviceId);
				basic.append("&dev_name=");
				basic.append(AppConfig.versionName);
				// the query carries the access token, so only the endpoint is logged
				KuwoLog.logError(TAG, "LOGIN_QQ_URL:" + basic.substring(0, basic.indexOf("?")));

			} else if (info.getLoginType() == LoginInfo.TYPE.THIRD_SINA) {
				basic = new StringBuilder(
						"http://i.userapi.example/US/2014/api/login_by_weibo.jsp?access_token=");
				basic.append(info.getThirdPartyAccessToken());
				basic.append("&expires_in=");
				basic.append(info.getThirdPartyExpiresIn());
				basic.append("&app_id=YOUR_WEIBO_APP_ID");
				basic.append("&type=weibo");
				basic.append("&format=json");
				basic.append("&uname=");
				String uname = info.getUserName();
				try {
					// If encoding fails, an empty name is sent instead of stopping the login.
					uname = StringCodec.encode(uname, "utf-8");
				} catch (Exception e) {
					uname = "";
				}
				basic.append(uname);
				basic.append("&pic=");
				// The pic parameter is filled from the phone field of the login info.
				basic.append(info.getPhone());

				// the query carries the access token, so only the endpoint is logged
				KuwoLog.logError(TAG, "LOGIN_SINA_URL:" + basic.substring(0, basic.indexOf("?")));
			} else {
				// Types other than THIRD_QQ and THIRD_SINA leave without starting a task, so
				// do3rdPartyLoginTask stays null.
				return;
			}

			do3rdPartyLoginTask = new UserinfoThread(new ThirdPrtUserinfoHandle(
					info), basic.toString());

			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(do3rdPartyLoginTask);
		}
		
	}

	
	@Override
	public void sendGift(String giftId, String moneyPrice, String broadcastId, String takeId) {
		// The busy check comes first, so no toast is shown while a gift is pending. Without a
		// current room nothing is sent and the field stays null.
		if (sendGiftTask == null && checkContext()) {
			RoomInfo currentRoom = ModMgr.getRoomMgr().getCurrentRoomInfo();
			if (currentRoom != null) {
				sendGiftTask = new SendGiftThread(new SendGiftHandle(),
						UrlManager.getSendGiftUrl(currentRoom.getRoomId(), giftId, takeId, moneyPrice, broadcastId), 
						currentUserInfo.getUserId(), currentUserInfo.getUserToken());
				RefreshMode mode = RefreshMode.NET;
				TaskExecutor.execute(sendGiftTask);
			}
		}
	}

	@Override
	public void updateNickName(String nickName) {
		if (updateNickNameTask == null) {
			// The nickname is URL-encoded for the query; onUpdateNickNameFinish frees the task
			// field.
			updateNickNameTask = new UserinfoThread(new UpdateNickNameHandler(nickName), 
					UrlManager.getUpdateNicknameUrl(URLEncoder.encode(nickName), currentUserInfo.getUserId(),
							currentUserInfo.getUserToken()));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(updateNickNameTask);
		}
	}

	@Override
	public void toastServerBack(Bitmap bmp, String filePath) {
		if (toastServerBackTask == null) {
			// Sends the picture path for audit; onUpdateCallBackFinish frees the task field.
			toastServerBackTask = new UserinfoThread(new ToastServerBack(bmp, filePath), 
					UrlManager.getAuditPictureUrl(filePath,
							String.valueOf(currentUserInfo.getUserId()),
							currentUserInfo.getUserToken()));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(toastServerBackTask);
		
		}
	}

	@Override
	public synchronized void updateGiftStore(GiftStoreInfo giftStoreInfo) {
		// Updates are dropped until the store list has been loaded.
		if (giftStoreInfo == null) {
			return;
		}
		if (giftStoreInfoList == null) {
			return;
		}
		Iterator iterator = giftStoreInfoList.iterator();
		boolean finded = false;
		while (iterator.hasNext()) {
			GiftStoreInfo temp = (GiftStoreInfo) iterator.next();
			// Entries are matched by giftId. An update whose position is lower than the stored one
			// is treated as stale and ignored. For example, with 5 stored, an update at 3 is
			// dropped, while one at 7 overwrites the quantity and position.
			if (giftStoreInfo.giftId == temp.giftId) {
				if (giftStoreInfo.position < temp.position) {
					return;
				}
				temp.quantity = giftStoreInfo.quantity;
				temp.position = giftStoreInfo.position;
				finded = true;
				break;
			}
		}
		if (!finded) {
			// An unknown giftId is appended as a new entry.
			giftStoreInfoList.add(giftStoreInfo);
		}
		
	}

	@Override
	public List getGiftStore() {
		// Returns the cached list when it exists. Otherwise it starts a fetch, but only for a
		// non-anonymous login with none pending, and returns null. Callers get the data after
		// onGetGiftStoreFinish.
		if (giftStoreInfoList != null) {
			return giftStoreInfoList;
		} else if (isLogin() && getGiftStoreTask == null) {
			getGiftStoreTask = new UserinfoThread(new GetGiftStoreHandle(), 
				UrlManager.getGiftStorehouseListUrl(currentUserInfo.getUserId(), currentUserInfo.getUserToken()));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(getGiftStoreTask);
		}
		return null;
	}

	@Override
	public void getPressentData(String sex, String size) {
		if (getPressentDataTask == null) {
			getPressentDataTask = new UserinfoThread(new getPressentDataHandler(), 
				UrlManager.getSingerGiftRecUrl(sex, size));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(getPressentDataTask);
		}
	}

	@Override
	public void getMoneyData(String user, String userToken, String size) {
		if (getMoneyDataTask == null) {
			getMoneyDataTask = new UserinfoThread(new getMoneyDataHandler(), 
				UrlManager.getRechargeUrl(user, userToken, size));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(getMoneyDataTask);
		}
		
	}

	@Override
	public void getConsumeData(String unit, String size) {
		if (getConsumeDataTask == null) {
			getConsumeDataTask = new UserinfoThread(new getConsumeDataHandler(), 
				UrlManager.getMyConsumeUrl(unit, size));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(getConsumeDataTask);
		}
	}

	@Override
	public GiftStoreInfo getGiftStoreById(int giftId) {
		// Linear scan by giftId. Returns null both when the list is not loaded and when no entry
		// matches.
		if (giftStoreInfoList != null) {
			Iterator iterator = giftStoreInfoList.iterator();
			GiftStoreInfo ret = null;
			boolean finded = false;
			while (iterator.hasNext()) {
				ret = (GiftStoreInfo) iterator.next();
				if (giftId == ret.giftId) {
					finded = true;
					break;
				}
			}
			if (!finded) {
				ret = null;
			}
			return ret;
		}
		return null;
	}

	@Override
	public void signDay(String userId, String userToken, String deviceId) {
		if (signTask == null) {
			signTask = new UserinfoThread(new SignHandler(), UrlManager.getSignInUrl(String.valueOf(userId), userToken, deviceId));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(signTask);
		}
	}

	@Override
	public void sendPlumes(String roomId, String anchorId, String num) {
		// This field is freed only by the four-argument onSendGiftFinish with type "plumes".
		if (sendPlumesThread == null && checkContext()) {
			RoomInfo currentRoom = ModMgr.getRoomMgr().getCurrentRoomInfo();
			if (currentRoom != null) {
				LoginInfo loginInfo = ModMgr.getUserMgr().getCurrentUser();
				sendPlumesThread = new SendPlumesThread(UrlManager.getGiftSendUrl(
						loginInfo.getUserId(), loginInfo.getUserToken(), 
						currentRoom.getRoomId(), 
						roomId, 
						anchorId, num), 
						new SendPlumesHandle());
				RefreshMode mode = RefreshMode.NET;
				TaskExecutor.execute(sendPlumesThread);
			}
		}
	}
	
	/**
	 * Registered in init and removed in release. Each callback frees its task field so the next
	 * call can start a request.
	 */
	UserInfoObserver observer = new UserInfoObserver() {
		
		@Override
		public void IUserInfoObserver_onUpdateAccount(ChangeInfo changInfo) {
			if (changInfo != null) {
				// Coin and shell are overwritten only when the change carries a non-empty value,
				// so a partial change keeps the other balance.
				if (!TextUtils.isEmpty(changInfo.getCoin())) {
					ModMgr.getUserMgr().getCurrentUser().getUserPage().setCoin(changInfo.getCoin());
				}
				if (!TextUtils.isEmpty(changInfo.getShell())) {
					ModMgr.getUserMgr().getCurrentUser().getUserPage().setShell(changInfo.getShell());
				}
			}
		}
		
		@Override
		public void IUserInfoObserver_onUpdateCallBackFinish(boolean result, Bitmap pic,
				String url, String reason) {
			toastServerBackTask = null;
		}
		
		@Override
		public void IUserInfoObserver_onUpdateNickNameFinish(boolean result, String nickName,
				String reason) {
			updateNickNameTask = null;
		}
		
		@Override
		public void IUserInfoObserver_onSendGiftFinish(boolean result,
				String msg, String extraRes) {
			// On success, msg holds the new coin balance, which is written into the user page.
			sendGiftTask = null;
			if (currentUserInfo != null && currentUserInfo.getUserPage() != null) {
				if (result) {
					currentUserInfo.getUserPage().setCoin(msg);
				}
			}
		}

		@Override
		public void IUserInfoObserver_onSendGiftFinish(boolean result,
				String msg, String extraRes, String type) {
			if ("plumes".equals(type)) {
				sendPlumesThread = null;
			}
			// A sent feather changes my feather count, which only my profile carries.
			if (result && "plumes".equals(type)) {
				getMyInfo();
			}
		}

		@Override
		public void IUserInfoObserver_onLoginFinish(boolean result, LoginInfo lgInfo) {
			// Set for account and third-party logins, which need a follow-up profile and
			// gift-store fetch.
			boolean tmp = false;
			// The finished kind's task field is freed first; the anonymous retry below depends on
			// anonyLoginTask already being null.
			if (lgInfo.getLoginType() == TYPE.ACCOUNT) {
				loginPNTask = null;
			} else if (lgInfo.getLoginType() == TYPE.ANONY) {
				anonyLoginTask = null;
			} else if (lgInfo.getLoginType() == TYPE.THIRD_QQ
					|| lgInfo.getLoginType() == TYPE.THIRD_SINA) {
				do3rdPartyLoginTask = null;
			}
			if (result) {
				if (currentUserInfo != null) {
					// A non-anonymous result overwrites the account fields and keeps the anonymous
					// credentials. An anonymous result fills only the anonymous id and token, so
					// an account session is not downgraded.
					if (lgInfo.getLoginType() != TYPE.ANONY) {
						currentUserInfo.setLoginType(lgInfo.getLoginType());
						currentUserInfo.setAccountId(lgInfo.getUserId());
						currentUserInfo.setAccountToken(lgInfo.getUserToken());
						currentUserInfo.setAvatarUrl(lgInfo.getAvatarUrl());
						currentUserInfo.setUserName(lgInfo.getUserName());
					} else {
						currentUserInfo.setAnonymousToken(lgInfo.getAnonymousToken());
						currentUserInfo.setAnonymousId(lgInfo.getAnonymousId());
					}
				} else {
					// With no user yet, the result object itself becomes the current user.
					currentUserInfo = lgInfo;
				}
				if (lgInfo.getLoginType() == TYPE.ACCOUNT) {
					// Saved so autoLogin can replay an account login on the next start.
					ConfigStore.putString("", "login_username", lgInfo.getAvatarUrl());
					ConfigStore.putString("", "login_password", lgInfo.getSessionKey());
					ConfigStore.putString("", "login_uid", lgInfo.getUserId());
					ConfigStore.putString("", "login_sid", lgInfo.getUserToken());
					ConfigStore.putString("", "login_nickname", lgInfo.getUserName());
					tmp = true;
				} else if (lgInfo.getLoginType() == TYPE.THIRD_QQ
						|| lgInfo.getLoginType() == TYPE.THIRD_SINA){
					tmp = true;
				} else if (lgInfo.getLoginType() == TYPE.ANONY) {
					anonyLoginRetryTimes = 0;
				}
				if (tmp) {
					// isLogin is already true here because the type was just set to a
					// non-anonymous value, so getGiftStore can start its fetch when no list is
					// cached.
					getMyInfo();
					getGiftStore();
				}
			} else {
				// Failed anonymous logins are retried while connected: the counter goes 0, 1, 2,
				// 3, and the fourth failure stops. Account and third-party failures are not
				// retried.
				if (lgInfo.getLoginType() == TYPE.ANONY &&
					anonyLoginRetryTimes < 3 && NetworkStateUtil.isConnected2()) {
					anonyLoginRetryTimes++;
					anonyLogin();
				}
			}
		}
		
		@Override
		public void IUserInfoObserver_onGetUserInfoFinish(boolean result, UserPageInfo pageInfo) {
			getUserInfoTask = null;
		}

		@Override
		public void IUserInfoObserver_onOutloginFinish(boolean b, LoginInfo logoutInfo) {
			// Logout drops the gift list and downgrades the user to ANONY. If the anonymous
			// credentials are incomplete, the user is cleared and a fresh anonymous login starts.
			giftStoreInfoList = null;
			currentUserInfo.setLoginType(TYPE.ANONY);
			if (TextUtils.isEmpty(currentUserInfo.getAnonymousId()) || 
				TextUtils.isEmpty(currentUserInfo.getAnonymousToken())) {
				currentUserInfo = null;
				anonyLogin();
			}
        }

		@Override
		public void IUserInfoObserver_onMyInfoFinish(boolean b, UserPageInfo userPage) {
			getMyInfoTask = null;
			// Success stores the profile and resets the counter. Failure retries up to 3 times
			// while connected, and after that logs out through ModMgr.getUserMgr().
			if (b) {
				getMyInfoRetryTimes = 0;
				currentUserInfo.setUserPage(userPage);
			} else {
				if (getMyInfoRetryTimes < 3 && NetworkStateUtil.isConnected2()) {
					getMyInfoRetryTimes++;
					getMyInfo();
				} else {
					ModMgr.getUserMgr().outLogin();
				}
			}
		}

		@Override
		public void onSignDataLoadFinish(RequestStatus loadStatus,
				SignInfo signInfo) {
			signTask = null;
		}

		@Override
		public void IUserInfoObserver_onPayFinish(boolean b, String message, String errorCode) {
			// A finished payment also frees sendGiftTask, and on success message holds the new
			// coin balance.
			sendGiftTask = null;
			if (currentUserInfo != null && currentUserInfo.getUserPage() != null) {
				if (b) {
					currentUserInfo.getUserPage().setCoin(message);
				}
			}
			
		}

		@Override
		public void IUserInfoObserver_onGetPressentDataFinish(boolean b,
				List recordList, String message) {
			getPressentDataTask = null;
		}

		@Override
		public void IUserInfoObserver_onGetMoneyDataFinish(boolean b,
				List rechargeList, String message) {
			getMoneyDataTask = null;
		}

		@Override
		public void IUserInfoObserver_onGetConsumeDataFinish(boolean b,
				List consumeList, String message) {
			getConsumeDataTask = null;
		}

		@Override
		public void IUserInfoObserver_onUpdateGiftStore(
                GiftStoreInfo giftStoreInfo) {
			updateGiftStore(giftStoreInfo);
		}

		@Override
		public void IUserInfoObserver_onChangeKDFinish(boolean b, ChangeInfo changeInfo,
				String message) {
			changeKDTask = null;
			
		}

		@Override
		public void IUserInfoObserver_onGetGiftStoreFinish(boolean b,
				List giftStoreInfoList, String msg) {
			getGiftStoreTask = null;
			if (b) {
				// The parameter shadows the field, so the field is assigned through
				// UserinfoMgrImpl.this.
				UserinfoMgrImpl.this.giftStoreInfoList = giftStoreInfoList;
			}
		}

		@Override
		public void IUserInfoObserver_onSignFinish(boolean b, LoginInfo logInfo) {
			signByUnamePwdTask = null;
			// The name and password come from the avatar-url and session-key fields set in
			// signByUnamePwd.
			if (b == true) {
				loginPN(logInfo.getAvatarUrl(), logInfo.getSessionKey());
			}
		}
	};

	@Override
	public boolean isLogin() {
		// True only for a non-null user whose type is not ANONY.
		if (currentUserInfo == null) {
			return false;
		}
		boolean ret = true;
		LoginInfo info = currentUserInfo;
		if (info.getLoginType() == TYPE.ANONY) {
			ret = false;
		}
		return ret;
	}

	@Override
	public void changeKD(String giftId) {
		if (changeKDTask == null) {
			changeKDTask = new UserinfoThread(new ChangeKDHandler(), 
				UrlManager.getExchangeShellUrl(giftId, currentUserInfo.getUserId(),
						currentUserInfo.getUserToken()));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(changeKDTask);
		}
	}

	@Override
	public void updateOnlineStatus(boolean b) {
		// This request is not tracked by a task field, so every call that passes checkContext
		// sends one; b is sent as "1" or "0".
		if (checkContext()) {
			UserinfoThread task = new UserinfoThread(new OnlineStatusHandle(), 
					UrlManager.getUpdateOnlineStatusUrl(currentUserInfo.getUserId(), 
							currentUserInfo.getUserToken(), b ? "1" : "0"));
			RefreshMode mode = RefreshMode.NET;
			TaskExecutor.execute(task);
		}
	}

	/**
	 * Adds a user as a friend by following them, the request RoomMgr.fav sends for the host.
	 */
	@Override
	public void addUser(String uid) {
		// Not tracked by a task field, so repeated calls send repeated requests.
		if (checkContext()) {
			TaskExecutor.execute(new UserinfoThread(new AddUserHandle(),
					UrlManager.getFavoriteUrl(currentUserInfo.getUserId(), currentUserInfo.getUserToken(), uid)));
		}
	}

	public void getChatBlackList() {
		
	}

}
