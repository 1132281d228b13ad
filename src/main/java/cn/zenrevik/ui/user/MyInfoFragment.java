/*
 * Shows a user profile screen: nickname, ID, two balances, singer and rich level badges with
 * progress bars, and for the logged-in user an avatar change flow. setType and setUserId are meant
 * to be called before the view is created. onViewCreated then either reads the current user's
 * cached page info or asks the user manager for another user's info. Results come back through
 * userInfoObserver and userPicMgrObserver, which are attached in onCreateView and detached in
 * onDestroy. setNetStatus switches between the loading, error and content views while requests are
 * pending or after they finish.
 */
package cn.zenrevik.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.pic.cache.PicCacheFacade;
import cn.zenrevik.base.pic.cache.PicLoadListener;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.core.observers.ext.UserPicMgrObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.userinfo.SendNotice;
import cn.zenrevik.mod.userinfo.UserInfoUtil;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.room.EmoticonParser;
import cn.zenrevik.ui.user.PullScrollView.OnTurnListener;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Handles clicks for its own header and profile rows in onClick. onTurn from OnTurnListener is
 * left empty.
 */
public class MyInfoFragment extends BaseFragment implements OnClickListener, OnTurnListener {

	/**
	 * Request codes passed to mActivity.startActivityForResult. Because the activity itself starts
	 * the picker, the result is delivered to MainActivity's onActivityResult, not to this
	 * fragment.
	 */
	public static final int CAMERA_PHOTO_DATA = 100;
	public static final int LOCAL_PHOTO_DATA = 101;
	public static final int OK_PHOTO_DATA = 102;

	/**
	 * Values accepted by setNetStatus. Any other value leaves the error, loading, scroll and
	 * header views all visible.
	 */
	private static final int NET_STATUS_LOADING = 0;
	private static final int NET_STATUS_ERROR = 1;
	private static final int NET_STATUS_SUCCESS = 2;
	public static final int INFO_TYPE_MY = 0;
	public static final int INFO_TYPE_OTHER = 1;

	/**
	 * Starts at -1, which matches neither type. If setType is never called, onViewCreated takes
	 * the other-user branch and requests info for userId, which is then the empty string.
	 */
	private int infoType = -1;

	MainActivity mActivity;


	private RelativeLayout lay_userinfo_user_nickname;
	private View mContView;
	private View mContPopView;

	private RelativeLayout partent_lay;

	private Button bt_photo_pai, bt_photo_loc, bt_popup_cannel;
	PopupWindow popupWindow;
	private TextView tv_userId;
	TextView tv_userNickname;
	private ImageView iv_singerlvl_left, iv_singerlvl_right, iv_richlvl_left, iv_richlvl_right;
	private TextView tv_singerlvl_need, tv_richlvl_need;

	private ProgressBar pb_singerlvl, pb_richlvl;

	ImageView iv_userIcon;
	public byte[] photodata;
	/**
	 * Filled either from the current user or from an observer callback. refrenshUi,
	 * setImageOnlineRes and the update callbacks dereference it, so it must be set before they
	 * run.
	 */
	UserPageInfo userInfo;
	TextView tv_cion;

	TextView tv_shell;
	View onlineError = null;
	View onlineLoading = null;

	private ImageView mHeadImg;
	private ScrollView mScrollView;

	/**
	 * Used only for other-user requests: the first load in onViewCreated and the retry in onClick.
	 */
	String userId = "";

	ProgressDialog progressDialog = null;

