package cn.zenrevik.base.uilib;

import android.graphics.Canvas;

/**
 * One animation frame source: draw renders the text now, and advance steps it, returning true to
 * keep ticking.
 */
interface TextEffect {
	public abstract void draw(Canvas canvas);

	public abstract boolean advance();

}
