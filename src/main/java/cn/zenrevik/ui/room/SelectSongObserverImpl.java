/*
 * Receives the song manager's asynchronous results and updates the fragment's list, tip text,
 * error view and progress dialog. Each list callback first drops results for the tab not currently
 * shown. On failure it shows the error view when there is no reason, or otherwise the reason. On a
 * null list it shows the reason or the empty-list tip, and in every other case it loads the list
 * into the adapter with the matching type.
 */
package cn.zenrevik.ui.room;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ISelectSongObserver;

import java.util.ArrayList;

import org.json.JSONObject;

class SelectSongObserverImpl implements ISelectSongObserver
{
    final SelectSongFragment fragment;
    SelectSongObserverImpl(SelectSongFragment fragment)
    {
        this.fragment = fragment;
    }

    public void ISelectSongObserver_onGetSelectedSongFinish(boolean success, ArrayList list, String reason)
    {
        if (fragment.currentType == 1)
            return;
        // Failure reasons here go to a toast, whereas the request-song callback below writes them
        // into the tip text.
        if (!success)
        {
            if (TextUtils.isEmpty(reason))
                fragment.setNetStatus(SelectSongFragment.NETSTATUS.ERROR);
            else
                ToastUtils2.showToast(reason);
            return;
        }
        else
        {
            if (list == null)
            {
                if (!TextUtils.isEmpty(reason))
                {
                    ToastUtils2.showToast(reason);
                }
                else
                {
                    fragment.listTipView.setText("没有已点歌曲");
                }
                return;
            }
        }

        fragment.adapter.setType(0);
        fragment.adapter.setItems(list);
        fragment.adapter.notifyDataSetChanged();
    }

    public void ISelectSongObserver_onGetRequestSongFinish(boolean success, ArrayList list, String reason)
    {
        if (fragment.currentType == 0)
            return;
        if (!success)
        {
            if (TextUtils.isEmpty(reason))
                fragment.setNetStatus(SelectSongFragment.NETSTATUS.ERROR);
            else
                fragment.listTipView.setText(reason);
            return;
        }
        else
        {
            if (list == null)
            {
                if (TextUtils.isEmpty(reason))
                {
                    fragment.listTipView.setText("没有可点歌曲~");
                }
                else
                {
                    fragment.listTipView.setText(reason);
                }
                return;
            }
        }

        fragment.adapter.setType(1);
        fragment.adapter.setItems(list);
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * A status message only refreshes the ordered tab from the manager's cache; beyond the null
     * check, the message content is not read.
     */
    public void ISelectSongObserver_onSongStatusMsg(JSONObject song)
    {
        if (song == null)
            return;
        if (fragment.currentType != 0)
            return;
        fragment.adapter.setItems(ModMgr.getSongMgr().getSelectedSong());
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * This runs on both success and failure: the reason is shown as a toast and the payment's
     * progress dialog is hidden.
     */
    public void ISelectSongObserver_onPaySongFinish(boolean success, String reason)
    {
        ToastUtils2.showToast(reason);
        fragment.hideProcess();
    }

}
