/*
 * Takes the pressent-data result and passes it to the fragment. On success it clears the error
 * text, refills the fragment's list and calls updatePressent. On failure it shows the message and
 * switches to DATA_ERROR.
 */
package cn.zenrevik.ui.user.check;

import cn.zenrevik.core.observers.ext.UserInfoObserver;

import java.util.List;

class PressentUserInfoObserver extends UserInfoObserver {
  final PressentFragment fragment;
  PressentUserInfoObserver(PressentFragment myFragment){
      fragment = myFragment;
  }
  @Override
  public void IUserInfoObserver_onGetPressentDataFinish(boolean isSuccess, List pressents, String msg) {
      if(isSuccess) {
          fragment.error_content.setText("");
          if (fragment.pressentList != null) {
              // Clearing first means the list holds only the newest result.
              fragment.pressentList.clear();
          }
          fragment.pressentList.addAll(pressents);
          fragment.updatePressent();
      }else {
          fragment.error_content.setText(msg);
          fragment.setNetStatus(PressentFragment.NETSTATUS.DATA_ERROR);
      }
  }
}
