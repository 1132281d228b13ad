package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

import org.json.JSONObject;

/**
 * Handles one HTTP response; the subclasses report the outcome through SendNotice.
 */
public abstract  class BaseUserMgrHandle {
	     public abstract void parseResult(HttpResult result);
	     protected abstract void handleError();

	     /**
	      * The reply body as a JSON object; null when the request failed or the body is no JSON.
	      */
	     protected static JSONObject toJson(HttpResult result) {
	         if (result == null || !result.success || result.data == null) {
	             return null;
	         }
	         try {
	             return new JSONObject(new String(result.data, "UTF-8"));
	         } catch (Exception e) {
	             e.printStackTrace();
	             return null;
	         }
	     }
}
