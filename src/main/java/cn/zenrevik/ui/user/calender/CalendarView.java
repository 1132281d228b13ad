package cn.zenrevik.ui.user.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.core.modulemgr.ModMgr;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Month grid of the sign-in dialog: a row of weekday names over six weeks starting on Sunday. In
 * today's month, the days the current user has signed in on are drawn filled. Only the months from
 * the one before today (and not before setCalendarData's date) up to today's may be shown.
 */
public class CalendarView extends View {
	/** Whether today is signed in; today's cell is then drawn filled. */
	public static boolean isSign = false;
	/** Day of month shown in each of the 42 cells. */
	public int[] date = new int[42];
	public Calendar calendar = Calendar.getInstance();
	/** First day of the shown month. */
	public Date curDate;
	public Date today = new Date();
	/** Cell of day 1 of the shown month. */
	public int curStartIndex;
	private int curEndIndex;
	private Date minDate;
	private boolean selectMore;
	private OnItemClickListener onItemClickListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final String WEEK = "日一二三四五六";

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		minDate = monthStart(today, 0);
		curDate = monthStart(today, 0);
		calculateDate();
	}

	/** First day of the month that is the given number of months from d's. */
	private Date monthStart(Date d, int months) {
		calendar.setTime(d);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, months);
		return calendar.getTime();
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	/** The earliest month that may be shown. */
	public void setCalendarData(Date date) {
		minDate = monthStart(date, 0);
	}

	public String getYearAndmonth() {
		return new SimpleDateFormat("yyyy-M").format(curDate);
	}

	/** Shows the previous month and returns it as "yyyy-M", or returns "0" at the limit. */
	public String clickLeftMonth() {
		Date prev = monthStart(curDate, -1);
		if (prev.before(minDate) || prev.before(monthStart(today, -1))) {
			return "0";
		}
		curDate = prev;
		calculateDate();
		invalidate();
		return getYearAndmonth();
	}

	/** Shows the next month and returns it as "yyyy-M", or returns "1" at today's month. */
	public String clickRightMonth() {
		Date next = monthStart(curDate, 1);
		if (next.after(today)) {
			return "1";
		}
		curDate = next;
		calculateDate();
		invalidate();
		return getYearAndmonth();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** Fills date[] for the shown month, with the ends of the months around it. */
	public void calculateDate() {
		calendar.setTime(curDate);
		curStartIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.MONTH, -1);
		int prevDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		curEndIndex = curStartIndex + days - 1;
		for (int i = 0; i < date.length; i++) {
			date[i] = i < curStartIndex ? prevDays - curStartIndex + i + 1
					: i <= curEndIndex ? i - curStartIndex + 1 : i - curEndIndex;
		}
	}

	/** Whether bit `day` (day of month - 1) is set in the sign record signUid. */
	public boolean getIndex(long signUid, int day) {
		return ((signUid >> day) & 1) == 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 7f;
		paint.setTextSize(cell * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		boolean thisMonth = curDate.equals(monthStart(today, 0));
		calendar.setTime(today);
		int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		long signed = Long.parseLong(ModMgr.getUserMgr().getCurrentUser().getUserPage()
				.getSignRecord().getSignUid());
		for (int i = -7; i < date.length; i++) {
			float x = (i + 7) % 7 * cell + cell / 2;
			float y = (i + 7) / 7 * cell + cell / 2;
			boolean inMonth = i >= curStartIndex && i <= curEndIndex;
			if (thisMonth && inMonth && (getIndex(signed, date[i] - 1) || isSign && date[i] == todayDay)) {
				paint.setColor(Color.rgb(255, 128, 0));
				canvas.drawCircle(x, y, cell * 0.4f, paint);
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(i < 0 || !inMonth ? Color.LTGRAY : Color.BLACK);
			}
			String text = i < 0 ? WEEK.substring(i + 7, i + 8) : String.valueOf(date[i]);
			canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null) {
			float cell = getWidth() / 7f;
			int i = ((int) (event.getY() / cell) - 1) * 7 + (int) (event.getX() / cell);
			if (i >= curStartIndex && i <= curEndIndex) {
				calendar.setTime(curDate);
				calendar.set(Calendar.DAY_OF_MONTH, date[i]);
				Date down = calendar.getTime();
				onItemClickListener.OnItemClick(down, down, down);
			}
		}
		return true;
	}

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}
}
