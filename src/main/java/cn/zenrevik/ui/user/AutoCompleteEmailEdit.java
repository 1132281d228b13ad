/*
 * An email-entry field with a suggestion drop-down. After every edit it takes the part of the text
 * from the first "@" onward and counts the entries of SuggestAdapter.emailSuffix that start with
 * it. It sizes and shows the drop-down by that count, then passes the full text to each registered
 * OnTextChangeListener. The adapter is created once in init and cleared at the start of every
 * edit; listeners live in a plain list that refuses duplicates.
 */
package cn.zenrevik.ui.user;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import cn.zenrevik.base.uilib.DensityUtils;

import java.util.ArrayList;

public class AutoCompleteEmailEdit extends AutoCompleteTextView
{

    private static final String TAG = "AutoCompleteEmailEdit";

    private Context mContext = null;

    SuggestAdapter mSuggestAdapter = null;

    ArrayList mListener = new ArrayList();

    public AutoCompleteEmailEdit(Context context)
    {
        this(context, null);
    }

    public AutoCompleteEmailEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init()
    {
        mSuggestAdapter = new SuggestAdapter(mContext,
                android.R.layout.simple_dropdown_item_1line);
        setAdapter(mSuggestAdapter);
        // A threshold of 2 means the widget's own filtering starts only once at least two
        // characters are typed.
        setThreshold(2);
        addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable)
            {
                // Clearing first means the adapter holds no entries from the previous text while
                // this edit is being handled.
                mSuggestAdapter.clear();
                String text = editable.toString();
                int atIndex = text.indexOf("@");
                // A value above zero needs at least one character before the "@". Text that starts
                // with "@" or has none skips the suggestion step, but listeners below still run.
                if (atIndex > 0)
                {
                    // The "@" is kept and case is lowered before prefix matching, so "Bob@Gm"
                    // gives "@gm" and each suffix is tested with startsWith against it.
                    String domain = text.substring(atIndex).toLowerCase();
                    String suffixes[] = SuggestAdapter.emailSuffix;
                    int matchCount = 0;
                    String candidates[] = suffixes;
                    int count = candidates.length;
                    for (int index = 0; index < count; index++)
                    {
                        String suffix = candidates[index];
                        if (suffix.startsWith(domain))
                        {
                            matchCount++;
                        }
                    }
                    // A count of zero leaves the drop-down height and visibility as they were.
                    showSuggestDropDown(matchCount);
                }
                // Listeners are told after the drop-down step, on every edit and with the
                // untrimmed text.
                for (Object listener : mListener)
                {
                    ((OnTextChangeListener) listener).onTextChange(text);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
            }

        });
    }

    // Drop-down height follows the number of matching suffixes, capped at three rows
    final void showSuggestDropDown(int count)
    {
        // The branches are exclusive, so one count picks exactly one height. For example, five
        // matches take the 93dp height, converted to pixels for the current screen.
        if (count >= 3)
        {
            int height = DensityUtils.dip2px(getContext(), 93.0F);
            Log.d(TAG, "realH--" + height);
            setDropDownHeight(height);
            showDropDown();
        }
        if (count == 2)
        {
            int height = DensityUtils.dip2px(getContext(), 62.0F);
            Log.d(TAG, "realH--" + height);
            setDropDownHeight(height);
            showDropDown();
        }
        if (count == 1)
        {
            int height = DensityUtils.dip2px(getContext(), 30.0F);
            Log.d(TAG, "realH--" + height);
            setDropDownHeight(height);
            showDropDown();
        }
    }

    public void addListener(OnTextChangeListener onTextChangeListener)
    {
        try
        {
            // Null and already-registered listeners are ignored, so adding the same listener twice
            // still notifies it only once per edit.
            if (onTextChangeListener != null && mListener != null
                    && !mListener.contains(onTextChangeListener))
                mListener.add(onTextChangeListener);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void removeListener(OnTextChangeListener onTextChangeListener)
    {
        try
        {
            // Removing a listener that is not in the list leaves the list unchanged.
            mListener.remove(onTextChangeListener);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Receives the whole current text after each edit.
     */
    public static interface OnTextChangeListener
    {
        public abstract void onTextChange(String s);
    }
}
