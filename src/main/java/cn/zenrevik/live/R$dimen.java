/*
 * Assigns int identifiers to dimension names under the upper half 0x7f0a; the low halves cover
 * every value from 0x0000 to 0x008e. Related names mostly hold consecutive values, but the blocks
 * are numbered in an order that differs from the mostly alphabetical declaration order, and within
 * a block the lines are often not in numeric order either. The fields are compile-time constants,
 * so callers carry the numbers in their own class files.
 */
package cn.zenrevik.live;

public final class R$dimen {
	/**
	 * activity_horizontal_margin and activity_vertical_margin take the two lowest values; the low
	 * run continues with mv_touchlayout_ (0x02 to 0x05), game_list_loading_anim_ (0x06, 0x07) and
	 * the kuwo_alert_dialog_ block from 0x08.
	 */
	public static final int activity_horizontal_margin = 0x7f0a0000;
	public static final int activity_vertical_margin = 0x7f0a0001;
	/**
	 * The ad_floatad_ values count down in declaration order: bottommargin 0x4e, height 0x4d,
	 * width 0x4c, right after textminSize's 0x4b.
	 */
	public static final int ad_floatad_bottommargin = 0x7f0a004e;
	public static final int ad_floatad_height = 0x7f0a004d;
	public static final int ad_floatad_width = 0x7f0a004c;
	public static final int batch_header_maxLength = 0x7f0a0053;
	/**
	 * The default_ indicator entries hold 0x82 to 0x8e, the thirteen highest values, with
	 * footer_line_height (0x88) declared after the entries numbered 0x89 and 0x8a.
	 */
	public static final int default_circle_indicator_radius = 0x7f0a0082;
	public static final int default_circle_indicator_stroke_width = 0x7f0a0083;
	public static final int default_line_indicator_gap_width = 0x7f0a0085;
	public static final int default_line_indicator_line_width = 0x7f0a0084;
	public static final int default_line_indicator_stroke_width = 0x7f0a0086;
	public static final int default_title_indicator_clip_padding = 0x7f0a0087;
	public static final int default_title_indicator_footer_indicator_height = 0x7f0a0089;
	public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f0a008a;
	public static final int default_title_indicator_footer_line_height = 0x7f0a0088;
	public static final int default_title_indicator_footer_padding = 0x7f0a008b;
	public static final int default_title_indicator_text_size = 0x7f0a008c;
	public static final int default_title_indicator_title_padding = 0x7f0a008d;
	public static final int default_title_indicator_top_padding = 0x7f0a008e;

	/**
	 * width is 0x06 and height 0x07, the reverse of declaration order.
	 */
	public static final int game_list_loading_anim_height = 0x7f0a0007;
	public static final int game_list_loading_anim_width = 0x7f0a0006;
	public static final int hall_margin_left_and_right = 0x7f0a0079;
	public static final int hall_margin_top_and_bottom = 0x7f0a007a;
	public static final int hall_text_size = 0x7f0a0078;
	/**
	 * Every kuwo_alert_dialog_ entry in this class lies between 0x08 and 0x24, and together they
	 * fill that range; because lines go by name, dialog_width at 0x08 appears near the end of the
	 * block.
	 */
	public static final int kuwo_alert_dialog_button_height = 0x7f0a001d;
	public static final int kuwo_alert_dialog_button_marginBottom = 0x7f0a0020;
	public static final int kuwo_alert_dialog_button_marginLeft = 0x7f0a001e;

	public static final int kuwo_alert_dialog_button_marginRight = 0x7f0a001f;
	public static final int kuwo_alert_dialog_button_panel_marginLeft = 0x7f0a001a;
	public static final int kuwo_alert_dialog_button_panel_marginRight = 0x7f0a001b;
	public static final int kuwo_alert_dialog_button_panel_marginTop = 0x7f0a001c;
	public static final int kuwo_alert_dialog_button_panel_minHeight = 0x7f0a0019;
	public static final int kuwo_alert_dialog_button_textSize = 0x7f0a0021;
	public static final int kuwo_alert_dialog_content_panel_minHeight = 0x7f0a0012;

	/**
	 * Its counterpart kuwo_alert_dialog_content_panel_msg_textSize2 is not in this class but in
	 * R$integer, as 0x7f0b0000, so the pair is read through two different classes.
	 */
	public static final int kuwo_alert_dialog_content_panel_msg_textSize1 = 0x7f0a0018;
	public static final int kuwo_alert_dialog_content_panel_paddingBottom = 0x7f0a0013;
	public static final int kuwo_alert_dialog_content_panel_paddingLeft = 0x7f0a0014;
	public static final int kuwo_alert_dialog_content_panel_paddingRight = 0x7f0a0015;
	public static final int kuwo_alert_dialog_content_panel_paddingTop = 0x7f0a0016;
	public static final int kuwo_alert_dialog_content_panel_scroll_minHeight = 0x7f0a0017;

