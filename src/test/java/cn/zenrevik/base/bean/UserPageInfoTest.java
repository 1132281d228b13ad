/*
 * Builds a profile user object from a JSON reply with UserPageInfo.fromJson and checks its
 * getters. It then checks the sign record's bit mask of this month's sign-in days, both as read
 * and after one more day is added.
 */
package cn.zenrevik.base.bean;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile reply's user object as the screens read it: names, balances, permission flags, experience, sign-in days. */
@RunWith(RobolectricTestRunner.class)
public class UserPageInfoTest {
	@Test
	public void profileFieldsAndThisMonthsSignInDays() throws Exception {
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// The dates are built from the clock, so the checked days always fall in the current month
		// and one date falls in the previous month.
		String thisMonth = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
		UserPageInfo page = UserPageInfo.fromJson(new JSONObject().put("id", "20001").put("name", "linlin")
				.put("nickname", "%E6%9E%97%E6%9E%97").put("richlvl", "3").put("identity", "16").put("status", "1")
				.put("onlinestatus", "0").put("coin", "100").put("shell", "5000").put("richexp", "3400")
				.put("signtoken", "1700000000")
				.put("signdates", thisMonth + "-01," + thisMonth + "-03," + new SimpleDateFormat("yyyy-MM-dd").format(lastMonth.getTime())));
		assertEquals("林林", page.getNickName());
		assertEquals("linlin", page.getLoginName());
		assertEquals("1", page.getStatus());
		assertEquals("1", page.getPermissionFlags());
		assertEquals("16", page.getIdentity());
		assertEquals("0", page.getOnlineFlag());
		assertEquals("3", page.getLevel());
		assertEquals("100", page.getCoinCount());
		assertEquals("5000", page.getKudou());
		assertEquals("3400", page.getRichExp());
		// The reply has no singer experience field, so the getter is expected to give 0.
		assertEquals("0", page.getSingerExp());
		assertEquals("1700000000", page.getSignToken());
		// days 1 and 3 of this month: bits 0 and 2; last month's date is not this month's
		assertEquals("5", page.getSignRecord().getSignUid());
		page.getSignRecord().addSignDate(thisMonth + "-10");
		// Day 10 sets bit 9, so the mask becomes 5 | 512 = 517.
		assertEquals(String.valueOf(5 | 1 << 9), page.getSignRecord().getSignUid());
		// A reply with no fields gives an empty mask, 0.
		assertEquals("0", UserPageInfo.fromJson(new JSONObject()).getSignRecord().getSignUid());
	}
}
