/*
 * Clickable text span whose click does nothing and which turns off the underline, so linked text
 * draws like plain text.
 */
package cn.zenrevik.ui.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan {

    private static final String TAG = NoLineClickSpan.class.getSimpleName();

    @Override
    public void onClick(View widget) {
        // 普通字符串点击不做处理
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

}