	public static final int kuwo_alert_dialog_demo_close_height = 0x7f0a0023;
	public static final int kuwo_alert_dialog_demo_close_paddingTop = 0x7f0a0024;
	public static final int kuwo_alert_dialog_demo_close_width = 0x7f0a0022;
	public static final int kuwo_alert_dialog_dialog_marginBottom = 0x7f0a000b;
	public static final int kuwo_alert_dialog_dialog_marginTop = 0x7f0a000a;
	public static final int kuwo_alert_dialog_dialog_padding = 0x7f0a0009;

	public static final int kuwo_alert_dialog_dialog_width = 0x7f0a0008;
	public static final int kuwo_alert_dialog_title_divider_height = 0x7f0a0011;
	public static final int kuwo_alert_dialog_title_icon_paddingRight = 0x7f0a000e;
	public static final int kuwo_alert_dialog_title_paddingTop = 0x7f0a000d;

	public static final int kuwo_alert_dialog_title_text_height = 0x7f0a000f;
	public static final int kuwo_alert_dialog_title_text_textSize = 0x7f0a0010;
	public static final int kuwo_alert_dialog_wrapper_minHeight = 0x7f0a000c;
	/**
	 * The kuwo_menu_ entries cover 0x66 to 0x6a, and kuwo_munu_default_hight holds 0x68, between
	 * kuwo_menu_acct_hight (0x67) and kuwo_menu_exit_hite (0x69).
	 */
	public static final int kuwo_menu_acct_hight = 0x7f0a0067;
	public static final int kuwo_menu_acct_img_hight = 0x7f0a0066;
	public static final int kuwo_menu_exit_hite = 0x7f0a0069;

	public static final int kuwo_menu_text_size = 0x7f0a006a;
	public static final int kuwo_munu_default_hight = 0x7f0a0068;
	public static final int library_menu_margin = 0x7f0a005e;
	public static final int library_menu_marginBottom = 0x7f0a005f;
	public static final int library_menu_width = 0x7f0a005d;
	/**
	 * list_title_maxLength 0x58, list_desc_maxLength 0x59, music_list_title_maxLength 0x5a,
	 * music_list_desc_maxLength 0x5b and list_height 0x5c form one consecutive run spread over
	 * several lines.
	 */
	public static final int list_desc_maxLength = 0x7f0a0059;
	public static final int list_height = 0x7f0a005c;
	public static final int list_title_maxLength = 0x7f0a0058;
	public static final int login_height = 0x7f0a007d;
	public static final int login_margin_40px = 0x7f0a007f;
	public static final int mine_list_desc_height = 0x7f0a0071;
	public static final int mine_list_item_height = 0x7f0a006b;
	public static final int mine_list_pic_height = 0x7f0a006c;
	public static final int mine_list_title_height = 0x7f0a0070;
	public static final int mine_local_tab_textsize = 0x7f0a007b;
	public static final int mine_user_info_height = 0x7f0a0072;
	public static final int mine_user_info_localrootlevel_textsize = 0x7f0a0081;
	public static final int music_list_desc_maxLength = 0x7f0a005b;
	public static final int music_list_desc_textSize = 0x7f0a0057;
	public static final int music_list_item_height = 0x7f0a0025;
	public static final int music_list_title_maxLength = 0x7f0a005a;
	public static final int music_list_title_textSize = 0x7f0a0056;
	/**
	 * mv_touchlayout_width, height, progressbar_width and progressbar_height run 0x02 to 0x05 in
	 * that order, which is not the order of the lines.
	 */
	public static final int mv_touchlayout_height = 0x7f0a0003;
	public static final int mv_touchlayout_progressbar_height = 0x7f0a0005;

	/**
	 * touchlayout progressbar尺寸
	 */
	public static final int mv_touchlayout_progressbar_width = 0x7f0a0004;
	public static final int mv_touchlayout_width = 0x7f0a0002;
	public static final int nav_menu_btn_marginTop = 0x7f0a0074;
	public static final int nav_title_textSize = 0x7f0a0075;
	public static final int nav_topbar_allheight = 0x7f0a007c;
	public static final int nav_toppanel_height = 0x7f0a0073;
	public static final int online_loading_content_width = 0x7f0a0077;
	/**
	 * quku_header_textSize 0x51, quku_header_maxLength 0x52, batch_header_maxLength 0x53 and the
	 * two quku_list_ sizes 0x54 and 0x55 form one run.
	 */
	public static final int quku_header_maxLength = 0x7f0a0052;

