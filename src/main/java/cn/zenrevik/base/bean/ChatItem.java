/*
 * Declares an empty type with no fields or behaviour of its own.
 */
package cn.zenrevik.base.bean;

public class ChatItem
{
}
