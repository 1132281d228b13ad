/*
 * Names four arrays with int identifiers under the upper half 0x7f06, numbered 0x0000 to 0x0003 in
 * declaration order.
 */
package cn.zenrevik.live;

public final class R$array {
    /*
     * 桌面歌词 颜色
     */
    public static final int desk_lyric_front_color_value = 0x7f060000;
    /*
     * 桌面歌词 字号
     */
    public static final int desklyr_text_size_default_value = 0x7f060001;
    public static final int pay_type_array = 0x7f060002;
    public static final int gift_num_array = 0x7f060003;
}
