/*
 * Reads coin and shell as strings from a JSON object into a ChangeInfo, using an empty string for
 * any missing key; the two getters return them unchanged.
 */
package cn.zenrevik.base.bean;

import org.json.JSONObject;

public class ChangeInfo
{
  String coin;
  String shell;

  public static ChangeInfo fromJson(JSONObject obj)
  {
    ChangeInfo chageInfo = new ChangeInfo();
    chageInfo.coin = obj.optString("coin", "");
    chageInfo.shell = obj.optString("shell", "");
    return chageInfo;
  }

  public final String getCoin()
  {
    return this.coin;
  }

  public final String getShell()
  {
    return this.shell;
  }
}
