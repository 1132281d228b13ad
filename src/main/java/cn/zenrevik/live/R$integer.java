/*
 * Gives 15 integer names identifiers under the upper half 0x7f0b, covering 0x0000 to 0x000e once
 * each; the kuwo_alert_dialog_ entries hold 0x00 to 0x06, lyric_textSize 0x08, play_anim_duration
 * 0x09 and the default_ entries 0x0a to 0x0e.
 */
package cn.zenrevik.live;

public final class R$integer {
	public static final int default_circle_indicator_orientation = 0x7f0b000a;
	public static final int default_title_indicator_footer_indicator_style = 0x7f0b000b;
	public static final int default_title_indicator_line_position = 0x7f0b000c;
	public static final int default_underline_indicator_fade_delay = 0x7f0b000d;
	public static final int default_underline_indicator_fade_length = 0x7f0b000e;

	public static final int kuwo_alert_dialog_content_panel_msg_textSize2 = 0x7f0b0000;
	public static final int kuwo_alert_dialog_demo_paddingBottom = 0x7f0b0004;
	public static final int kuwo_alert_dialog_demo_paddingLeft = 0x7f0b0001;
	public static final int kuwo_alert_dialog_demo_paddingRight = 0x7f0b0003;

	public static final int kuwo_alert_dialog_demo_paddingTop = 0x7f0b0002;
	public static final int kuwo_alert_dialog_demo_textSize1 = 0x7f0b0005;
	public static final int kuwo_alert_dialog_demo_textSize2 = 0x7f0b0006;
	public static final int lyric_textSize = 0x7f0b0008;
	public static final int play_anim_duration = 0x7f0b0009;
	/**
	 * search_hotword_textSize takes 0x07 here, while the field of the same name in R$dimen holds
	 * 0x7f0a0040.
	 */
	public static final int search_hotword_textSize = 0x7f0b0007;

}
