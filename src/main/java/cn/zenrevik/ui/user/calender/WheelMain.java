package cn.zenrevik.ui.user.calender;

import android.view.View;

import cn.zenrevik.live.R;

import java.util.Calendar;

/**
 * Date picker over the year, month and day wheels of the timepicker layout. The day wheel follows
 * the length of the chosen month.
 */
public class WheelMain implements OnWheelChangedListener {
	/** Screen height in pixels, which sizes the wheels' text. */
	public int screenheight;
	private final WheelView wvYear;
	private final WheelView wvMonth;
	private final WheelView wvDay;

	/**
	 * @param type 1 (the only kind used) picks a date.
	 */
	public WheelMain(View view, int type) {
		wvYear = (WheelView) view.findViewById(R.id.wheel_year);
		wvMonth = (WheelView) view.findViewById(R.id.wheel_month);
		wvDay = (WheelView) view.findViewById(R.id.wheel_day);
	}

	/** month is zero-based, as in Calendar; hour and minute are not shown. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		WheelView[] wheels = { wvYear, wvMonth, wvDay };
		String[] labels = { "年", "月", "日" };
		for (int i = 0; i < wheels.length; i++) {
			wheels[i].textSize = screenheight / 100 * 3;
			wheels[i].setLabel(labels[i]);
		}
		wvYear.setRange(year - 10, year);
		wvYear.setCurrentItem(year);
		wvMonth.setRange(1, 12);
		wvMonth.setCurrentItem(month + 1);
		onChanged(wvMonth, 0, month + 1);
		wvDay.setCurrentItem(day);
		wvYear.addChangingListener(this);
		wvMonth.addChangingListener(this);
	}

	/** Keeps the day wheel within the chosen month. */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(wvYear.getCurrentItem(), wvMonth.getCurrentItem() - 1, 1);
		wvDay.setRange(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The chosen date as "year-month-day", month counted from 1. */
	public String getTime() {
		return wvYear.getCurrentItem() + "-" + wvMonth.getCurrentItem() + "-" + wvDay.getCurrentItem();
	}
}
