/*
 * Pairs a code string with an integer index, both public and set by the constructor.
 */
package cn.zenrevik.base.bean;

public class Emoticon
{
  public String code;
  public int index;

  public Emoticon(String code, int index)
  {
    this.code = code;
    this.index = index;
  }
}
