/*
 * Base for handlers that GetThread feeds each finished HTTP result through parseResult.
 */
package cn.zenrevik.mod.onlinelist;

import cn.zenrevik.base.http.HttpResult;

public abstract class BaseHandle {
    public abstract void parseResult(HttpResult result);

    protected abstract void handleError();

    public BaseHandle() {
    }
}
