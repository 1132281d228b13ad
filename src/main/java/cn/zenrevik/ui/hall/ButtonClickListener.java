/*
 * Handles taps on this screen's controls. The retry control reloads the owning fragment's list
 * when the network is connected, and otherwise shows a not-connected toast. The back button closes
 * the current fragment.
 */
package cn.zenrevik.ui.hall;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;

class ButtonClickListener implements View.OnClickListener{
	
	final OnlineResultFragment fragment;
	
	ButtonClickListener(OnlineResultFragment fragment){
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.net_status_again:
			if( NetworkStateUtil.isConnected2() ){
				fragment.loadData();			
			}else{
				ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.network_not_active));				
			}
			break;
		case R.id.left_btn_iv:
			FragmentControl.getInstance().closeFragment();
			break;
		}
	}

}
