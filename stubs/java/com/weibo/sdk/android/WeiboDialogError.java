// Stand-in for the Weibo SDK's sign-in dialog error: a type in WeiboAuthListener.onError.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
