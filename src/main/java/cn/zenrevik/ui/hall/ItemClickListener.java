/*
 * Opens the room screen for a tapped row by asking the owning fragment's adapter for the item at
 * that position.
 */
package cn.zenrevik.ui.hall;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.ui.utils.JumperUtils;

class ItemClickListener implements AdapterView.OnItemClickListener{
	
	final OnlineResultFragment fragment;
	
	ItemClickListener(OnlineResultFragment fragment){
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JumperUtils.JumpToRoomFragment(fragment.adapter.getItem(position));
	}

}
