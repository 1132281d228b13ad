/*
 * One raw resource ID, with type byte 0x05 and entry index zero.
 */
package cn.zenrevik.live;

public final class R$raw {
    public static final int librtmp = 0x7f050000;
}
