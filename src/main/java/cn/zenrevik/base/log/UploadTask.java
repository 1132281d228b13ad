/*
 * Runs on the upload handler, builds a query URL from app and device fields plus the given type,
 * and posts the configured log header followed by the content as the request body. The upload
 * counts as accepted only when the request succeeds, returns data, and that data begins with "ok".
 * Otherwise the same post is sent once more and its result is not checked.
 */
package cn.zenrevik.base.log;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.base.utils.cipher.ByteCipher;
import cn.zenrevik.core.messagemgr.MessageManager;

/**
 * 执行上传任务
 * 
 */
final class UploadTask extends MessageManager.Runner {

    private final String type;
    private final String content;

    UploadTask(String type, String content) {
        this.type = type;
        this.content = content;
    }

    @Override
    public final void call() {
        StringBuilder url = new StringBuilder(
                "http://203.0.113.10:808/upfile.lct?");
        url.append("version=").append(AppConfig.baseVersionName);
        url.append("&user=").append(DeviceInfo.deviceId);
        url.append("&src=").append(AppConfig.apkName);
        url.append("&inver=").append(AppConfig.internalVersion);
        url.append("&type=").append(this.type);
        
        String desc = null;
        if(!TextUtils.isEmpty(desc)){
            desc = ByteCipher.encrypt(desc.toString(), "utf-8");
            url.append("&desc=").append(Uri.encode(desc));
        }
        String logInfo = new StringBuilder().append(AppConfig.logHeader)
                .append(this.content).toString();
        HttpRequest r = new HttpRequest();
        // getBytes with no argument encodes using the platform's default charset.
        HttpResult result = r.post(url.toString(), logInfo.getBytes());
        // A successful response whose body is "ok:1" passes; a successful empty body or "error"
        // fails and leads to the single resend below.
        boolean b = result.success && result.data != null
                && new String(result.data).startsWith("ok");
        // 上传失败时重试一次
        if (!b) {
            HttpRequest tmpRequest = new HttpRequest();
            tmpRequest.post(url.toString(), logInfo.getBytes());
        }
    }

}
