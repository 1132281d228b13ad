/*
 * Holds five pressent text strings, pressentText1 to pressentText5, behind final getters and
 * setters that store and return the reference as given, with no checks or conversion.
 */
package cn.zenrevik.base.bean;

public class PressentInfo
{
  /**
   * Package-private, so classes in the same package can read or set these directly; each stays
   * null until something assigns it.
   */
  String pressentText1;
  String pressentText2;
  String pressentText3;
  String pressentText4;
  String pressentText5;

  public final String getPressentText1()
  {
    return this.pressentText1;
  }

  public final void setPressentText1(String pressentText1)
  {
    this.pressentText1 = pressentText1;
  }

  public final String getPressentText2()
  {
    return this.pressentText2;
  }

  public final void setPressentText2(String pressentText2)
  {
    this.pressentText2 = pressentText2;
  }

  public final String getPressentText3()
  {
    return this.pressentText3;
  }

  public final void setPressentText3(String pressentText3)
  {
    this.pressentText3 = pressentText3;
  }

  public final String getPressentText4()
  {
    return this.pressentText4;
  }

  public final void setPressentText4(String pressentText4)
  {
    this.pressentText4 = pressentText4;
  }

  public final String getPressentText5()
  {
    return this.pressentText5;
  }

  public final void setPressentText5(String pressentText5)
  {
    this.pressentText5 = pressentText5;
  }
}
