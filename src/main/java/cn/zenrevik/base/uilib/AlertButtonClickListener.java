/*
 * Forwards a click on one of the alert controller's three buttons. The button's stored message, if
 * there is one, is copied and sent, and a dismiss message can follow it.
 */
package cn.zenrevik.base.uilib;

import android.os.Message;
import android.view.View;

final class AlertButtonClickListener implements View.OnClickListener {
	final AlertController controller;

	AlertButtonClickListener(AlertController alertController) {
		controller = alertController;
	}

	@Override
	public final void onClick(View view) {
		Message mMessage = null;
		// Message.obtain sends a copy, so the stored message can be sent again on later clicks. A
		// button with no stored message sends nothing here.
		if(view == controller.positiveButton && controller.positiveButtonMessage != null) mMessage = Message.obtain(controller.positiveButtonMessage);
		else if(view == controller.negativeButton && controller.negativeButtonMessage != null) mMessage = Message.obtain(controller.negativeButtonMessage);
		else if(view == controller.neutralButton && controller.neutralButtonMessage != null) mMessage = Message.obtain(controller.neutralButtonMessage);

		if(mMessage != null) mMessage.sendToTarget();

		// This runs whenever dismissOnClick is set, even when the clicked button had no message of
		// its own.
		if(controller.dismissOnClick) controller.handler.obtainMessage(1, controller.dialogInterface).sendToTarget();
	}

}
