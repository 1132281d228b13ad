/*
 * The view's buttons share one click listener. The account login first passes startRequest, which
 * shows a wait dialog, and only then calls loginPN. The outcome comes back through the observer,
 * attached to OBSERVER_USERINFO in onCreateView and detached in onDestroy, which dismisses the
 * dialog and toasts the result. The QQ and Weibo buttons start their SDK's sign-in with
 * TencentOAuthUiListener or SinaOAuthUiListener, and do nothing when SsoFactory returns no
 * instance.
 */
package cn.zenrevik.ui.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * Log in with an account name and password, or through QQ or Weibo, with a link to registration.
 * When a login other than the anonymous one succeeds, this screen closes together with a
 * registration screen opened above it.
 */
public class LoginFragment extends BaseFragment {
    View mContView = null;
    EditText edtUserName;
    EditText edtPassword;
    /**
     * Holds the dialog of the latest account login attempt. A refused attempt sets it back to
     * null, so the observer then has nothing to dismiss.
     */
    private ProgressDialog progressDialog;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_back:
                    close();
                    break;
                case R.id.btn_login:
                    // Only the name is trimmed. Spaces in the password are kept, so a password of
                    // only spaces still counts as filled in.
                    String name = edtUserName.getText().toString().trim();
                    String pwd = edtPassword.getText().toString();
                    progressDialog = startRequest(mContView, name, pwd, "正在登录...");
                    // A null dialog means startRequest found an empty field or no network and has
                    // already toasted, so no request goes out.
                    if (progressDialog != null) {
                        ModMgr.getUserMgr().loginPN(name, pwd);
                    }
                    break;
                case R.id.btn_login_qq:
                    Tencent tencent = SsoFactory.getTencentInstance();
                    if (tencent != null) {
                        tencent.login(getActivity(), "all", new TencentOAuthUiListener());
                    }
                    break;
                case R.id.btn_login_sina:
                    SsoHandler sso = SsoFactory.getSsoInstance();
                    if (sso != null) {
                        sso.authorize(new SinaOAuthUiListener());
                    }
                    break;
                case R.id.tv_regist:
                    JumperUtils.jumpToRegistFragment();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks that name and password are filled in and the network is up; if so, hides the
     * keyboard and returns the shown wait dialog, else toasts why and returns null.
     */
    static ProgressDialog startRequest(View view, String name, String pwd, String wait) {
        // The checks run in order, so with empty fields and no network only the fields toast
        // shows.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            ToastUtils2.showToast("请输入账号和密码");
        } else if (!NetworkStateUtil.isConnected2()) {
            ToastUtils2.showToast(view.getResources().getString(R.string.network_unconnected));
        } else {
            UIUtils.hideKeyboard(view);
            // ProgressDialog.show displays the dialog before returning it, and the caller is left
            // to dismiss it.
            return ProgressDialog.show(view.getContext(), null, wait);
        }
        return null;
    }

    UserInfoObserver observer = new UserInfoObserver() {
        @Override
        public void IUserInfoObserver_onLoginFinish(boolean isResultSucceed, LoginInfo info) {
            // Anonymous login notices arrive on the same channel. Returning early means they
            // neither dismiss the dialog nor toast.
            if (info.getLoginType() == LoginInfo.TYPE.ANONY) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (isResultSucceed) {
                ToastUtils2.showToast("登录成功");
                // close() when this screen is on top, closeFragmentUp when registration is.
                close();
                FragmentControl.getInstance().closeFragmentUp(LoginFragment.class.getName());
            } else {
                // Status 0 is what ThirdPrtUserinfoHandle sets when the body was not JSON, and 1
                // when the server refused the login.
                ToastUtils2.showToast(info.getLoginStatus() == 0 ? "网络异常，登录失败" : "登录失败，请检查账号和密码");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        mContView = inflater.inflate(R.layout.login, null);
        edtUserName = (EditText) mContView.findViewById(R.id.edtUserName);
        edtPassword = (EditText) mContView.findViewById(R.id.edtPassword);
        int[] buttons = { R.id.login_back, R.id.btn_login, R.id.btn_login_qq, R.id.btn_login_sina, R.id.tv_regist };
        for (int id : buttons) {
            mContView.findViewById(id).setOnClickListener(onClickListener);
        }
        // Stays attached until onDestroy, so login results are still handled after the view alone
        // is destroyed.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, observer);
        return mContView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, observer);
        // Goes through the last inflated view, in case one of the text fields still holds the
        // keyboard.
        UIUtils.hideKeyboard(mContView);
    }
}
