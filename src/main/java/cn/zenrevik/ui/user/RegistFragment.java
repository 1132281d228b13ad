/*
 * Collects a name and password, shows a wait dialog and asks the user module to sign up. The
 * UserInfoObserver registered for user-info messages then reacts to the sign and login results.
 * progressDialog is the state the click handler and the observer share: it is set when a request
 * starts and dismissed by whichever result ends the wait. The observer is attached in onCreateView
 * and detached in onDestroy, so results that arrive after the screen is destroyed are not handled
 * here.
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
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * Registration with an account name and password; the user module signs up and then logs in with
 * them. The user agreement opens in a ProtocolDialog. The screen closes when that login succeeds.
 */
public class RegistFragment extends BaseFragment {
    View mContView = null;
    EditText edtRegName;
    EditText edtRegPassword;
    private ProgressDialog progressDialog;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.regist_back:
                    close();
                    break;
                case R.id.btn_regist:
                    String name = edtRegName.getText().toString().trim();
                    // The name is trimmed but the password is taken as typed, so spaces in it
                    // count.
                    String pwd = edtRegPassword.getText().toString();
                    // A null dialog from startRequest means no request is started, so the sign-up
                    // call below runs only while a wait dialog is showing.
                    progressDialog = LoginFragment.startRequest(mContView, name, pwd, "正在注册...");
                    if (progressDialog != null) {
                        ModMgr.getUserMgr().signByUnamePwd(name, pwd);
                    }
                    break;
                case R.id.tv_protocol:
                    new ProtocolDialog(getActivity(), R.layout.local_login_protocol,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar).show();
                    break;
                default:
                    break;
            }
        }
    };

    UserInfoObserver observer = new UserInfoObserver() {
        @Override
        public void IUserInfoObserver_onSignFinish(boolean isSucceed, LoginInfo info) {
            // On success the module logs in next, and the login notice ends the wait.
            if (!isSucceed) {
                progressDialog.dismiss();
                // The failure notice shows the ticket text the reply carries, and falls back to a
                // fixed failure message when that text is empty.
                ToastUtils2.showToast(TextUtils.isEmpty(info.getTicket()) ? "注册失败" : info.getTicket());
            }
        }

        @Override
        public void IUserInfoObserver_onLoginFinish(boolean isResultSucceed, LoginInfo info) {
            // Login notices that are not account logins, or that arrive before this screen started
            // a request, are ignored.
            if (progressDialog == null || info.getLoginType() != LoginInfo.TYPE.ACCOUNT) {
                return;
            }
            progressDialog.dismiss();
            if (isResultSucceed) {
                close();
            } else {
                // Reaching here means the account was created but the login that followed it
                // failed, so the screen stays open.
                ToastUtils2.showToast("注册成功，登录失败");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContView = inflater.inflate(R.layout.regist, null);
        edtRegName = (EditText) mContView.findViewById(R.id.edtRegName);
        edtRegPassword = (EditText) mContView.findViewById(R.id.edtRegPassword);
        int[] buttons = { R.id.regist_back, R.id.btn_regist, R.id.tv_protocol };
        for (int id : buttons) {
            mContView.findViewById(id).setOnClickListener(onClickListener);
        }
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, observer);
        return mContView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, observer);
        UIUtils.hideKeyboard(mContView);
    }
}
