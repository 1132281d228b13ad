/*
 * Assigns int identifiers to 140 color names, all under the upper half 0x7f09, with low halves
 * covering each value from 0x0000 to 0x008b exactly once. Lines are kept mostly in name order
 * while the numbers follow another order, so adjacent lines seldom hold adjacent values and the
 * highest number is not on the last line. The fields are compile-time constants, so callers embed
 * the numbers and keep the old ones until recompiled.
 */
package cn.zenrevik.live;

public final class R$color {

	/**
	 * TextColorWhite holds 0x60 and TextColorGray 0x61, so these three are not in numeric order
	 * even though they sit together.
	 */
	public static final int TextColorBlack = 0x7f09005f;
	public static final int TextColorGray = 0x7f090061;
	public static final int TextColorWhite = 0x7f090060;
	public static final int ToastBgColor = 0x7f090062;
	public static final int bgColor = 0x7f090067;
	/**
	 * The three bg_searchgame entries hold the lowest values, 0x00 to 0x02; the next value, 0x03,
	 * belongs to white near the end of the class.
	 */
	public static final int bg_searchgameitem = 0x7f090000;
	public static final int bg_searchgameitemborder = 0x7f090001;
	public static final int bg_searchgamelayout = 0x7f090002;
	public static final int black = 0x7f090054;
	public static final int black33 = 0x7f09003a;
	public static final int black50 = 0x7f090059;

	public static final int black_transparent = 0x7f090040;

	public static final int blacks = 0x7f090052;
	public static final int blue = 0x7f09003b;
	/**
	 * dialog_tiltle_blue (0x6d) sits among the b entries but numerically links the downLoad block
	 * (0x68 to 0x6c) to the umeng_fb pair (0x6e, 0x6f).
	 */
	public static final int dialog_tiltle_blue = 0x7f09006d;
	public static final int btnColor = 0x7f090063;
	public static final int btn_disable_text_color = 0x7f090027;
	public static final int btn_enable_text_color = 0x7f090006;
	/**
	 * btn_text_color opens the top block 0x81 to 0x8b; its other ten members are
	 * check_text_select, curlist_item_text_color, list_select_song_text_color,
	 * liveroom_tab_text_color, menu_btn_text_color, mm_style_one_btn_text, opt_text_color,
	 * search_lyric_btn, select_song_text_color and tv_login_selector, spread through the file in
	 * name order.
	 */
	public static final int btn_text_color = 0x7f090081;
	public static final int chat_list_item_divider = 0x7f090053;
	/**
	 * 列表背景
	 */
	public static final int check_list_bg = 0x7f090058;

	public static final int check_text_select = 0x7f090082;

	public static final int common_edit_text_color = 0x7f090009;
	public static final int common_textview_text_color = 0x7f09000a;
	/**
	 * Within the cropimg group the values run 0x20, 0x1d, 0x1f, 0x1e, so neighbouring lines do not
	 * hold neighbouring numbers.
	 */
	public static final int cropimg_cancelbtndef = 0x7f090020;
	public static final int cropimg_canceltxt = 0x7f09001d;
	public static final int cropimg_savebtndef = 0x7f09001f;
	public static final int cropimg_savetxt = 0x7f09001e;
	public static final int curlist_item_text_color = 0x7f090083;

	/**
	 * The default_ entries hold 0x78 through 0x80, directly after the vpi__ block's 0x70 to 0x77
	 * and directly before btn_text_color's 0x81.
	 */
	public static final int default_circle_indicator_fill_color = 0x7f090078;
	public static final int default_circle_indicator_page_color = 0x7f090079;
	public static final int default_circle_indicator_stroke_color = 0x7f09007a;
	public static final int default_line_indicator_selected_color = 0x7f09007b;
	public static final int default_line_indicator_unselected_color = 0x7f09007c;
	public static final int default_text_color = 0x7f09002a;

