/*
 * Queues log uploads as UploadTask runs on a handler created only in builds that are neither
 * formal nor debuggable; in other builds upload does nothing.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

public final class LogUploader {

    private static ThreadMessageHandler handler = null;
    static {
        if (!AppConfig.formalPackage && !AppConfig.debuggable) {
            handler = new ThreadMessageHandler();
        }
    }
    
    /**
     * 发送内容
     * 
     * @param content
     * @param type
     */
    public static void upload(final String content, final String type) {
        // This repeats the static block's test, which is what keeps handler non-null here as long
        // as the flags hold their load-time values.
        if (!AppConfig.formalPackage && !AppConfig.debuggable) {
            MessageManager.getInstance().asyncRunTargetHandler
                (LogUploader.handler.getHandler(), new UploadTask(type, content));
        }
    }

}
