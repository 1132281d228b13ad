/*
 * Static helpers for the soft keyboard, double-click filtering and alert dialogs. Keyboard calls
 * get the InputMethodManager from a view's or context's system services, and the delayed variants
 * schedule the show through MessageManager's asyncRun. The simple and context-menu dialogs attach
 * to MainActivity.getInstance() and run a SimpleDialogListener before dismissing. The showDialog
 * overloads add only the buttons whose ids pass a check and return the shown KuwoAlertDialog, or
 * null if showing throws. The only shared state is the time of the last accepted click.
 */
package cn.zenrevik.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.uilib.KuwoAlertDialog;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

public class UIUtils {
	/**
	 * Milliseconds of the last click that isFastDoubleClick accepted; starts at 0 and is read and
	 * written without locking.
	 */
	private static long lastClickTime;

	/**
	 * Null views are ignored. Focus is requested only after the 300 ms delay, and then the input
	 * method is asked to show implicitly.
	 */
	public static void asyncShowKeyboard(final View view) {
		if (view != null) {
			MessageManager.getInstance().asyncRun(300, new Runner() {
				@Override
				public void call() {
					view.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) view
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					inputManager.showSoftInput(view,
							InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
	}

	/**
	 * Uses the main activity instance; when it is null nothing happens.
	 */
	public static void hideKeyboard() {
		hideKeyboard(MainActivity.getInstance());
	}

	public static void hideKeyboard(Context context) {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// For an Activity the keyboard is hidden from its window. Otherwise it is toggled,
			// so that is only done while the input method is active.
			if (context instanceof Activity) {
				imm.hideSoftInputFromWindow(((Activity) context).getWindow()
						.getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void hideKeyboard(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns true for a click within 500 ms of the last accepted one. Rejected clicks do not move
	 * lastClickTime, so a burst is measured from its first click. For example, with a click
	 * accepted at 1000, a click at 1300 gives dur 300 and returns true; a click at 1600 gives dur
	 * 600, returns false and stores 1600. The first call sees dur equal to the whole epoch time
	 * and is accepted. A zero or negative dur, as after the clock is set back, is also accepted.
	 */
	public static boolean isFastDoubleClick() {
		long currtime = System.currentTimeMillis();
		long dur = currtime - lastClickTime;
		if (0 < dur && dur < 500) {
			return true;
		}
		lastClickTime = currtime;
		return false;
	}

	public static void setFocusAndOpenIme(final EditText text) {
		text.setSelectAllOnFocus(true);
		// Focus is taken at once, with all text selected on focus. Only showing the keyboard waits
		// 300 ms.
		text.requestFocus();
		MessageManager.getInstance().asyncRun(300, new Runner() {
			@Override
			public void call() {
				InputMethodManager inputManager = (InputMethodManager) text
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * Shows a dialog on the main activity with a positive and a neutral button and no message.
	 * Each button runs its listener's onOKClick if one was given and then dismisses. Cancelling or
	 * tapping outside closes the dialog without calling either listener.
	 */
	public static void showContextMenu(String title, String postiveText,
			String neutralText,
			final SimpleDialogListener positiveListener,
			final SimpleDialogListener neutralListener) {
		final MainActivity mainActivity = MainActivity.getInstance();
		
		KuwoAlertDialog dialog = new AlertDialogBuilder(mainActivity)
				.setTitle(title)
				.setPositiveButton(postiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (positiveListener != null) {
							positiveListener.onOKClick();
						}
						dialog.dismiss();
					}
				}).setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (neutralListener != null) {
							neutralListener.onOKClick();
						}
						dialog.dismiss();	
						
					}
				})
				.setInverseBackground()
				.show();

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}
	
	
	/**
	 * The message is a string resource. The title is set only for ids above 0, while a button is
	 * skipped only when its id is -1, so an id of 0 is still passed to the builder. Exceptions
	 * from show are swallowed and null is returned, so callers must check the result.
	 */
	public static KuwoAlertDialog showDialog(Context context,
			DialogInterface.OnClickListener listener, int title,
			int positive, int neutral, int negative,
			int message) {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				context);
		if (title > 0) {
			builder.setTitle(title);
		}
		if (positive != -1) {
			builder.setPositiveButton(positive, listener);
		}

		if (neutral != -1) {
			builder.setNeutralButton(neutral,listener);
		}

		if (negative != -1) {
			builder.setNegativeButton(negative,
					listener);
		}

		builder.setMessage(message);

		KuwoAlertDialog dialog = null;
		try {
			dialog = builder.show();
			dialog.setCanceledOnTouchOutside(true);
		} catch (Exception e) {
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Shortcut that shows the title and does not call showButtonPanel.
	 */
	public static KuwoAlertDialog showDialog(Context context,
			DialogInterface.OnClickListener listener, int title,
			int positive, int neutral, int negative,
			View contentView) {
		return showDialog(context, listener, title, positive, neutral, negative,
				contentView, true, false);
	}

	/**
	 * Unlike the message overloads, a button is added only for an id above 0, so both -1 and 0
	 * leave it out. showButtonPanel and hideTitle are called only when the flags ask for them. Any
	 * Throwable from show is printed and gives a null result.
	 */
	public static KuwoAlertDialog showDialog(Context context,
			DialogInterface.OnClickListener listener, int title,
			int positive, int neutral, int negative,
			View contentView, boolean showTitle, boolean isShowBtnPane) {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				context);
		if (title > 0) {
			builder.setTitle(title);
		}
		if (positive > 0) {
			builder.setPositiveButton(positive, listener);
		}

		if (neutral > 0) {
			builder.setNeutralButton(neutral,listener);
		}

		if (negative > 0) {
			builder.setNegativeButton(negative,
					listener);
		}
		
		if(isShowBtnPane) {
			builder.showButtonPanel();
		}
		
		if(!showTitle) {
			builder.hideTitle();
		}
		
		builder.setView(contentView);
		KuwoAlertDialog dialog = null;
		try {
			dialog = builder.show();
			dialog.setCanceledOnTouchOutside(true);
		} catch (Throwable e) {
			
			e.printStackTrace();
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Same as the resource-message version, but the text is passed in directly.
	 */
	public static KuwoAlertDialog showDialog(Context context,
			DialogInterface.OnClickListener listener, int title,
			int positive, int neutral, int negative,
			CharSequence message) {
		AlertDialogBuilder builder = new AlertDialogBuilder(
				context);
		if (title > 0) {
			builder.setTitle(title);
		}
		if (positive != -1) {
			builder.setPositiveButton(positive, listener);
		}

		if (neutral != -1) {
			builder.setNeutralButton(neutral,listener);
		}

		if (negative != -1) {
			builder.setNegativeButton(negative,
					listener);
		}

		builder.setMessage(message);

		KuwoAlertDialog dialog = null;
		try {
			dialog = builder.show();
			dialog.setCanceledOnTouchOutside(true);
		} catch (Exception e) {
			dialog = null;
		}
		return dialog;
	}
	
	
	/**
	 * Asks for focus only when the view does not already have it, then returns whether the input
	 * method accepted the show request. Returns false for a null view.
	 */
	public static boolean showKeyboard(View view) {
		if (view == null)
			return false;
		if (!view.isFocused()) {
			view.requestFocus();
		}
		InputMethodManager inputManager = (InputMethodManager) view
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		return inputManager.showSoftInput(view,
				InputMethodManager.SHOW_IMPLICIT);
	}

	
	/**
	 * Neutral is -1, so only the OK and cancel buttons appear; the returned dialog is discarded.
	 */
	public static void showOAuthTipDialog(Context context, CharSequence message,
			DialogInterface.OnClickListener listener) {
		showDialog(context, listener, R.string.oauth_tip_title, R.string.oauth_tip_ok,
				-1, R.string.oauth_tip_cancel,
				message);
	}
	
	public static void showSimpleDialog(String message,
			SimpleDialogListener positiveListener) {
		showSimpleDialog("提示", message, "确定", "取消", positiveListener, null);
	}
	
	public static void showSimpleDialog(String message, String positiveStr,
			SimpleDialogListener positiveListener) {
		showSimpleDialog("提示", message, positiveStr, "取消", positiveListener, null);
	}
	
	/**
	 * name is the label of the negative button. Each button runs its listener, if present, and
	 * then dismisses.
	 */
	public static void showSimpleDialog(String title, String message, String positiveStr,
			String name, final SimpleDialogListener positiveListener, final SimpleDialogListener negativeListener) {
		final MainActivity mainActivity = MainActivity.getInstance();
		
		KuwoAlertDialog dialog = new AlertDialogBuilder(
				mainActivity).setTitle(title).setMessage(message)
				.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (positiveListener != null) {
							positiveListener.onOKClick();
						}
						dialog.dismiss();
					}
				}).setNegativeButton(name, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (negativeListener != null) {
							negativeListener.onOKClick();
						}
						dialog.dismiss();	
						
					}
				})
				.show();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}
	
	/*
	 * 提示安装或更新微信的对话框
	 */
	public static void showWechatDialog(Context context, String state) 
	{		
		// Only the states install and update, compared ignoring case, show a dialog; any other
		// value or null shows nothing. In both cases the positive slot carries the cancel label
		// and the negative slot carries the install or update label, and the negative button is
		// the one the listener acts on.
		OnWechatDialogListener l = new OnWechatDialogListener(context, state);
		if(state != null)
		{
			if(state.equalsIgnoreCase("install"))
			{
				showDialog(context, l, R.string.wechat_dialog_title, 
						R.string.wechat_dialog_cancel, -1, R.string.wechat_dialog_install, R.string.wechat_not_installed);				
			}
			if(state.equalsIgnoreCase("update"))
			{
				showDialog(context, l, R.string.wechat_dialog_title, 
						R.string.wechat_dialog_cancel, -1, R.string.wechat_dialog_update, R.string.wechat_too_old);				
			} 	
		} 
		
	}

	public interface SimpleDialogListener {
		void onOKClick();
	}

	public interface OnV5ConfirmListener {
		void onConfirm(boolean ok);
	}

	public static class OnWechatDialogListener implements DialogInterface.OnClickListener {

		private Context mContext;
		String mState;
		
		public OnWechatDialogListener(Context context, String state) 
		{
			mContext = context;
			mState = state;
		}
		
		@Override
		public void onClick(DialogInterface arg0, int arg1) 
		{
			// the negative button opens the WeChat site
			if (arg1 == DialogInterface.BUTTON_NEGATIVE && mState != null)
			{
				// Both states open the same address with ACTION_VIEW through the stored context;
				// clicks on other buttons do nothing here.
				if(mState.equalsIgnoreCase("install"))
				{
					Uri uri = Uri.parse("http://weixin.qq.com/"); 
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));    		
				}
				if(mState.equalsIgnoreCase("update"))
				{
					Uri uri = Uri.parse("http://weixin.qq.com/"); 
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));     		
				}
			}							
		}

	}
	
}
