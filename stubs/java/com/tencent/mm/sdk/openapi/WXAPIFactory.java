// Stand-in for the WeChat SDK's factory: its handle takes a request and pays nothing, as no WeChat client is here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private static int supportApi;

    /** For tests only: the API level the handle reports (0, no WeChat client, until set). */
    public static void setSupportApiForTest(int level) {
        supportApi = level;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                return supportApi;
            }

            /** Takes the request; with no client to hand it to, nothing is sent or paid. */
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
