/*
 * Moves the slide show's ViewPager to nextPageIndex for any message it receives, ignoring what the
 * message carries. It is built with the no-argument Handler constructor, so it runs on the looper
 * of the thread that created the view.
 */
package cn.zenrevik.base.uilib;

import android.os.Handler;
import android.os.Message;

final class SlideShowHandler extends Handler {
	final SlideShowView slideShowView;

	SlideShowHandler(SlideShowView view) {
		slideShowView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		slideShowView.viewPager.setCurrentItem(slideShowView.nextPageIndex);
	}

}
