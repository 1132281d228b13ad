/*
 * Parses the focus picture response: the body is decoded as UTF-8 and parsed as JSON, and when
 * stat is "1" FocusPicInfo items are built from the jsdata array. Each path that completes posts
 * one focus picture result to hall observers. Success posts a list with a null message, a
 * different stat posts a null list with statdesc, and a failed request, bad encoding or invalid
 * JSON post two nulls.
 */
package cn.zenrevik.mod.hall;

import cn.zenrevik.base.bean.FocusPicInfo;
import cn.zenrevik.base.http.HttpResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFocusPicHander extends BaseHallHandler {

	/**
	 * Nothing happens here, because parseResult reports every failure itself.
	 */
	@Override
	protected void handleError() {			
	}
	@Override
	public void parseResult(HttpResult result) {
		if(result == null || !result.success || result.data == null){
			SendNotice.SendNotice_FocusPicResult(null,null);
			return ;
		}
		
		String json = null;
		try {
			json = new String(result.data,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SendNotice.SendNotice_FocusPicResult(null,null);
			return ;
		}
		
		ArrayList<FocusPicInfo> list = new ArrayList<FocusPicInfo>();
		JSONObject jObject =null;
		try {
			jObject = new JSONObject(json);
		} catch (JSONException e) {
			//解析json失败，
			e.printStackTrace();
			SendNotice.SendNotice_FocusPicResult(null,null);
			return ;
		}
		
		// optString turns a numeric 1 into "1", so a numeric stat of 1 also counts as success.
		String status = jObject.optString("stat","");
		//判断焦点图的调用是否成功
		if("1".equals(status)){
			JSONArray jsdata = jObject.optJSONArray("jsdata");
			if(jsdata != null){
				// When jsdata is absent, an empty list is still posted as a success.
				for(int i=0;i<jsdata.length();i++){
					FocusPicInfo item = new FocusPicInfo();
					// Keys map onto setters as follows: addr becomes the image URL, pic the title
					// and smallPic the target URL, and a missing key gives an empty string.
					item.setImageUrl(jsdata.optJSONObject(i).optString("addr", ""));
					item.setTitle(jsdata.optJSONObject(i).optString("pic", ""));
					item.setTargetUrl(jsdata.optJSONObject(i).optString("smallPic", ""));		
					list.add(item);
				}
			}
			SendNotice.SendNotice_FocusPicResult(list,null);
		}else{
			//调用失败，判断是否有错误信息
			String info = jObject.optString("statdesc","");
			if(info != null){
				//有错误信息  直接抛给U层
				SendNotice.SendNotice_FocusPicResult(null,info);
			}else
				SendNotice.SendNotice_FocusPicResult(null,null);
		}
		
	}

}
