// Stand-in for the WeChat SDK's API handle: the app registers with it, asks its API level and sends the pay request.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
