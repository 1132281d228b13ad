package cn.zenrevik.live;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;

/**
 * The README's start command: the app from its launcher to the hall, against the replacement
 * server. Prints the rooms the hall lists, the texts of its rows, and writes target/hall.png. Not run by a plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity main = AppHarness.startToHall();
		AppHarness.run(1500);
		for (Object o : ModMgr.getHallMgr().getAllSinger()) {
			Singer room = (Singer) o;
			System.out.println("room " + room.getId() + " " + URLDecoder.decode(room.getPicUrl(), "UTF-8") + ": "
					+ room.getAudienceNum() + " watching, level " + room.getRoomLevel()
					+ ("2".equals(room.getLiveStatus()) ? ", live" : ", resting"));
		}
		for (List<String> row : AppHarness.hallRows(main)) {
			System.out.println("hall row: " + String.join(" | ", row));
		}
		Bitmap bitmap = AppHarness.frame(main);
		try (FileOutputStream out = new FileOutputStream("target/hall.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/hall.png");
	}
}
