/*
 * Shows a dialog with the given layout and style, sized in density-independent units and centred
 * in the window. The constructor converts the width and height to pixels with the display density,
 * and onCreate wires a close view that dismisses the dialog.
 */
package cn.zenrevik.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenrevik.live.R;

public class ProtocolDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Default size, in density-independent units, is 280 by 400, and the constructor multiplies
     * each by the density.
     */
    private static int default_width = 280;
    private static int default_height = 400;

    public ProtocolDialog(Context context, int layout, int style) {
        this(context, default_width, default_height, layout, style);
    }

    public ProtocolDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        setContentView(layout);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        float density = getDensity(context);
        // For example, at density 2.0 a width of 280 becomes 560 px and a height of 400 becomes
        // 800 px. At density 0.75 the width becomes 210, and the cast drops any fraction.
        wl.width = (int) (width * density);
        wl.height = (int) (height * density);
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    private float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    private TextView mTvClose = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the constructor's setContentView, so the layout must contain tvClose
        // or the next line throws a NullPointerException.
        mTvClose = (TextView) findViewById(R.id.tvClose);
        mTvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                dismiss();
                break;
        }
    }

}
