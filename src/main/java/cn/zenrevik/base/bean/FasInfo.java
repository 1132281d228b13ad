/*
 * Holds twelve private fas text strings, fasText1 to fasText12, that callers fill and read through
 * final setters and getters; nothing is validated or derived, and every field starts null.
 */
package cn.zenrevik.base.bean;

public class FasInfo
{
  /**
   * The fields are private, so unlike the package-private text holders in this package they can
   * only change through the setters below.
   */
  private String fasText1;
  /**
   * This explicit null matches the default the other fields get, so it changes nothing.
   */
  private String fasText2 = null;
  private String fasText3;
  private String fasText4;
  private String fasText5;
  private String fasText6;
  private String fasText7;
  private String fasText8;
  private String fasText9;
  private String fasText10;
  private String fasText11;
  private String fasText12;

  /**
   * Accessors are final, so a subclass cannot alter how a value is stored or returned.
   */
  public final String getFasText12() {
	return fasText12;
  }

  public final void setFasText12(String fasText12) {
	this.fasText12 = fasText12;
  }

  public final String getFasText11() {
	return fasText11;
  }

  public final void setFasText11(String fasText11) {
	this.fasText11 = fasText11;
  }

  public final String getFasText10() {
	return fasText10;
  }

  public final void setFasText10(String fasText10) {
	this.fasText10 = fasText10;
  }

  public final String getFasText8() {
	return fasText8;
  }

  public final void setFasText7(String fasText7) {
	this.fasText7 = fasText7;
  }

  public final String getFasText9() {
	return fasText9;
  }

  public final void setFasText8(String fasText8) {
	this.fasText8 = fasText8;
  }

  public final String getFasText1()
  {
    return this.fasText1;
  }

  public final void setFasText9(String fasText9)
  {
    this.fasText9 = fasText9;
  }

  public final String getFasText4()
  {
    return this.fasText4;
  }

  public final void setFasText1(String fasText1)
  {
    this.fasText1 = fasText1;
  }

  public final String getFasText5()
  {
    return this.fasText5;
  }

  public final void setFasText3(String fasText3)
  {
    this.fasText3 = fasText3;
  }

  public final void setFasText4(String fasText4)
  {
    this.fasText4 = fasText4;
  }

  public final void setFasText5(String fasText5)
  {
    this.fasText5 = fasText5;
  }

  public final void setFasText6(String fasText6)
  {
    this.fasText6 = fasText6;
  }
}
