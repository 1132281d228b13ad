package cn.zenrevik.base.bean;

/**
 * Four login kinds. Only ANONY changes which id and token LoginInfo returns.
 */
public enum LoginInfo$TYPE
{
  ANONY, ACCOUNT, THIRD_QQ, THIRD_SINA
}
