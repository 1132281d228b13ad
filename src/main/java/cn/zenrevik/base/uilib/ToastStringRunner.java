/*
 * Runner that carries a message string to ToastUtils2.showTextToast when MessageManager calls it.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.core.messagemgr.MessageManager;

final class ToastStringRunner extends MessageManager.Runner {

	ToastStringRunner(String message) {
		messageString = message;
	}

	@Override
	public final void call() {
		ToastUtils2.showTextToast(this.messageString);
	}

	private final String messageString;

}
