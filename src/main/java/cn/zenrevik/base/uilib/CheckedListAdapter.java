/*
 * Array-backed rows for multi-choice dialog lists, using the multichoice item layout. Each row's
 * check mark mirrors checkedItems at the same index.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import cn.zenrevik.live.R;

final class CheckedListAdapter extends ArrayAdapter
{
	final AlertParams builder;

    CheckedListAdapter(AlertParams builder, Context context, Object aobj[]){
        super(context, R.layout.kuwo_alert_dialog_select_item_multichoice, R.id.text1, aobj);
        this.builder = builder;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        CheckedTextView checkedtextview = (CheckedTextView)super.getView(i, view, viewgroup);
        // A null checkedItems leaves every row unchecked. Otherwise the array must be at least as
        // long as the item list.
        checkedtextview.setChecked(builder.checkedItems != null ? builder.checkedItems[i] : false);
        return checkedtextview;
    }

}
