package cn.zenrevik.live.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.slidingmenu.SlidingMenu;
import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.base.utils.StoragePaths;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.IUserPicMgrObserver;
import cn.zenrevik.live.App;
import cn.zenrevik.live.Init;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.setting.CropImageActivity;
import cn.zenrevik.ui.user.MyInfoFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.File;

/**
 * The main window: the screens FragmentControl shows, between the left and the right menu.
 */
public class MainActivity extends FragmentActivity {

	/** listItemClicked index that opens the login screen. */
	public static final int HOME_LOGIN_ITEM_INDEX = 0;

	private static MainActivity instance;

	private SlidingMenu slidingMenu;

	/** Null before the first MainActivity is created and after it is destroyed. */
	public static MainActivity getInstance() {
		return instance;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void listItemClicked(int index) {
		if (index == HOME_LOGIN_ITEM_INDEX) {
			JumperUtils.JumpToKuwoLogin();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started before the welcome page has initialized the app: that page starts us again.
		if (EntryActivity.needWaitInit(this)) {
			finish();
			return;
		}
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity_new);
		slidingMenu = new SlidingMenu(this, R.layout.activity_behind);
		Init.initWhenMainActivityCreate(this);
	}

	/**
	 * A fragment tag in a layout (the room's input box) makes a support fragment; the platform
	 * would make a framework one.
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return "fragment".equals(name) ? onCreateView(name, context, attrs)
				: super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return FragmentControl.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/** Back closes the top screen; on the last one it leaves. */
	@Override
	public void onBackPressed() {
		if (!FragmentControl.getInstance().closeFragment()) {
			finish();
			App.exitApp();
		}
	}

	/**
	 * The avatar picked in MyInfoFragment (camera or gallery) goes to the crop screen, and the
	 * cropped picture to the user picture observers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == MyInfoFragment.CAMERA_PHOTO_DATA || requestCode == MyInfoFragment.LOCAL_PHOTO_DATA) {
			// The gallery hands back the picture; the camera wrote it to the file MyInfoFragment named.
			Uri picture = data != null && data.getData() != null ? data.getData()
					: Uri.fromFile(new File(StoragePaths.getDirectory(9),
							ConfigStore.getString("", "pic_temp_mine_menu", "")));
			startActivityForResult(new Intent(this, CropImageActivity.class).setData(picture),
					MyInfoFragment.OK_PHOTO_DATA);
		} else if (requestCode == MyInfoFragment.OK_PHOTO_DATA && data != null && data.getData() != null) {
			final Bitmap head = BitmapUtils.loadBitmap(data.getData().getPath());
			MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERPIC,
					new Caller<IUserPicMgrObserver>() {
						@Override
						public void call() {
							ob.IUserPicMgrObserver_ChangedXC(head != null, head);
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			Init.releaseWhenMainActivityDestory(this);
			instance = null;
		}
	}
}
