/*
 * Lets the user enter a new nickname and submit it to the user module. onCreateView inflates the
 * layout, wires the click, focus and text listeners, and registers the observer under
 * OBSERVER_USERINFO. Submitting checks connectivity, validates the trimmed text, shows a progress
 * dialog and calls updateNickName. The observer's callback hides the dialog and either closes the
 * fragment or clears the field. The clear button, error tip and error notice are shared state
 * toggled by checkAccount, onTextChange and the focus handler, and onDestroy detaches the
 * observer.
 */
package cn.zenrevik.ui.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

public class NewNameFragment extends BaseFragment implements View.OnFocusChangeListener, AutoCompleteEmailEdit.OnTextChangeListener {
    View mContView = null;
    AutoCompleteEmailEdit mNewName;
    /**
     * The three validation views below are looked up in onCreateView and must be set before any
     * validation or text callback runs.
     */
    private TextView accountErrNotice = null;
    private View accountErrTip = null;
    private View clearAccount = null;
    private ProgressDialog progressDialog;
    /**
     * Handles the submit button, the header back image and the clear button; other ids do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right:
                    // When offline, only a toast is shown, and the text is neither validated nor
                    // sent.
                    if (!NetworkStateUtil.isConnected2()) {
                        ToastUtils2.showToast(getResources().getString(R.string.network_unconnected));
                        break;
                    }
                    // Trimming makes a whitespace-only entry such as "  " become "", so
                    // checkAccount rejects it.
                    String newName = mNewName.getText().toString().trim();
                    if (checkAccount(newName)) {
                        UIUtils.hideKeyboard(mContView);
                        // The dialog is hidden only when the observer callback calls hideProcess.
                        showProcess("正在提交...");
                        ModMgr.getUserMgr().updateNickName(newName);
                    }
                    break;
                case R.id.head_image:
                    FragmentControl.getInstance().closeFragment();
                    break;
                case R.id.clearAccount:
                    mNewName.setText("");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the result of updateNickName, delivered through MessageManager after the attach in
     * onCreateView.
     */
    UserInfoObserver observer = new UserInfoObserver() {
        @Override
        public void IUserInfoObserver_onUpdateNickNameFinish(boolean success, String errType, String errMsg) {
            // Runs before the outcome branches, so the dialog closes on success and on failure
            // alike.
            hideProcess();
            if (success) {
                ToastUtils2.showToast("修改成功~^_^");
                FragmentControl.getInstance().closeFragment();
            } else {
                // Every failure branch, whatever errType holds (null included), shows the same
                // toast and empties the field for a new entry.
                if ("9".equals(errType)) {
                    ToastUtils2.showToast("该昵称不符合标准，请重新输入");
                    mNewName.setText("");
                } else if ("26".equals(errType)) {

                    ToastUtils2.showToast("该昵称不符合标准，请重新输入");
                    mNewName.setText("");
                } else if ("27".equals(errType)) {

                    ToastUtils2.showToast("该昵称不符合标准，请重新输入");
                    mNewName.setText("");
                } else if ("40".equals(errType)) {

                    ToastUtils2.showToast("该昵称不符合标准，请重新输入");
                    mNewName.setText("");
                } else {
                    ToastUtils2.showToast("该昵称不符合标准，请重新输入");
                    mNewName.setText("");
                }
            }
        }
    };

    /**
     * Returns true only for non-empty input and updates the views to match. Empty input shows the
     * tip and the prompt notice and hides the clear button, while any other input hides both error
     * views and shows the clear button. Called on submit and when the field loses focus.
     */
    final boolean checkAccount(String sAccount) {
        boolean ret = false;
        if (TextUtils.isEmpty(sAccount)) {
            accountErrNotice.setText("请输入昵称");
            clearAccount.setVisibility(View.GONE);
            accountErrTip.setVisibility(View.VISIBLE);
            accountErrNotice.setVisibility(View.VISIBLE);
        } else {
            accountErrTip.setVisibility(View.GONE);
            clearAccount.setVisibility(View.VISIBLE);
            accountErrNotice.setVisibility(View.GONE);
            ret = true;
        }
        return ret;
    }

    /**
     * Adapts the shared header, hiding its name view and making the back image close this fragment
     * through onClickListener's head_image case.
     */
    private void initHead() {
        mContView.findViewById(R.id.head).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.bg));
        mContView.findViewById(R.id.name).setVisibility(View.INVISIBLE);
        ImageView back = (ImageView) mContView.findViewById(R.id.head_image);
        back.setImageResource(R.drawable.back);
        back.setOnClickListener(onClickListener);
        ((TextView) mContView.findViewById(R.id.head_text)).setText("修改昵称");
    }

    protected final void hideProcess() {
        // showProcess may have failed to build the dialog, or may never have run, so the field can
        // still be null.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the later lookups depend on this view.
        mContView = inflater.inflate(R.layout.user_newname, null);
        mContView.setClickable(true);
        mContView.findViewById(R.id.right).setOnClickListener(onClickListener);
        mContView.findViewById(R.id.clearAccount).setOnClickListener(onClickListener);
        clearAccount = mContView.findViewById(R.id.clearAccount);
        accountErrTip = mContView.findViewById(R.id.accountErrTip);
        accountErrNotice = (TextView) mContView.findViewById(R.id.accountErrNotice);
        mNewName = (AutoCompleteEmailEdit) mContView.findViewById(R.id.new_name);
        mNewName.setOnFocusChangeListener(this);
        mNewName.addListener(this);
        // Paired with the detach in onDestroy, so callbacks stop once the fragment is gone.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, observer);
        return mContView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, observer);
        UIUtils.hideKeyboard(mContView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.new_name:
                // Validates only when focus leaves the field, so the error appears after editing
                // rather than on each keystroke.
                if (!hasFocus) {
                    checkAccount(mNewName.getText().toString().trim());
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onTextChange(String text) {


        // Typing hides any error shown earlier. Empty text hides only the clear button, and the
        // error itself comes only from checkAccount.
        if (!TextUtils.isEmpty(text)) {
            clearAccount.setVisibility(View.VISIBLE);
            accountErrTip.setVisibility(View.GONE);
            accountErrNotice.setVisibility(View.GONE);
        } else {
            clearAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Needs mContView, which onCreateView sets before this callback.
        initHead();
        super.onViewCreated(view, savedInstanceState);
    }

    protected final void showProcess(String text) {
        // The dialog is built once and reused. If construction throws, the field stays null and
        // the block below is skipped, so the request still goes out without a dialog.
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(getActivity());
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }

        if (progressDialog != null) {
            progressDialog.setMessage(text);
            // Taps outside the dialog do not dismiss it while the request is pending.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


}
