package cn.zenrevik.base.uilib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import cn.zenrevik.live.R;

public final class KuwoAlertDialog extends Dialog
implements DialogInterface
{
    AlertController alertController;
	
	/**
	 * The byte only tells this constructor apart. The theme resource goes to Dialog.
	 */
	private KuwoAlertDialog(Context context, byte b){
		super(context, R.style.KuwoAlertDialogStyle);
		alertController = new AlertController(context, this, getWindow());
	}
	
	protected KuwoAlertDialog(Context context){
		this(context, (byte)0);
	}

    @Override
    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Content is built here, on first show, after create() has configured the controller.
        alertController.installContent();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // The controller sees the key first. If it returns false, Dialog's default handling
        // applies.
        return alertController.onKeyDown(keyevent) ? true : super.onKeyDown(i, keyevent);
    }

    @Override
    public final boolean onKeyUp(int i, KeyEvent keyevent)
    {
        return alertController.onKeyUp(keyevent) ? true : super.onKeyUp(i, keyevent);
    }

    @Override
    public final void setTitle(CharSequence charsequence)
    {
        super.setTitle(charsequence);
        // Sets both the window title and the controller's title view.
        alertController.setTitle(charsequence);
    }

}
