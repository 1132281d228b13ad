/*
 * Runs the recharge screen: the user picks or types an amount, and the pay button starts one of
 * four flows chosen by the type set through setType before the view is built. onCreateView binds
 * every view field and onViewCreated then fills in the header and user details, so those two must
 * run in that order. Each flow runs on a static nested Thread that fetches a customer id for its
 * channel code and then either calls a payment SDK or builds a payment page URL. The thread
 * reports back through the fragment's Handler, which hides the loading overlay and shows an error,
 * opens the page or refreshes the user's info.
 */
package cn.zenrevik.ui.pay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.LoginInfo.TYPE;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.PopupWindowHelper;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.base.utils.cipher.ResponseDecryptor;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.adapter.CommonAdapter;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.ToastUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 充值页面
 */
public class PayDetailFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Log tag shared with the nested thread classes, which refer to it as PayDetailFragment.TAG.
	 */
	static final String TAG = PayDetailFragment.class.getName();
	/**
	 * Channel codes matching the literals 10 to 13 that AlipayThread, WxpayThread, PayszfThread
	 * and YeepayThread pass to UrlManager.getInitPayInfoUrl.
	 */
	private static final int PAY_ALIPAY = 10;
	private static final int PAY_WEIXINPAY = 11;
	private static final int PAY_SZFPAY = 12;
	private static final int PAY_YBPAY = 13;
	/**
	 * Values for type, compared in initHead to choose which layout sections to show and in onClick
	 * to choose the thread to start.
	 */
	public static final int PAY_TYPE_ALIPAY = 0;
	public static final int PAY_TYPE_WXPAY = 1;
	public static final int PAY_TYPE_UNION = 1;
	public static final int PAY_TYPE_YEEPAY = 2;
	public static final int PAY_TYPE_PAYSZF = 3;// 神州付
	/**
	 * Message.what codes for handler; the worker threads send PAY_FINISH, GET_PAY_INFO_FAIL,
	 * YEE_PAY_SUCCESS and SZF_PAY_SUCCESS.
	 */
	public static final int PREPARE_PAY = 1;
	public static final int PAY_FINISH = 2;
	public static final int GET_PAY_INFO_FAIL = 3;
	public static final int GET_PAY_INFO_SUCCESS = 4;
	public static final int YEE_PAY_SUCCESS = 5;
	public static final int SZF_PAY_SUCCESS = 6;
	/**
	 * Created and registered in onCreateView; WxpayThread later calls sendReq on it from its
	 * worker thread.
	 */
	IWXAPI api;
	/**
	 * Written by AlipayThread with the callBackUrl field of a successful order response.
	 */
	String mUrl;
	PopupWindowHelper menu;
	TextView payCardSelect; // 卡类别的选择控件
	TextView payCardSelectPhone;
	EditText payType; // 充值金额
	ScrollView scrollview;
	/**
	 * Sent as the payType parameter by YeepayThread; myItemClickCard sets it to 104 for row 0 and
	 * 105 for row 1.
	 */
	String cardSlectCategory = "104";// 卡类别：104或105
	/**
	 * Sent as the cardType parameter by PayszfThread; myItemClickCardPhone sets it to the tapped
	 * row index 0, 1 or 2.
	 */
	String cardPhoneSlectCategory = "0";// 神州付卡类别：0、1、2
	View loading = null; // 加载动画

	private Button pay_count_select_button; // 充值金额选择按钮
	private TextView payName = null;
	TextView payHas = null;
	EditText payCnum = null, payPassword = null;// 神州付卡号，密码
	private TextView payTip = null;// 提示

	/**
	 * Stays -1 until setType is called; -1 matches no branch in initHead or in the pay click, so
	 * the layout stays as inflated.
	 */
	private int type = -1;// 充值类型
	private LinearLayout lay_alipay_view = null;// 支付宝卡布局
	private RelativeLayout rel_szf = null;// 神州付

	private RelativeLayout ray_money_10, ray_money_30, ray_money_50,// 不同银币金额
			ray_money_100, ray_money_300, ray_money_500;
	private TextView tv_money_10, tv_money_30, tv_money_50, tv_money_100,// 银币显示内容
			tv_money_300, tv_money_500;
	TextView et_xiubi;// 银币对应的秀币
	EditText et_money_other;// 充值金额输入框
	/**
	 * Lets the watcher update the converted-amount label without the input having focus; only the
	 * preset taps set it, always to true, and nothing in this class resets it.
	 */
	boolean money_flag = false;
	private LinearLayout card;// 卡布局

	private RelativeLayout lay_rel_pay;
	/* 神州付布局 */private LinearLayout lay_pay_szf, lay_card_phone,
			lay_jinggao;

	/**
	 * Attached to both et_money_other and payType, but it always reads et_money_other, strips
	 * non-digits and formats the result into et_xiubi through the pay_money_count string resource.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Without this check, text set while the field has no focus and before any preset tap
			// would leave et_xiubi unchanged.
			if (money_flag || et_money_other.hasFocus()) {
				et_xiubi.setText(String.format(getActivity().getResources()
						.getString(R.string.pay_money_count), getQulity(et_money_other
						.getText().toString())));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Validates the typed amount for the WX, ALIPAY and YEEPAY flows; onClick has already shown
	 * the loading overlay, so a failed check must hide it here.
	 */
	private boolean checkText() {
		if (TextUtils.isEmpty(et_money_other.getText()
				.toString().trim())) {
			ToastUtils.showToast(getActivity(), "");
			loading.setVisibility(View.GONE);
			return false;
		} else {
			return true;
		}
	}

	// 只保留字符串中的数字
	final String getQulity(String st) {
		// A new Pattern is compiled on each call; every character outside ASCII 0 to 9 is removed,
		// so "30元" gives "30" and a string with no digits gives an empty string.
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(st);
		return m.replaceAll("").trim();
	}

	// 判断神州付输入卡号和密码有没有填
	private boolean checkTextSZF() {
		// Both fields are trimmed before the test, so input made only of spaces fails; like
		// checkText it hides the loading overlay that onClick made visible.
		if (TextUtils.isEmpty(payCnum.getText().toString().trim())
				|| TextUtils.isEmpty(payPassword.getText().toString().trim())) {
			ToastUtils.showToast(getActivity(),
					"卡号和密码不能为空~@_@");
			loading.setVisibility(View.GONE);
			return false;
		} else {
			return true;
		}
	}

	/* 初始化银币金额按钮的点击 */
	private void initClick() {
		// Each preset tile is routed to onClick, which copies the tile's digits into
		// et_money_other.
		ray_money_10.setOnClickListener(this);
		ray_money_30.setOnClickListener(this);
		ray_money_50.setOnClickListener(this);
		ray_money_100.setOnClickListener(this);
		ray_money_300.setOnClickListener(this);
		ray_money_500.setOnClickListener(this);
	}

	/** 卡类别 */
	String[] card_category = { "", "" };
	/**
	 * Index into pay_types of the chosen amount; 0 until a row is tapped, so onCreateView shows
	 * the first entry.
	 */
	int position = 0;
	/**
	 * Row tapped in the card-category picker; only rows 0 and 1 change cardSlectCategory, any
	 * other row keeps the previous value.
	 */
	int positionCard = 0;

	/**
	 * Maps the tapped row to the category code, shows that row's label and closes the shared
	 * popup.
	 */
	AdapterView.OnItemClickListener myItemClickCard = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			positionCard = position;
			if (positionCard == 0) {
				cardSlectCategory = "104";
			} else if (positionCard == 1) {
				cardSlectCategory = "105";
			}
			payCardSelect.setText(card_category[position]);
			menu.dismiss();
		}
	};

	// 神州付卡类别
	String[] card_phone_category = { "", "", "" };

	/**
	 * Row tapped in the phone-card picker; rows 0 to 2 map to the codes "0" to "2", and
	 * card_phone_category has three labels to match.
	 */
	int positionPhone = 0;

	/**
	 * Same pattern as myItemClickCard for the phone-card category, feeding cardPhoneSlectCategory.
	 */
	AdapterView.OnItemClickListener myItemClickCardPhone = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			positionPhone = position;
			if (positionPhone == 0) {
				cardPhoneSlectCategory = "0";
			} else if (positionPhone == 1) {
				cardPhoneSlectCategory = "1";
			} else if (positionPhone == 2) {
				cardPhoneSlectCategory = "2";
			}
			payCardSelectPhone.setText(card_phone_category[position]);
			menu.dismiss();
		}
	};

	// 选择充值金额
	AdapterView.OnItemClickListener myItemClick = new AdapterView.OnItemClickListener() {

		// Stores the row and writes the amount text in the same format used in onCreateView: for
		// an entry "50" the field shows "50元(5000秀币)", the coin count being the entry with "00"
		// appended. PayszfThread relies on this format to get the amount back.
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			PayDetailFragment.this.position = position;
			payType.setText("" + pay_types[position] + "元" + "("
					+ pay_types[position] + "00秀币" + ")");
			menu.dismiss();
		}
	};
	/* 支付银币的选择 */
	String[] pay_types = null;

	/**
	 * Runs after onCreateView has assigned every view field; initHead and initClick would fail on
	 * null views if called earlier.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initHead();
		initClick();
		// Prefers the nickname and falls back to the user name when the nickname is empty.
		UserPageInfo uif = ModMgr.getUserMgr().getCurrentUser().getUserPage();
		String name = uif.getNickName();
		if (TextUtils.isEmpty(name)) {
			name = uif.getUserName();
		}
		// Appends to the label text from the layout instead of replacing it.
		payName.setText(payName.getText() + " " + name);
		payHas.setText(getActivity().getResources().getString(
				R.string.pay_detailfragment_haspay)
				+ " " + uif.getCoin());
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Root view inflated in onCreateView; initHead, the touch listener and the keyboard-hiding
	 * calls all look up views or hide the keyboard through it.
	 */
	View mContentView = null;

	/**
	 * The shared popup would otherwise stay on screen while the fragment is paused.
	 */
	@Override
	public void Pause() {
		// 关闭弹出的选择菜单
		super.Pause();
		if (menu != null)
			menu.dismiss();
	}

	/**
	 * Sets the header style and back button, then shows or hides the card, card-payment and tip
	 * sections according to type, which must already be set.
	 */
	private void initHead() {
		mContentView.findViewById(R.id.kwjx_set_head_logo)
				.setBackgroundColor(
						MainActivity.getInstance().getResources()
								.getColor(R.color.kwjx_setting_background));
		View img_log = mContentView.findViewById(R.id.search_submit_icon);
		img_log.setVisibility(View.INVISIBLE);
		ImageView back = (ImageView) mContentView
				.findViewById(R.id.headLeftButton);
		back.setImageResource(R.drawable.head_back_style);
		back.setOnClickListener(this);
		TextView header_title = (TextView) mContentView
				.findViewById(R.id.header_title);
		if (type == PAY_TYPE_ALIPAY) {
			header_title.setText("");
			card.setVisibility(View.GONE);
			rel_szf.setVisibility(View.GONE);
			payTip.setVisibility(View.GONE);
		} else if (type == PAY_TYPE_WXPAY) {
			header_title.setText("");
			card.setVisibility(View.GONE);
			rel_szf.setVisibility(View.GONE);
			payTip.setVisibility(View.GONE);
		} else if (type == PAY_TYPE_YEEPAY) {
			header_title.setText("");
			card.setVisibility(View.VISIBLE);
			rel_szf.setVisibility(View.GONE);
			payTip.setVisibility(View.GONE);
		} else if (type == PAY_TYPE_PAYSZF) {
			header_title.setText("");
			lay_pay_szf.setVisibility(View.VISIBLE);
			lay_card_phone.setVisibility(View.VISIBLE);
			lay_jinggao.setVisibility(View.VISIBLE);
			card.setVisibility(View.GONE);
			lay_alipay_view.setVisibility(View.GONE);
			payTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Attached in onCreateView and detached in onDestroy; both callbacks rewrite the balance label
	 * only when isSucceeded is true.
	 */
	UserInfoObserver userInfoObserver = new UserInfoObserver() {

		@Override
		public void IUserInfoObserver_onMyInfoFinish(
				boolean isSucceeded, UserPageInfo userInfo) {
			if (isSucceeded) {
				payHas.setText(getActivity().getResources()
						.getString(R.string.pay_detailfragment_haspay)
						+ " " + userInfo.getCoin());
			}
		}

		@Override
		public void IUserInfoObserver_onPayFinish(
				boolean isSucceeded, String goodsid, String price) {
			if (isSucceeded) {
				payHas.setText(getActivity().getResources()
						.getString(R.string.pay_detailfragment_haspay)
						+ " " + goodsid.trim());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the caller adds the returned view.
		mContentView = inflater.inflate(
				R.layout.kwjx_payfragment, container, false);
		// A clickable root consumes touches, so taps on empty areas do not reach views beneath the
		// fragment.
		mContentView.setClickable(true);
		mContentView
				.findViewById(R.id.kwjx_payfragment_pay)
				.setOnClickListener(this);

		// 信息带入到布局中去
		payName = (TextView) mContentView.findViewById(R.id.kwjx_pay_name);

		payHas = (TextView) mContentView.findViewById(R.id.kwjx_pay_has);
		lay_pay_szf = (LinearLayout) mContentView
				.findViewById(R.id.lay_pay_szf);
		lay_card_phone = (LinearLayout) mContentView
				.findViewById(R.id.lay_card_phone);
		lay_jinggao = (LinearLayout) mContentView
				.findViewById(R.id.lay_szf_jinggao);
		rel_szf = (RelativeLayout) mContentView.findViewById(R.id.rel_szf);
		lay_alipay_view = (LinearLayout) mContentView
				.findViewById(R.id.lay_alipay_view);
		ray_money_10 = (RelativeLayout) mContentView
				.findViewById(R.id.ray_money_10);
		tv_money_10 = (TextView) mContentView.findViewById(R.id.tv_money_10);
		ray_money_30 = (RelativeLayout) mContentView
				.findViewById(R.id.ray_money_30);
		tv_money_30 = (TextView) mContentView.findViewById(R.id.tv_money_30);
		ray_money_50 = (RelativeLayout) mContentView
				.findViewById(R.id.ray_money_50);
		tv_money_50 = (TextView) mContentView.findViewById(R.id.tv_money_50);
		ray_money_100 = (RelativeLayout) mContentView
				.findViewById(R.id.ray_money_100);
		tv_money_100 = (TextView) mContentView.findViewById(R.id.tv_money_100);
		ray_money_300 = (RelativeLayout) mContentView
				.findViewById(R.id.ray_money_300);
		tv_money_300 = (TextView) mContentView.findViewById(R.id.tv_money_300);
		ray_money_500 = (RelativeLayout) mContentView
				.findViewById(R.id.ray_money_500);
		tv_money_500 = (TextView) mContentView.findViewById(R.id.tv_money_500);
		// 设置金额
		et_money_other = (EditText) mContentView
				.findViewById(R.id.et_money_other);
		// Typing in the custom amount field updates the converted label through watcher.
		et_money_other.addTextChangedListener(watcher);
		et_xiubi = (TextView) mContentView.findViewById(R.id.et_money_xiubi);

		lay_rel_pay = (RelativeLayout) mContentView
				.findViewById(R.id.kwjx_pay_relayout);
		scrollview = (ScrollView) mContentView
				.findViewById(R.id.kwjx_pay_scrollview);
		payCnum = (EditText) mContentView.findViewById(R.id.pay_cnum);
		payPassword = (EditText) mContentView.findViewById(R.id.pay_spassword);
		payTip = (TextView) mContentView.findViewById(R.id.kwjx_pay_sdk_tip);

		card = (LinearLayout) mContentView // 卡布局
				.findViewById(R.id.kwjx_pay_computer_layout);
		payType = (EditText) mContentView.findViewById(R.id.kwjx_pay_count);
		// payType gets the same watcher, so changing it also recomputes et_xiubi from
		// et_money_other, under the same focus and money_flag conditions.
		payType.addTextChangedListener(watcher);
		pay_count_select_button = (Button) mContentView
				.findViewById(R.id.kwjx_pay_count_button);
		payCardSelect = (TextView) mContentView
				.findViewById(R.id.kwjx_pay_card_select);
		payCardSelectPhone = (TextView) mContentView
				.findViewById(R.id.kwjx_pay_card_select_phone);
		loading = mContentView.findViewById(R.id.loading_layout);
		((TextView) loading.findViewById(R.id.pw_pop_prompt)).setText(
				getActivity().getResources().getString(
						R.string.pay_detailfragment_text));
		// pay_types must be loaded before the initial payType text just below indexes into it.
		pay_types = getActivity().getResources().getStringArray(
				R.array.pay_types);

		payType.setOnClickListener(this);
		pay_count_select_button.setOnClickListener(this);
		lay_rel_pay.setOnTouchListener(mTouchListener);
		payCardSelectPhone.setOnClickListener(this);
		payCardSelect.setOnClickListener(this);
		// Shows the default amount, pay_types[0], in the same format myItemClick writes.
		payType.setText("" + pay_types[position] + "元" + "("
				+ pay_types[position] + "00秀币" + ")");
		// The WeChat API object is created and registered here, before any click can start
		// WxpayThread.
		api = WXAPIFactory.createWXAPI(getActivity(), "");
		api.registerApp("");

		// Pairs with the detach in onDestroy, not onDestroyView.
		MessageManager.getInstance().attachMessage(
				MessageID.OBSERVER_USERINFO, userInfoObserver);
		return mContentView;
	}

	/**
	 * While a touch on the pay layout is in progress the scroll view is asked not to steal it; on
	 * ACTION_UP interception is allowed again. Returning false lets the event continue to the
	 * layout's own handlers.
	 */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				scrollview
						.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollview
						.requestDisallowInterceptTouchEvent(true);
			}
			UIUtils.hideKeyboard(mContentView);
			// 表示不拦截该事件
			return false;
		}
	};

	@Override
	public void onClick(View view) {
		// One listener serves the back button, the three pickers, the six preset tiles and the pay
		// button, switching on view id.
		switch (view.getId()) {
		case R.id.headLeftButton:
			FragmentControl.getInstance().closeFragment();
			break;
		case R.id.kwjx_pay_card_select_phone: // 神州付卡类别的选择

			UIUtils.hideKeyboard(mContentView);
			// Each tap builds a new ListView; only the popup holder is reused.
			ListView viewCardPhone = new ListView(
					getActivity());
			viewCardPhone
					.setBackgroundColor(getActivity()
							.getResources().getColor(R.color.setting_line));
			viewCardPhone.setDivider(getActivity()
					.getResources().getDrawable(
							R.drawable.kwjx_divide));
			viewCardPhone.setDividerHeight(DensityUtils
					.dip2px(getActivity(), 1));
			viewCardPhone.setCacheColorHint(getActivity()
					.getResources().getColor(
							R.color.kwjx_transparent));

			CommonAdapter cardPhoneadapter = new CommonAdapter(
					card_phone_category, getActivity(),
					2);
			viewCardPhone.setAdapter(cardPhoneadapter);
			viewCardPhone.setOnItemClickListener(myItemClickCardPhone);
			viewCardPhone.setSelector(R.drawable.pay_listdraw);
			// One PopupWindowHelper, created on the first picker tap, is shared by all three
			// pickers, and Pause and each item listener dismiss it.
			if (menu == null) {
				menu = new PopupWindowHelper();
			}
			// The popup height is one 40 dp row per adapter item, so three categories give a 120
			// dp list.
			int cardHeight_Phone = (int) (cardPhoneadapter.getCount() * DensityUtils
					.dip2pxFloat(getActivity(), 40));

			menu.showAsDropDown(view, viewCardPhone, view.getWidth(),
					cardHeight_Phone);
			break;
		case R.id.kwjx_pay_card_select: // 卡类别的选择

			UIUtils.hideKeyboard(mContentView);
			ListView viewCard = new ListView(getActivity());
			viewCard
					.setBackgroundColor(getActivity()
							.getResources().getColor(R.color.setting_line));
			viewCard.setDivider(getActivity().getResources()
					.getDrawable(R.drawable.kwjx_divide));
			viewCard.setDividerHeight(DensityUtils.dip2px(
					getActivity(), 1));
			viewCard.setCacheColorHint(getActivity()
					.getResources().getColor(
							R.color.kwjx_transparent));

			CommonAdapter cardadapter = new CommonAdapter(
					card_category, getActivity(),
					1);
			viewCard.setAdapter(cardadapter);
			viewCard.setOnItemClickListener(myItemClickCard);
			viewCard.setSelector(R.drawable.pay_listdraw);
			if (menu == null) {
				menu = new PopupWindowHelper();
			}
			int cardHeight = (int) (cardadapter.getCount() * DensityUtils
					.dip2pxFloat(getActivity(), 40));

			menu.showAsDropDown(view, viewCard, view.getWidth(), cardHeight);
			break;
		// Each preset copies only the digits of its label into et_money_other and sets money_flag
		// so the watcher updates et_xiubi even though the field is not focused.
		case R.id.ray_money_10:
			money_flag = true;
			et_money_other.setText(getQulity(tv_money_10.getText().toString()));
			break;
		case R.id.ray_money_30:
			money_flag = true;
			et_money_other.setText(getQulity(tv_money_30.getText().toString()));
			break;
		case R.id.ray_money_50:
			money_flag = true;
			et_money_other.setText(getQulity(tv_money_50.getText().toString()));
			break;
		case R.id.ray_money_100:
			money_flag = true;
			et_money_other.setText(getQulity(tv_money_100.getText().toString()));
			break;
		case R.id.ray_money_300:
			money_flag = true;
			et_money_other.setText(getQulity(tv_money_300.getText().toString()));
			break;
		case R.id.ray_money_500:
			money_flag = true;
			et_money_other.setText(getQulity(tv_money_500.getText().toString()));
			break;
		case R.id.kwjx_pay_count_button:

			UIUtils.hideKeyboard(mContentView);
			ListView view1 = new ListView(getActivity());
			view1
					.setBackgroundColor(getActivity()
							.getResources().getColor(R.color.setting_line));
			view1.setDivider(getActivity().getResources()
					.getDrawable(R.drawable.kwjx_divide));
			view1.setDividerHeight(DensityUtils.dip2px(
					getActivity(), 1));
			view1.setCacheColorHint(getActivity()
					.getResources().getColor(
							R.color.kwjx_transparent));

			CommonAdapter adapter = new CommonAdapter(
					pay_types, getActivity(),
					0);
			view1.setAdapter(adapter);
			view1.setOnItemClickListener(myItemClick);
			view1.setSelector(R.drawable.pay_listdraw);
			if (menu == null) {
				menu = new PopupWindowHelper();
			}
			// This popup is anchored to the amount field, not to the tapped button, and its height
			// is half of 40 dp per row, so six entries give 120 dp.
			menu.showAsDropDown(
					payType,
					view1,
					payType.getWidth(),
					(int) (adapter.getCount() * DensityUtils.dip2pxFloat(
							getActivity(), 40) * 0.5));
			break;
		case R.id.kwjx_payfragment_pay: // 充值按钮点击出发不同的充值事件

			// A missing or anonymous login stops here, before the loading overlay is shown.
			LoginInfo appLoginInfo = ModMgr.getUserMgr().getCurrentUser();
			if (appLoginInfo == null
					|| appLoginInfo.getLoginType() == TYPE.ANONY) {
				ToastUtils2.showToast("您没登录，无法充值.");
				break;
			}
			// Shown before validation; each failing check hides it again, and on success the
			// handler hides it when the thread reports.
			loading.setVisibility(View.VISIBLE);

			// The WX, ALIPAY and YEEPAY flows take their amount from et_money_other; the PAYSZF
			// flow checks the card fields and asks for confirmation before starting its thread.
			if (type == PAY_TYPE_WXPAY) {
				if (checkText()) {
					// 微信支付所需的最低微信 API 版本
					boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
					if (!isPaySupported) {
						Toast.makeText(getActivity(), "你的手机不支持微信支付",
								Toast.LENGTH_SHORT).show();
					}
					// 获取orderid线程
					TaskExecutor.execute(new WxpayThread(this, appLoginInfo));
				}
			} else if (type == PAY_TYPE_ALIPAY) {
				if (checkText()) {
					TaskExecutor.execute(new AlipayThread(this, appLoginInfo));
				}
			} else if (type == PAY_TYPE_YEEPAY) {
				if (checkText()) {
					TaskExecutor.execute(new YeepayThread(this, appLoginInfo));
				}
			} else if (type == PAY_TYPE_PAYSZF) {
				if (checkTextSZF()) {
					showPayDialog(appLoginInfo);
				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Only the positive button starts PayszfThread; cancelling does nothing, and
	 * setCancelable(false) stops back or outside taps from dismissing the dialog.
	 */
	public void showPayDialog(final LoginInfo appLoginInfo) {
		new AlertDialogBuilder(getActivity())
				.setTitle(R.string.pay_szf_title)
				.setMessage(R.string.pay_tip)
				.setNegativeButton(R.string.hall_shield_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(R.string.pay_onekey,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								// checkTextSZF passed, so loading was already visible; it is set
								// again here before the thread starts.
								loading.setVisibility(View.VISIBLE);
								TaskExecutor
										.execute(new PayszfThread(
												PayDetailFragment.this, appLoginInfo));
							}
						})
				.setCancelable(false).show();
	}

	@Override
	public void onDestroy() {
		// Detaching before super.onDestroy stops the observer from writing to payHas after the
		// fragment is gone.
		MessageManager.getInstance().detachMessage(
				MessageID.OBSERVER_USERINFO, userInfoObserver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PAY_FINISH:
				loading.setVisibility(View.GONE);
				// After a payment finishes, the user's info is requested again after a 1000 ms
				// delay.
				MessageManager.getInstance().asyncRun(1000,
						new Runner() {
							public void call() {
								ModMgr.getUserMgr().getMyInfo();
							}
						});
				break;
			case PREPARE_PAY:

				break;
			// msg.obj is the full page URL built by the thread, passed on unchanged.
			case YEE_PAY_SUCCESS:
				loading.setVisibility(View.GONE);
				// 打开后台充值页面
				JumperUtils.jumpToYeepayFragmentDetail((String) msg.obj);
				break;
			case SZF_PAY_SUCCESS:
				loading.setVisibility(View.GONE);
				// 打开后台充值页面
				JumperUtils.jumpToSzfpayFragmentDetail((String) msg.obj);
				break;
			case GET_PAY_INFO_SUCCESS:
				loading.setVisibility(View.GONE);

				break;
			// msg.obj is the message to show; a message sent without obj gives a null here.
			case GET_PAY_INFO_FAIL:
				loading.setVisibility(View.GONE);
				ToastUtils2.showToast((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Must be called before onCreateView and onViewCreated, since initHead reads type only once.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Alipay flow: get the customer id, request an order, decrypt and parse it, then run the SDK
	 * payment on this worker thread. Being a static nested class, it reaches the fragment only
	 * through the explicit reference.
	 */
	static class AlipayThread extends Thread {
		final PayDetailFragment fragment;
		private LoginInfo loginInfo;

		AlipayThread(PayDetailFragment fragment,
				LoginInfo loginInfo) {
			this.fragment = fragment;
			this.loginInfo = loginInfo;
		}

		@Override
		public void run() {
			// 获取参数，10 为支付宝
			String cid = HttpRequest.syncGet(UrlManager.getInitPayInfoUrl(
					TextUtils.isEmpty(AppConfig.channelName) ? ""
							: AppConfig.channelName,
							10));
			// Any exception while parsing, whether from bad JSON, a missing key or a null
			// response, leaves customerid null, which the check below treats as a failure.
			String customerid = null;
			try {
				customerid = new JSONObject(cid).getString("customerid");
			} catch (Exception e) {
			}
			if (TextUtils.isEmpty(customerid)) {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.obj = "";
				msg.sendToTarget();
				return;
			}

			// 获取订单
			String url = UrlManager.getPayUrl(this.loginInfo.getUserId(),
					this.loginInfo.getUserToken(), this.fragment.et_money_other
							.getText().toString().trim(), customerid);

			// The order URL was built from the user id, token, trimmed amount and customer id; an
			// empty response goes to the else branch and fails.
			String info = HttpURLConnectionHelp.httpGet(url);
			AlipayParam param = null;

			if (!TextUtils.isEmpty(info)) {
				try {
					// If decryption throws, the error is logged and info keeps the raw response,
					// which is then parsed as is.
					info = ResponseDecryptor.decrypt(info, "");
					Log.i( PayDetailFragment.TAG,
							"got sdk param form server:" + info);
				} catch (Exception e) {
					Log.e(PayDetailFragment.TAG, "" + e.getMessage());
				}
				Log.i(PayDetailFragment.TAG, "got sdk param form server:" + info);
				try {
					// All four keys are required; any one missing throws and leaves param null.
					JSONObject jsonobj = new JSONObject(info);
					AlipayParam parsed = new AlipayParam();
					parsed.setReqParas(jsonobj.getString("reqParas"));
					parsed.setResult(jsonobj.getString("result"));
					parsed.setFailReason(jsonobj.getString("failReason"));
					parsed.setCallBackUrl(jsonobj.getString("callBackUrl"));
					param = parsed;
				} catch (Exception e) {
					e.fillInStackTrace();
					Log.e(PayDetailFragment.TAG, "ERROR: " + e.getMessage());
				}
				if (param == null) {
					Message msg = this.fragment.handler.obtainMessage();
					msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
					msg.sendToTarget();

					msg.obj = "";
					return;

				}
				// Only a result of exactly "1" continues; otherwise the server's failReason is
				// shown through GET_PAY_INFO_FAIL.
				if (!"1".equals(param.getResult())) {
					Message msg = this.fragment.handler.obtainMessage();
					msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
					msg.obj = param.getFailReason();
					msg.sendToTarget();
					return;
				}

				this.fragment.mUrl = param.getCallBackUrl();
			} else {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.obj = "";
				msg.sendToTarget();
				return;
			}
			// 根据订单信息开始进行支付
			String payString = param.getReqParas();
			// payString is the reqParas value from the order response, handed unchanged to the
			// SDK.
			Log.i(PayDetailFragment.TAG, "payString: " + payString);
			System.out.println(payString);
			// 启动支付插件
			AliPay alipay = new AliPay(this.fragment.getActivity(),
					this.fragment.handler);
			// This call blocks until the payment finishes, which is why it runs on this thread and
			// not the UI thread.
			String result = alipay.pay(payString);

			// Keeps the text before the first semicolon, so "a;b" gives "a"; a null result, or one
			// with no semicolon or a semicolon at index 0, gives an empty string.
			result = result != null && result.indexOf(";") > 0 ? result.substring(0,
					result.indexOf(";")) : "";

			// PAY_FINISH makes the handler hide loading and request the user's info again.
			Message msg = this.fragment.handler.obtainMessage();
			Log.i(PayDetailFragment.TAG, "result：" + result);
			msg.what = PayDetailFragment.PAY_FINISH;
			msg.obj = result;
			msg.sendToTarget();
		}
	}

	/**
	 * WeChat flow: get the customer id, post the order form, parse the nested reqParas object into
	 * a PayReq and send it to the WeChat app.
	 */
	static class WxpayThread extends Thread {
		final PayDetailFragment fragment;
		private LoginInfo loginInfo;

		WxpayThread(PayDetailFragment fragment,
				LoginInfo loginInfo) {
			this.fragment = fragment;
			this.loginInfo = loginInfo;
		}

		@Override
		public void run() {
			// 获取参数，11 为微信支付
			String cid = HttpRequest.syncGet(UrlManager.getInitPayInfoUrl(
					TextUtils.isEmpty(AppConfig.channelName) ? ""
							: AppConfig.channelName,
					11));
			// Same customer id lookup as AlipayThread, with channel code 11.
			String customerid = null;
			try {
				customerid = new JSONObject(cid).getString("customerid");
			} catch (Exception e) {
			}
			if (TextUtils.isEmpty(customerid)) {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.obj = "";
				msg.sendToTarget();
				return;
			}
			// 获取订单
			String url = "src=klmobile&service=kuwolive&payType=111" + "&cash="
					+ this.fragment.et_money_other.getText().toString().trim()
					+ "&customerid" + "=" + customerid + "&agentId=0" + "&userId="
					+ this.loginInfo.getUserId() + "&userName="
					+ this.loginInfo.getAvatarUrl() + "&sessionId="
					+ this.loginInfo.getUserToken();

			// req is set only after all seven reqParas fields parse; any failure leaves it null.
			PayReq req = null;
			// The form body is built from the typed amount, customer id, user id and session
			// token, and is posted to the pay endpoint.
			String info = HttpURLConnectionHelp.httpPost(
					"https://pay.example/pay/klive/mobile/pay?", url);
			Log.e("mylog", "请求我们后天服务器的URL = " + "https://pay.example/pay/klive/mobile/pay?");

			if (!TextUtils.isEmpty(info)) {
				try {
					// As in AlipayThread, a decryption failure is logged and parsing falls back to
					// the raw response.
					info = ResponseDecryptor.decrypt(info, "");
					Log.i( PayDetailFragment.TAG,
							"got sdk param form server:" + info);
				} catch (Exception e) {
					Log.e(PayDetailFragment.TAG, "" + e.getMessage());
				}
				Log.i(PayDetailFragment.TAG, "got sdk param form server:" + info);
				String result = null;
				// result is read before reqParas, so a response that has result but broken
				// reqParas still leaves req null and is treated as a failure.
				try {
					JSONObject jsonobj = new JSONObject(info);
					result = jsonobj.getString("result");

					JSONObject reqParasJson = new JSONObject(
							jsonobj.getString("reqParas"));
					PayReq parsedReq = new PayReq();
					parsedReq.appId = reqParasJson.getString("appId");
					parsedReq.partnerId = reqParasJson.getString("partnerId");
					parsedReq.prepayId = reqParasJson.getString("prepayId");
					parsedReq.nonceStr = reqParasJson.getString("nonceStr");
					parsedReq.timeStamp = reqParasJson.getString("timeStamp");
					parsedReq.packageValue = reqParasJson.getString("packageValue");
					parsedReq.sign = reqParasJson.getString("sign");
					req = parsedReq;

				} catch (Exception e) {
					e.fillInStackTrace();
					Log.e(PayDetailFragment.TAG, "ERROR: " + e.getMessage());
				}
				if (req == null) {
					Message msg = this.fragment.handler.obtainMessage();
					msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
					msg.sendToTarget();

					msg.obj = "";
					return;

				}
				// A non-"1" result is reported with no obj, so the handler's toast gets a null
				// message.
				if (!"1".equals(result)) {
					Message msg = this.fragment.handler.obtainMessage();
					msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
					msg.sendToTarget();
					return;
				}

				// 根据订单信息开始进行支付
				Log.e("mglog", "后台返回的调起微信的参数 = " + req.toString());
				// sendReq hands the request to the WeChat app; the handler receives PAY_FINISH
				// right after the request is sent.
				this.fragment.api.sendReq(req);
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.PAY_FINISH;
				msg.obj = result;
				msg.sendToTarget();
			} else {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.obj = "";
				msg.sendToTarget();
				return;
			}
		}
	}

	/**
	 * Phone-card flow: after getting the customer id it builds the payment page URL locally, with
	 * card type, number and password taken from the fragment's fields, and makes no order request
	 * of its own.
	 */
	static class PayszfThread extends Thread {
		final PayDetailFragment fragment;
		private LoginInfo loginInfo;

		PayszfThread(PayDetailFragment fragment,
				LoginInfo loginInfo) {
			this.fragment = fragment;
			this.loginInfo = loginInfo;
		}

		@Override
		public void run() {
			// 获取参数，12 为神州付
			String cid = HttpRequest.syncGet(UrlManager.getInitPayInfoUrl(
					TextUtils.isEmpty(AppConfig.channelName) ? ""
							: AppConfig.channelName,
					12));
			// Same customer id lookup as the other threads, with channel code 12.
			String customerid = null;
			try {
				customerid = new JSONObject(cid).getString("customerid");
			} catch (Exception e) {
			}
			// The cash value comes from payType's text, not et_money_other: "10元(1000秀币)" reduces
			// to the digits "101000", whose length 6 halved minus 1 gives 2, so cash is "10". An
			// n-digit amount gives 2n+2 digits, so the substring recovers it.
			if (TextUtils.isEmpty(customerid)) {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.obj = "";
				msg.sendToTarget();
				return;
			}

			// 获取订单
			String url = "userId="
					+ this.loginInfo.getUserId()
					+ "&sessionId="
					+ this.loginInfo.getUserToken()
					+ "&userName="
					+ this.loginInfo.getAvatarUrl()
					+ "&src=klmobile&service=kuwolive&payType=106&cash="
					+ this.fragment
							.getQulity(this.fragment.payType.getText().toString())
							.substring(
									0,
									this.fragment
											.getQulity(
													this.fragment.payType.getText()
															.toString()).length() / 2 - 1)
					+ "&customerid" + "=" + customerid + "&agentId=0"+"&cardType="+this.fragment.cardPhoneSlectCategory+"&cardNo="+this.fragment.payCnum.getText()+""+this.fragment.payPassword.getText();

			// SZF_PAY_SUCCESS makes the handler open this URL in the in-app payment page.
			Message msg = this.fragment.handler.obtainMessage();
			msg.what = PayDetailFragment.SZF_PAY_SUCCESS;
			msg.obj = "https://pay.example/pay/klive/mobile/pay?" + url;
			msg.sendToTarget();
			return;

		}
	}

	/**
	 * Card-payment flow selected by cardSlectCategory: builds the payment page URL from the
	 * category code, typed amount, customer id and user details, and leaves the order to that
	 * page.
	 */
	static class YeepayThread extends Thread {
		final PayDetailFragment fragment;
		private LoginInfo loginInfo;

		YeepayThread(PayDetailFragment fragment,
				LoginInfo loginInfo) {
			this.fragment = fragment;
			this.loginInfo = loginInfo;
		}

		@Override
		public void run() {
			// 获取参数，13 为易宝
			String cid = HttpRequest.syncGet(UrlManager.getInitPayInfoUrl(
					TextUtils.isEmpty(AppConfig.channelName) ? ""
							: AppConfig.channelName,
					13));
			String customerid = null;
			try {
				customerid = new JSONObject(cid).getString("customerid");
			} catch (Exception e) {
			}
			// Same customer id lookup as the other threads, with channel code 13.
			if (TextUtils.isEmpty(customerid)) {
				Message msg = this.fragment.handler.obtainMessage();
				msg.what = PayDetailFragment.GET_PAY_INFO_FAIL;
				msg.obj = "";
				msg.sendToTarget();
				return;
			}

			// 获取订单
			String url = "src=klmobile&service=kuwolive&payType="
					+ this.fragment.cardSlectCategory + "&cash="
					+ this.fragment.et_money_other.getText().toString().trim()
					+ "&customerid" + "=" + customerid + "&agentId=0" + "&userId="
					+ this.loginInfo.getUserId() + "&userName="
					+ this.loginInfo.getAvatarUrl() + "&sessionId="
					+ this.loginInfo.getUserToken();

			// YEE_PAY_SUCCESS makes the handler hide loading and open this URL through
			// JumperUtils.
			Message msg = this.fragment.handler.obtainMessage();
			msg.what = PayDetailFragment.YEE_PAY_SUCCESS;
			msg.obj = "https://pay.example/pay/klive/mobile/pay?" + url;
			msg.sendToTarget();
			return;

		}
	}
}
