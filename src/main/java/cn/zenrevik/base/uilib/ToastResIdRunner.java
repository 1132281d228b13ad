package cn.zenrevik.base.uilib;

import cn.zenrevik.core.messagemgr.MessageManager;

final class ToastResIdRunner extends MessageManager.Runner {

	/**
	 * Always shows this same fixed string resource.
	 */
	ToastResIdRunner() {
		messageResId = 2131493112;
	}

	@Override
	public final void call() {
		ToastUtils2.showResIdToast(messageResId);
	}

	private final int messageResId;

}
