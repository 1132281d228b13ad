/*
 * Turns the hall list response into Singer objects: the bytes are decoded as UTF-8 and parsed as
 * JSON, and when status is 1 the fields of each roomlist entry are copied into a Singer. It
 * returns null if decoding, the top-level JSON or a required top-level key fails. It returns an
 * empty list when status is not 1 or roomlist is empty, and otherwise at most 500 singers.
 */
package cn.zenrevik.mod.hall;

import cn.zenrevik.base.bean.Singer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHallHandle extends BaseHandle {

	@Override
	protected void handleError() {
		
		SendNotice.SendNotice_Fail(HallDefine.RequestStatus.FAILED);
	}

	

	@Override
	public ArrayList parseResult(byte[] responData) {
		ArrayList list = new ArrayList();
		String responResult = null;
		try {
			responResult = new String(responData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			list = null;
		}

		if (responResult == null) {
			list = null;
		} else {
			JSONObject jsonObject = null;
			JSONArray jsonArray = null;
			try {

				jsonObject = new JSONObject(responResult);
				// get throws JSONException when status is missing, which sends the whole parse to
				// the outer catch and a null result.
				Integer status = (Integer) jsonObject.get("status");

				if (status == 1) {
					// The value is discarded, but get still throws when systm is missing, so a
					// success response without it yields null.
					jsonObject.get("systm");
					jsonArray = jsonObject.getJSONArray("roomlist");

				}

				if (jsonArray != null && jsonArray.length() > 0) {
					int lenth = jsonArray.length();
					for (int i = 0; i < lenth; i++) {
						// Caps the result at 500 entries: with 700 rooms, indices 0 to 499 are
						// kept and the rest are skipped.
						if (i >= 500) {
							break;
						}
						JSONObject jsonObject2 = null;
						try {
							jsonObject2 = (JSONObject) jsonArray.get(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject2 == null) {
							continue;
						}
						Singer mSinger = new Singer();

						try {

							// Keys map onto setters whose names differ; for example, ownerid goes
							// to birthplace, which HallMgrImpl.getSingerById matches against. name
							// and cursong.song are URL-decoded.
							mSinger.setGenre(jsonObject2.optString("onlinecnt", ""));
							mSinger.setName(jsonObject2.optString("logo",""));
							mSinger.setRole(jsonObject2.optString("pic"));
							// id and cursong are required: getLong or getJSONObject throws when
							// either is missing, and the catch below drops only this entry.
							mSinger.setId(jsonObject2.getLong("id"));
							mSinger.setBirthplace(jsonObject2.optString("ownerid",""));
							mSinger.setPicUrl(URLDecoder.decode(jsonObject2.optString("name","")));
							mSinger.setArea(jsonObject2.optString("singerlvl",""));
							mSinger.setLanguage(jsonObject2.optString("livestatus",""));
							mSinger.setSummary(jsonObject2.optString("livemethod",""));
							
							mSinger.setAvatar(URLDecoder.decode((jsonObject2.getJSONObject("cursong").optString("song",""))));
							list.add(mSinger);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				list = null;
			}
		}
		return list;
	}

}
