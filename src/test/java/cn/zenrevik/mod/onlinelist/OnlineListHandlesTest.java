/*
 * Tests three online-list reply handles and the locally stored watched list. parse wraps a body in
 * an HttpResult, calls the handle's parseResult, and then idles the main looper so that observer
 * notices posted there arrive. The shared observer copies the notified status, list and tip into
 * fields that the assertions read. It is attached before each test and detached after it, so one
 * test's observer does not hear the next test's notices.
 */
package cn.zenrevik.mod.onlinelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.FasInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IOnlineListMgrObserver;
import cn.zenrevik.mod.onlinelist.OnlineListMgrDefine.RequestStatus;

/** The followed, managed and search replies' parsing and their error branches; the local watched list. */
@RunWith(RobolectricTestRunner.class)
public class OnlineListHandlesTest {
	private RequestStatus status;
	private Object list;
	private String tip;
	/**
	 * The watched-singer callback records nothing, because the watched list is read back from
	 * ConfigStore instead.
	 */
	private final IOnlineListMgrObserver notices = new IOnlineListMgrObserver() {
		public void IOnlineListMgrObserver_onFcsLoad(RequestStatus s, ArrayList l, String t) {
			status = s;
			list = l;
			tip = t;
		}

		public void IOnlineListMgrObserver_onMgnLoad(RequestStatus s, JSONArray l) {
			status = s;
			list = l;
		}

		public void IOnlineListMgrObserver_onWatchSingerLoad(RequestStatus s, ArrayList l) {
		}

		public void IOnlineListMgrObserver_onSearchFinish(RequestStatus s, ArrayList l) {
			status = s;
			list = l;
		}
	};

