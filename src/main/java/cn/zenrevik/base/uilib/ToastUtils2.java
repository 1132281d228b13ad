/*
 * Shows long toasts through one shared Toast. The public methods wrap text or a resource id in a
 * runner handed to MessageManager.syncRun, and the runner updates the existing toast or creates
 * it. Nothing is shown when AppConfig.toastEnabled is false.
 */
package cn.zenrevik.base.uilib;

import android.view.LayoutInflater;
import android.widget.Toast;

import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live.App;

public final class ToastUtils2 {
	/**
	 * Created on first use and then reused, so each message updates this same Toast instead of
	 * creating a new one.
	 */
	static Toast toast = null;

	public static void showDefaultToast() {
		MessageManager.getInstance().syncRun(new ToastResIdRunner());
	}

	static void showResIdToast(int resId) {
		if(AppConfig.toastEnabled) {
			if(toast != null) {
				toast.setText(resId);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
			else {
				// The application context outlives any activity, so the cached toast holds no
				// activity reference.
				toast = Toast.makeText(App.getInstance().getApplicationContext(), resId, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	public static void showToast(String message) {
		MessageManager.getInstance().syncRun(new ToastStringRunner(message));
	}

	static void showTextToast(String text) {
		if(AppConfig.toastEnabled) {
			if(toast != null) {
				toast.setText(text);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
			}
			else {
				toast = Toast.makeText(App.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	private static Toast fallbackToast = null;

	private static LayoutInflater layoutInflater = null;

}
