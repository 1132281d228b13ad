/*
 * MessageManager caller whose call() casts ob to IAppObserver and invokes
 * IAppObserver_OnBackground.
 */
package cn.zenrevik.base.utils;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

final class BackgroundCaller extends MessageManager.Caller
{
    @Override
    public final void call()
    {
        ((IAppObserver) ob).IAppObserver_OnBackground();
    }
}
