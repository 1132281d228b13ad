/*
 * Positions a dialog at fixed offsets from a gravity edge, bottom-left by default. The setters
 * only store the offsets, gravity and content, and onCreate applies them when the dialog is first
 * shown, so they must be set before show. popUp is the entry point: it builds the dialog on the
 * main activity, shows it, and then makes the window full width with no dimming.
 */
package cn.zenrevik.ui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.live.activities.MainActivity;

/**
 * @clasDescription 控制dialog的坐标
 */
public class XYDialog extends AlertDialog {
	static final String Tag = "CurListDialog";
	private int mGravity = Gravity.BOTTOM | Gravity.LEFT;
	/**
	 * Held here because setView is overridden, so AlertDialog's own view is never set.
	 */
	private View mContentView;

	private int mXOffset, mYOffset;

	public XYDialog(Context context) {
		super(context);
	}

	public XYDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public XYDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 
	 * @param yoff
	 *            Y坐标
	 * @param xoff
	 *            X坐标
	 * @param view
	 *            内容视图
	 */
	public static void popUp(int yoff, int xoff, View view) {
		MainActivity parent = MainActivity.getInstance();
		if (parent != null) {
			XYDialog addtoList = new XYDialog(parent);
			addtoList.setXY(xoff, yoff);
			addtoList.setView(view);
			addtoList.show();
			WindowManager.LayoutParams lp = addtoList.getWindow()
					.getAttributes();

			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			lp.dimAmount = 0.0f;
			addtoList.getWindow().setAttributes(lp);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// x and y are offsets from the edges named by mGravity. For example, 20 and 40 with
		// bottom-left place the window 20 px from the left and 40 px from the bottom.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = mGravity;
		lp.x = mXOffset;
		lp.y = mYOffset;
		getWindow().setAttributes(lp);

		ViewGroup.LayoutParams cvllp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mContentView, cvllp);

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public void setGravity(int g) {
		mGravity = g;
	}

	@Override
	public void setView(View v) {
		mContentView = v;
	}

	public void setXY(int x, int y) {
		mXOffset = x;
		mYOffset = y;
	}

}
