/*
 * Maps each layout resource name to the integer ID that Android uses to find that layout at run
 * time, so calling code can use a named constant such as R$layout.room instead of a bare number.
 * The class holds only static final int fields, with no methods and no state. Every value shares
 * the 0x7f03 prefix, and the low 16 bits count up by one from 0x0000 to 0x0070 in the order
 * listed, which is also ascending name order.
 */
package cn.zenrevik.live;

/**
 * The class is declared final and has only constant fields, so it cannot be subclassed and needs
 * no instance. Because every field is a compile-time constant, Java copies the values into any
 * class that reads them, so a changed value here does not reach those callers until they are
 * rebuilt too.
 */
public final class R$layout {
    /**
     * In 0x7f030000 the top byte 0x7f is the application package, the next byte 0x03 is the
     * resource type that all entries here share, and the low 16 bits 0x0000 make this the first
     * layout entry.
     */
    public static final int activity_behind = 0x7f030000;
    public static final int activity_browser = 0x7f030001;
    public static final int activity_cropimage = 0x7f030002;
    public static final int activity_fragment = 0x7f030003;
    public static final int activity_main = 0x7f030004;
    public static final int activity_second_menu = 0x7f030005;
    public static final int advertisement_dapter = 0x7f030006;
    public static final int alipay = 0x7f030007;
    public static final int alipay_title = 0x7f030008;
    /**
     * Callers must spell each constant exactly as it is written here, including chagekdfragment
     * and advertisement_dapter.
     */
    public static final int chagekdfragment = 0x7f030009;
    public static final int chat_list_option = 0x7f03000a;
    public static final int check_calender = 0x7f03000b;
    public static final int check_tab_item_view = 0x7f03000c;
    public static final int consume_list_item = 0x7f03000d;
    public static final int consumefragment = 0x7f03000e;
    public static final int dialog_alert = 0x7f03000f;
    public static final int dialog_bg = 0x7f030010;
    public static final int entryroompass = 0x7f030011;
    public static final int feedback = 0x7f030012;
    public static final int fragment_header = 0x7f030013;
    public static final int fragment_web = 0x7f030014;
    public static final int gift_page = 0x7f030015;
    public static final int gift_page_item = 0x7f030016;
    public static final int gift_type_btn = 0x7f030017;
    public static final int guide = 0x7f030018;
    public static final int hall = 0x7f030019;
    public static final int hall_item_desc = 0x7f03001a;
    /**
     * The kuwo_alert_dialog entries take indices 0x1b through 0x1f, one per layout name, with no
     * gaps between neighbours.
     */
    public static final int kuwo_alert_dialog = 0x7f03001b;
    public static final int kuwo_alert_dialog_select = 0x7f03001c;
    public static final int kuwo_alert_dialog_select_item = 0x7f03001d;
    public static final int kuwo_alert_dialog_select_item_multichoice = 0x7f03001e;
    public static final int kuwo_alert_dialog_select_item_singlechoice = 0x7f03001f;
    /**
     * The nine kw_chat_list_item_ layouts hold consecutive indices 0x20 to 0x28.
     */
    public static final int kw_chat_list_item_affiche = 0x7f030020;
    public static final int kw_chat_list_item_chat = 0x7f030021;
    public static final int kw_chat_list_item_enter = 0x7f030022;
    public static final int kw_chat_list_item_fanstop = 0x7f030023;
    public static final int kw_chat_list_item_gift = 0x7f030024;
    public static final int kw_chat_list_item_kick = 0x7f030025;
    public static final int kw_chat_list_item_pointchange = 0x7f030026;
    public static final int kw_chat_list_item_prichat = 0x7f030027;
    public static final int kw_chat_list_item_selectsong = 0x7f030028;
    public static final int layout_slideshow = 0x7f030029;
    public static final int library_list_load_footer = 0x7f03002a;
    public static final int library_list_refresh_header = 0x7f03002b;
    public static final int list_item = 0x7f03002c;
    public static final int list_item_mine_menu = 0x7f03002d;
    public static final int liveroom_audience = 0x7f03002e;
    public static final int liveroom_audience_list_item = 0x7f03002f;
    public static final int liveroom_emoticon_gridview = 0x7f030030;
    public static final int liveroom_emoticon_item = 0x7f030031;
    public static final int liveroom_emoticon_pageview_layout = 0x7f030032;
    public static final int liveroom_fans = 0x7f030033;
    public static final int liveroom_fans_list_item = 0x7f030034;
    public static final int liveroom_gift_gridview = 0x7f030035;
    public static final int liveroom_input = 0x7f030036;
    public static final int liveroom_more = 0x7f030037;
    public static final int liveroom_pub_chat = 0x7f030038;
    public static final int liveroom_pub_chat_history = 0x7f030039;
    public static final int liveroom_select_song = 0x7f03003a;
    public static final int liveroom_statusbar = 0x7f03003b;
    public static final int loading_toast = 0x7f03003c;
    public static final int local_login_down_list = 0x7f03003d;
    public static final int local_login_protocol = 0x7f03003e;
    public static final int login = 0x7f03003f;
    public static final int main_check = 0x7f030040;
    public static final int main_skin = 0x7f030041;
    public static final int mediacontroller = 0x7f030042;
    public static final int money_list_item = 0x7f030043;
    public static final int moneyfragment = 0x7f030044;
    public static final int myinfo = 0x7f030045;
    public static final int namefragment = 0x7f030046;
    public static final int online_error = 0x7f030047;
    public static final int online_list_item = 0x7f030048;
    public static final int online_list_result = 0x7f030049;
    public static final int online_loading = 0x7f03004a;
    public static final int pay = 0x7f03004b;
    public static final int pay_detail = 0x7f03004c;
    public static final int popup_window = 0x7f03004d;
    public static final int pressent_list_item = 0x7f03004e;
    public static final int pressentfragment = 0x7f03004f;
    public static final int regist = 0x7f030050;
    public static final int room = 0x7f030051;
    public static final int room_chat_item_text = 0x7f030052;
    public static final int select_song_dialog_alert = 0x7f030053;
    public static final int select_song_list_header = 0x7f030054;
    public static final int select_song_list_request_item = 0x7f030055;
    public static final int select_song_list_select_item = 0x7f030056;
    public static final int sign_calendar_view_dialog = 0x7f030057;
    public static final int simple_dropdown_item = 0x7f030058;
    /**
     * singer_list_item0, 1 and 2 sort before singer_list_item_new because digits come before the
     * underscore character, which gives them indices 0x59 to 0x5b and puts _new at 0x5c.
     */
    public static final int singer_list_item0 = 0x7f030059;
    public static final int singer_list_item1 = 0x7f03005a;
    public static final int singer_list_item2 = 0x7f03005b;
    public static final int singer_list_item_new = 0x7f03005c;
    public static final int slidingmenumain = 0x7f03005d;
    public static final int star_battle_view = 0x7f03005e;
    public static final int sub_fragment_mine_sub_menu = 0x7f03005f;
    public static final int swipeback_layout = 0x7f030060;
    public static final int szf_pay = 0x7f030061;
    public static final int timepicker = 0x7f030062;
    public static final int toast_custom = 0x7f030063;
    /**
     * The umeng_ entries, at indices 0x64 to 0x69, use the same numbering as the other layouts,
     * and the single package byte 0x7f covers them all.
     */
    public static final int umeng_common_download_notification = 0x7f030064;
    public static final int umeng_fb_activity_contact = 0x7f030065;
    public static final int umeng_fb_activity_conversation = 0x7f030066;
    public static final int umeng_fb_list_header = 0x7f030067;
    public static final int umeng_fb_list_item = 0x7f030068;
    public static final int umeng_fb_new_reply_alert_dialog = 0x7f030069;
    public static final int vedio_online_error = 0x7f03006a;
    public static final int web_error = 0x7f03006b;
    /**
     * For welcome = 0x7f03006c, subtracting the base 0x7f030000 leaves entry 0x6c, decimal 108,
     * its position when counting from activity_behind at 0.
     */
    public static final int welcome = 0x7f03006c;
    public static final int wx_pay_main = 0x7f03006d;
    public static final int xlistview_footer = 0x7f03006e;
    public static final int xlistview_header = 0x7f03006f;
    /**
     * This is the last entry: index 0x70 is decimal 112, so counting from zero the class holds 113
     * layout IDs.
     */
    public static final int yeepay_detail_view = 0x7f030070;
}
