package cn.zenrevik.base.uilib;

import android.view.View;

/**
 * Returns true from every long click, so the event counts as handled and no default long-press
 * behaviour follows.
 */
final class ConsumeLongClickListener2
implements android.view.View.OnLongClickListener
{
	final BrowserActivity browser;

    ConsumeLongClickListener2(BrowserActivity browseractivity)
    {
        super();
        browser = browseractivity;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        return true;
    }
}
