/*
 * Holds ten chat text strings, chatText1 to chatText10, behind final getters and setters that
 * store and return the reference with no checks or conversion, so a field stays null until
 * something assigns it.
 */
package cn.zenrevik.base.bean;

public class ChatInfo
{
  /**
   * The fields are package-private, so other classes in cn.zenrevik.base.bean can read or assign
   * them directly without going through the setters.
   */
  String chatText1;
  String chatText2;
  String chatText3;
  String chatText4;
  String chatText5;
  String chatText6;
  String chatText7;
  String chatText8;
  String chatText9;
  String chatText10;

  /**
   * Accessors are final, so a subclass cannot change what these return or store.
   */
  public final String getChatText10() {
	return chatText10;
  }

  public final void setChatText10(String chatText10) {
	this.chatText10 = chatText10;
  }

  public final String getChatText9() {
	return chatText9;
  }

  public final void setChatText9(String chatText9) {
	this.chatText9 = chatText9;
  }

  public final String getChatText1()
  {
    return this.chatText1;
  }

  public final void setChatText1(String chatText1)
  {
    this.chatText1 = chatText1;
  }

  public final String getChatText2()
  {
    return this.chatText2;
  }

  public final void setChatText2(String chatText2)
  {
    this.chatText2 = chatText2;
  }

  public final String getChatText3()
  {
    return this.chatText3;
  }

  public final void setChatText3(String chatText3)
  {
    this.chatText3 = chatText3;
  }

  public final String getChatText5()
  {
    return this.chatText5;
  }

  public final void setChatText4(String chatText4)
  {
    this.chatText4 = chatText4;
  }

  public final String getChatText6()
  {
    return this.chatText6;
  }

  public final void setChatText5(String chatText5)
  {
    this.chatText5 = chatText5;
  }

  public final String getChatText7()
  {
    return this.chatText7;
  }

  public final void setChatText6(String chatText6)
  {
    this.chatText6 = chatText6;
  }

  public final String getChatText8()
  {
    return this.chatText8;
  }

  public final void setChatText7(String chatText7)
  {
    this.chatText7 = chatText7;
  }

  public final void setChatText8(String chatText8)
  {
    this.chatText8 = chatText8;
  }
}
