/*
 * Assigns int identifiers to 76 attribute names, all under the upper half 0x7f01, whose low halves
 * cover each value from 0x0000 to 0x004b exactly once. Declaration order differs from numeric
 * order, so finding the highest or a free value means reading the whole class rather than its last
 * line. The fields are compile-time constants and are inlined into callers.
 */
package cn.zenrevik.live;

/**
 * A nested class attr inside R would have this same binary name, R$attr, and the two class files
 * would collide.
 */
public final class R$attr {
    public static final int mode = 0x7f010000;
    public static final int viewAbove = 0x7f010001;
    public static final int viewBehind = 0x7f010002;

    public static final int behindOffset = 0x7f010003;
    public static final int behindWidth = 0x7f010004;

    /**
     * The value 0x7f010005 is skipped here; it belongs to behindScrollScale, declared further
     * down.
     */
    public static final int touchModeAbove = 0x7f010006;
    public static final int touchModeBehind = 0x7f010007;

    /** 滑动栏阴影 */
    public static final int shadowDrawable = 0x7f010008;
    /** 阴影宽度 */
    public static final int shadowWidth = 0x7f010009;
    /** 是否有渐变 */
    public static final int fadeEnabled = 0x7f01000a;
    /** 渐变度数 */
    public static final int fadeDegree = 0x7f01000b;
    /** 是否有选择阀门 */
    public static final int selectorEnabled = 0x7f01000c;
    /** 选择阀门样式 */
    public static final int selectorDrawable = 0x7f01000d;

    /**
     * Filling the 0x05 gap makes the group from mode through selectorDrawable a complete run from
     * 0x00 to 0x0d.
     */
    public static final int behindScrollScale = 0x7f010005;

    /**
     * fades, fadeDelay and fadeLength hold 0x49 to 0x4b, the three highest values in this class,
     * even though the lines after them drop back to 0x3c.
     */
    public static final int fades = 0x7f010049;
    public static final int fadeDelay = 0x7f01004a;
    public static final int fadeLength = 0x7f01004b;
    public static final int gapWidth = 0x7f01003d;
    public static final int lineWidth = 0x7f01003c;
    public static final int linePosition = 0x7f010045;
    public static final int selectedColor = 0x7f010034;
    public static final int strokeWidth = 0x7f010035;
    public static final int unselectedColor = 0x7f010036;
    public static final int clipPadding = 0x7f01003e;
    public static final int footerColor = 0x7f01003f;
    public static final int footerLineHeight = 0x7f010040;
    public static final int footerIndicatorStyle = 0x7f010041;
    public static final int footerIndicatorHeight = 0x7f010042;
    public static final int footerIndicatorUnderlinePadding = 0x7f010043;
    public static final int footerPadding = 0x7f010044;
    public static final int selectedBold = 0x7f010046;
    public static final int titlePadding = 0x7f010047;
    public static final int topPadding = 0x7f010048;

    public static final int strokeColor = 0x7f01003b;
    public static final int snap = 0x7f01003a;
    public static final int pageColor = 0x7f010038;
    public static final int radius = 0x7f010039;
    public static final int fillColor = 0x7f010037;
    public static final int centered = 0x7f010033;
    /**
     * statusimage takes 0x0e, the value right after selectorDrawable's 0x0d, although it is
     * declared after the 0x33 to 0x4b group.
     */
    public static final int statusimage = 0x7f01000e;

    public static final int header = 0x7f010018;
    public static final int bkimage = 0x7f01000f;
    public static final int edge_size = 0x7f010010;
    public static final int edge_flag = 0x7f010011;
    /** 设置阴影图片的可画资源左 */
    public static final int shadow_left = 0x7f010012;
    /** 设置阴影图片的可画资源右 */
    public static final int shadow_right = 0x7f010013;
    /** 设置阴影图片的可画资源下 */
    public static final int shadow_bottom = 0x7f010014;
    /**
     * border_color (0x17) is declared before border_width (0x16), and SwipeBackLayoutStyle (0x15)
     * after both, so these three count down in declaration order.
     */
    public static final int border_color = 0x7f010017;
    public static final int border_width = 0x7f010016;
    /** SwipeBackLayout的Style */
    public static final int SwipeBackLayoutStyle = 0x7f010015;

    public static final int headerHeight = 0x7f010019;

    public static final int headerVisibleHeight = 0x7f01001a;
    public static final int thumb = 0x7f01001c;
    public static final int trackOn = 0x7f01001d;
    public static final int trackOff = 0x7f01001e;
    public static final int textOn = 0x7f01001f;
    public static final int textOff = 0x7f010020;

    public static final int thumbTextPadding = 0x7f010021;
    /**
     * switchStyle (0x1b) fills the slot between headerVisibleHeight (0x1a) and thumb (0x1c),
     * although it is declared after thumbTextPadding (0x21).
     */
    public static final int switchStyle = 0x7f01001b;
    public static final int switchMinWidth = 0x7f010023;
    public static final int switchPadding = 0x7f010024;

    /**
     * switchTextAppearance (0x22) comes numerically before switchMinWidth (0x23) and switchPadding
     * (0x24), which are declared above it, and textColor continues at 0x25.
     */
    public static final int switchTextAppearance = 0x7f010022;
    public static final int textColor = 0x7f010025;
    public static final int textSize = 0x7f010026;
    public static final int textStyle = 0x7f010027;
    public static final int typeface = 0x7f010028;
    public static final int textColorHighlight = 0x7f010029;
    public static final int textColorHint = 0x7f01002a;
    public static final int textColorLink = 0x7f01002b;

    public static final int textAllCaps = 0x7f01002c;

    /**
     * The six vpi...Style constants take 0x2d through 0x32 in declaration order, which joins up
     * with centered at 0x33.
     */
    public static final int vpiCirclePageIndicatorStyle = 0x7f01002d;

    public static final int vpiIconPageIndicatorStyle = 0x7f01002e;

    public static final int vpiLinePageIndicatorStyle = 0x7f01002f;

    public static final int vpiTitlePageIndicatorStyle = 0x7f010030;

    public static final int vpiTabPageIndicatorStyle = 0x7f010031;

    public static final int vpiUnderlinePageIndicatorStyle = 0x7f010032;
}
