/*
 * Parses a gift from a JSON object, returning null for the whole object when start time, end time,
 * coin count or id is missing or malformed, and otherwise copying the remaining string keys with
 * empty-string defaults. fromJson also derives the image URL from the gift id and the date text of
 * a shared formatter; getters and setters then expose the result.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.utils.DateTime;

import org.json.JSONObject;

public class GifInfo
{
  /**
   * One formatter shared by every fromJson call, used only to build the date part of the image
   * URL.
   */
  static DateTime formatter = new DateTime();
  int coin;
  long startTime;
  long endTime;
  public int state = 0;
  String attr;
  String dueTime;
  String extra;
  /**
   * Stays -1 unless fromJson or setGiftId assigns an id.
   */
  int giftId = -1;
  String imageUrl;
  String mcId;
  String name;
  String newType;
  String showType;
  String tips;
  String type;
  String vipLevel;
  String typeDesc;

  public static GifInfo fromJson(JSONObject obj) {
    GifInfo giftInfo = new GifInfo();
    String sTm = obj.optString("starttm", "");
    String eTm = obj.optString("endtm", "");
    // Both times are required: an empty or missing value for either rejects the object before
    // anything else is read.
    if ((TextUtils.isEmpty(sTm)) || (TextUtils.isEmpty(eTm)))
      return null;
    long startTm;
    long endTm;
    try
    {
      startTm = Long.parseLong(sTm);
      endTm = Long.parseLong(eTm);
    } catch (Throwable e) {
      return null;
    }
    String cString = obj.optString("coin", "");
    if (TextUtils.isEmpty(cString))
      return null;
    
    int result;
    try {
      result = Integer.parseInt(cString);
      // A negative coin count rejects the object but zero is accepted; for example coin "5" gives
      // 5 and "-1" gives null.
      if (result < 0) {
        return null;
      }
    } catch (Throwable e) {
      return null;
    }
    
	  giftInfo.attr = obj.optString("attr", "");
	  giftInfo.coin = result;
	  giftInfo.dueTime = obj.optString("duetime", "");
	  giftInfo.endTime = endTm;
	  giftInfo.startTime = startTm;
    
	  try {
		  // A missing id yields an empty string, which Integer.valueOf cannot parse, so an object
		  // without a numeric id is rejected.
		  giftInfo.giftId = Integer.valueOf(obj
				  .optString("id", ""));
	  } catch (Throwable e) {
		  return null;
	  }
	  // Gift id 12 gives a path ending 12_50.png, followed by a query holding the formatter's
	  // yyyy-MM-dd text, so the URL differs from one date to the next.
	  giftInfo.imageUrl = ("http://images.example/live/gift/"
			  + giftInfo.giftId + "_50.png?" + formatter
			  .formatNow("yyyy-MM-dd") + ".png");

	  giftInfo.mcId = obj.optString("mc_id", "");
	  giftInfo.name = obj.optString("name", "");
	  giftInfo.newType = obj.optString("newtype", "");
	  giftInfo.showType = obj.optString("showtype", "");
	  giftInfo.tips = obj.optString("tips", "");
	  giftInfo.type = obj.optString("type", "");
	  giftInfo.typeDesc = obj.optString("typedesc", "");
	  giftInfo.vipLevel = obj.optString("vipLel", "");
    return giftInfo;
  }

  public final String getImageUrl()
  {
    return this.imageUrl;
  }

  public final void setGiftId(int giftId)
  {
    this.giftId = giftId;
  }

  public final void setExtra(String extra)
  {
    this.extra = extra;
  }

  public final String getExtra()
  {
    return this.extra;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final int getGiftId()
  {
    return this.giftId;
  }

  public final String getName()
  {
    return this.name;
  }

  public final int getCoin()
  {
    return this.coin;
  }

  public final String getTypeDesc()
  {
    return this.typeDesc;
  }

  public final long getStartTime()
  {
    return this.startTime;
  }

  public final long getEndTime()
  {
    return this.endTime;
  }

  public abstract interface IGiftTypeEnum
  {
  }

  public abstract interface IGiftCodeEnum
  {
  }

  public abstract interface IStarTypeEnum
  {
  }
}
