/*
 * Holds five consume text strings, consumeText1 to consumeText5, behind final getters and setters
 * that store and return the reference as given, with no checks or conversion.
 */
package cn.zenrevik.base.bean;

public class ConsumeInfo
{
  /**
   * Package-private, so classes in the same package can set these directly; each stays null until
   * assigned.
   */
  String consumeText1;
  String consumeText2;
  String consumeText3;
  String consumeText4;
  String consumeText5;

  public final String getConsumeText5()
  {
    return this.consumeText5;
  }

  public final void setConsumeText5(String consumeText5)
  {
    this.consumeText5 = consumeText5;
  }

  public final String getConsumeText1()
  {
    return this.consumeText1;
  }

  public final void setConsumeText1(String consumeText1)
  {
    this.consumeText1 = consumeText1;
  }

  public final String getConsumeText2()
  {
    return this.consumeText2;
  }

  public final void setConsumeText2(String consumeText2)
  {
    this.consumeText2 = consumeText2;
  }

  public final String getConsumeText3()
  {
    return this.consumeText3;
  }

  public final void setConsumeText3(String consumeText3)
  {
    this.consumeText3 = consumeText3;
  }

  public final String getConsumeText4()
  {
    return this.consumeText4;
  }

  public final void setConsumeText4(String consumeText4)
  {
    this.consumeText4 = consumeText4;
  }
}
