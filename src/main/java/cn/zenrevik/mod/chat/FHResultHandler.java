/*
 * Streams the keyword-list JSON with Gson's JsonReader and reports through
 * SendNotice_onHFKeyWorkLoad. Each URL-decoded name of type 0 or 2 in the top-level blackWordsList
 * array goes into one list under key "0". The notice gets true and the map once that array was
 * reached, and otherwise false and null.
 */
package cn.zenrevik.mod.chat;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.mod.room.BaseResultHandler;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FHResultHandler extends BaseResultHandler {

	@Override
	public void parseResult(HttpResult result) {
		HashMap<String, ArrayList<String>> map = null;
		if (result != null) {
			if (result.success && result.data != null) {
				try {
					InputStream stream = new ByteArrayInputStream(result.data);
					Reader reader = new InputStreamReader(stream, "UTF-8");
					JsonReader jr = new JsonReader(reader);
					try {
						jr.beginObject();
						while (jr.hasNext()) {
							String item = jr.nextName();
							if ("blackWordsList".equals(item)) {
								map = new HashMap<String, ArrayList<String>>();
								ArrayList<String> list = new ArrayList<String>();
								map.put("0", list);
								jr.beginArray();
								while (jr.hasNext()) {
									jr.beginObject();
									String str = "";
									while (jr.hasNext()) {
										item = jr.nextName();
										if ("name".equals(item)) {
											str = URLDecoder.decode(jr
													.nextString());
										} else if ("type".equals(item)) {
											// type is checked against the name read so far, so an
											// entry is kept only if name comes before type; with
											// type first, str is still empty and the entry is
											// dropped.
											String type = jr.nextString();
											if (("0".equals(type) || "2"
													.equals(type))
													&& !TextUtils.isEmpty(str))
												list.add(str);
										} else {

											jr.skipValue();
										}
									}
									jr.endObject();
								}
								jr.endArray();
							}
						}

						jr.endObject();
					} catch (IOException e) {
						// The map exists as soon as the array starts, so a read error partway
						// through still reports true with the names gathered before it.
						e.printStackTrace();
					}
					if (map != null) {
						SendNotice.SendNotice_onHFKeyWorkLoad(true, map);
						return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		SendNotice.SendNotice_onHFKeyWorkLoad(false, null);
	}

	@Override
	protected void handleError() {
	}
}
