/*
 * Plain holder of dialog settings that code in the same package fills in before the dialog is
 * created. Only the context and its inflater are fixed at construction. Every other field starts
 * at a default, such as a shown title, a cancelable dialog, iconId -1 and checkedItem -1.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The settings an AlertDialogBuilder gathers before it creates the dialog.
 */
final class AlertParams {
	final Context context;
	final LayoutInflater inflater;
	CharSequence title;
	CharSequence message;
	Drawable icon;
	/** A resource id of 0 or more is applied; 0 hides the icon. */
	int iconId = -1;
	View customTitleView;
	boolean inverseBackground;
	boolean forceInverseBackground;
	View view;
	boolean viewSpacingSpecified;
	int viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom;
	boolean cancelable = true;
	DialogInterface.OnCancelListener onCancelListener;
	DialogInterface.OnKeyListener onKeyListener;
	boolean showTitle = true;
	/** True shows the button panel even with no buttons. */
	boolean showButtonPanel;
	CharSequence positiveButtonText, negativeButtonText, neutralButtonText;
	DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener, neutralButtonListener;
	CharSequence[] items;
	Cursor cursor;
	ListAdapter adapter;
	boolean isMultiChoice, isSingleChoice;
	boolean[] checkedItems;
	/**
	 * Starts at -1, below any list index, so no position counts as chosen until one is set.
	 */
	int checkedItem = -1;
	String labelColumn, isCheckedColumn;
	DialogInterface.OnClickListener onClickListener;
	DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener;
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	boolean recycleOnMeasure = true;
	DialogCallback dialogCallback;

	AlertParams(Context context) {
		this.context = context;
		// The inflater is taken once, from the same context, so every view built from these
		// settings shares it.
		inflater = LayoutInflater.from(context);
	}
}
