/*
 * Runs app-wide startup that must happen once, plus the setup and teardown tied to MainActivity.
 * initOnce is guarded by the static inited flag. It touches the chat, hall, room and user
 * managers, prepares StartupManager and requests hot keywords. With a non-null activity it may
 * also place a launcher shortcut. initWhenMainActivityCreate and releaseWhenMainActivityDestory
 * are meant to be called in pairs. They share the static menuControll, which is created only when
 * null and is nulled on release.
 */
package cn.zenrevik.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import cn.zenrevik.base.config.model.PreferenceHelper;
import cn.zenrevik.base.startup.StartupManager;
import cn.zenrevik.base.upgrade.UpdateHolder;
import cn.zenrevik.base.utils.SdCardMonitor;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MenuControll;
import cn.zenrevik.ui.hall.LivehallFragment;

import com.alipay.android.app.lib.ResourceMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Init {
	
	/**
	 * Set before any work, so a second call returns at once, even one made while the first is
	 * still running.
	 */
	private static boolean inited = false;	

	/**
	 * Static, so it outlives a single MainActivity; releaseWhenMainActivityDestory nulls it so the
	 * next create builds a fresh one.
	 */
	static MenuControll menuControll = null;

	private Init(){
	}	
	
	public static void initOnce(Activity activity) {
		if (!inited) {
			inited = true;
			
			// Calls each module getter before StartupManager.prepare.
			ModMgr.getChatMgr();
			ModMgr.getHallMgr();
			ModMgr.getRoomMgr();
			ModMgr.getUserMgr();
			
			StartupManager.getInstance().prepare();
			
			
			
			ModMgr.getChatMgr().getHFKeyWork();//获取高热关键字

			// A null activity skips only the shortcut step; everything above has already run.
			if (activity != null) {
				initShortCut(activity);
			}
			
			
		}
	}

	private static void initShortCut(Activity activity) {
		Context context = App.getInstance().getApplicationContext();
		boolean hasShortCut = PreferenceHelper.getBoolean(context,
				"has_shortcut", false);
		if (!hasShortCut) {
			String title = context.getString(R.string.app_name);
			List<String> manuName = new ArrayList<String>(); 
			manuName.add("meizu");
			manuName.add("xiaomi");
			// The brand is lowercased before the lookup, so BRAND "Xiaomi" becomes "xiaomi",
			// matches, and no broadcast is sent.
			boolean noNeedAddShortcut = manuName.contains(Build.BRAND.toLowerCase(Locale.getDefault()));
			// Catches MIUI devices whose brand is not in the list.
			if (!noNeedAddShortcut && DeviceInfo.isMiui) {
				noNeedAddShortcut = true;
			}
			if (!noNeedAddShortcut) { // 魅族和小米默认可以添加.其他ＲＯＭ按照原来的走
				// 先把老式的删掉
				Intent shortcut = new Intent(
						"com.android.launcher.action.UNINSTALL_SHORTCUT");
				// 快捷方式名称
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
				Intent intent = new Intent();
				// Both the removed and the installed shortcut target the calling activity's own
				// class as a MAIN/LAUNCHER intent.
				intent.setClass(activity, activity.getClass());
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
				activity.sendBroadcast(shortcut);

				Intent shortcut2 = new Intent();
				shortcut2.setClass(activity, activity.getClass());
				shortcut2.setAction("android.intent.action.MAIN");
				shortcut2.addCategory("android.intent.category.LAUNCHER");
				// Launches from the new shortcut carry isShortCut=true, which the removal intent
				// lacks.
				shortcut2.putExtra("isShortCut", true);
				// 设置启动action
				Intent installer = new Intent(
						"com.android.launcher.action.INSTALL_SHORTCUT");
				// 该shortcut是否允许重复创建
				installer.putExtra("duplicate", false);
				// 快捷方式名称
				installer.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
				// 快捷方式的图标
				installer.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(
								activity.getApplicationContext(),
								R.drawable.icon));
				// 快捷方式的启动动作
				installer.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut2);
				// 发送广播
				activity.sendBroadcast(installer);
			}

		}
		// Written even when the broadcasts were skipped, so the brand check and broadcasts run at
		// most once while this preference is kept.
		PreferenceHelper.putBoolean(context, "has_shortcut",
				true);
	}

	public static void initWhenMainActivityCreate(MainActivity context) {
		UpdateHolder.scheduleCheck();
		context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		FragmentControl.getInstance().init();

		FragmentControl.getInstance().showSubFrag(new LivehallFragment(), LivehallFragment.class.getName());
		ResourceMap.init(context);
		sdCardCheck();
		// Guards against a second MainActivity creation building a duplicate menu controller
		// before release has run.
		if (menuControll == null) {
			menuControll = new MenuControll();
			menuControll.init();
		}
		ModMgr.getUserMgr().autoLogin();
		
		// Requests the gift list only when the room manager holds no gift data yet.
		if (ModMgr.getRoomMgr().getGiftData() == null) {
			ModMgr.getRoomMgr().getGiftList();
		}
	}
	
	public static void releaseWhenMainActivityDestory(MainActivity context){
		FragmentControl.getInstance().realese();
		if (menuControll != null) {
			menuControll.release();
			menuControll = null;
		}
	}
	
	
	private static void sdCardCheck(){
		// Observers hear about the card only when it is unmounted; nothing is sent when it is
		// mounted.
		if (!SdCardMonitor.isMounted()) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
                    new Caller<IAppObserver>() {
                        @Override
                        public void call() {
                        	ob.IAppObserver_SDCardStateChanged(false);
                        }
                    });		
		}
	}

	

}
