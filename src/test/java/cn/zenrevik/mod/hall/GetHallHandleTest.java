/*
 * Feeds hand-written JSON replies to GetHallHandle.parseResult as UTF-8 bytes, with no network,
 * and checks the Singer objects it returns.
 */
package cn.zenrevik.mod.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.bean.Singer;

/** The hall reply's parsing: the fields each room carries, the rooms skipped, and the error branch. */
@RunWith(RobolectricTestRunner.class)
public class GetHallHandleTest {
	private static ArrayList parse(String json) {
		return new GetHallHandle().parseResult(json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void roomsAreReadWithTheirHostAndAudienceAndBrokenRoomsSkipped() {
		ArrayList list = parse("{\"status\":1,\"systm\":1,\"roomlist\":["
				+ "{\"id\":101,\"ownerid\":\"9001\",\"onlinecnt\":\"12\",\"singerlvl\":\"3\",\"livestatus\":\"2\","
				+ "\"logo\":\"http://image.example/a.png\",\"name\":\"%E5%B0%8F\",\"cursong\":{\"song\":\"a%20b\"}},"
				+ "{\"ownerid\":\"9002\",\"cursong\":{}}]}");
		// The second room has no id and no other fields, and it is left out, so only one Singer
		// remains.
		assertEquals(1, list.size());
		Singer s = (Singer) list.get(0);
		// The owner id is read back through getBirthplace, and the online count through
		// getAudienceNum.
		assertEquals("9001", s.getBirthplace());
		assertEquals("12", s.getAudienceNum());
		assertEquals("2", s.getLiveStatus());
		assertEquals("http://image.example/a.png", s.getCoverPic());
	}

	@Test
	public void aRefusedReplyIsAnEmptyHallAndAMalformedOneIsAFailure() {
		// A status of 0 yields an empty list, while a missing status or a reply that is not JSON
		// yields null.
		assertTrue(parse("{\"status\":0,\"systm\":1}").isEmpty());
		assertNull(parse("{\"systm\":1,\"roomlist\":[]}"));
		assertNull(parse("<html>"));
	}
}