	public static final int default_title_indicator_footer_color = 0x7f09007d;
	public static final int default_title_indicator_selected_color = 0x7f09007e;
	public static final int default_title_indicator_text_color = 0x7f09007f;
	public static final int default_underline_indicator_selected_color = 0x7f090080;

	/**
	 * The downLoad entries take 0x68 to 0x6c, but in declaration order they read 0x6b, 0x6a, 0x6c,
	 * 0x68, 0x69.
	 */
	public static final int downLoadBackFocus = 0x7f09006b;
	public static final int downLoadBackNomal = 0x7f09006a;
	public static final int downLoadBackPressed = 0x7f09006c;
	public static final int downLoadTextNomal = 0x7f090068;
	public static final int downLoadTextPressed = 0x7f090069;

	/**
	 * 输入框获得焦点时字的颜色
	 */
	public static final int edit_text_focus = 0x7f090043;

	/**
	 * 输入框未获焦点时的颜色
	 */
	public static final int edit_text_normal = 0x7f090044;
	/**
	 * gift_divline (0x3f) and black_transparent (0x40) are adjacent numbers declared far apart, so
	 * a check for a clashing value has to go by value rather than by position.
	 */
	public static final int gift_divline = 0x7f09003f;
	public static final int gift_page_divid = 0x7f09004d;
	public static final int gift_page_gray_text = 0x7f090041;
	public static final int gray = 0x7f09002b;

	public static final int hall_item_back_color = 0x7f090029;
	public static final int hall_song = 0x7f09005d;

	public static final int info_text = 0x7f090017;

	public static final int item_color_seleced = 0x7f09001a;

	public static final int list_item_1 = 0x7f090007;
	public static final int list_item_2 = 0x7f090008;
	public static final int list_item_bg = 0x7f090016;
	public static final int list_item_bg_pressed = 0x7f090015;

	public static final int list_select_song_text_color = 0x7f090084;

	public static final int list_separator = 0x7f090036;

	public static final int listitem_text = 0x7f090004;
	public static final int liveroom_chat_notifyAffiche = 0x7f09002f;
	public static final int liveroom_default_bg_color = 0x7f09002c;
	public static final int liveroom_fans_xiubi = 0x7f090030;

	public static final int liveroom_gift_bg = 0x7f09002d;

	/**
	 * liveroom tab的颜色
	 */
	public static final int liveroom_tab_text_color = 0x7f090085;

	public static final int liveroom_user_name = 0x7f09002e;
	public static final int loading_text = 0x7f090014;

	/**
	 * local_login_text_default is 0x37 and local_login_light_black 0x38, the reverse of
	 * declaration order.
	 */
	public static final int local_login_light_black = 0x7f090038;
	public static final int local_login_text_default = 0x7f090037;

	/**
	 * login_page_ (0x31, 0x32) and the regist_page_ entries (0x33 to 0x35) form one consecutive
	 * run, with list_separator taking 0x36.
	 */
	public static final int login_page_bg = 0x7f090031;
	public static final int login_page_text = 0x7f090032;

	public static final int main_bk_mask = 0x7f090021;
	public static final int main_default_color = 0x7f090022;

	public static final int main_info_text = 0x7f09000c;
	public static final int menu_bg_color = 0x7f090018;
	public static final int menu_bg_edt = 0x7f090019;
	public static final int menu_btn_text_color = 0x7f090086;
	public static final int menu_gift_bg_color = 0x7f09001c;
	public static final int menu_head_bg = 0x7f09003d;
	public static final int menu_search_hint = 0x7f09001b;

	public static final int menu_username = 0x7f09003e;

	public static final int mine_menu_text = 0x7f090028;

	public static final int mm_style_one_btn_text = 0x7f090087;

	public static final int music_batch_info = 0x7f090010;

	public static final int mv_touchhint_bg = 0x7f090005;

	/**
	 * 在线人数字体颜色
	 */
	public static final int online_person = 0x7f09005c;

