/*
 * Base for hall handlers that receive the whole HttpResult and report the outcome themselves
 * instead of returning it.
 */
package cn.zenrevik.mod.hall;

import cn.zenrevik.base.http.HttpResult;

public abstract class BaseHallHandler {
	public abstract void parseResult(HttpResult result);
	 abstract protected void handleError();
	
}
