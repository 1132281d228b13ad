/*
 * Static navigation helpers that move the app between screens, mostly through the FragmentControl
 * singleton. Most helpers follow one sequence. First they return if a fragment of the target type
 * is already on top. Next they look up an existing instance by its fully qualified class name.
 * Then they either create and configure a new instance and add it through JumpTo, or reconfigure
 * the existing one and bring it forward with naviFragment. Settings such as setType, setUrl or
 * mCurrentSinger are applied before showing on both paths, and the class-name tag keeps one
 * instance per screen unless a suffix is appended.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.hall.ActivityFragment;
import cn.zenrevik.ui.hall.OnlineResultFragment;
import cn.zenrevik.ui.pay.PayDetailFragment;
import cn.zenrevik.ui.pay.PayFragment;
import cn.zenrevik.ui.pay.SzfpayFragmentDetail;
import cn.zenrevik.ui.pay.YeepayFragmentDetail;
import cn.zenrevik.ui.room.FansFragment;
import cn.zenrevik.ui.room.PubChatHistoryFragment;
import cn.zenrevik.ui.room.RoomFragment;
import cn.zenrevik.ui.room.SelectSongFragment;
import cn.zenrevik.ui.user.ChangeKDFragment;
import cn.zenrevik.ui.user.FeedbackFragment;
import cn.zenrevik.ui.user.LoginFragment;
import cn.zenrevik.ui.user.MyCheckFragment;
import cn.zenrevik.ui.user.MyInfoFragment;
import cn.zenrevik.ui.user.NewNameFragment;
import cn.zenrevik.ui.user.RegistFragment;
import cn.zenrevik.ui.web.WebFragment;

import java.util.List;

/**
 * 跳转到新的界面 
 */
public class JumperUtils {

	/**
	 * Starts an Activity directly; a missing Activity declaration or a null fromActivity is
	 * reported through Assertions.report instead of propagating.
	 */
	public static void JumpTo(Activity fromActivity,Class<?> toActivityClass){
		try{
			Intent intent = new Intent(fromActivity,toActivityClass);
			fromActivity.startActivity(intent);
		}catch(ActivityNotFoundException e){
			Assertions.report(e);
		}catch(NullPointerException e){
			Assertions.report(e);
		}
	}
	
	/**
	 * 添加一个FragMent,作为子Fragemnt使用
	 * @param f，Fragment子类
	 * @param fClazz,界面类的名字
	 */
	public static void JumpTo(Fragment f,String fClazz){
		// fClazz is the tag under which getFragment later finds this fragment, so it must match
		// the string the lookup uses.
		FragmentControl.getInstance().showSubFrag(f, fClazz);
	}
	
	/**
	 * Same as the two-argument form, with an animation value passed on to showSubFrag.
	 */
	public static void JumpTo(Fragment f,String fClazz,int anim){
		FragmentControl.getInstance().showSubFrag(f, fClazz,anim);
	}
	
	public static void JumpToActivityFragment(String url, int anim) {
		Fragment top = FragmentControl.getInstance().getTopFragment();
		// Returns when a RoomFragment is on top, rather than an ActivityFragment, so no activity
		// page opens over a room.
		if (top != null && top instanceof RoomFragment) {
			return;
		}

		ActivityFragment fr = (ActivityFragment) FragmentControl.getInstance()
				.getFragment(ActivityFragment.class.getName());
		if (fr == null) {
			fr = new ActivityFragment();
			// The URL is handed over before showSubFrag or naviFragment is called, on both paths.
			fr.addUrl(url);
			JumpTo(fr, ActivityFragment.class.getName(), anim);
		} else {
			fr.addUrl(url);
			// naviFragment receives the short name "ActivityFragment" while lookup and
			// registration use the fully qualified name; most helpers below follow the same split.
			FragmentControl.getInstance().naviFragment(
					"ActivityFragment");
		}

	}
	
	/**
	 * 添加到主AFragment 的Container中
	 */
	public static void JumpToContent(Fragment f,String fClazz) {
		// Targets the main container through showMainFrag; JumpToMain makes the same call.
		FragmentControl.getInstance().showMainFrag(f, fClazz);;
	}

	public static void JumpToGiftStoreFragment(Fragment f) {
		
		// Uses the fragment's runtime class name as its tag, so each subclass gets its own tag.
		JumpTo(f, f.getClass().getName());
	}

	public static void JumpToKuwoLogin() {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		// The login screen is already showing, so the call ends without stacking a second
		// instance.
		if (t != null && t instanceof LoginFragment) {
			return;
		}
		Fragment r = FragmentControl.getInstance()
				.getFragment(LoginFragment.class.getName());
		if (r == null) {
			JumpTo(new LoginFragment(), LoginFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"LoginFragment");
		}
	}

