/*
 * Endless marquee: draws the text at a moving offset plus a second copy one text width plus half a
 * view width further right, and moves both 5 px left per tick.
 */
package cn.zenrevik.base.uilib;

import android.graphics.Canvas;
import android.graphics.Paint;

final class MarqueeEffect implements TextEffect {

	private KuwoTextView textView;
	private int offset;
	private int speed;
	private int textWidth;
	private String text;
	final KuwoTextView owner;

	public MarqueeEffect(KuwoTextView owner, KuwoTextView t) {
		this.owner = owner;
		speed = 5;
		textWidth = -1;
		text = t.getText().toString();
		// Spacing between the two copies: the text width plus half the view width. For example,
		// 300 px of text in a 200 px view gives 400.
		textWidth = (int) owner.getPaint().measureText(text)
				+ (t.getWidth() >> 1);
		textView = t;
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(offset, (owner.fontHeight >> 1)
				+ (textView.getHeight() >> 1) + textView.getYPostition());
		if (textView.getOuterGlowColor() != -1) {
			Paint paint = KuwoTextView.drawBlurredGlow(owner, canvas, text,
					textView.getOuterGlowColor());
			// A positive spacing draws the trailing copy with the same paint, so the glow and the
			// plain pass each cover both copies.
			if (textWidth > 0)
				canvas.drawText(text, textWidth, 0.0F, paint);
			Paint paint1 = KuwoTextView.drawSolidGlow(owner, canvas, text,
					textView.getOuterGlowColor());
			if (textWidth > 0)
				canvas.drawText(text, textWidth, 0.0F, paint1);
		}
		Paint paint2 = KuwoTextView.drawPlainText(owner, canvas, text,
				textView.getTextColor());
		if (textWidth > 0)
			canvas.drawText(text, textWidth, 0.0F, paint2);
		canvas.restore();
	}

	@Override
	public final boolean advance() {
		String s = textView.getText().toString();
		offset -= speed;
		int i = textView.getWidth();
		float f = textView.getPaint().measureText(s);
		// With 300 px of text in a 200 px view, the reset happens once the offset passes -400. The
		// second copy then sits at the left edge, so the jump back to 0 is seamless.
		if ((float) offset + f + (float) (i >> 1) < 0.0F)
			offset = 0;
		textView.postInvalidate();
		// Always true, so the handler keeps scheduling ticks.
		return true;
	}
}
