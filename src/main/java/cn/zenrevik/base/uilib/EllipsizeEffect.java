/*
 * Static text effect: it positions the text by gravity and cuts overflowing text to fit with a
 * trailing "...". It never animates.
 */
package cn.zenrevik.base.uilib;

import android.graphics.Canvas;
import android.graphics.Paint;

final class EllipsizeEffect implements TextEffect {

	private KuwoTextView textView;
	final KuwoTextView owner;

	public EllipsizeEffect(KuwoTextView owner, KuwoTextView kuwotextview1) {
		this.owner = owner;
		textView = kuwotextview1;
	}

	@Override
	public final void draw(Canvas canvas) {
		String s = textView.getText().toString();
		int i = textView.getWidth();
		Paint paint = textView.getPaint();
		float f = paint.measureText(textView.getText().toString());
		int j = 0;
		switch (textView.getGravity()) {
		// Gravity 3, 5 and 17 are left, right and center. For right alignment, a 200 px view with
		// 120 px of text starts the text at x=80.
		case 3: // '\003'
			j = 0;
			break;
		case 5: // '\005'
			j = (int) (i - f);
			break;
		case 17: // '\021'
			j = (int) (i - f) / 2;
			break;
		default:
			j = 0;
			break;
		}
		// breakText counts the characters that fit in the width. One is dropped to make room for
		// the dots, so if 12 fit, 11 are kept plus "...". When k is 1 or less the text is left
		// whole.
		if (f - (float) i > 0.0F) {
			int k = paint.breakText(s, true, i, null);
			if (k > 1 && s != null) {
				String s1 = s.substring(0, k - 1);
				s = (new StringBuilder(String.valueOf(s1))).append("...")
						.toString();
			}
		}
		canvas.save();
		// Overflowing text gives a negative start for right or center gravity, so the start is
		// clamped to 0 and the cut text begins at the left edge.
		float f1 = j >= 0 ? j : 0;
		canvas.translate(f1, (owner.fontHeight >> 1)
				+ (textView.getHeight() >> 1));
		if (textView.getOuterGlowColor() != -1) {
			KuwoTextView.drawBlurredGlow(owner, canvas, s,
					textView.getOuterGlowColor());
			KuwoTextView.drawSolidGlow(owner, canvas, s,
					textView.getOuterGlowColor());
		}
		KuwoTextView.drawPlainText(owner, canvas, s,
				textView.getTextColor());
		canvas.restore();
	}

	@Override
	public final boolean advance() {
		// Returning false tells the handler there is nothing to animate.
		return false;
	}

}
