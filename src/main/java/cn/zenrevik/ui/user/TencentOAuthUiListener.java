/*
 * Handles the result of a Tencent QQ authorization dialog. On success it copies the access token,
 * openid and expiry into the stored Qzone token and saves it. It then either starts a QQ
 * third-party login through the user manager or just shows a success toast, depending on the
 * source given at construction.
 */
package cn.zenrevik.ui.user;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.share.AccessTokenUtils;
import cn.zenrevik.mod.share.QzoneOAuthV2;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TencentOAuthUiListener
        implements IUiListener
{
  private static final String TAG = "TencentOAuthUiListener";
  public static final int SOURCE_LOGIN = 1;
  public static final int SOURCE_SHARE = 2;
  /**
   * Defaults to login; any value other than SOURCE_LOGIN takes the share branch in onComplete.
   */
  private int source = SOURCE_LOGIN;

  public TencentOAuthUiListener() {
  }

  public TencentOAuthUiListener(int source) {
    this.source = source;
  }

  public void onComplete(JSONObject response)
  {
    try {
      // throws when the response carries no return code
      response.getInt("ret");
      // Missing fields become empty strings instead of failing, so a missing or non-integer ret is
      // what aborts here.
      String accessToken = response.optString("access_token", "");
      String openid = response.optString("openid", "");
      String expiresIn = response.optString("expires_in", "");
      QzoneOAuthV2 qzoneOAuth = AccessTokenUtils.doReadTencentQzoneToken(App.getInstance().getApplicationContext());
      qzoneOAuth.setAccessToken(accessToken);
      qzoneOAuth.setOpenid(openid);
      qzoneOAuth.setExpiresIn(expiresIn);
      AccessTokenUtils.doSaveTencentQzoneToken(MainActivity.getInstance(), qzoneOAuth);

      if (source == SOURCE_LOGIN) {
        LoginInfo loginInfo = new LoginInfo(LoginInfo.TYPE.THIRD_QQ);
        loginInfo.setThirdPartyAccessToken(accessToken);
        loginInfo.setThirdPartyExpiresIn(expiresIn);
        ModMgr.getUserMgr().do3rdPartyLogin(loginInfo);
      } else {
        ToastUtils2.showToast("认证成功");
      }
    } catch (Exception e) {
      // Also reached when loading or saving the token fails, in which case the login or share step
      // is skipped.
      e.printStackTrace();
      ToastUtils2.showToast("授权失败");
    }
  }

  public void onError(UiError error) {
    ToastUtils2.showToast("授权失败");
    KuwoLog.logWarn("qauth", error.toString());
  }

  public void onCancel() {
  }
}