	public static void JumpToMain(Fragment fr,String name){
		FragmentControl.getInstance().showMainFrag(fr, name);
	} 
	
	
	public static void JumpToRoomFragment(Singer sg) {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof RoomFragment) {
			return;
		}
		RoomFragment r = (RoomFragment) FragmentControl.getInstance()
				.getFragment(RoomFragment.class.getName());
		if (r == null) {
			r = new RoomFragment();
			// The singer is set before the fragment is shown; an existing RoomFragment has its
			// singer replaced instead of a second room being opened.
			r.mCurrentSinger = sg;
			JumpTo(r, RoomFragment.class.getName());
		} else {
			r.mCurrentSinger = sg;
			FragmentControl.getInstance().naviFragment(
					"RoomFragment");
		}
	}
	
	public static void JumpToSelectSongFragment() {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof SelectSongFragment) {
			return;
		}
		Fragment r = FragmentControl
				.getInstance().getFragment(SelectSongFragment.class.getName());
		if (r == null) {
			// A new SelectSongFragment needs no setup, so it is created inline and registered
			// under its class name.
			JumpTo(new SelectSongFragment(), SelectSongFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"SelectSongFragment");
		}
	}

	public static void JumpToWebFragment(String url, String title,
			String pagePsrc) {
		WebFragment mWebFragment = new WebFragment();
		mWebFragment.setUrl(url);
		mWebFragment.setTitleEx(title);
		mWebFragment.setPagePsrc(pagePsrc);
		String subName = WebFragment.class.getName();
		// Post-increment gives each call a distinct tag, e.g. ...WebFragment0 then
		// ...WebFragment1, so web pages stack as separate instances and none is looked up for
		// reuse.
		JumpTo(mWebFragment, subName+(WebFragment.fTagIndex++));
	}

	public static void jumpToChangeKDFragment() {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof ChangeKDFragment) {
			return;
		}
		Fragment r = FragmentControl.getInstance()
				.getFragment(ChangeKDFragment.class.getName());
		if (r == null) {
			JumpTo(new ChangeKDFragment(), ChangeKDFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"ChangeKDFragment");
		}
	}

	public static void jumpToFansFragment() {
		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && top instanceof FansFragment) {
			return;
		}

		Fragment fr = FragmentControl.getInstance()
				.getFragment(FansFragment.class.getName());
		if (fr == null) {
			// Same sequence as the login helper, with no setup needed on either path.
			JumpTo(new FansFragment(), FansFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"FansFragment");
		}
	}
	
	public static void jumpToFeedbackFragment() {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof FeedbackFragment) {
			return;
		}
		FeedbackFragment r = (FeedbackFragment) FragmentControl.getInstance()
				.getFragment(FeedbackFragment.class.getName());
		if (r == null) {
			JumpTo(new FeedbackFragment(), FeedbackFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"FeedbackFragment");
		}
	}
	
	public static void jumpToMyCheckFragment() {
		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && top instanceof MyCheckFragment) {
			return;
		}

		Fragment fr = FragmentControl.getInstance()
				.getFragment(MyCheckFragment.class.getName());
		if (fr == null) {
			JumpTo(new MyCheckFragment(), MyCheckFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"MyCheckFragment");
		}
	}
	
	public static void jumpToMyInfoFragment() {
		// Defaults to type 0 with an empty user id; jumpToUserInfoFragment passes type 1 with a
		// given id.
		jumpToMyInfoFragment(0, "");
	}
	
	public static void jumpToMyInfoFragment(int type, String userid) {
		Fragment top = FragmentControl.getInstance().getTopFragment();
		// The check is on class only, so a MyInfoFragment already on top is kept as is even when
		// type or userid differ.
		if (top != null && top instanceof MyInfoFragment) {
			return;
		}

		MyInfoFragment fr = (MyInfoFragment) FragmentControl.getInstance()
				.getFragment(MyInfoFragment.class.getName());
		if (fr == null) {
			fr = new MyInfoFragment();
			// Type and user id are set on both paths before the fragment is shown, so a reused
			// instance carries the new values.
			fr.setType(type);
			fr.setUserId(userid);
			JumpTo(fr, MyInfoFragment.class.getName());
		} else {
			fr.setType(type);
			fr.setUserId(userid);
			FragmentControl.getInstance().naviFragment("MyInfoFragment");
		}
	}
	
	public static void jumpToNewNameFragment() {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof NewNameFragment) {
			return;
		}
		Fragment r = FragmentControl.getInstance()
				.getFragment(NewNameFragment.class.getName());
		if (r == null) {
			JumpTo(new NewNameFragment(), NewNameFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"NewNameFragment");
		}
	}
	
	public static void jumpToOnlineResultFragment(int type) {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof OnlineResultFragment) {
			// The tag includes type, so each type has its own instance, e.g. type 2 uses
			// "...OnlineResultFragment2". A same-type fragment on top ends the call, while one of
			// a different type is closed first with closeFragment.
			if(((OnlineResultFragment)t).getType() == type)
				return;
			FragmentControl.getInstance().closeFragment();
		}
		OnlineResultFragment r = (OnlineResultFragment) FragmentControl.getInstance()
				.getFragment(OnlineResultFragment.class.getName()+type);
		if (r == null) {
			r = new OnlineResultFragment();
			r.setType(type);
			JumpTo(r, OnlineResultFragment.class.getName()+type);
		} else {
			// Unlike the other helpers, naviFragment gets the full tag here, type suffix included.
			FragmentControl.getInstance().naviFragment(
					OnlineResultFragment.class.getName()+type);
		}
	}
	
	public static void jumpToPayDetailFragment(int type) {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof PayDetailFragment) {
			// As in jumpToMyInfoFragment, a PayDetailFragment on top is left unchanged even when
			// type differs.
			return;
		}
		PayDetailFragment r = (PayDetailFragment) FragmentControl.getInstance()
				.getFragment(PayDetailFragment.class.getName());
		if (r == null) {
			r = new PayDetailFragment();
			r.setType(type);
			JumpTo(r, PayDetailFragment.class.getName());
		} else {
			// The existing instance is retyped before it is brought forward.
			r.setType(type);
			FragmentControl.getInstance().naviFragment(
					"PayDetailFragment");
		}
	}
	
	public static void jumpToPayFragment() {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof PayFragment) {
			return;
		}
		Fragment r = FragmentControl.getInstance()
				.getFragment(PayFragment.class.getName());
		if (r == null) {
			// No setup is needed, so an existing PayFragment is brought forward untouched.
			JumpTo(new PayFragment(), PayFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"PayFragment");
		}
	}
	
	public static void jumpToPubChatHistoryFragment(List chatHistoryList) {
		Fragment top = FragmentControl.getInstance().getTopFragment();
		if (top != null && top instanceof PubChatHistoryFragment) {
			return;
		}

		PubChatHistoryFragment fr = (PubChatHistoryFragment) FragmentControl.getInstance()
				.getFragment(PubChatHistoryFragment.class.getName());
		if (fr == null) {
			fr = new PubChatHistoryFragment();
			// The list goes to addChatItem on a new or an existing instance alike, before the
			// fragment is shown.
			fr.addChatItem(chatHistoryList);
			JumpTo(fr, PubChatHistoryFragment.class.getName());
		} else {
			fr.addChatItem(chatHistoryList);
			FragmentControl.getInstance().naviFragment(
					"PubChatHistoryFragment");
		}
	}
	
	public static void jumpToRegistFragment() {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof RegistFragment) {
			return;
		}
		Fragment r = FragmentControl.getInstance()
				.getFragment(RegistFragment.class.getName());
		if (r == null) {
			JumpTo(new RegistFragment(), RegistFragment.class.getName());
		} else {
			FragmentControl.getInstance().naviFragment(
					"RegistFragment");
		}
	}
	
	public static void jumpToSzfpayFragmentDetail(String url) {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof SzfpayFragmentDetail) {
			return;
		}
		SzfpayFragmentDetail r = (SzfpayFragmentDetail) FragmentControl.getInstance()
				.getFragment(SzfpayFragmentDetail.class.getName());
		if (r == null) {
			r = new SzfpayFragmentDetail();
			// setUrl runs before showing on both paths; the Yeepay helper below follows the same
			// pattern.
			r.setUrl(url);
			JumpTo(r, SzfpayFragmentDetail.class.getName());
		} else {
			r.setUrl(url);
			FragmentControl.getInstance().naviFragment(
					"SzfpayFragmentDetail");
		}
	}
	
	public static void jumpToUserInfoFragment(String userid) {
		// Type 1 with the given id; it shares the single MyInfoFragment tag with
		// jumpToMyInfoFragment(), so both reuse one instance.
		jumpToMyInfoFragment(1, userid);
	}
	
	public static void jumpToYeepayFragmentDetail(String url) {
		Fragment t = FragmentControl.getInstance().getTopFragment();
		if (t != null && t instanceof YeepayFragmentDetail) {
			return;
		}
		YeepayFragmentDetail r = (YeepayFragmentDetail) FragmentControl.getInstance()
				.getFragment(YeepayFragmentDetail.class.getName());
		if (r == null) {
			r = new YeepayFragmentDetail();
			r.setUrl(url);
			// JumpTo registers under the fully qualified class name that getFragment checks on the
			// next call, which is what lets later calls take the else branch.
			JumpTo(r, YeepayFragmentDetail.class.getName());
		} else {
			r.setUrl(url);
			FragmentControl.getInstance().naviFragment(
					"YeepayFragmentDetail");
		}
	}
	
}
