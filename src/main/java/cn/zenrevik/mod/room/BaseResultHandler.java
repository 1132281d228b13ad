/*
 * Base for handlers that turn an HttpResult into a notice through parseResult.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.http.HttpResult;

public abstract class BaseResultHandler {
    public BaseResultHandler() {
        super();
    }

    protected abstract void handleError();

    public abstract void parseResult(HttpResult result);
}
