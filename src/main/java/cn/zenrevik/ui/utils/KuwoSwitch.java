package cn.zenrevik.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the side menu (online or hidden).
 */
public class KuwoSwitch extends Switch {

	public KuwoSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
