/*
 * Handles taps in multi-choice dialog lists: it copies the list view's new checked state for the
 * tapped row into AlertParams.checkedItems, then reports it to multiChoiceClickListener along with
 * the dialog.
 */
package cn.zenrevik.base.uilib;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.uilib.AlertController.RecycleListView;

final class CheckedItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{
	final AlertParams builder;
	private final RecycleListView listView;
	private final AlertController alertController;

	CheckedItemClickListener(AlertParams alertparams, RecycleListView recyclelistview, AlertController alertcontroller)
	{
		super();
		builder = alertparams;
		listView = recyclelistview;
		alertController = alertcontroller;
	}
	
	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		// A null array is allowed; then only the listener learns the new state.
		if(builder.checkedItems != null)
			builder.checkedItems[i] = listView.isItemChecked(i);
		builder.multiChoiceClickListener.onClick(alertController.dialog, i, listView.isItemChecked(i));
	}
}
