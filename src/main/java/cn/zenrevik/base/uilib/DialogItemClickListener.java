/*
 * Handles taps in plain or single-choice dialog lists by passing the tapped position to
 * AlertParams.onClickListener together with the dialog.
 */
package cn.zenrevik.base.uilib;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener
implements android.widget.AdapterView.OnItemClickListener
{
	private final AlertController alert;
	final AlertParams builder;
	
    DialogItemClickListener(AlertParams alertparams, AlertController alertcontroller)
    {
        super();
        builder = alertparams;
        alert = alertcontroller;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        builder.onClickListener.onClick(alert.dialog, i);
        // Single-choice dialogs stay open so the choice can change. Plain lists close after the
        // first tap, once the listener has run.
        if(!builder.isSingleChoice)
        	alert.dialog.dismiss();
    }

}
