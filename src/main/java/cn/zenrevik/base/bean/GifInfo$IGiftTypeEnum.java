package cn.zenrevik.base.bean;

/**
 * Has no members, so implementing it requires nothing.
 */
public abstract interface GifInfo$IGiftTypeEnum
{
}