	public static final int signYesBg = 0x7f09005e;
	public static final int opt_text_color = 0x7f090088;
	/**
	 * quku_list_refresh_bg and quku_list_refresh_text take 0x0e and 0x0f; music_batch_info (0x10),
	 * recommend_hint_color_select (0x11), recommend_hint_color (0x12) and recommend_gallery_bg
	 * (0x13) follow on.
	 */
	public static final int quku_list_refresh_bg = 0x7f09000e;
	public static final int quku_list_refresh_text = 0x7f09000f;
	public static final int recommend_gallery_bg = 0x7f090013;
	public static final int recommend_hint_color = 0x7f090012;
	public static final int recommend_hint_color_select = 0x7f090011;

	public static final int red = 0x7f09003c;

	public static final int red_check = 0x7f090056;

	public static final int regist_page_login_text = 0x7f090035;
	public static final int regist_page_text = 0x7f090033;
	public static final int regist_page_tip_text = 0x7f090034;
	public static final int room_gray_text = 0x7f090042;

	public static final int search_lyric_btn = 0x7f090089;

	/**
	 * 搜索背景
	 */
	public static final int search_result_bg = 0x7f09004a;
	public static final int search_result_bound = 0x7f09004b;
	public static final int search_result_icon_bound = 0x7f09004c;
	public static final int secondbtntextColor = 0x7f090065;
	public static final int select_song_fans_name = 0x7f090051;
	public static final int select_song_list_title = 0x7f090050;
	public static final int select_song_tab_text = 0x7f09004f;

	public static final int select_song_text_color = 0x7f09008a;
	public static final int share_item = 0x7f09000b;
	public static final int song_name_color = 0x7f09000d;
	public static final int star_battle_font = 0x7f09004e;
	public static final int sub_title_bg = 0x7f090024;
	public static final int textColorforCheckBox = 0x7f090066;
	public static final int textColorforItemTitle = 0x7f090064;
	public static final int title_bg = 0x7f090023;
	public static final int transparent = 0x7f090026;
	public static final int tv_bg = 0x7f09005b;
	public static final int tv_history_bg = 0x7f09005a;
	public static final int tv_login_selector = 0x7f09008b;

	/**
	 * umeng_fb_color_btn_normal holds 0x6f and the pressed entry below it 0x6e.
	 */
	public static final int umeng_fb_color_btn_normal = 0x7f09006f;

	public static final int umeng_fb_color_btn_pressed = 0x7f09006e;

	/**
	 * The userinfo entries cover 0x45 to 0x49 but are declared as 0x49, 0x45, 0x47, 0x48, 0x46.
	 */
	public static final int userinfo_cion = 0x7f090049;

	public static final int userinfo_group_title_bg = 0x7f090045;
	public static final int userinfo_lvl_progress_bg = 0x7f090047;

	public static final int userinfo_richlvl_progress_fg = 0x7f090048;

	public static final int userinfo_singerlvl_progress_fg = 0x7f090046;

	/**
	 * The eight vpi__ entries take 0x70 through 0x77; the bright_foreground pairs are declared
	 * with disabled (0x74, 0x75) before plain (0x72, 0x73).
	 */
	public static final int vpi__background_holo_dark = 0x7f090070;
	public static final int vpi__background_holo_light = 0x7f090071;

	public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f090074;
	public static final int vpi__bright_foreground_disabled_holo_light = 0x7f090075;

	public static final int vpi__bright_foreground_holo_dark = 0x7f090072;
	public static final int vpi__bright_foreground_holo_light = 0x7f090073;
	public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f090076;
	public static final int vpi__bright_foreground_inverse_holo_light = 0x7f090077;

	public static final int web_black = 0x7f090025;

	/**
	 * white is 0x03, right after bg_searchgamelayout's 0x02, while white25 and white50 hold 0x55
	 * and 0x39.
	 */
	public static final int white = 0x7f090003;
	public static final int white25 = 0x7f090055;

	public static final int white50 = 0x7f090039;
	public static final int white_check = 0x7f090057;

}
