/*
 * Runner that shows the default error string through ToastUtils2 when MessageManager calls it. The
 * resource id is fixed at construction.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.live.R;

final class ToastResIdRunner extends MessageManager.Runner {

	ToastResIdRunner() {
		messageResId = R.string.toast_default_error;
	}

	@Override
	public final void call() {
		ToastUtils2.showResIdToast(messageResId);
	}

	private final int messageResId;

}