	@Before
	public void attach() {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ONLINELIST, notices);
	}

	@After
	public void detach() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ONLINELIST, notices);
	}

	/** Hands the reply to the handle and returns the status it notified. */
	private RequestStatus parse(BaseHandle handle, String body) {
		HttpResult result = new HttpResult();
		// A null body becomes a failed result with no data, which drives the handles' failure
		// branch.
		result.success = body != null;
		result.data = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
		// Only status is cleared here; list and tip keep earlier values, so a null list after a
		// success means the handle itself passed null.
		status = null;
		handle.parseResult(result);
		shadowOf(Looper.getMainLooper()).idle();
		return status;
	}

	/**
	 * Builds one followed entry: follow("a", "2", "15", 100) gives tm "100", a host id of "2100",
	 * room 100, status 2 and an audience of 15.
	 */
	private static String follow(String nick, String status, String cnt, int tm) {
		return "{\"tm\":\"" + tm + "\",\"tuser\":{\"id\":\"2" + tm + "\",\"nickName\":\"" + nick + "\",\"roomId\":" + tm
				+ ",\"status\":\"" + status + "\",\"onlinecnt\":\"" + cnt + "\"}}";
	}

	@Test
	public void followsAreSortedByAudienceThenTimeAndEachRefusalSaysWhy() {
		// A resting room counts no audience; the host arrives as an object or as JSON text.
		assertEquals(RequestStatus.SUCCESS, parse(new FcsHandle_new(), "{\"stat\":\"1\",\"jsdata\":[" + follow("a", "2", "15", 100) + ","
				+ follow("b", "1", "15", 300) + "," + follow("c", "2", "40", 50) + ","
				+ "{\"tm\":\"200\",\"tuser\":\"{\\\"nickName\\\":\\\"d\\\",\\\"status\\\":\\\"2\\\",\\\"onlinecnt\\\":\\\"0\\\"}\"}]}"));
		List<String> shown = new ArrayList<>();
		for (Object o : (List<?>) list) {
			FasInfo f = (FasInfo) o;
			// The four texts are the nickname, the audience, the status and the time, for example
			// "c:40:2:50".
			shown.add(f.getFasText4() + ":" + f.getFasText9() + ":" + f.getFasText10() + ":" + f.getFasText12());
		}
		// c, with 40 viewers, comes before a, with 15. b, given status 1, shows 0 viewers and
		// status 0. d, whose host arrived as JSON text, has an empty time.
		assertEquals(Arrays.asList("c:40:2:50", "a:15:2:100", "b:0:0:300", "d:0:0:"), shown);

		assertEquals(RequestStatus.SUCCESS, parse(new FcsHandle_new(), "{\"stat\":\"1\",\"jsdata\":[]}"));
		// An empty jsdata still succeeds but passes a null list.
		assertNull(list);
		// Each refused stat code fails with its own tip: 2 means nothing followed, 11 not logged
		// in, and 5 a system error.
		String[][] refusals = { { "2", "暂时没有关注的内容~~~" }, { "11", "未登录" }, { "5", "系统错误" } };
		for (String[] r : refusals) {
			assertEquals(RequestStatus.FAILED, parse(new FcsHandle_new(), "{\"stat\":\"" + r[0] + "\"}"));
			assertEquals(r[1], tip);
		}
		// An entry without a tuser fails the whole reply.
		assertEquals(RequestStatus.FAILED, parse(new FcsHandle_new(), "{\"stat\":\"1\",\"jsdata\":[{\"tm\":\"1\"}]}"));
		assertEquals(RequestStatus.FAILED, parse(new FcsHandle_new(), null));
	}

	@Test
	public void aFoundRoomIsReadIntoItsRowAndNoneOrABrokenReplyIsTold() {
		assertEquals(RequestStatus.SUCCESS, parse(new SearchHandle(), "{\"status\":\"1\",\"userliststr\":[{\"rid\":\"301\","
				+ "\"nickname\":\"%E6%9E%97%E6%9E%97\",\"pic\":\"http://image.example/a.png\",\"richlvl\":\"3\",\"singerlvl\":\"12\",\"livestatus\":\"2\"}]}"));
		Singer s = (Singer) ((List<?>) list).get(0);
		// The getters carry these fields: getPicUrl holds the nickname, getName the picture
		// address, getArea the singer level, and getLanguage the live status.
		assertEquals(Arrays.asList(301L, "林林", "http://image.example/a.png", "12", "2"),
				Arrays.asList(s.getId(), s.getPicUrl(), s.getName(), s.getArea(), s.getLanguage()));
		assertEquals(RequestStatus.SUCCESS, parse(new SearchHandle(), "{\"status\":\"1\",\"userliststr\":[]}"));
		assertNull(list);
		assertEquals(RequestStatus.FAILED, parse(new SearchHandle(), "{\"status\":\"0\"}"));
		// A list element that is not an object fails the reply.
		assertEquals(RequestStatus.FAILED, parse(new SearchHandle(), "{\"status\":\"1\",\"userliststr\":[7]}"));
		assertEquals(RequestStatus.FAILED, parse(new SearchHandle(), null));
	}

	@Test
	public void managedRoomsPassTheirHostsOnAndARefusalFails() {
		assertEquals(RequestStatus.SUCCESS, parse(new MgnHandle(), "{\"status\":\"1\",\"userlist\":[{\"id\":\"20001\"}]}"));
		assertEquals("20001", ((JSONArray) list).optJSONObject(0).optString("id"));
		// The status is accepted as a number as well as a string.
		assertEquals(RequestStatus.SUCCESS, parse(new MgnHandle(), "{\"status\":1,\"userlist\":[]}"));
		assertNull(list);
		assertEquals(RequestStatus.FAILED, parse(new MgnHandle(), "{\"status\":\"0\"}"));
		assertEquals(RequestStatus.FAILED, parse(new MgnHandle(), "<html>"));
	}

	@Test
	public void theWatchedListKeepsEachHostOnceAndTheLatest31() {
		OnlineListMgrImpl mgr = new OnlineListMgrImpl();
		mgr.addWatchSinger("123");
		mgr.addWatchSinger("12");
		mgr.addWatchSinger("123");
		// Adding 123 again does not append it a second time; it stays first.
		assertEquals("123,12", ConfigStore.getString("", "singer_watch", ""));
		for (int i = 1000; i < 1040; i++) {
			mgr.addWatchSinger("" + i);
		}
		List<String> ids = Arrays.asList(ConfigStore.getString("", "singer_watch", "").split(","));
		assertEquals(31, ids.size());
		// Of the 42 ids added, the latest 31 are kept, 1009 through 1039, oldest first.
		assertEquals(Arrays.asList("1009", "1039"), Arrays.asList(ids.get(0), ids.get(30)));
	}
}
