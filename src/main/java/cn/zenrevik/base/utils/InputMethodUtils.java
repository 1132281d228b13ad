/*
 * Hides or shows the soft keyboard through the system InputMethodManager, either for an activity's
 * focused view or for any attached view's window. Every method catches its exceptions and only
 * logs them, so a failed call leaves the keyboard as it was.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.live.App;

public class InputMethodUtils {
    /**
     * Hides with flag 2 (HIDE_NOT_ALWAYS) only while the input method is active; with no focused
     * view getCurrentFocus() is null, the resulting exception is printed and nothing is hidden.
     */
    public static void closeKeyboard(Activity activity) {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) activity.getSystemService("input_method");
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context's InputMethodManager, so it works for views in dialogs; a view
     * not attached to a window has a null token and nothing is requested.
     */
    public static void hideDialogIM(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) App.getInstance().getApplicationContext().getSystemService("input_method");
            boolean is_hide = false;
            IBinder dialogToken = v.getWindowToken();
            if (dialogToken != null) {
                is_hide = imm.hideSoftInputFromWindow(dialogToken, 0);
            }
            if (!is_hide) {
                IBinder token = v.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }
            }
        } catch (Exception e) {
            KuwoLog.logThrowable("InputMethodUtils", e);
        }
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) activity.getSystemService("input_method");
            if (imm != null && imm.isActive()) {
                // Flag 1 is SHOW_IMPLICIT. With a focused view the keyboard is shown, never hidden;
                // without one it falls back to toggling with HIDE_NOT_ALWAYS when hiding.
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    imm.showSoftInput(focus, 1);
                } else {
                    imm.toggleSoftInput(1, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
