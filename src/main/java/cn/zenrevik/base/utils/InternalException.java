/*
 * A checked exception that has no message; the byte passed to the package-private constructor is
 * ignored.
 */
package cn.zenrevik.base.utils;

final class InternalException extends Exception {
    private InternalException() {
    }

    InternalException(byte b) {
        this();
    }
}
