/*
 * Cursor-backed rows for multi-choice dialog lists: each row shows one text column and takes its
 * checked state from another column. Both column indexes come from the names in AlertParams and
 * are resolved once, at construction.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import cn.zenrevik.base.uilib.AlertController.RecycleListView;
import cn.zenrevik.live.R;

final class CheckedCursorAdapter extends CursorAdapter
{
	final AlertParams builder;
	private final int labelColumn;
	private final int checkedColumn;
	private final RecycleListView listView;
	  
	@Override
	public final void bindView(View view, Context context, Cursor cursor)
   {
       boolean flag;
       CheckedTextView checkedtextview = (CheckedTextView)view.findViewById(R.id.text1);
       checkedtextview.setCheckMarkDrawable(R.drawable.kuwo_alert_dialog_check_mark);
       checkedtextview.setText(cursor.getString(labelColumn));
       // Only the value 1 counts as checked. Any other integer, including 0, unchecks the row.
       if(cursor.getInt(checkedColumn) == 1)
           flag = true;
       else
           flag = false;
       // The checked state is set on the list view by cursor position, not on the row's
       // CheckedTextView, so the list's choice state stays the source of truth.
       listView.setItemChecked(cursor.getPosition(), flag);
   }
	
   CheckedCursorAdapter(AlertParams alertparams, Context context, Cursor cursor, RecycleListView recyclelistview)
   {
       // The last argument turns off autoRequery.
       super(context, cursor, false);
       builder = alertparams;
       listView = recyclelistview;
       Cursor cursor1 = getCursor();
       // getColumnIndexOrThrow throws IllegalArgumentException at construction if either named
       // column is missing.
       labelColumn = cursor1.getColumnIndexOrThrow(alertparams.labelColumn);
       checkedColumn = cursor1.getColumnIndexOrThrow(alertparams.isCheckedColumn);
   }

   @Override
   public final View newView(Context context, Cursor cursor, ViewGroup viewgroup)
   {
       return builder.inflater.inflate(R.layout.kuwo_alert_dialog_select_item_multichoice, viewgroup, false);
   }
	
}
