package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.http.HttpResult;

/**
 * Handles one HTTP response; the subclasses report the outcome through SendNotice.
 */
public abstract  class BaseUserMgrHandle {
	     public abstract void parseResult(HttpResult result);
	     protected abstract void handleError();
}
