/*
 * Holds five live text strings, with final getters under both numbered names and descriptive names
 * that alias the same fields.
 */
package cn.zenrevik.base.bean;

public class LiveInfo
{
  /**
   * Explicitly null, the same as the default, so every getter returns null until the matching
   * setter runs.
   */
  String liveText1 = null;
  String liveText2 = null;
  String liveText3 = null;
  String liveText4 = null;
  String liveText5 = null;

  public final String getLiveText1()
  {
    return this.liveText1;
  }

  public final void setLiveText1(String liveText1)
  {
    this.liveText1 = liveText1;
  }

  public final String getLiveText2()
  {
    return this.liveText2;
  }

  public final void setLiveText2(String liveText2)
  {
    this.liveText2 = liveText2;
  }

  public final String getLiveText3()
  {
    return this.liveText3;
  }

  public final void setLiveText3(String liveText3)
  {
    this.liveText3 = liveText3;
  }

  public final String getLiveText4()
  {
    return this.liveText4;
  }

  public final void setLiveText4(String liveText4)
  {
    this.liveText4 = liveText4;
  }

  public final String getLiveText5()
  {
    return this.liveText5;
  }

  public final void setLiveText5(String liveText5)
  {
    this.liveText5 = liveText5;
  }

  /**
   * getStreamUrl, getMd5, getOpstr and getTm read liveText1 to liveText4, so setting liveText1
   * changes what getStreamUrl returns, and likewise for the rest.
   */
  public final String getStreamUrl()
  {
    return this.liveText1;
  }

  public final String getMd5()
  {
    return this.liveText2;
  }

  public final String getOpstr()
  {
    return this.liveText3;
  }

  public final String getTm()
  {
    return this.liveText4;
  }

  /**
   * The host's user id (room.ownerid).
   */
  public final String getRoomId()
  {
    return this.liveText5;
  }
}