	public static final int quku_header_textSize = 0x7f0a0051;
	public static final int quku_list_desc_textSize = 0x7f0a0055;

	public static final int quku_list_title_textSize = 0x7f0a0054;
	public static final int recommend_jdt_height = 0x7f0a0065;
	public static final int recommend_list_desc_height = 0x7f0a0064;
	/**
	 * The recommend_ entries run 0x60 to 0x65, following library_menu_ at 0x5d to 0x5f and leading
	 * into kuwo_menu_ at 0x66.
	 */
	public static final int recommend_list_height = 0x7f0a0060;
	public static final int recommend_list_pic_height = 0x7f0a0061;
	public static final int recommend_list_pic_marginLeft = 0x7f0a0062;
	public static final int recommend_list_title_height = 0x7f0a0063;
	public static final int register_tab_textsize = 0x7f0a0080;

	public static final int scan_button_marginBottom = 0x7f0a0026;
	public static final int scan_button_paddingBottom = 0x7f0a006f;

	/**
	 * 扫描界面 图标和进度条的y轴的高度
	 */
	public static final int scan_logo_paddingtop = 0x7f0a006d;
	public static final int scan_progress_paddingtop = 0x7f0a006e;
	/**
	 * 搜索界面
	 */
	public static final int search_bar_btn_clear_width = 0x7f0a0038;
	public static final int search_bar_btn_search_marginLeft = 0x7f0a003a;
	public static final int search_bar_btn_search_width = 0x7f0a0039;
	public static final int search_bar_height = 0x7f0a0034;
	public static final int search_bar_img_search_marginLeft = 0x7f0a003b;
	public static final int search_bar_input_paddingLeft = 0x7f0a0035;
	public static final int search_bar_input_paddingRight = 0x7f0a0036;
	public static final int search_bar_input_textSize = 0x7f0a0037;
	public static final int search_header_height = 0x7f0a002f;
	public static final int search_header_image_padding = 0x7f0a002e;

	public static final int search_header_textSize = 0x7f0a0030;
	public static final int search_hotword_margin = 0x7f0a0041;
	/**
	 * A field with this name also exists in R$integer as 0x7f0b0007; which number a reference gets
	 * depends only on the class it names.
	 */
	public static final int search_hotword_textSize = 0x7f0a0040;
	public static final int search_list_dividerHeight = 0x7f0a002d;
	public static final int search_list_header_height = 0x7f0a0031;
	public static final int search_list_header_marginBottom = 0x7f0a0033;
	public static final int search_list_header_textSize = 0x7f0a0032;

	public static final int search_margin = 0x7f0a002a;
	public static final int search_marginTop = 0x7f0a002b;
	public static final int search_marginTop_small = 0x7f0a002c;
	public static final int search_padding = 0x7f0a0027;
	public static final int search_padding_sub = 0x7f0a0028;
	public static final int search_paddingtop = 0x7f0a0029;
	public static final int search_tip_list_gameitem_height = 0x7f0a003d;
	public static final int search_tip_list_item_height = 0x7f0a003c;

	public static final int search_tip_list_item_paddingLeft = 0x7f0a003f;
	public static final int search_tip_list_item_textSize = 0x7f0a003e;
	public static final int search_voice_img_height = 0x7f0a007e;
	public static final int tab_game_tilte_textSize = 0x7f0a004f;
	public static final int tab_title_textSize = 0x7f0a0050;
	/**
	 * text1Size through text9Size and then textminSize hold 0x42 to 0x4b in declaration order,
	 * between search_hotword_margin (0x41) and ad_floatad_width (0x4c).
	 */
	public static final int text1Size = 0x7f0a0042;
	public static final int text2Size = 0x7f0a0043;
	public static final int text3Size = 0x7f0a0044;
	public static final int text4Size = 0x7f0a0045;
	public static final int text5Size = 0x7f0a0046;
	public static final int text6Size = 0x7f0a0047;
	public static final int text7Size = 0x7f0a0048;
	public static final int text8Size = 0x7f0a0049;
	public static final int text9Size = 0x7f0a004a;
	public static final int textminSize = 0x7f0a004b;

	/**
	 * video_height (0x76) sits between nav_title_textSize (0x75) and online_loading_content_width
	 * (0x77).
	 */
	public static final int video_height = 0x7f0a0076;
}
