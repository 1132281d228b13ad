package cn.zenrevik.ui.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The profile page's scroll view, with the turn callback that page implements.
 */
public class PullScrollView extends ScrollView {

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTurnListener {
        void onTurn();
    }
}
