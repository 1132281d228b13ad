/*
 * Opens the payment dialog when a song in the orderable tab is tapped; taps on the already-ordered
 * tab and on the ad header at position 0 are ignored.
 */
package cn.zenrevik.ui.room;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.Song;

class SelectSongItemClickListener implements AdapterView.OnItemClickListener
{
    final SelectSongFragment fragment;
    SelectSongItemClickListener(SelectSongFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (fragment.adapter.getType() == 0)
            return;
        if (position <= 0)
            return;

        // The position counts the header row, so position 1 maps to adapter item 0.
        fragment.selectSong = (Song) fragment.adapter.getItem(position - 1);
        // the adapter's items may have been reloaded since songList was taken
        if (fragment.selectSong != null)
            fragment.showSelectSongDialog(fragment.selectSong.songName);
    }

}
