/*
 * Runs the side menu of the main activity: it shows the user's coin count, nickname, level icon,
 * avatar and online switch, and sends menu clicks to other screens. init() looks up the menu views
 * through MainActivity, registers this object as the click, switch and menu-close listener, and
 * attaches the user-info observer. release() detaches that observer, so init() and release() must
 * bracket the menu's life. Requests from the online switch and the sign-in dialog go through the
 * user manager, and their results come back through the observer callbacks. The isManual and
 * sign_flag fields carry state between those callbacks and the handlers.
 */
package cn.zenrevik.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.singninfo.SignInfo;
import cn.zenrevik.base.pic.cache.PicCacheFacade;
import cn.zenrevik.base.pic.cache.PicLoadListener;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.slidingmenu.OnClosedListener;
import cn.zenrevik.base.upgrade.UpdateHolder;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringCodec;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.room.RoomDefine;
import cn.zenrevik.ui.hall.LivehallFragment;
import cn.zenrevik.ui.room.EmoticonParser;
import cn.zenrevik.ui.user.calender.CalendarView;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KuwoSwitch;
import cn.zenrevik.ui.utils.UIUtils;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MenuControll implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,OnClosedListener  {
	/**
	 * These view fields are filled by init(). The coin callbacks check xiubi for null before
	 * writing to it.
	 */
	TextView userName, xiubi;
	ImageView userIcon;
	LinearLayout lay_login, lay_login_yes;
	/**
	 * Online-status toggle. It is visible only when the permission check in
	 * IUserInfoObserver_onMyInfoFinish passes.
	 */
	KuwoSwitch mSwitch;
	private EditText et_search;
	// 标题栏
	private TextView tv_sign_in;
	/**
	 * The calendar and its arrow views are replaced each time showSignDialog inflates a new
	 * dialog, so onSignDataLoadFinish redraws the most recently built one.
	 */
	CalendarView calendar;
	private ImageButton calendarLeft;
	TextView calendarCenter;
	private ImageButton calendarRight;
	/**
	 * Set by initSign from the sign record and by a successful sign callback. It decides which
	 * button the sign dialog offers.
	 */
	boolean sign_flag = false;
	private SimpleDateFormat format;
	
	/**
	 * While true, onCheckedChanged treats a switch change as a user request. It is set false just
	 * before a failed update puts the switch back, so that one change event is skipped and the
	 * flag resets to true.
	 */
	boolean isManual = true;// 是否是自动设置开关状态

	/**
	 * Created on first use by showProcess and reused afterwards. hideProcess cancels it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Attached under OBSERVER_USERINFO in init(). Each callback copies one user-manager result
	 * into the menu views.
	 */
	UserInfoObserver observer = new UserInfoObserver() {

		@Override
		public void IUserInfoObserver_onOutloginFinish(boolean bSuccess,
				LoginInfo loginInfo) {
			xiubi.setText("0");
			// 设置文本和图标
			// 设置显示图片
			int rid = EmoticonParser.getInstance().getResId("f" + 0,
					MainActivity.getInstance(), R.drawable.class);
			if (rid > 0) {
				Drawable d = MainActivity.getInstance().getResources()
						.getDrawable(rid);
				int tSize = (int) userName.getTextSize();
				int width = d.getIntrinsicWidth();
				int height = d.getIntrinsicHeight();
				// Scales the icon to the text height while keeping its aspect ratio. Example: a
				// 40x20 drawable with text size 30 gives width 40*30/20 = 60 and height 30.
				// Multiplying before dividing avoids truncating the integer ratio early.
				width = width * tSize / height;
				height = tSize;
				d.setBounds(0, 0, width, height);
				userName.setText("游客");
				userName.setCompoundDrawables(d, null, null, null);
				lay_login_yes.setVisibility(View.GONE);
				lay_login.setVisibility(View.VISIBLE);
				mSwitch.setVisibility(View.GONE);
				userIcon.setImageDrawable(MainActivity.getInstance()
						.getResources()
						.getDrawable(R.drawable.login_default));
			}
		}

		@Override
		public void IUserInfoObserver_onMyInfoFinish(boolean bSuccess,
				UserPageInfo info) {

			// A failed info load leaves every view unchanged.
			if (bSuccess) {
				xiubi.setText(info.getCoinCount());
				ModMgr.getUserMgr().getCurrentUser();
				String nickName = info.getNickName();
				if (TextUtils.isEmpty(nickName)) {
					nickName = info.getUserName();
				}
				userName.setText(nickName);
				// 判断是否为会员或黄马甲
				int permissionFlags = 0;
				try {
					permissionFlags = Integer.valueOf(info.getPermissionFlags());
				} catch (Throwable e) {
				}
				// The switch is shown when any of bits 4, 8 or 0x10 is set, or when bit 1 is set.
				// Example: flags "8" shows it, and flags "2" hides it.
				if ((permissionFlags & 4) == 0
						&& (permissionFlags & 8) == 0
						&& (permissionFlags & 0x10) == 0
						&& (permissionFlags & 1) != 1) {
					mSwitch.setVisibility(View.GONE);
				} else {
					mSwitch.setVisibility(View.VISIBLE);
					// The listener is removed while the server state is applied, so this
					// setChecked does not reach onCheckedChanged and send an update. It is
					// attached again afterwards.
					mSwitch.setOnCheckedChangeListener(null);
					// Only the online flag "1" checks the switch. Any other value, including null,
					// unchecks it.
					if ("1".equals(info.getOnlineFlag())) {
						mSwitch.setChecked(true);
					} else {
						mSwitch.setChecked(false);
					}
					mSwitch.setOnCheckedChangeListener(MenuControll.this);
				}
				// 设置显示图片
				int rid = EmoticonParser.getInstance().getResId(
						"f" + info.getLevel(), MainActivity.getInstance(),
						R.drawable.class);
				if (rid > 0) {
					Drawable d = MainActivity.getInstance().getResources()
							.getDrawable(rid);
					int tSize = (int) userName.getTextSize();
					int width = d.getIntrinsicWidth();
					int height = d.getIntrinsicHeight();
					width = width * tSize / height;
					height = tSize;
					d.setBounds(0, 0, width, height);
					userName.setCompoundDrawables(d, null, null, null);
					lay_login.setVisibility(View.GONE);
					lay_login_yes.setVisibility(View.VISIBLE);
				}
				// Reads the avatar from the current user's page rather than from the info
				// parameter.
				setImageOnlineRes();
				SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
				Date now = new Date(System.currentTimeMillis());
			}
		}

		@Override
		public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean bSuccess) {
			// On failure the switch is flipped back. isManual is cleared first so the change event
			// raised by setChecked does not send another request. The progress dialog shown by
			// onCheckedChanged is hidden on both outcomes.
			if (!bSuccess) {
				isManual = false;
				mSwitch.setChecked(mSwitch.isChecked()?false:true);
				ToastUtils2.showToast("出错了,请稍后再试！");
			}
			hideProcess();
		}

		@Override
		public void IUserInfoObserver_onUpdateNickNameFinish(boolean bSuccess,
				String nickName, String errMsg) {
			hideProcess();
			if (bSuccess) {
				// The nickname from the result is URL-decoded before it is shown.
				userName.setText(URLDecoder.decode(nickName));
			}
		}

		// 刷新秀币相关方法
		@Override
		public void IUserInfoObserver_onSendGiftFinish(boolean bSuccess,
				String accountId, String errMsg) {
			// After a gift or a payment, the accountId argument is what appears as the coin text.
			if (bSuccess) {
				if (null != xiubi) {
					xiubi.setText(accountId);
				}
			}
		}

		@Override
		public void IUserInfoObserver_onPayFinish(boolean bSuccess,
				String accountId, String errMsg) {
			if (bSuccess) {
				if (null != xiubi) {
					xiubi.setText(accountId);
				}
			}
		}

		@Override
		public void IUserInfoObserver_onUpdateAccount(ChangeInfo changeInfo) {
			// Only a non-empty coin value replaces the text, so an update without a coin leaves
			// the old count in place.
			if (null != xiubi && null != changeInfo) {
				String coin = changeInfo.getCoin();
				if (!TextUtils.isEmpty(coin)) {
					xiubi.setText(coin);
				}
			}
		}

		@Override
		public void IUserInfoObserver_onChangeKDFinish(boolean bSuccess,
				ChangeInfo changeInfo, String errorMsg) {
			if (bSuccess && null != xiubi && null != changeInfo) {
				String coin = changeInfo.getCoin();
				if (!TextUtils.isEmpty(coin)) {
					xiubi.setText(coin);
				}
			}
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onSignDataLoadFinish(RoomDefine.RequestStatus status,
				SignInfo sinfo) {
			// On success the returned date is added to the current user's sign record and the
			// calendar is redrawn. sign_flag is set so the next dialog shows the signed state. Any
			// other status changes nothing.
			if (RoomDefine.RequestStatus.SUCCESS == status) {
				CalendarView.isSign = true;
				ModMgr.getUserMgr().getCurrentUser().getUserPage()
						.getSignRecord().addSignDate(sinfo.getDate());
				calendar.invalidate();
				sign_flag = true;
				ToastUtils2.showToast("签到成功,连续签到七天可到PC端开启宝箱哦");
			}
		}

		@Override
		public void IUserInfoObserver_onUpdateCallBackFinish(boolean bSuccess,
				Bitmap img, String largeUrl, String tinyUrl) {
			// The uploaded bitmap is shown directly, without going through the avatar cache path.
			if (bSuccess) {
				userIcon.setImageBitmap(img);
			}
		}

		// 获取用户信息
		@Override
		public void IUserInfoObserver_onGetUserInfoFinish(boolean bSuccess,
				UserPageInfo info) {
			if (bSuccess && xiubi != null) {
				xiubi.setText(info.getCoinCount());
			}
		}
	};

	/**
	 * Every lookup goes through MainActivity.getInstance().findViewById, so this must run after
	 * the activity's layout holds these ids and before any observer callback touches the views.
	 */
	public void init() {
		// user
		tv_sign_in = (TextView) MainActivity.getInstance().findViewById(
				R.id.tv_sign_in);
		userIcon = (ImageView) MainActivity.getInstance().findViewById(
				R.id.head_icon);
		userName = (TextView) MainActivity.getInstance().findViewById(
				R.id.user_name);
		xiubi = (TextView) MainActivity.getInstance().findViewById(
				R.id.xiu_coin);
		et_search = (EditText) MainActivity.getInstance()
				.findViewById(R.id.et_search);
		mSwitch = (KuwoSwitch) MainActivity.getInstance().findViewById(
				R.id.switch_time);
		// Attached here once. IUserInfoObserver_onMyInfoFinish later detaches and reattaches it
		// around the state changes it makes itself.
		mSwitch.setOnCheckedChangeListener(this);

		userIcon.setOnClickListener(this);
		tv_sign_in.setOnClickListener(this);
		lay_login_yes = (LinearLayout) MainActivity.getInstance()
				.findViewById(R.id.lay_login_yes);
		lay_login = (LinearLayout) MainActivity.getInstance().findViewById(
				R.id.lay_login);
		lay_login.setOnClickListener(this);
		// menu
		MainActivity.getInstance().findViewById(R.id.menu_live_btn)
				.setOnClickListener(this);
		MainActivity.getInstance().findViewById(R.id.menu_buy_xiu_btn)
				.setOnClickListener(this);
		MainActivity.getInstance().findViewById(R.id.menu_history_btn)
				.setOnClickListener(this);
		MainActivity.getInstance().findViewById(R.id.menu_update_btn)
				.setOnClickListener(this);
		MainActivity.getInstance().findViewById(R.id.menu_search_btn)
				.setOnClickListener(this);
		MainActivity.getInstance().findViewById(R.id.menu_noble_btn)
				.setOnClickListener(this);
		MainActivity.getInstance().findViewById(R.id.menu_vip_btn)
				.setOnClickListener(this);
		MainActivity.getInstance().findViewById(R.id.menu_pri_btn)
				.setOnClickListener(this);

		// release() detaches this same observer instance.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO,
				observer);
		// Closing the menu calls onClosed, which hides the keyboard.
		FragmentControl.getInstance().getMenu().setOnClosedListener(this);
		TextView version = (TextView) MainActivity.getInstance().findViewById(
				R.id.iv_update);
		version.setText("当前版本:V" + AppConfig.versionName);

		// Syncs the feedback agent's default conversation. Both sync callbacks are empty, so the
		// sync result is not used here.
		agent = new FeedbackAgent(MainActivity.getInstance());
		Conversation conversation = agent.getDefaultConversation();

		Conversation.SyncListener callback = new Conversation.SyncListener() {
			@Override
			public void onReceiveDevReply(List replies) {
			}

			@Override
			public void onSendUserReply(List replies) {

			}
		};
		conversation.sync(callback);
	}



	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Skips exactly one event, the one caused by the switch being put back after a failed
		// update.
		if (!isManual) {
			isManual = true;
			return;
		}
		//网络没链接给出友好提示
		if (!NetworkStateUtil.isConnected2()) {
			// When offline, a tip is shown and the switch is set back to its previous state
			// instead of sending an update.
			ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.nonet_tip));
			mSwitch.setChecked(isChecked?false:true);;
		} else {
			// The result arrives at IUserInfoObserver_onUpdateOnlineStatusFinish, which hides the
			// progress dialog opened next.
			ModMgr.getUserMgr().updateOnlineStatus(isChecked);
			showProcess("请稍候..");
		}
	}

	@Override
	public void onClick(View v) {
		//网络没链接给出友好提示
		if (!NetworkStateUtil.isConnected2()) {
			ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.nonet_tip));
			FragmentControl.getInstance().getMenu().close();
			return;
		}
		// Every case that breaks falls through to closing the menu. Search input rejected by
		// validation returns early, so the menu stays open for correction.
		switch (v.getId()) {
		case R.id.lay_login:// 跳转登录注册
			JumperUtils.JumpToKuwoLogin();
			break;
		case R.id.head_icon:// 跳转个人信息
			//如果未登录
			LoginInfo info = ModMgr.getUserMgr().getCurrentUser();
			// The profile screen needs a logged-in, non-anonymous user with a loaded user page.
			// The other gated items check only the login type.
			if(info != null&&info.getLoginType() != LoginInfo.TYPE.ANONY&&info.getUserPage()!=null){
				JumperUtils.jumpToMyInfoFragment();
			}else{
				showLoginDialog();
			}
			break;
		case R.id.tv_sign_in:// 签到
			showSignDialog();
			break;
		case R.id.menu_live_btn:// 直播大厅
			FragmentControl.getInstance()
					.naviFragment(LivehallFragment.class.getName());
			break;
		case R.id.menu_buy_xiu_btn:// 充值
			 info = ModMgr.getUserMgr().getCurrentUser();
			 if(info != null&&info.getLoginType() != LoginInfo.TYPE.ANONY){
				 JumperUtils.jumpToPayFragment();
			 }else{
				 showLoginDialog();
			 }
			break;
		case R.id.menu_history_btn:// 意见反馈
			 info = ModMgr.getUserMgr().getCurrentUser();
			 if(info != null&&info.getLoginType() != LoginInfo.TYPE.ANONY){
				 JumperUtils.jumpToFeedbackFragment();
			 }else{
				 showLoginDialog();
			 }
			break;
		case R.id.menu_update_btn:// 检测更新
			UpdateHolder.manualCheckUpdate();
			break;
		case R.id.menu_search_btn:// search id
			// The input must be non-empty, all digits, and 3 to 12 characters long. Example: "12"
			// is too short, "123" passes, and a 13-digit value is rejected.
			String op = et_search.getText().toString();
			if (TextUtils.isEmpty(op)) {
				ToastUtils2.showToast("请输入靓号");
				return;
			}
			if (!StringCodec.isDigits(op)) {
				ToastUtils2.showToast("靓号必须是数字");
				return;
			}
			if (op.length() < 3) {
				ToastUtils2.showToast("请输入大于2位数的靓号");
				return;
			}
			if (op.length() > 12) {
				ToastUtils2.showToast("请输入小于12位数的靓号");
				return;
			}
			JumperUtils.jumpToOnlineResultFragment(7);
			UIUtils.hideKeyboard(FragmentControl.getInstance().getMenu());
			break;
		case R.id.menu_noble_btn:// 男神风云榜
			info = ModMgr.getUserMgr().getCurrentUser();
			if(info != null&&info.getLoginType() != LoginInfo.TYPE.ANONY){
				JumperUtils.jumpToOnlineResultFragment(3);
			}else{
				showLoginDialog();
			}
			break;
		case R.id.menu_vip_btn:// 榜内min/vip
			info = ModMgr.getUserMgr().getCurrentUser();
			if(info != null&&info.getLoginType() != LoginInfo.TYPE.ANONY){
				JumperUtils.jumpToOnlineResultFragment(5);
			}else{
				showLoginDialog();
			}
			break;
		case R.id.menu_pri_btn:// 榜外min/vip
		{
			JumperUtils.jumpToOnlineResultFragment(4);
		}
			break;
		default:
			break;
		}
		FragmentControl.getInstance().getMenu().close();
	}


	/**
	 * First tries the cached avatar file. If no bitmap loads, the path is cleared, the default
	 * image is shown, and the avatar URL is requested. The request listener stores the returned
	 * url as the path and shows either its bitmap or one loaded from that path. An
	 * OutOfMemoryError is swallowed, leaving whatever image was already set.
	 */
	final void setImageOnlineRes() {
		try {
			final UserPageInfo info = ModMgr.getUserMgr().getCurrentUser()
					.getUserPage();
			// 图标处理
			boolean isErr = false;
			if (!TextUtils.isEmpty(info.getAvatarPath())) {
				Bitmap b = BitmapUtils.loadBitmapForView(userIcon,
						info.getAvatarPath());
				if (b != null) {
					userIcon.setImageBitmap(b);
					userIcon.setTag(info.getAvatarPath());
				} else {
					// Clear the stored file after a failed load, so the file returned by the picture
					// request below replaces it.
					info.setAvatarPath(null);
					isErr = true;
				}
			} else {
				isErr = true;
			}
			if (isErr) {
				// 先显示默认头像，再请求图片
				userIcon.setTag(info.getUserId());
				userIcon.setImageDrawable(MainActivity.getInstance()
						.getResources()
						.getDrawable(R.drawable.login_default));
				PicCacheFacade.requestPic(info.getAvatarUrl(),
						new PicLoadListener() {
							@Override
							public void onGetPicFinish(boolean isSucc,
									String msg, String url, Object tag, Bitmap b) {
								info.setAvatarPath(url);
								Bitmap bb = b;
								if (bb == null) {
									bb = BitmapUtils.loadBitmapForView(
											userIcon, info.getAvatarPath());
								}
								userIcon.setImageBitmap(bb);
								userIcon.setTag(info.getAvatarPath());
							}
						});
			}
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	public void onClosed() {
		// Hides the keyboard that the search field may have opened once the menu is closed.
		UIUtils.hideKeyboard(FragmentControl.getInstance().getMenu());
	}

	@SuppressLint("SimpleDateFormat")
	private void showSignDialog() {

		// Builds a new dialog view on each call and points the calendar fields at its widgets,
		// which is why the sign callback redraws the latest dialog.
		LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.calendar_dialog, null);

		format = new SimpleDateFormat("yyyy-MM-dd");

		calendar = (CalendarView) view.findViewById(R.id.cal_dialog);
		calendar.setSelectMore(false); // 单选
		calendarLeft = (ImageButton) view.findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) view.findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) view.findViewById(R.id.calendarRight);

		try {
			Date date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The year-and-month string is split on "-". Part 0 is used as the year and part 1 as the
		// month.
		String showMonthInfo[] = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(showMonthInfo[0] + "年" + showMonthInfo[1] + "月");

		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String leftMonth = calendar.clickLeftMonth();
				// clickLeftMonth returns "0" when it refuses to move, and clickRightMonth returns
				// "1" in the same case. Any other result is a year-month string for the header.
				if (!leftMonth.equals("0")) {
					String s[] = leftMonth.split("-");
					calendarCenter.setText(s[0] + "年" + s[1] + "月");
				} else {
					ToastUtils2.showToast("您只能查看当月和上一个月的签到情况");
				}
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String rightMonth = calendar.clickRightMonth();

				if (!rightMonth.equals("1")) {
					String s[] = rightMonth.split("-");
					calendarCenter.setText(s[0] + "年" + s[1] + "月");
				} else {
					ToastUtils2.showToast("您只能查看当月和上一个月的签到情况");

				}
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				calendar.isSelectMore();
			}
		});

		// 更新效果
		calendar.calculateDate();
		initSign();
		// When already signed, the dialog offers only a "signed" button that does nothing.
		// Otherwise its "sign" button calls signStart, whose result arrives at
		// onSignDataLoadFinish.
		if (sign_flag) {
			new AlertDialogBuilder(MainActivity.getInstance())
					.setView(view)
					.setNegativeButton("已签到",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).setCancelable(true).show();
		} else {
			new AlertDialogBuilder(MainActivity.getInstance())
					.setView(view)
					.setPositiveButton("签到",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ToastUtils2.showToast("签到");
									signStart();
								}
							}).setCancelable(true).show();
		}

	}

	/**
	 * Looks up today's cell index, then asks the calendar whether the sign uid, parsed as a long,
	 * matches that cell's date value minus 1. The answer sets both sign_flag and the static
	 * CalendarView.isSign. A non-numeric sign uid makes Long.parseLong throw.
	 */
	private void initSign() {
		// 当前月是今天月
		int curStartIndexMain = -1;
		curStartIndexMain = getIndexMain();

		if (calendar.getIndex(
				Long.parseLong(ModMgr.getUserMgr().getCurrentUser()
						.getUserPage().getSignRecord().getSignUid()),
				calendar.date[curStartIndexMain] - 1)) {
			sign_flag = true;
			CalendarView.isSign = true;
		} else {
			sign_flag = false;
			CalendarView.isSign = false;
		}
	}

	/**
	 * Compares the displayed month with today's as concatenated strings of year and zero-based
	 * month. The shared calendar.calendar is left set to today, so DAY_OF_MONTH below is today's
	 * day. Example: day 5 with curStartIndex 3 gives index 5 + 3 - 1 = 7. Any other displayed
	 * month gives -1.
	 */
	private int getIndexMain() {
		int curStartIndexMain;
		calendar.calendar.setTime(calendar.curDate);
		String numCur = "" + calendar.calendar.get(Calendar.YEAR)
				+ calendar.calendar.get(Calendar.MONTH);
		calendar.calendar.setTime(calendar.today);
		String numToday = "" + calendar.calendar.get(Calendar.YEAR)
				+ calendar.calendar.get(Calendar.MONTH);
		if (numCur.equals(numToday)) {
			curStartIndexMain = calendar.calendar.get(Calendar.DAY_OF_MONTH)
					+ calendar.curStartIndex - 1;
		} else {
			curStartIndexMain = -1;
		}
		return curStartIndexMain;
	}

	/**
	 * Sends the user id, the user token and the page's sign token to signDay. The result comes
	 * back through onSignDataLoadFinish.
	 */
	final void signStart() {
		LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
		String signToken = ModMgr.getUserMgr().getCurrentUser().getUserPage()
				.getSignToken();
		if (user != null) {
			ModMgr.getUserMgr().signDay(user.getUserId(), user.getUserToken(),
					signToken);
		}

	}

	/**
	 * After this call the observer callbacks no longer update the menu views.
	 */
	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO,
				observer);
	}

	/**
	 * The dialog is cancelled but kept in the field, so showProcess reuses it.
	 */
	protected final void hideProcess() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private FeedbackAgent agent;

	/**
	 * The dialog is not cancelable, so the user must press cancel or confirm. Confirm opens the
	 * login screen.
	 */
	public void showLoginDialog(){
		new AlertDialogBuilder(MainActivity.getInstance())
		.setTitle(R.string.dialog_title)
		.setMessage(R.string.login_tip)
		.setNegativeButton(R.string.cancle,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				})
		.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						JumperUtils.JumpToKuwoLogin();
					}
				}).setCancelable(false).show();
	
	}
	/**
	 * 显示服务数据进度条
	 */
	protected final void showProcess(String str) {
		// If the constructor throws, the field stays null and nothing is shown. The next call
		// tries to create the dialog again.
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(MainActivity.getInstance());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(str);
			// Touching outside does not close it, so it stays open until hideProcess runs from a
			// result callback.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

}
