// Stand-in for the QQ SDK's sign-in callback: the app implements it (TencentOAuthUiListener).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
