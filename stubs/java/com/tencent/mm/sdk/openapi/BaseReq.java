// Stand-in for the WeChat SDK's request base type: what IWXAPI.sendReq takes.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
