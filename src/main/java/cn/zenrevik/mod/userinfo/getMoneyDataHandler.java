/*
 * Turns a recharge-record HTTP response into MoneyInfo rows and reports them through
 * SendNotice_onGetMoneyDataFinish. parseResult decodes the UTF-8 JSON, requires stat "1", reads
 * the "data" array, URL-decodes the channel and state fields, and formats the time with
 * getStrTime. The rows keep the server's order, and on success the third argument carries
 * totalPage instead of a message.
 */
package cn.zenrevik.mod.userinfo;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.bean.MoneyInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getMoneyDataHandler extends BaseUserMgrHandle {
	@Override
	public void parseResult(HttpResult httpResult) {
		if (httpResult != null && httpResult.data != null && httpResult.success) {
			String str;
			try {
				str = new String(httpResult.data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				SendNotice.SendNotice_onGetMoneyDataFinish(false,null,null);
				return;
			}
			
			ArrayList<MoneyInfo> dataList = new ArrayList<MoneyInfo>();
			try {
				JSONObject jsonObj = new JSONObject(str);
				String stat = jsonObj.optString("stat", "");
				String statdesc = jsonObj.optString("statdesc", "");
				statdesc = URLDecoder.decode(statdesc);
				// totalPage is passed on as raw text and is never parsed, so an absent value
				// arrives as "".
				String totalPage = jsonObj.optString("totalPage", "");
				if ("1".equals(stat)) {
					JSONArray jsonData = jsonObj.getJSONArray("data");
					// An empty array counts as a failure and sends the no-record message, so a
					// success notice always carries at least one row.
					if(jsonData.length()>0){
						for (int i = 0; i < jsonData.length(); i++) {
							MoneyInfo mInfo = new MoneyInfo();
							JSONObject mJson = jsonData.getJSONObject(i);
							//充值金额 money
							String czMoney = mJson.optString("czje","");
							//充值途径 channel
							String czWay = mJson.optString("cztd", "");
							// A malformed escape throws IllegalArgumentException, which is caught
							// below and fails the whole response.
							czWay = URLDecoder.decode(czWay);
							//充值形式
							String czType = mJson.optString("czxb", "");
							//充值时间 time
							String czTime = mJson.optString("jysj");
							// A non-numeric time throws NumberFormatException, an
							// IllegalArgumentException, so it is caught below as well.
							czTime = TextUtils.isEmpty(czTime) ? "" : getStrTime(czTime);
							
						    //充值状态 state
							String czState = mJson.optString("czzt");
							czState = URLDecoder.decode(czState);

							if (!TextUtils.isEmpty(czMoney)) {
								mInfo.setMoneyText1(czMoney);
							}
							if (!TextUtils.isEmpty(czWay)) {
								mInfo.setMoneyText3(czWay);
							}
							if (!TextUtils.isEmpty(czTime)) {
								mInfo.setMoneyText4(czTime);
							}
							if (!TextUtils.isEmpty(czType)) {
								mInfo.setMoneyText2(czType);
							}
							if (!TextUtils.isEmpty(czState)) {
								mInfo.setMoneyText5(czState);
							}
							dataList.add(mInfo);
						}
						// On success the third slot holds the page count, not a status message.
						SendNotice.SendNotice_onGetMoneyDataFinish(true,dataList,totalPage);
					}else{
						SendNotice.SendNotice_onGetMoneyDataFinish(false,null,"暂无记录");
					}
					
				}else{
					SendNotice.SendNotice_onGetMoneyDataFinish(false,null, statdesc);
				}
			} catch (JSONException | IllegalArgumentException e) {
				e.printStackTrace();
				SendNotice.SendNotice_onGetMoneyDataFinish(false,null,null);
			}

		} else {
			SendNotice.SendNotice_onGetMoneyDataFinish(false,null,"暂无记录");
		}

	}

	
	/**
	 * getStrTime converts seconds since the epoch to milliseconds and formats them as month, day,
	 * hour and minute in the default time zone and locale.
	 */
	@SuppressLint("SimpleDateFormat")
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
