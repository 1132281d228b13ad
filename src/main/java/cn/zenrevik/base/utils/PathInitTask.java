/*
 * A MessageManager.Runner that, when called, passes its key to AppState.handleKey only if the key
 * is non-null. It then always calls AppState.handlePath with the default directory and null.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.core.messagemgr.MessageManager;

final class PathInitTask extends MessageManager.Runner {
    private final String pathKey;

    private final String defaultDir;

    PathInitTask(String key, String defDir) {
        super();

        pathKey = key;
        defaultDir = defDir;
    }

    @Override
    public final void call() {
        if (pathKey != null) {
            AppState.handleKey(pathKey);
        }
        AppState.handlePath(defaultDir, null);
    }

}
