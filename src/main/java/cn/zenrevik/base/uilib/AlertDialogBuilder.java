package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import cn.zenrevik.base.uilib.AlertController.RecycleListView;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

/**
 * Gathers settings in AlertParams and applies them on create(). Each create() builds a fresh
 * dialog from the same params.
 */
public final class AlertDialogBuilder {

	private final AlertParams builder;

	/**
	 * Constructor using a context for this builder and the {@link KuwoAlertDialog}
	 * it creates.
	 */
	public AlertDialogBuilder(Context context) {
		builder = new AlertParams(context);
	}

	/**
	 * Sets the title displayed in the dialog.
	 * @param id
	 *            The resource id of the text to display in the title.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setTitle(int id) {
		builder.title = builder.context.getText(id);
		return this;
	}

	/**
	 * Sets the title displayed in the dialog.
	 * @param title
	 *            The title to display in the dialog.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setTitle(CharSequence title) {
		builder.title = title;
		return this;
	}

	/**
	 * The message to display in the dialog.
	 * @param messageId
	 *            The message id to display in the dialog.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setMessage(int messageId) {
		builder.message = builder.context.getText(messageId);
		return this;
	}

	/**
	 * The message to display in the dialog.
	 * @param message
	 *            The {@link CharSequence} to display in the dialog.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setMessage(CharSequence message) {
		builder.message = message;
		return this;
	}

	/**
	 * Makes the alert dialog use the inverse background.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setInverseBackground() {
		builder.inverseBackground = true;
		return this;
	}

	/**
	 * Sets the {@link View} to be displayed in the dialog.
	 * @param view
	 *            The {@link View} to be displayed in the dialog.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setView(View view) {
		builder.view = view;
		// This resets custom spacing, so create() calls setView(view) with no padding.
		builder.viewSpacingSpecified = false;
		return this;
	}

	/**
	 * Sets whether the dialog is cancelable or not.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setCancelable(boolean cancelable) {
		builder.cancelable = cancelable;
		return this;
	}

	/**
	 * Sets the callback that gets called when the dialog is cancelled.
	 * @param onCancelListener
	 *            The {@link android.content.DialogInterface.OnCancelListener} to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		builder.onCancelListener = onCancelListener;
		return this;
	}

	/**
	 * Hides the title of the dialog.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder hideTitle() {
		builder.showTitle = false;
		return this;
	}

	/**
	 * Shows the button panel of the dialog.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder showButtonPanel() {
		builder.showButtonPanel = true;
		return this;
	}

	/**
	 * Sets the positive button text and the listener that is called when the
	 * button is pressed.
	 * @param textId
	 *            The resource id of the text to display in the positive
	 *            button.
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		builder.positiveButtonText = builder.context.getText(textId);
		builder.positiveButtonListener = listener;
		return this;
	}

	/**
	 * Sets the positive button text and the listener that is called when the
	 * button is pressed.
	 * @param text
	 *            The text to display in the positive button.
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		builder.positiveButtonText = text;
		builder.positiveButtonListener = listener;
		return this;
	}

	/**
	 * Sets the negative button text and the listener that is called when the
	 * button is pressed.
	 * @param textId
	 *            The resource id of the text to display in the negative
	 *            button.
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		builder.negativeButtonText = builder.context.getText(textId);
		builder.negativeButtonListener = listener;
		return this;
	}

	/**
	 * Sets the negative button text and the listener that is called when the
	 * button is pressed.
	 * @param text
	 *            The text to display in the negative button.
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		builder.negativeButtonText = text;
		builder.negativeButtonListener = listener;
		return this;
	}

	/**
	 * Sets the neutral button resource text and the listener that is called
	 * when the button is pressed.
	 * @param textId
	 *            The resource id of the text to display in the neutral button.
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setNeutralButton(int textId,
			DialogInterface.OnClickListener listener) {
		builder.neutralButtonText = builder.context.getText(textId);
		builder.neutralButtonListener = listener;
		return this;
	}

	/**
	 * Sets the neutral button text and the listener that is called when the
	 * button is pressed.
	 * @param text
	 *            The text to display in the neutral button.
	 * @param listener
	 *            The {@link android.content.DialogInterface.OnClickListener}
	 *            to use.
	 * @return This Builder object to allow for chaining of calls to set
	 *         methods
	 */
	public AlertDialogBuilder setNeutralButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		builder.neutralButtonText = text;
		builder.neutralButtonListener = listener;
		return this;
	}

	/**
	 * Creates a {@link KuwoAlertDialog} with the arguments supplied to this
	 * builder. 
	 */
	public KuwoAlertDialog create() {
		final KuwoAlertDialog dialog = new KuwoAlertDialog(builder.context);
		AlertController controller = dialog.alertController;
		// A custom title view takes precedence, and title, icon and iconId are then ignored.
		if (builder.customTitleView != null) {
			controller.setCustomTitle(builder.customTitleView);
		} else {
			if (builder.title != null) {
				controller.setTitle(builder.title);
			}
			if (builder.icon != null) {
				controller.setIcon(builder.icon);
			}
			// iconId is applied after icon, so a non-negative id wins when both are set. A
			// negative id means none.
			if (builder.iconId >= 0) {
				controller.setIcon(builder.iconId);
			}
		}
		if (builder.message != null) {
			controller.setMessage(builder.message);
		}
		controller.setInverseBackground(builder.inverseBackground);
		if (builder.positiveButtonText != null) {
			// -1, -2 and -3 are DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and
			// BUTTON_NEUTRAL. A listener without text adds no button.
			controller.setButton(-1, builder.positiveButtonText, builder.positiveButtonListener, null);
		}
		if (builder.negativeButtonText != null) {
			controller.setButton(-2, builder.negativeButtonText, builder.negativeButtonListener, null);
		}
		if (builder.neutralButtonText != null) {
			controller.setButton(-3, builder.neutralButtonText, builder.neutralButtonListener, null);
		}
		if (builder.forceInverseBackground) {
			controller.setInverseBackgroundForced();
		}
		// list content: items, cursor or a custom adapter
		if (builder.items != null || builder.cursor != null || builder.adapter != null) {
			RecycleListView listView = (RecycleListView) builder.inflater.inflate(R.layout.kuwo_alert_dialog_select, null);
			ListAdapter adapter;
			if (builder.isMultiChoice) {
				// For multi-choice, a cursor wins over items and a custom adapter is ignored.
				adapter = builder.cursor == null ? new CheckedListAdapter(builder, builder.context, builder.items)
						: new CheckedCursorAdapter(builder, builder.context, builder.cursor, listView);
			} else {
				int layout;
				if (builder.isSingleChoice) {
					layout = R.layout.kuwo_alert_dialog_select_item_singlechoice;
				} else {
					layout = R.layout.kuwo_alert_dialog_select_item;
				}
				// The cursor comes first, then the custom adapter, then items. The row layout
				// depends on the single-choice flag, and labelColumn is bound to the text view.
				adapter = builder.cursor == null ? builder.adapter != null ? builder.adapter : new ArrayAdapter<>(builder.context, layout, R.id.text1, builder.items)
						: new SimpleCursorAdapter(builder.context, layout, builder.cursor, new String[]{builder.labelColumn}, new int[]{R.id.text1});
			}
			if (builder.dialogCallback != null) {
				DialogCallback callback = builder.dialogCallback;
			}
			controller.adapter = adapter;
			controller.checkedItem = builder.checkedItem;
			// Only one item click listener is installed, and onClickListener wins over
			// multiChoiceClickListener.
			if (builder.onClickListener != null) {
				listView.setOnItemClickListener(new DialogItemClickListener(builder, controller));
			} else if (builder.multiChoiceClickListener != null) {
				listView.setOnItemClickListener(new CheckedItemClickListener(builder, listView, controller));
			}
			if (builder.onItemSelectedListener != null) {
				listView.setOnItemSelectedListener(builder.onItemSelectedListener);
			}
			// 1 and 2 are ListView.CHOICE_MODE_SINGLE and CHOICE_MODE_MULTIPLE. If both flags are
			// set, single wins.
			if (builder.isSingleChoice) {
				listView.setChoiceMode(1);
			} else if (builder.isMultiChoice) {
				listView.setChoiceMode(2);
			}
			listView.recycleOnMeasure = builder.recycleOnMeasure;
			controller.listView = listView;
		}
		if (builder.view != null) {
			if (builder.viewSpacingSpecified) {
				controller.setView(builder.view, builder.viewSpacingLeft, builder.viewSpacingTop, builder.viewSpacingRight, builder.viewSpacingBottom);
			} else {
				controller.setView(builder.view);
			}
		}
		controller.showTitle = builder.showTitle;
		controller.showButtonPanel = builder.showButtonPanel;
		dialog.setCancelable(builder.cancelable);
		// Always set, so a null listener clears any earlier one.
		dialog.setOnCancelListener(builder.onCancelListener);
		if (builder.onKeyListener != null) {
			dialog.setOnKeyListener(builder.onKeyListener);
		}
		return dialog;
	}

	/**
	 * Creates and shows the dialog, limiting its height to 70% of the
	 * longer screen side.
	 */
	public KuwoAlertDialog show() {

		// The height cap is 70% of the longer side. For example, 1280x720 gives 896 px.
		final DisplayMetrics metrics = new DisplayMetrics();
		// MainActivity.getInstance() must return a live activity here, or reading the display
		// fails.
		MainActivity.getInstance().getWindowManager()
		.getDefaultDisplay()
		.getMetrics(metrics);
		@SuppressWarnings("unused")
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);  
		int height = (int)(0.70 * (Math.max(metrics.widthPixels, metrics.heightPixels) ));

		final KuwoAlertDialog dialog = create();
		// Shown first because installContent runs in onCreate during show. The title_template view
		// exists only after that.
		dialog.show();
		android.view.WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
		// This fills the screen width until setLayout below replaces it with WRAP_CONTENT.
		attr.width=WindowManager.LayoutParams.MATCH_PARENT;
		Window window = dialog.getWindow();
		window.setAttributes(attr);
		View view = dialog.findViewById(R.id.title_template);
		view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int realHeight = view.getMeasuredHeight();
		// Content taller than the cap gets a fixed height equal to the cap. Anything shorter wraps
		// its content.
		if (realHeight > height) {
			dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, height);
		} else {
			dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}

}
