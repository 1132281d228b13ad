/*
 * Holds five money text strings, moneyText1 to moneyText5, behind final getters and setters that
 * store and return the reference with no checks or conversion.
 */
package cn.zenrevik.base.bean;

public class MoneyInfo
{
  /**
   * Package-private, so classes in the same package can set these directly; each stays null until
   * assigned.
   */
  String moneyText1;
  String moneyText2;
  String moneyText3;
  String moneyText4;
  String moneyText5;

  public final String getMoneyText5()
  {
    return this.moneyText5;
  }

  public final void setMoneyText5(String moneyText5)
  {
    this.moneyText5 = moneyText5;
  }

  public final String getMoneyText1()
  {
    return this.moneyText1;
  }

  public final void setMoneyText1(String moneyText1)
  {
    this.moneyText1 = moneyText1;
  }

  public final String getMoneyText2()
  {
    return this.moneyText2;
  }

  public final void setMoneyText2(String moneyText2)
  {
    this.moneyText2 = moneyText2;
  }

  public final String getMoneyText3()
  {
    return this.moneyText3;
  }

  public final void setMoneyText3(String moneyText3)
  {
    this.moneyText3 = moneyText3;
  }

  public final String getMoneyText4()
  {
    return this.moneyText4;
  }

  public final void setMoneyText4(String moneyText4)
  {
    this.moneyText4 = moneyText4;
  }
}
