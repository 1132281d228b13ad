/*
 * Callback a WheelView invokes when its value changes from old to new.
 */
package cn.zenrevik.ui.user.calender;

public abstract interface OnWheelChangedListener
{
  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
