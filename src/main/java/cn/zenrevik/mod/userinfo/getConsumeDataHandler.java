/*
 * Turns a consume-record HTTP response into a list of ConsumeInfo rows and reports it through
 * SendNotice. parseResult decodes the body as UTF-8 JSON, requires stat "1", reads each jsdata
 * item with its nested tuser and gift objects, and fills the row's texts, using getStrTime for
 * timestamps. Success and each handled failure end in exactly one
 * SendNotice_onGetConsumeDataFinish call.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getConsumeDataHandler extends BaseUserMgrHandle {
	@Override
	public void parseResult(HttpResult httpResult) {
		// A null result, a null body or an unsuccessful request is reported with a fixed no-record
		// message rather than as a parse error.
		if (httpResult != null && httpResult.data != null && httpResult.success) {
			String str;
			try {
				str = new String(httpResult.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.SendNotice_onGetConsumeDataFinish(false,null,null);
				return;
			}

			List<ConsumeInfo> dataList = new ArrayList<ConsumeInfo>();
			try {
				JSONObject jsonObj = new JSONObject(str);
				String stat = jsonObj.optString("stat", "");
				String statdesc = jsonObj.optString("statdesc", "");
				// A malformed escape here throws IllegalArgumentException, which the catch below
				// handles.
				statdesc = URLDecoder.decode(statdesc);
				if ("1".equals(stat)) {
					// getJSONArray and getJSONObject throw JSONException when jsdata, tuser or
					// gift is missing, so one bad item fails the whole response.
					JSONArray jsonData = jsonObj.getJSONArray("jsdata");
					for (int i = 0; i < jsonData.length(); i++) {
						ConsumeInfo mInfo = new ConsumeInfo();
						JSONObject mJson = jsonData.getJSONObject(i);
						JSONObject userJson = mJson.getJSONObject("tuser");
						JSONObject giftJson = mJson.getJSONObject("gift");
						String nickName = userJson.optString("nickName", "");
						String giftName = giftJson.optString("name");
						
						String giftCnt = mJson.optString("cnt","");
						String coin = giftJson.optString("coin");
						String consumeTime = mJson.optString("time");
						consumeTime = TextUtils.isEmpty(consumeTime) ? "" : getStrTime(consumeTime);


						if (!TextUtils.isEmpty(nickName)) {
							mInfo.setConsumeText1(nickName);
						}
						if (!TextUtils.isEmpty(giftName)) {
							mInfo.setConsumeText3(giftName);
						}
						if (!TextUtils.isEmpty(giftCnt)) {
							mInfo.setConsumeText5(giftCnt);
						}
						// The total is the unit coin times the count: coin "10" with cnt "3" gives
						// "30". Non-numeric text throws NumberFormatException, which is an
						// IllegalArgumentException and so is caught below.
						if (!TextUtils.isEmpty(coin) && !TextUtils.isEmpty(giftCnt)) {
							int mCoin = Integer.parseInt(coin);
							int mCoinCount = mCoin * Integer.parseInt(giftCnt);
							mInfo.setConsumeText2(Integer.toString(mCoinCount));
						}
						if (!TextUtils.isEmpty(consumeTime)) {
							mInfo.setConsumeText4(consumeTime);
						}
						
						dataList.add(mInfo);
					}
					// The list is handed over in the reverse of the server's order.
					Collections.reverse(dataList);
					SendNotice.SendNotice_onGetConsumeDataFinish(true,dataList,null);
				}else{
					SendNotice.SendNotice_onGetConsumeDataFinish(false,null, statdesc);
				}
			} catch (JSONException | IllegalArgumentException e) {
				e.printStackTrace();
				SendNotice.SendNotice_onGetConsumeDataFinish(false,null,null);
			}

		} else {
			SendNotice.SendNotice_onGetConsumeDataFinish(false,null,"暂无记录");
		}

	}

	
	/**
	 * The input is seconds, so it is multiplied by 1000 for Date and then printed in the default
	 * time zone.
	 */
	private static String getStrTime(String SjcTime) {
	    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
	    long time = Long.valueOf(SjcTime);
	    Date d = new Date(time * 1000);
	    return format.format(d);
	}

	
	/**
	 * Left empty because parseResult sends its own failure notices.
	 */
	@Override
	protected void handleError() {
		
	}

}
