package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.live.R;

/**
 * Fills a KuwoAlertDialog from the kuwo_alert_dialog layout (the panel title_template): the title
 * bar topPanel (icon, alertTitle), contentPanel (message in scrollView), customPanel (custom, for a
 * view or a list) and buttonPanel (button1 positive, button2 negative, button3 neutral).
 */
public final class AlertController {

	/** The list of a list dialog. */
	public static class RecycleListView extends ListView {
		boolean recycleOnMeasure = true;

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean recycleOnMeasure() {
			return recycleOnMeasure;
		}
	}

	private final Context context;
	private final Window window;
	final DialogInterface dialog;
	final DialogInterface dialogInterface;
	Button positiveButton, negativeButton, neutralButton;
	Message positiveButtonMessage, negativeButtonMessage, neutralButtonMessage;
	private CharSequence positiveButtonText, negativeButtonText, neutralButtonText;
	boolean dismissOnClick = true;
	ListAdapter adapter;
	int checkedItem = -1;
	RecycleListView listView;
	boolean showTitle = true;
	boolean showButtonPanel;
	private CharSequence title, message;
	private View customTitle, view;
	private Drawable icon;
	private boolean inverseBackground;
	private boolean viewSpacingSpecified;
	private int viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom;
	private TextView titleView;
	private ScrollView scrollView;

	/** what 1 dismisses the dialog in obj; a button's what (-1, -2, -3) calls its listener. */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				((DialogInterface) msg.obj).dismiss();
			} else {
				((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
			}
		}
	};

	public AlertController(Context context, DialogInterface dialog, Window window) {
		this.context = context;
		this.dialog = dialog;
		this.dialogInterface = dialog;
		this.window = window;
	}

	public void setCustomTitle(View customTitle) {
		this.customTitle = customTitle;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIcon(int resId) {
		icon = resId > 0 ? context.getResources().getDrawable(resId) : null;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public void setInverseBackground(boolean inverse) {
		inverseBackground = inverse;
	}

	public void setInverseBackgroundForced() {
		inverseBackground = true;
	}

	public void setView(View view) {
		this.view = view;
		viewSpacingSpecified = false;
	}

	public void setView(View view, int left, int top, int right, int bottom) {
		this.view = view;
		viewSpacingSpecified = true;
		viewSpacingLeft = left;
		viewSpacingTop = top;
		viewSpacingRight = right;
		viewSpacingBottom = bottom;
	}

	/** which is -1 (positive), -2 (negative) or -3 (neutral); msg may stand for the listener. */
	public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
		if (msg == null && listener != null) {
			msg = handler.obtainMessage(which, listener);
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {
			positiveButtonText = text;
			positiveButtonMessage = msg;
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			negativeButtonText = text;
			negativeButtonMessage = msg;
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			neutralButtonText = text;
			neutralButtonMessage = msg;
		}
	}

	public void installContent() {
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setContentView(R.layout.kuwo_alert_dialog);

		ViewGroup topPanel = (ViewGroup) window.findViewById(R.id.topPanel);
		titleView = (TextView) window.findViewById(R.id.alertTitle);
		ImageView iconView = (ImageView) window.findViewById(R.id.icon);
		if (customTitle != null) {
			topPanel.removeAllViews();
			topPanel.addView(customTitle);
		} else {
			titleView.setText(title);
			iconView.setImageDrawable(icon);
			iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
		}
		if (!showTitle || (customTitle == null && TextUtils.isEmpty(title))) {
			topPanel.setVisibility(View.GONE);
		}

		scrollView = (ScrollView) window.findViewById(R.id.scrollView);
		TextView messageView = (TextView) window.findViewById(R.id.message);
		messageView.setText(message);
		if (message == null) {
			window.findViewById(R.id.contentPanel).setVisibility(View.GONE);
		}

		ViewGroup custom = (ViewGroup) window.findViewById(R.id.custom);
		if (listView != null) {
			listView.setAdapter(adapter);
			if (checkedItem > -1) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
			custom.addView(listView);
		} else if (view != null) {
			if (viewSpacingSpecified) {
				custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
			}
			custom.addView(view);
		} else {
			window.findViewById(R.id.customPanel).setVisibility(View.GONE);
		}

		View.OnClickListener buttonListener = new AlertButtonClickListener(this);
		positiveButton = setupButton(R.id.button1, positiveButtonText, buttonListener);
		negativeButton = setupButton(R.id.button2, negativeButtonText, buttonListener);
		neutralButton = setupButton(R.id.button3, neutralButtonText, buttonListener);
		if (positiveButtonText == null && negativeButtonText == null && neutralButtonText == null
				&& !showButtonPanel) {
			window.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
		}

		if (inverseBackground) {
			window.findViewById(R.id.title_template).setBackgroundColor(Color.WHITE);
			titleView.setTextColor(Color.BLACK);
			messageView.setTextColor(Color.BLACK);
		}
	}

	private Button setupButton(int id, CharSequence text, View.OnClickListener listener) {
		Button button = (Button) window.findViewById(id);
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(text != null ? View.VISIBLE : View.GONE);
		return button;
	}

	public boolean onKeyDown(KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}

	public boolean onKeyUp(KeyEvent event) {
		return scrollView != null && scrollView.executeKeyEvent(event);
	}
}
