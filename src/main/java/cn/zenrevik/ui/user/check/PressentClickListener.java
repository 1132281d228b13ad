/*
 * Click listener bound to one PressentFragment; its onClick body is empty, so clicks do nothing.
 */
package cn.zenrevik.ui.user.check;

import android.view.View;

class PressentClickListener implements View.OnClickListener {
  final PressentFragment fragment;
  PressentClickListener(PressentFragment myFragment){
      fragment = myFragment;;
  }
  @Override
  public void onClick(View v) {
  }
}
