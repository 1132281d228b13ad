/*
 * Turns a received-gift HTTP response into PressentInfo rows for
 * SendNotice_onGetPressentDataFinish. parseResult decodes the UTF-8 JSON, requires stat "1", reads
 * flat fields from each jsdata item, formats the timestamp with getStrTime and reverses the list
 * before reporting it. JSON, escape and number errors all end in one failure notice.
 */
package cn.zenrevik.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.PressentInfo;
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

public class getPressentDataHandler extends BaseUserMgrHandle {
	@Override
	public void parseResult(HttpResult httpResult) {
		if (httpResult != null && httpResult.data != null && httpResult.success) {
			String str;
			try {
				str = new String(httpResult.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.SendNotice_onGetPressentDataFinish(false,null,null);
				return;
			}
			
			List<PressentInfo> dataList = new ArrayList<PressentInfo>();
			try {
				JSONObject jsonObj = new JSONObject(str);
				String stat = jsonObj.optString("stat", "");
				String statdesc = jsonObj.optString("statdesc", "");
				statdesc = URLDecoder.decode(statdesc);
				// Any stat other than "1", including a missing one, sends the decoded statdesc as
				// the failure message.
				if ("1".equals(stat)) {
					JSONArray jsonData = jsonObj.getJSONArray("jsdata");
					for (int i = 0; i < jsonData.length(); i++) {
						PressentInfo mInfo = new PressentInfo();
						JSONObject mJson = jsonData.getJSONObject(i);
						// Names come straight from the item itself, with no nested user or gift
						// objects.
						String zyName = mJson.optString("fname", "");
						String lwName = mJson.optString("gname", "");
						
						String lwCnt = mJson.optString("cnt","");
						// The gain value is stored as it arrives and is never parsed or multiplied
						// by the count.
						String hdCoin = mJson.optString("gain");
						String lwTime = mJson.optString("tm");
						// Time is only converted when present, and a non-numeric value throws
						// NumberFormatException, which is caught below.
						if (!TextUtils.isEmpty(lwTime)) {
							lwTime = getStrTime(lwTime);
						}
						

						if (!TextUtils.isEmpty(zyName)) {
							mInfo.setPressentText1(zyName);
						}
						if (!TextUtils.isEmpty(lwName)) {
							mInfo.setPressentText3(lwName);
						}
						if (!TextUtils.isEmpty(lwCnt)) {
							mInfo.setPressentText5(lwCnt);
						}
						if (!TextUtils.isEmpty(hdCoin)) {
							mInfo.setPressentText2(hdCoin);
						}
						if (!TextUtils.isEmpty(lwTime)) {
							mInfo.setPressentText4(lwTime);
						}
						
						dataList.add(mInfo);
					}
					// The rows are reversed from the server's order before the success notice.
					Collections.reverse(dataList);
					SendNotice.SendNotice_onGetPressentDataFinish(true,dataList,null);
				}else{
					SendNotice.SendNotice_onGetPressentDataFinish(false,null, statdesc);
				}
			} catch (JSONException | IllegalArgumentException e) {
				e.printStackTrace();
				SendNotice.SendNotice_onGetPressentDataFinish(false,null,null);
			}

		} else {
			SendNotice.SendNotice_onGetPressentDataFinish(false,null,"暂无记录");
		}

	}

	
	/**
	 * Seconds are multiplied by 1000 for Date and then printed in the default time zone.
	 */
	private static String getStrTime(String SjcTime) {
	    SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
	    long time = Long.valueOf(SjcTime);
	    Date d = new Date(time * 1000);
	    return format.format(d);
	}

	
	/**
	 * Left empty because parseResult reports its own failures.
	 */
	@Override
	protected void handleError() {
		
	}

}
