/*
 * Inflates the tab's layout and sends taps on its two entries to JumperUtils, which opens the fans
 * rank or the song request screen.
 */
package cn.zenrevik.ui.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live.R;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The room's fourth tab: entries to the fans rank and to the song requests.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.liveroom_more, container, false);
		view.findViewById(R.id.more_fans).setOnClickListener(this);
		view.findViewById(R.id.more_song).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the two views registered in onCreateView send clicks here. Any other id falls
		// through and does nothing.
		switch (v.getId()) {
		case R.id.more_fans:
			JumperUtils.jumpToFansFragment();
			break;
		case R.id.more_song:
			JumperUtils.JumpToSelectSongFragment();
			break;
		}
	}
}