	/**
	 * INVISIBLE, not GONE, so the header row keeps its space in the layout. The back icon routes
	 * to onClick, which closes the fragment.
	 */
	private void initHead() {
		mContView.findViewById(R.id.root).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.head_bgcolor));
		View v = mContView.findViewById(R.id.rl_header);
		v.setVisibility(View.INVISIBLE);
		ImageView vback = (ImageView) mContView.findViewById(R.id.iv_back);
		vback.setImageResource(R.drawable.header_back_selector_playing);
		vback.setOnClickListener(this);

		TextView vname = (TextView) mContView.findViewById(R.id.title_text);
		vname.setText("个人档案");
	}

	/**
	 * A background drawable is set so that outside touches can dismiss the popup, which
	 * PopupWindow needs on older Android versions. The button listeners are attached later, in
	 * headImgPopupWindow.
	 */
	private void initPopupWindow() {

		popupWindow = new PopupWindow(mContPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		bt_photo_pai = (Button) mContPopView.findViewById(R.id.btn_pic_pai);
		bt_photo_loc = (Button) mContPopView.findViewById(R.id.btn_pic_loc);
		bt_popup_cannel = (Button) mContPopView.findViewById(R.id.btn_pic_cannel);

	}

	/**
	 * Redraws every profile field from userInfo. The nickname falls back to the login name when it
	 * is empty.
	 */
	final void refrenshUi() {

		setImageOnlineRes();
		String name = userInfo.getNickname();
		if (TextUtils.isEmpty(name)) {
			name = userInfo.getLoginName();
		}
		tv_userNickname.setText(name);
		tv_userId.setText("ID:" + userInfo.getUserId());

		// 秀币
		String str_coin = "秀币:      " + userInfo.getCoin();
		// The colour span starts at index 3, just after the two label characters and the colon.
		// For a coin value of 1200, the padding spaces and "1200" are coloured and the label keeps
		// the default colour.
		if (!TextUtils.isEmpty(str_coin)) {
			SpannableStringBuilder style = new SpannableStringBuilder(str_coin);
			style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.cost_gold_color)), 3, str_coin.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_cion.setText(style);
		} else {
			tv_userId.setText(str_coin);
		}

		// 酷豆
		String str_cion = "酷豆:      " + userInfo.getShell();
		if (!TextUtils.isEmpty(str_cion)) {
			SpannableStringBuilder style = new SpannableStringBuilder(str_cion);
			style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.cost_silver_color)), 3, str_cion.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_shell.setText(style);
		} else {
			tv_shell.setText(str_cion);
		}

		int singerLvl = 0;
		int singerLvlNeed = 0;

		int richLvl = 0;
		int richLvlNeed = 0;

		// Parsing stops at the first value that fails. Values parsed before the failure are kept
		// and the rest stay 0. For example, a non-numeric rich level leaves both singer values
		// parsed and both rich values at 0.
		try {
			singerLvl = Integer.parseInt(userInfo.getSingerLevel());
			singerLvlNeed = Integer.parseInt(userInfo.getSingerExp());
			richLvl = Integer.parseInt(userInfo.getRichLevel());
			richLvlNeed = Integer.parseInt(userInfo.getRichExp());
		} catch (Throwable e) {
		}

		// 歌手等级图片
		int id = EmoticonParser.getInstance().getResId("g" + singerLvl, MainActivity.getInstance(), R.drawable.class);
		// The drawable is looked up by name: singer level 5 gives "g5" on the left and "g6" on the
		// right. When no resource has that name, id is not positive and the previous image stays.
		if (id > 0) {
			Drawable d = MainActivity.getInstance().getResources().getDrawable(id);
			iv_singerlvl_left.setImageDrawable(d);
		}
		id = EmoticonParser.getInstance().getResId("g" + (singerLvl + 1), MainActivity.getInstance(), R.drawable.class);
		if (id > 0) {
			Drawable d = MainActivity.getInstance().getResources().getDrawable(id);
			iv_singerlvl_right.setImageDrawable(d);
		}
		// 歌手经验
		int n_singerLvl_need = UserInfoUtil.getLevelNum(singerLvl + 1) - UserInfoUtil.getLevelNum(singerLvl);
		// The exp field is treated as experience still missing. The span between this level and
		// the next comes from UserInfoUtil.getLevelNum. For example, a span of 1000 with 250
		// missing gives (1 - 0.25) * 100 = 75. The float division means a zero span does not
		// throw.
		float progress_singerlvl = (1 - (float) singerLvlNeed / n_singerLvl_need) * 100;
		pb_singerlvl.setProgress((int) progress_singerlvl);
		String strSingerLvl = "差:" + singerLvlNeed + "经验值";
		tv_singerlvl_need.setText(strSingerLvl);

		// 富豪等级图片
		id = EmoticonParser.getInstance().getResId("f" + richLvl, MainActivity.getInstance(), R.drawable.class);
		// Same name lookup as for the singer badges, with the "f" prefix: rich level 3 gives "f3"
		// and "f4".
		if (id > 0) {
			Drawable d = MainActivity.getInstance().getResources().getDrawable(id);
			iv_richlvl_left.setImageDrawable(d);
		}
		id = EmoticonParser.getInstance().getResId("f" + (richLvl + 1), MainActivity.getInstance(), R.drawable.class);
		if (id > 0) {
			Drawable d = MainActivity.getInstance().getResources().getDrawable(id);
			iv_richlvl_right.setImageDrawable(d);
		}
		// 富豪经验
		int n_richLvl_need = UserInfoUtil.getLevelNum(richLvl + 1) - UserInfoUtil.getLevelNum(richLvl);
		// Same progress formula as the singer bar: the missing rich experience over the span
		// between richLvl and richLvl + 1.
		float progress_richlvl = (1 - (float) richLvlNeed / n_richLvl_need) * 100;
		pb_richlvl.setProgress((int) progress_richlvl);
		String strRichLvl = "差:" + richLvlNeed + "经验值";
		tv_richlvl_need.setText(strRichLvl);
	}

	/**
	 * Tries the locally stored avatar file first. If decoding it returns null, the stored path is
	 * cleared so later refreshes skip it and fall through to the network request. An
	 * OutOfMemoryError is swallowed, leaving whatever image was set last.
	 */
	private void setImageOnlineRes() {
		try {
			boolean needReloadImg = true;
			if (!TextUtils.isEmpty(userInfo.getAvatarPath())) {
				Bitmap bitmap = BitmapUtils.loadBitmapForView(iv_userIcon, userInfo.getAvatarPath());
				if (bitmap != null) {
					needReloadImg = false;
					iv_userIcon.setImageBitmap(bitmap);
					iv_userIcon.setTag(userInfo.getAvatarPath());
				} else {
					userInfo.setAvatarPath(null);
				}
			}
			if (needReloadImg) {
				iv_userIcon.setTag(userInfo.getAvatarUrl());
				// Shows the placeholder frame until PicCacheFacade reports back. On failure, the
				// placeholder stays.
				iv_userIcon.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.default_personal_icon_frame));
				PicLoadListener listener = new PicLoadListener() {
					@Override
					public void onGetPicFinish(boolean isSuccess, String key, String path, Object extra, Bitmap bm) {
						if (!isSuccess) {
							return;
						}
						// Saving the path lets the next refrenshUi load the avatar from disk
						// instead of requesting it again. When the callback supplies no bitmap, it
						// is decoded from that path.
						userInfo.setAvatarPath(path);
						if (bm == null) {
							bm = BitmapUtils.loadBitmapForView(iv_userIcon, path);
						}
						iv_userIcon.setImageBitmap(bm);
						iv_userIcon.setTag(userInfo.getAvatarPath());
					}
				};
				PicCacheFacade.requestPic(userInfo.getAvatarUrl(), listener);
			}
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	public void Pause() {
		// popupWindow is created in onViewCreated, so this expects the view to have been created.
		// Dismissing here keeps the picker from staying on screen while paused.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.Pause();
	}

	@Override
	public void Resume() {
		super.Resume();
	}

	@Override
	public void onTurn() {
	}

	/**
	 * Listeners are set every time the popup is shown, replacing the previous ones. Each button
	 * dismisses the popup before acting.
	 */
	public void headImgPopupWindow() {
		popupWindow.showAtLocation(partent_lay, Gravity.BOTTOM, 0, 0);

		bt_photo_pai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file name comes from the current time in milliseconds. The camera writes to
				// the EXTRA_OUTPUT URI and usually returns no data, so the name is saved in
				// ConfigStore under "pic_temp_mine_menu" so the file can be found after the camera
				// returns.
				String imageFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
				Uri getImageUri = Uri.fromFile(new File(StoragePaths.getDirectory(9), imageFileName));
				ConfigStore.putString("", "pic_temp_mine_menu", imageFileName);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri);
				if (mActivity != null) {
					mActivity.startActivityForResult(intent, CAMERA_PHOTO_DATA);
				}
			}
		});

		bt_photo_loc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Opens a content picker for images from external media storage. The result
				// arrives under LOCAL_PHOTO_DATA.
				Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				if (mActivity != null) {
					mActivity.startActivityForResult(innerIntent, LOCAL_PHOTO_DATA);
				}
			}
		});

		bt_popup_cannel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Runs when a new avatar bitmap is ready. It shows the loading view and uploads on a
	 * background task so the network call stays off the UI thread.
	 */
	UserPicMgrObserver userPicMgrObserver = new UserPicMgrObserver() {

		@Override
		public void IUserPicMgrObserver_ChangedXC(boolean success, final Bitmap bitmap) {
			if (success) {
				onlineLoading.setVisibility(View.VISIBLE);
				RefreshMode mode = RefreshMode.NET;
				TaskExecutor.execute(new MessageManager.Runner() {

					@Override
					public void call() {
						String uploadUrl = UrlManager.getUploadStreamUrl("0");
						String result = HttpRequest.uploadBitmap(uploadUrl, bitmap);
						// "-1" from uploadBitmap, a stat other than "200" and unparsable JSON all
						// lead to the same toast and the same failure notice. Only stat "200"
						// passes the bitmap and the returned pic URL to the user manager.
						if ("-1".equals(result)) {
							ToastUtils2.showToast("网络异常，请稍后重试！");
							SendNotice.SendNotice_onUdateCallBackFinish(false, null, null, null); // 更新
						} else {
							try {
								JSONObject json = new JSONObject(result);
								String stat = json.optString("stat", "");
								String url = json.optString("pic", "");
								if ("200".equals(stat)) {
									ModMgr.getUserMgr().toastServerBack(bitmap, url);
								} else {
									ToastUtils2.showToast("网络异常，请稍后重试！");
									SendNotice.SendNotice_onUdateCallBackFinish(false, null, null, null); // 更新

								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils2.showToast("网络异常，请稍后重试！");
								SendNotice.SendNotice_onUdateCallBackFinish(false, null, null, null); // 更新
							}
						}
					}
				});
			}
		}
	};

	UserInfoObserver userInfoObserver = new UserInfoObserver() {

		@Override
		public void IUserInfoObserver_onMyInfoFinish(boolean success, UserPageInfo user) {
			// On success, userInfo is re-read from the logged-in user rather than taken from the
			// callback argument, whatever infoType is. A failure shows the error view only in
			// my-info mode.
			if (success) {
				setNetStatus(NET_STATUS_SUCCESS);
				userInfo = ModMgr.getUserMgr().getCurrentUser().getUserPageInfo();
				refrenshUi();
			} else if (infoType == INFO_TYPE_MY) {
				setNetStatus(NET_STATUS_ERROR);
			}
		}

		@Override
		public void IUserInfoObserver_onOutloginFinish(boolean isSuccess, LoginInfo info) {
			hideProcess();
			FragmentControl.getInstance().closeFragment();
		}

		@Override
		public void IUserInfoObserver_onGetUserInfoFinish(boolean success, UserPageInfo userInfo) {
			if (success) {
				setNetStatus(NET_STATUS_SUCCESS);
				MyInfoFragment.this.userInfo = userInfo;
				refrenshUi();
			} else {
				setNetStatus(NET_STATUS_ERROR);
			}
		}

		@Override
		public void IUserInfoObserver_onChangeKDFinish(boolean isSuccess, ChangeInfo info, String regMsg) {
			// Writes plain text, without the colour spans that refrenshUi applies.
			hideProcess();
			if (isSuccess) {
				tv_cion.setText("秀币:      " + info.getCoin());
				tv_shell.setText("酷豆:      " + info.getShell());
			}
		}

		@Override
		public void IUserInfoObserver_onUpdateCallBackFinish(boolean isSuccess, Bitmap bitmap, String url, String msg) {
			// Hides the loading view shown when the upload began. On success only the uploaded URL
			// is recorded; the displayed avatar is not replaced here.
			onlineLoading.setVisibility(View.GONE);
			if (isSuccess) {
				userInfo.setUploadedPicUrl(url);
				ToastUtils2.showToast("您上传的头像已提交审核，审核通过后会自动更新");
			}
		}

		@Override
		public void IUserInfoObserver_onUpdateNickNameFinish(boolean isSuccess, String nickName, String msg) {
			hideProcess();
			if (isSuccess) {
				// The nickname arrives URL-encoded and is decoded both for storage and for
				// display. On failure, the error view is shown only when there is no network
				// connection.
				userInfo.setNickname(URLDecoder.decode(nickName));
				tv_userNickname.setText(URLDecoder.decode(nickName));
			} else {
				if (!NetworkStateUtil.isConnected2()) {
					setNetStatus(NET_STATUS_ERROR);
				}
			}
		}

	};

	public MyInfoFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captures the activity once, so later picker launches go through mActivity.
		mActivity = MainActivity.getInstance();
		mContView = inflater.inflate(R.layout.kw_layout_userinfo, null);
		mContPopView = View.inflate(getActivity(), R.layout.kw_popup_photo, null);

		partent_lay = (RelativeLayout) mContView.findViewById(R.id.rl_userinfo_top);
		lay_userinfo_user_nickname = (RelativeLayout) mContView.findViewById(R.id.lay_userinfo_user_nickname);

		// Makes the root consume touches so they do not fall through to views underneath.
		mContView.setClickable(true);

		tv_cion = (TextView) mContView.findViewById(R.id.tv_userinfo_cion);
		tv_shell = (TextView) mContView.findViewById(R.id.tv_userinfo_shell);
		tv_singerlvl_need = (TextView) mContView.findViewById(R.id.tv_userinfo_singerlvl_need);
		tv_richlvl_need = (TextView) mContView.findViewById(R.id.tv_userinfo_richlvl_need);
		tv_userId = (TextView) mContView.findViewById(R.id.tv_userinfo_userid);
		tv_userNickname = (TextView) mContView.findViewById(R.id.tv_userinfo_user_nickname);
		iv_userIcon = (ImageView) mContView.findViewById(R.id.iv_userinfo_usericon);
		iv_singerlvl_left = (ImageView) mContView.findViewById(R.id.iv_userinfo_singerlvl_left);
		iv_singerlvl_right = (ImageView) mContView.findViewById(R.id.iv_userinfo_singerlvl_right);
		iv_richlvl_left = (ImageView) mContView.findViewById(R.id.iv_userinfo_richlvl_left);
		iv_richlvl_right = (ImageView) mContView.findViewById(R.id.iv_userinfo_richlvl_right);

		pb_singerlvl = (ProgressBar) mContView.findViewById(R.id.pb_userinfo_singerlvl);
		pb_richlvl = (ProgressBar) mContView.findViewById(R.id.pb_userinfo_richlvl);

		onlineError = mContView.findViewById(R.id.online_error);
		onlineLoading = mContView.findViewById(R.id.online_loading);

		mHeadImg = (ImageView) mContView.findViewById(R.id.iv_head_img);
		mScrollView = (ScrollView) mContView.findViewById(R.id.user_scrollview);

		iv_userIcon.setOnClickListener(this);
		lay_userinfo_user_nickname.setOnClickListener(this);

		mContView.findViewById(R.id.tv_exit).setOnClickListener(this);
		mContView.findViewById(R.id.tv_pay).setOnClickListener(this);
		mContView.findViewById(R.id.rl_kdpay).setOnClickListener(this);
		mContView.findViewById(R.id.rl_netstate).setOnClickListener(this);
		mContView.findViewById(R.id.rl_mycheck).setOnClickListener(this);

		// Attached here and detached in onDestroy, so callbacks can arrive at any time while the
		// fragment exists.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERPIC, userPicMgrObserver);
		return mContView;
	}

	@Override
	public final boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches after super.onDestroy, mirroring the attachment made in onCreateView.
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERPIC, userPicMgrObserver);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initPopupWindow must run before Pause or onKeyDown, since both use popupWindow without a
		// null check.
		initHead();
		initPopupWindow();
		// In my-info mode, cached data is shown immediately and the self-only controls are made
		// visible. Other users get a loading state, a network request and those controls hidden.
		if (infoType == INFO_TYPE_MY) {
			setNetStatus(NET_STATUS_SUCCESS);
			userInfo = ModMgr.getUserMgr().getCurrentUser().getUserPageInfo();
			mContView.findViewById(R.id.tv_pay).setVisibility(View.VISIBLE);
			mContView.findViewById(R.id.tv_exit).setVisibility(View.VISIBLE);
			mContView.findViewById(R.id.rl_userinfo_money).setVisibility(View.VISIBLE);
			mContView.findViewById(R.id.tv_userinfo_shell).setVisibility(View.VISIBLE);
			mContView.findViewById(R.id.rl_cotinue).setVisibility(View.VISIBLE);
			refrenshUi();
		} else {
			setNetStatus(NET_STATUS_LOADING);
			ModMgr.getUserMgr().getUserInfo(userId);
			mContView.findViewById(R.id.tv_pay).setVisibility(View.GONE);
			mContView.findViewById(R.id.tv_exit).setVisibility(View.GONE);
			mContView.findViewById(R.id.iv_userinfo_nickname_more).setVisibility(View.GONE);
			mContView.findViewById(R.id.line_userinfo_money).setVisibility(View.GONE);
			mContView.findViewById(R.id.rl_mycheck).setVisibility(View.GONE);
		}

		super.onViewCreated(view, savedInstanceState);
	}

	void setNetStatus(int status) {

		// Makes all four views visible first, then hides per status. LOADING hides only the error
		// view. ERROR leaves only the error view shown. SUCCESS leaves the content and header
		// image shown.
		onlineError.setVisibility(View.VISIBLE);
		onlineLoading.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.VISIBLE);
		mHeadImg.setVisibility(View.VISIBLE);
		switch (status) {
		case NET_STATUS_LOADING: // 加载中
			onlineError.setVisibility(View.GONE);
			break;
		case NET_STATUS_ERROR:
			onlineLoading.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
			mHeadImg.setVisibility(View.GONE);
			break;
		case NET_STATUS_SUCCESS:
			onlineError.setVisibility(View.GONE);
			onlineLoading.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.iv_back:
			FragmentControl.getInstance().closeFragment();

			break;

		case R.id.tv_pay:
			JumperUtils.jumpToPayFragment();

			break;

		case R.id.tv_exit:
			// Logout is requested first and then the dialog is shown; onOutloginFinish hides it.
			ModMgr.getUserMgr().outLogin();
			showProcess("正在退出..");
			break;
		case R.id.iv_userinfo_usericon:
			if (infoType == 0) {
				headImgPopupWindow();
			}
			break;

		case R.id.rl_kdpay:
			if (infoType == 0) {
				JumperUtils.jumpToChangeKDFragment();
			}
			break;
		case R.id.rl_netstate:
			// Retry sets the loading state and then re-requests by mode. With infoType still -1,
			// nothing is requested and the loading view stays up.
			setNetStatus(NET_STATUS_LOADING);
			if (infoType == 0) {
				ModMgr.getUserMgr().getMyInfo();
			} else if (infoType == 1) {
				ModMgr.getUserMgr().getUserInfo(userId);
			}
			break;

		case R.id.rl_mycheck:
			if (infoType == 0) {
				JumperUtils.jumpToMyCheckFragment();
			}
			break;

		case R.id.lay_userinfo_user_nickname:
			if (infoType == 0) {
				JumperUtils.jumpToNewNameFragment();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Takes effect only if called before onViewCreated, which reads it to choose the mode.
	 */
	public void setType(int type) {
		infoType = type;
	}

	public void setUserId(String id) {
		userId = id;
	}

	/**
	 * Creates one dialog on first use and reuses it after that. If creation throws, the field
	 * stays null and nothing is shown. Touches outside the dialog do not close it.
	 */
	protected final void showProcess(String hint) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(getActivity());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(hint);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	protected final void hideProcess() {
		// Does nothing when showProcess has never created a dialog.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
}
