/*
 * A TextView that always uses LinkMovementMethod, so ClickableSpan and URL spans in its text react
 * to taps.
 */
package cn.zenrevik.ui.room.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpannableTextView extends TextView {

    public SpannableTextView(Context context) {
        super(context);
        init() ;
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init() ;
    }

    /**
     * Every constructor calls this, including the ones used for XML inflation, so link handling
     * does not depend on how the view was created.
     */
    private void init()  {
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
