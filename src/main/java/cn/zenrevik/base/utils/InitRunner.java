/*
 * Runner whose call() asks AppConfig to refresh its foreground state.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.core.messagemgr.MessageManager;

final class InitRunner extends MessageManager.Runner
{

    @Override
    public final void call()
    {
        AppConfig.refreshForegroundState();
    }
}
