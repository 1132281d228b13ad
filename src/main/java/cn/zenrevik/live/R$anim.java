/*
 * Gives each animation name a fixed int identifier; all eleven share the upper half 0x7f04 and run
 * from 0x7f040000 to 0x7f04000a in declaration order. They are compile-time constants, so callers
 * copy the numbers into their own class files and must be recompiled after a value changes.
 */
package cn.zenrevik.live;

public final class R$anim {
	public static final int fade_in = 0x7f040000;
	public static final int fade_out = 0x7f040001;

	/**
	 * Fragment使用的动画效果
	 */
	public static final int fragment_enter_in = 0x7f040002; // Fragment的进入效果
	public static final int fragment_enter_out = 0x7f040003;

	public static final int hide_to_bottom = 0x7f040004;
	/**
	 * 进度条动画
	 */
	public static final int progress_bar_anim = 0x7f040005;
	public static final int show_from_bottom = 0x7f040006;
	public static final int umeng_fb_slide_in_from_left = 0x7f040007;
	public static final int umeng_fb_slide_in_from_right = 0x7f040008;
	public static final int umeng_fb_slide_out_from_left = 0x7f040009;
	public static final int umeng_fb_slide_out_from_right = 0x7f04000a;
}
