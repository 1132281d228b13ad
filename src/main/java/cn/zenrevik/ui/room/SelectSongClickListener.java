/*
 * Handles taps on the song screen's header, refresh button, two tabs and confirm button by acting
 * directly on the fragment's package-private fields. The tabs switch the fragment's currentType
 * between 1 (orderable songs) and 0 (already-ordered songs) and refill its adapter from the song
 * manager's cached lists. Refresh asks the manager to reload the list matching currentType, and
 * the result arrives later through the fragment's observer. Confirm turns the typed text into a
 * new Song and opens the fragment's payment dialog.
 */
package cn.zenrevik.ui.room;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.UIUtils;

class SelectSongClickListener implements View.OnClickListener
{
    final SelectSongFragment fragment;
    SelectSongClickListener(SelectSongFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_head_back:
                FragmentControl.getInstance().closeFragment();
                break;
            case R.id.refresh:
                // The reload is asynchronous, and the observer applies the result only if
                // currentType still matches when it arrives.
                if (fragment.currentType == 1)
                {
                    ModMgr.getSongMgr().loadRequestSong(0, 1000);
                }
                else if (fragment.currentType == 0)
                {
                    ModMgr.getSongMgr().loadSelectedSong();
                }
                break;
            case R.id.headview_left:
                FragmentControl.getInstance().closeFragment();
                break;
            case R.id.tv_sd_selectedsong:
                fragment.tabRequestSong.setSelected(false);
                fragment.tabSelectSong.setSelected(true);
                fragment.currentType = 0;
                // A null cache only changes the tip text; the adapter still receives that null on
                // the next lines.
                if (ModMgr.getSongMgr().getSelectedSong() == null)
                {
                    fragment.listTipView.setText("没有已点歌曲");
                }
                // Type 0 also makes the item click listener ignore taps while this tab is shown.
                fragment.adapter.setType(0);

                fragment.adapter.setItems(ModMgr.getSongMgr().getSelectedSong());
                fragment.adapter.notifyDataSetChanged();
                break;
            case R.id.tv_sd_requestsong:
                fragment.tabRequestSong.setSelected(true);
                fragment.tabSelectSong.setSelected(false);
                // A value of 1 lets the observer accept request-song results again and drop
                // ordered-song results.
                fragment.currentType = 1;
                if (ModMgr.getSongMgr().getRequestSong(0, 1000) == null)
                {
                    fragment.listTipView.setText("没有可点歌曲");
                }
                fragment.adapter.setType(1);
                fragment.adapter.setItems(ModMgr.getSongMgr().getRequestSong(0, 1000));
                fragment.adapter.notifyDataSetChanged();
                break;
            case R.id.tv_songroom_pay_confirm:
            {
                String inputSongStr = fragment.et_songName.getText().toString();
                if (!TextUtils.isEmpty(inputSongStr))
                {
                    fragment.et_songName.setText("");
                    // A hand-typed song has an empty singer and replaces any song picked from the
                    // list, so the dialog pays for this one.
                    fragment.selectSong = new Song();
                    fragment.selectSong.songName = inputSongStr;
                    fragment.selectSong.singer = "";
                    // The dialog returns without showing when the user is not logged in, but the
                    // input box has already been cleared by then.
                    fragment.showSelectSongDialog(inputSongStr);
                    UIUtils.hideKeyboard(fragment.mContentView);
                }
                else
                {
                    ToastUtils2.showToast("请输入歌曲名");
                }
            }
            break;

        }
    }
}
