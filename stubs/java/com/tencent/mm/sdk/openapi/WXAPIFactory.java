// Stand-in for the WeChat SDK's factory: its handle takes a request and pays nothing, as no WeChat client is here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            /** 0: no WeChat client is installed. */
            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            /** Takes the request; with no client to hand it to, nothing is sent or paid. */
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
