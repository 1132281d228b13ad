/*
 * Bounce animation for the text view: draws the text at a horizontal offset and, on each tick,
 * moves the text left until it bounces once, then snaps it back.
 */
package cn.zenrevik.base.uilib;

import android.graphics.Canvas;

final class BounceEffect implements TextEffect {

	private KuwoTextView textView;
	private int offset;
	private int speed;
	private int maxBounces;
	private int bounceCount;
	private String text;
	final KuwoTextView owner;

	public BounceEffect(KuwoTextView owner, KuwoTextView t) {
		this.owner = owner;
		speed = 10;
		offset = 0;
		maxBounces = 1;
		bounceCount = 0;
		textView = t;
		text = textView.getText().toString();
		bounceCount = 0;
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.save();
		// Moves the origin by the current offset and down by half the font height plus half the
		// view height, so the text sits vertically centered.
		canvas.translate(offset, (owner.fontHeight >> 1)
				+ (textView.getHeight() >> 1));
		if (textView.getOuterGlowColor() != -1) {
			KuwoTextView.drawBlurredGlow(owner, canvas, text,
					textView.getOuterGlowColor());
			KuwoTextView.drawSolidGlow(owner, canvas, text,
					textView.getOuterGlowColor());
		}
		KuwoTextView.drawPlainText(owner, canvas, text,
				textView.getTextColor());
		canvas.restore();
	}

	@Override
	public final boolean advance() {
		// With maxBounces at 1, one reversal ends the effect. Returning false lets the handler
		// switch to ellipsizing.
		if (bounceCount >= maxBounces) {
			offset = 0;
			textView.postInvalidate();
		} else {
			String s = textView.getText().toString();
			offset -= speed;
			float f1 = textView.getPaint().measureText(s);
			int k = textView.getWidth();
			// Example: with a 200 px view, 150 px of text and speed 10, the offset hits -60, where
			// 150-60=90 is below 100. Speed flips and bounceCount becomes 1, so the next call
			// resets the offset and returns false.
			if ((speed > 0 && f1 + (float) offset < (float) (k / 2))
					|| (speed < 0 && offset - k / 2 > 0)) {
				speed = -speed;
				bounceCount++;
			}
			textView.postInvalidate();
			return true;
		}
		return false;
	}
}
