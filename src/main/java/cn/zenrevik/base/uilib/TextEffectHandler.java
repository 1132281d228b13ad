package cn.zenrevik.base.uilib;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

/**
 * Handler that drives one text effect chosen by type. 0 gives ellipsize, 1 marquee and 2 bounce.
 * Other values leave no effect set, and draw needs one.
 */
final class TextEffectHandler extends Handler {

	private KuwoTextView textView;
	private TextEffect effect;
	final KuwoTextView owner;

	public TextEffectHandler(KuwoTextView owner, KuwoTextView t, int effectType) {
		super();
		this.owner = owner;
		textView = t;
		switch (effectType) {
		case 0:
			effect = new EllipsizeEffect(owner, t);
			break;
		case 1:
			effect = new MarqueeEffect(owner, t);
			break;
		case 2:
			effect = new BounceEffect(owner, t);
			// Only bounce schedules its own first tick here, 200 ms later.
			sendEmptyMessageDelayed(1, 200L);
			break;
		}
	}

	public final void cancel() {

		// Removing pending tick messages stops the animation, and no later tick can revive it.
		removeMessages(1);
		return;
	}

	public final void draw(Canvas canvas) {
		effect.draw(canvas);
	}

	@Override
	public final void handleMessage(Message message)
	{
		int i = ((Message) (message)).what;
		switch (i) {
		case 1: // '\001'
			// Drops any duplicate pending tick first, so only one is ever queued.
			removeMessages(i);
			if (effect.advance())
				sendEmptyMessageDelayed(1, 200L);
			else if (!(effect instanceof EllipsizeEffect)) {
				effect = new EllipsizeEffect(owner, textView);
				sendEmptyMessageDelayed(1, 200L);
			}
			break;
		}
	}
}
