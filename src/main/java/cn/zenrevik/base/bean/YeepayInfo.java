/*
 * Declares an empty class with no fields or methods of its own.
 */
package cn.zenrevik.base.bean;

public class YeepayInfo {
}
