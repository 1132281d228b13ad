/*
 * Runs a gift panel in which the user picks a gift from tabs of gift types or a final stock tab,
 * picks a quantity, and sends it to a chosen user. showGiftPage builds the tabs once through
 * initGiftPage, stores the target user and opens the fragment, whose onViewCreated calls show to
 * slide the panel up. A tap on a gift sets selectGift and isUseStore, and the send button checks
 * the quantity before calling sendGift (paid in coins) or sendGiftStore (paid from stock). The
 * send result comes back through the observer registered in createView, which closes the progress
 * dialog; release unregisters it.
 */
package cn.zenrevik.ui.room;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoadListener;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.PopupWindowHelper;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.CollectionUtils;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.App;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GiftPageController extends BaseFragment {
	/**
	 * Set only after the tabs and pager are built, so initGiftPage does the work once;
	 * showGiftPage also reads it to tell whether any gift data was available.
	 */
	boolean isGiftPageInit = false;
	View giftPageView = null;
	LinearLayout giftTypePanel = null;
	HorizontalScrollView giftTypeScroll = null;
	ViewPager giftGrid = null;
	TextView cionHas = null;
	TextView tv_giftInfo = null;
	TextView tv_giftCount = null;
	TextView tv_select_gift = null;
	TextView tv_select_user = null;
	ImageView iv_select_gift = null;
	View rootView = null;
	GifInfo selectGift = null;
	UserInfo selectUser = null;
	/**
	 * Holds the chosen quantity as text; the send button re-reads it from tv_giftCount and resets
	 * it to "1" after each send attempt.
	 */
	String giftNum = "1";
	/**
	 * True while the user-info observer is not registered; createView reads it to release an
	 * earlier registration first, so the observer is never attached twice.
	 */
	boolean bRealese = true;
	String[] gift_num_str = null;
	/**
	 * Quantities offered in the drop-down; position i pairs with gift_num_str[i], and the adapter
	 * counts from this array, so the string resource needs at least this many entries.
	 */
	int[] gift_num_array = { 1, 5, 10, 20, 50, 99, 200, 300, 520, 999, 1314,
			3344, 9999 };
	/**
	 * Tells the send button which path to use: true when the last gift came from a stock grid,
	 * false when it came from a normal gift grid.
	 */
	boolean isUseStore = false;

	/**
	 * Shared by every grid page; the adapter's type tells whether the tap was on a normal gift or
	 * a stock entry.
	 */
	AdapterView.OnItemClickListener onGiftClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (arg0.getAdapter() instanceof GiftGridViewAdapter) {
				GiftGridViewAdapter adpater = (GiftGridViewAdapter) arg0
						.getAdapter();
				selectGift = adpater.getItem(arg2);
				isUseStore = false;
			} else if (arg0.getAdapter() instanceof GiftStoreGridViewAdapter) {
				GiftStoreGridViewAdapter adpater = (GiftStoreGridViewAdapter) arg0
						.getAdapter();
				GiftStoreInfo gsi = adpater.getItem(arg2);
				isUseStore = true;
				// A stock position with no entry clears the selection, so a later send reports
				// that no gift is chosen.
				if (gsi != null) {
					selectGift = gsi.gifInfo;
				} else {
					selectGift = null;
				}
			}
			if (selectGift != null) {
				// Looks up a bundled drawable named "a" plus the gift id; a positive id means one
				// was found and is shown at once.
				final int id = EmoticonParser.getInstance().getResId(
						"a" + selectGift.getGiftId(), MainActivity.getInstance(),
						R.drawable.class);
				if (id > 0) {
					Drawable dra = MainActivity.getInstance().getResources().getDrawable(id);
					iv_select_gift.setImageDrawable(dra);
					iv_select_gift.setVisibility(View.VISIBLE);
				}else{
					// With no bundled drawable, the image is loaded from the gift's URL; the
					// preview is hidden on failure and shown on success.
					ListImageLoader.getInstance(App.getInstance().getApplicationContext()).displayImage(selectGift.getImageUrl(),iv_select_gift, new ImageLoadListener(){

						@Override
						public void onImageFailure(String url, ImageView imageView) {
							iv_select_gift.setVisibility(View.GONE);
							
						}

						@Override
						public void onImageLoading(String url,
								ImageView imageView) {
							
						}

						@Override
						public void onImageStart(String url, ImageView imageView) {
							
						}

						@Override
						public void onImageSuccess(String url, ImageView imageView) {
							iv_select_gift.setVisibility(View.VISIBLE);
							
						}
						
					});
				}
				// The quantity already chosen is kept when a different gift is picked.
				tv_giftCount.setText(giftNum);
				tv_select_gift.setText(selectGift.getName());
				tv_giftInfo.setText(MainActivity.getInstance().getResources()
						.getString(R.string.gift_yuan_gao));
			}
		}

	};

	/**
	 * The tag is the tab's position, set in initGiftPage and AddGiftStoreTab; only that tab is
	 * marked selected and the pager jumps there without animation.
	 */
	OnClickListener tabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = (Integer) v.getTag();
			int count = giftTypePanel.getChildCount();
			for (int j = 0; j < count; j++) {
				giftTypePanel.getChildAt(j).setSelected(j == i);
			}
			giftGrid.setCurrentItem(i, false);
		}
	};
	/**
	 * Horizontal scroll offset of the tab strip, refreshed on each page change.
	 */
	int srollX = 0;
	int currenR = 0;
	int currenL = 0;
	GiftViewPageAdapter giftViewPageAdapter = null;
	OnPageChangeListener onGiftViewPagerChanger = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// Marks the tab for the new page and scrolls the strip until that tab is in view. Example:
		// scrollX 100 and screen width 720 give a visible right edge of 820, so a tab ending at
		// 900 scrolls the strip by 80; a tab starting at 60 gives 60 - 100 = -40, so the strip
		// scrolls back by 40.
		@Override
		public void onPageSelected(int index) {
			int count = giftTypePanel.getChildCount();
			for (int j = 0; j < count; j++) {
				if (j == index) {
					View tmpV = giftTypePanel.getChildAt(j);
					tmpV.setSelected(true);
					int right = tmpV.getRight();
					int left = tmpV.getLeft();
					srollX = giftTypeScroll.getScrollX();
					int tmpR = srollX + DeviceInfo.screenWidth;
					int tmpL = left - srollX;
					if (right > tmpR) {
						giftTypeScroll.scrollBy(right - tmpR, 0);
					} else if (tmpL < 0) {
						giftTypeScroll.scrollBy(tmpL, 0);
					}
				} else {
					giftTypePanel.getChildAt(j).setSelected(false);
				}
			}
			// Passes the page change on to the pager adapter.
			if (giftViewPageAdapter != null) {
				giftViewPageAdapter.onPageSelected(index);
			}
		}

	};

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			// Builds a new quantity list on each tap but reuses one PopupWindowHelper; the last
			// argument is the item count times half of 30dp, so 13 items give 195dp in pixels.
			case R.id.rl_user_name:
				UIUtils.hideKeyboard(giftPageView);

				ListView gift_num = new ListView(MainActivity.getInstance());
				gift_num.setBackgroundDrawable(MainActivity.getInstance()
						.getResources().getDrawable(R.drawable.day_android));
				gift_num.setPadding(0, 0, 0, DensityUtils.dip2px(
						MainActivity.getInstance(), 10));
				gift_num.setDivider(MainActivity.getInstance().getResources()
						.getDrawable(R.drawable.line));
				gift_num.setDividerHeight(DensityUtils.dip2px(MainActivity.getInstance(),1));
				gift_num.setCacheColorHint(MainActivity.getInstance().getResources().getColor(R.color.transparent));
				gift_num.setAdapter(giftNumAdapter);
				gift_num.setOnItemClickListener(giftNumItemClick);
				gift_num.setSelector(R.drawable.ih);
				if (menu == null) {
					menu = new PopupWindowHelper();
				}
				menu.showAsDropDown(tv_giftCount, gift_num, tv_giftCount.getWidth(), (int) (giftNumAdapter.getCount()*DensityUtils.dip2pxFloat(MainActivity.getInstance(),30)*0.5));
				break;
			// Nothing is sent until a target user is set. Text that does not parse leaves the
			// count at 0, which asks for a quantity; anything over 9999 is rejected. The count
			// goes back to "1" once the send call returns, even when that call refused the send.
			case R.id.btn_cancel:
				UIUtils.hideKeyboard(giftPageView);
				if (selectUser != null) {
					giftNum = tv_giftCount.getText().toString();
					int gNum = 0;
					try {
						gNum = Integer.valueOf(giftNum);
					} catch (Throwable e) {
					}

					if (gNum == 0) {
						ToastUtils2.showToast("请输入数量~");
						break;
					} else if (gNum > 9999) {
						ToastUtils2.showToast("你输入的数量过大，请重新输入数量~");
						break;
					}

					// 调用送礼物接口
					if (isUseStore) {
						sendGiftStore(selectGift, selectUser.getId(), giftNum);
					} else {
						sendGift(selectGift, selectUser.getId(), giftNum);
					}
					tv_giftCount.setText("1");
					giftNum = "1";
				}
				break;
				

			// A missing or anonymous login opens the login prompt instead of the recharge page.
			case R.id.iv_gift_getmoney:
				LoginInfo info = ModMgr.getUserMgr().getCurrentUser();
				if (info != null&&info.getLoginType()!=LoginInfo.TYPE.ANONY) {
					JumperUtils.jumpToPayFragment();
				} else {
					showLoginDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The value comes from gift_num_array at the tapped position, while the popup rows show the
	 * matching gift_num_str text.
	 */
	AdapterView.OnItemClickListener giftNumItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			menu.dismiss();
			giftNum = ""+gift_num_array[arg2];
			tv_giftCount.setText(giftNum);
		}

	};

	/**
	 * Inflates the panel once and keeps it; onCreateView returns this same view each time, so
	 * release and onDestroy must detach it from any old parent.
	 */
	protected GiftPageController(Activity activity) {
		giftPageView = View.inflate(MainActivity.getInstance(),
				R.layout.gift_page, null);
		gift_num_str = MainActivity.getInstance().getResources()
				.getStringArray(R.array.gift_num);
		giftNum = "1";
		giftTypePanel = (LinearLayout) giftPageView
				.findViewById(R.id.gift_type_panel);
		giftTypeScroll = (HorizontalScrollView) giftPageView
				.findViewById(R.id.gift_list_panel_s);
		giftGrid = (ViewPager) giftPageView.findViewById(R.id.gift_grid);
		cionHas = (TextView) giftPageView.findViewById(R.id.tv_giftmoney);
		tv_giftInfo = (TextView) giftPageView.findViewById(R.id.tv_giftinfo);
		tv_giftCount = (TextView) giftPageView.findViewById(R.id.tv_giftnum);
		tv_select_gift = (TextView) giftPageView.findViewById(R.id.tv_gift_name);
		tv_select_user = (TextView) giftPageView.findViewById(R.id.tv_gift_users);
		iv_select_gift = (ImageView) giftPageView.findViewById(R.id.iv_gift_sel);
		tv_giftCount.setText(giftNum);
		rootView = giftPageView.findViewById(R.id.global_panel);
		giftPageView.findViewById(R.id.rl_user_name).setOnClickListener(
				clickListener);
		giftPageView.findViewById(R.id.btn_cancel)
				.setOnClickListener(clickListener);
		giftPageView.findViewById(R.id.iv_gift_getmoney).setOnClickListener(
				clickListener);
		// The gift_page area consumes every touch, so touches there never reach the views behind
		// the panel.
		giftPageView.findViewById(R.id.gift_page).setOnTouchListener(
				mTouchListener);
	}

	/**
	 * Appends the stock tab with the next free index, after all the gift-type tabs.
	 */
	private void AddGiftStoreTab(int index) {
		View view = View.inflate(MainActivity.getInstance(),
				R.layout.gift_type_item, null);
		view.setOnClickListener(tabClickListener);
		view.setTag(index);
		TextView textView = (TextView) view.findViewById(R.id.textView_type);
		textView.setText("库存");
		giftTypePanel.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 异步显示键盘
	 */
	public static void asyncShowKeyboard(final View windowView) {
		// A null view does nothing; otherwise, after a 300 ms delay, the view takes focus and asks
		// the input method to show the soft keyboard.
		if (windowView != null) {
			MessageManager.getInstance().asyncRun(300,
					new MessageManager.Runner() {

						@Override
						public void call() {
							windowView.requestFocus();
							InputMethodManager imm = (InputMethodManager) windowView
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(windowView, InputMethodManager.SHOW_IMPLICIT);
						}

					});
		}
	}

	// 初始化礼物类型和礼物数据
	public void initGiftPage() {
		// If the room manager returns no data, the flag stays false, so the next showGiftPage
		// tries again.
		if (!isGiftPageInit) {
			// 获取礼物类型数据
			HashMap<String, ArrayList<GifInfo>> giftTypes = ModMgr
					.getRoomMgr().getGiftShowData();
			if (giftTypes != null) {
				giftTypePanel.removeAllViews();
				Object[] keys = giftTypes.keySet().toArray();
				// Sorting the keys keeps the tab order stable between builds, whatever order the
				// HashMap iterates in.
				Arrays.sort(keys);
				final int length = keys.length;
				int index = 0;
				for (int i = 0; i < length; i++) {
					View view = View.inflate(MainActivity.getInstance(),
							R.layout.gift_type_item, null);
					TextView textView = (TextView) view
							.findViewById(R.id.textView_type);
					view.setOnClickListener(tabClickListener);
					ArrayList<GifInfo> infos = giftTypes.get(keys[i]);
					// Types with an empty list get no tab and use no index, so the tags stay
					// contiguous from 0.
					if (!CollectionUtils.isEmpty(infos)) {
						String typeDesc = infos.get(0).getTypeDesc();
						// Cuts the label at the first underscore unless the underscore is the
						// first character, so "Hot_2" shows as "Hot" and "_x" stays whole.
						int indexz = typeDesc.indexOf("_");
						if (indexz > 0) {
							typeDesc = typeDesc.substring(0, indexz);
						}
						textView.setText(typeDesc);
						view.setTag(index++);
						giftTypePanel.addView(view, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
					}
				}
				AddGiftStoreTab(index++);
				isGiftPageInit = true;
				giftViewPageAdapter = new GiftViewPageAdapter(
						MainActivity.getInstance(), onGiftClickListener);
				// Child 0 always exists here, because the stock tab is added even when no
				// gift-type tab is.
				giftTypePanel.getChildAt(0).setSelected(true);
				giftGrid.setAdapter(giftViewPageAdapter);
				giftGrid.setOnPageChangeListener(onGiftViewPagerChanger);
				giftGrid.setCurrentItem(0, false);

				// Clears the tab-strip tracking values for a fresh build.
				srollX = 0;
				currenL = 0;
				currenR = 0;
			}
		}
	}

	PopupWindowHelper menu;
	/**
	 * Supplies the quantity rows and keeps each row's TextView in its tag, so recycled rows skip
	 * findViewById.
	 */
	BaseAdapter giftNumAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return gift_num_array.length;
		}

		@Override
		public Object getItem(int arg0) {
			return gift_num_str[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View tView = null;
			ValueHold vh = null;
			if (arg1 == null) {
				tView = View.inflate(MainActivity.getInstance(),
						R.layout.sngd_item, null);
				vh = new ValueHold();
				vh.num = (TextView) tView.findViewById(R.id.tv_sngd_item);
				tView.setTag(vh);
			} else {
				tView = arg1;
				vh = (ValueHold) tView.getTag();
			}
			vh.num.setText(gift_num_str[arg0]);
			return tView;
		}

		class ValueHold {
			public TextView num = null;
		}
	};

	/**
	 * 发送礼物(库存)
	 * 
	 * @param gi
	 *            要送的礼物
	 * @param toUid
	 *            送给谁
	 * @param giftNum
	 *            要送的数量
	 */
	public void sendGiftStore(GifInfo gi, String toUid, String giftNum) {
		// Sends from the user's stock after three checks in order: a current user page, a selected
		// gift, and enough stock for the count. The last sendGift argument is "1" here, where the
		// coin path passes "0".
		UserInfo uInfo = null;
		LoginInfo loginInfo = ModMgr.getUserMgr().getCurrentUser();

		if (loginInfo != null) {
			uInfo = loginInfo.getUserPage();
		}
		if (uInfo == null) {
			ToastUtils2.showToast("系统错误，请稍后再试!");
		} else if (gi == null) {
			ToastUtils2.showToast("请选择礼物");
		} else {
			// 获取礼物信息
			GiftStoreInfo gsi = ModMgr.getUserMgr().getGiftStoreById(
					gi.getGiftId());
			// Example: with 5 in stock and a count of "10", the send is refused and a toast asks
			// for a new quantity.
			if (gsi == null || gsi.quantity < Integer.valueOf(giftNum)) {
				ToastUtils2.showToast("库存数量不够，请修改数量!");
			} else {
				ModMgr.getUserMgr().sendGift(toUid, gi.getGiftId() + "",
						giftNum, "1");
				showProcess("请稍等..");
			}
		}
	}

	// 送礼物
	public void sendGift(GifInfo gi, String toUid, String giftNum) {
		UserInfo uInfo = null;
		LoginInfo loginInfo = ModMgr.getUserMgr().getCurrentUser();

		if (loginInfo != null) {
			uInfo = loginInfo.getUserPage();
		}
		if (uInfo == null) {
			ToastUtils2.showToast("系统错误，请稍后再试!");
		} else if (gi == null) {
			ToastUtils2.showToast("请选择礼物");
		} else {
			// Sends paid with coins: the price times the count must not exceed the balance.
			// Example: price 10 and count 99 cost 990, which a balance of 500 cannot cover. If
			// either the count or the balance fails to parse, a system error is shown and nothing
			// is sent.
			int coin = gi.getCoin();
			int giftN = 0;
			int coinNum = 0;
			try {
				giftN = Integer.valueOf(giftNum);
				coinNum = Integer.valueOf(loginInfo.getUserPage().getCoin());
			} catch (Throwable e1) {
				ToastUtils2.showToast("系统错误，请稍后再试!");
				return;
			}
			if (coin * giftN > coinNum) {
				ToastUtils2.showToast("秀币不够，请充值!");
			} else {
				ModMgr.getUserMgr().sendGift(toUid, gi.getGiftId() + "",
						giftNum, "0");
				// The progress dialog stays up until onSendGiftFinish calls hideProcess.
				showProcess("请稍等..");
			}
		}
	}

	/**
	 * Registers the user-info observer for balance updates and send results, releasing any earlier
	 * registration first.
	 */
	public void createView(View mContent) {
		if (!bRealese) {
			release();
		}
		bRealese = false;
		MessageManager.getInstance().attachMessage(
				MessageID.OBSERVER_USERINFO, myUserInfoObserver);
	}

	/**
	 * Receives account changes, which refresh the coin label, and the result of a send, which
	 * closes the progress dialog.
	 */
	UserInfoObserver myUserInfoObserver = new UserInfoObserver() {
		@Override
		public void IUserInfoObserver_onUpdateAccount(ChangeInfo arg0) {
			cionHas.setText(ModMgr.getUserMgr().getCurrentUser().getUserPage()
					.getCoin()
					+ "秀币");
		}

		@Override
		public void IUserInfoObserver_onSendGiftFinish(boolean isSccuess,
				String coin, String errorMsg) {
			// Closes the progress dialog opened by a send, whether the send succeeded or failed.
			hideProcess();
			// A failure shows the failure text from the server.
			if (isSccuess) {
				ToastUtils2.showToast("赠送成功!");
			} else {
				ToastUtils2.showToast("赠送失败!" + errorMsg);
			}
		};
	};

	/**
	 * Detaches the shared panel view from its parent and unregisters the observer; bRealese then
	 * lets the next createView register again.
	 */
	public void release() {
		View father = (View) giftPageView.getParent();
		if (father != null) {
			((ViewGroup) father).removeView(giftPageView);
		}
		MessageManager.getInstance().detachMessage(
				MessageID.OBSERVER_USERINFO, myUserInfoObserver);
		bRealese = true;
	}

	/**
	 * Refreshes the coin label, then, only when the panel is hidden and the fragment is added,
	 * shows the target's nickname and slides the panel up over 300 ms from one panel height below.
	 */
	void show() {
		cionHas.setText(ModMgr.getUserMgr().getCurrentUser().getUserPage()
				.getCoin()
				+ "秀币");
		if (!rootView.isShown() && isAdded()) {
			rootView.setVisibility(View.VISIBLE);
			tv_select_user.setText(selectUser.getNickname());
			TranslateAnimation ta = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			ta.setDuration(300);
			ta.setInterpolator(new DecelerateInterpolator());
			ta.setAnimationListener(new AnimationImpl() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			rootView.startAnimation(ta);
		}
	}

	/**
	 * Slides the panel down by its own height over 300 ms; it is set to GONE only when the
	 * animation ends, so isShown stays true until then.
	 */
	public void closGiftPage() {
		if (rootView.isShown()) {
			TranslateAnimation ta = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			ta.setDuration(300);
			ta.setInterpolator(new DecelerateInterpolator());
			ta.setAnimationListener(new AnimationImpl() {
				@Override
				public void onAnimationEnd(Animation animation) {
					rootView.setVisibility(View.GONE);
				}
			});
			rootView.startAnimation(ta);
		}
	}

	/**
	 * While the panel is visible, a key press closes it and is consumed; otherwise the base class
	 * handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (rootView.isShown() && isAdded()) {
			closGiftPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return giftPageView;
	}

	@Override
	public void Pause() {
		super.Pause();
	}

	@Override
	public void Resume() {
		super.Resume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		show();
	}

	/**
	 * Removes the reused panel view from its parent so a later onCreateView can attach it again.
	 */
	@Override
	public void onDestroy() {
		View father = (View) giftPageView.getParent();
		if (father != null) {
			((ViewGroup) father).removeView(giftPageView);
		}
		super.onDestroy();
	}

	/**
	 * 显示登录提示框
	 */
	public void showLoginDialog() {
		AlertDialogBuilder alertDialog = new AlertDialogBuilder(MainActivity.getInstance())
				.setTitle(R.string.title_tips)
				.setMessage(R.string.goto_login_or_register)
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 到达登录页面
								JumperUtils.JumpToKuwoLogin();
							}
						}).setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Builds the gift data if needed and, when the panel is not already shown, stores the target
	 * user and opens this fragment.
	 */
	public void showGiftPage(UserInfo userInfo) {
		initGiftPage();
		if (!isGiftPageInit) {
			ToastUtils2.showToast("暂无礼物数据");
		} else {
			if (!rootView.isShown()) {
				selectUser = userInfo;
				tv_select_user.setText(selectUser.getNickname());
				JumperUtils.JumpToGiftStoreFragment(this);
			}
		}
	}

	private ProgressDialog progressDialog;

	/**
	 * Creates one dialog on first use and reuses it for every later send; if creation throws, the
	 * progress message is skipped.
	 */
	protected final void showProcess(String msg) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(MainActivity.getInstance());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Does nothing when no dialog has been created yet.
	 */
	protected final void hideProcess() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * 拦截礼物区域的触摸事件
	 */
	OnTouchListener mTouchListener = new OnTouchListener() {

		// Returning true marks each touch as handled.
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			return true;
		}

	};
}
