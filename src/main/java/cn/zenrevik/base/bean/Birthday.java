/*
 * Builds a Birthday from JSON month, day and distance ints; a null object gives null, and a
 * missing or non-numeric key gives 0.
 */
package cn.zenrevik.base.bean;

import org.json.JSONObject;

public class Birthday
{
  public int day;
  public int distance;
  public int month;

  public static Birthday fromJson(JSONObject obj)
  {
    Birthday birthday = null;
    if (obj == null)
      return birthday;
    birthday = new Birthday();
    birthday.month = obj.optInt("month");
    birthday.day = obj.optInt("day");
    birthday.distance = obj.optInt("distance");
    return birthday;
  }
}
