package cn.zenrevik.ui.room;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.room.RoomDefine;
import cn.zenrevik.ui.utils.JumperUtils;

class FansFragment$2
  implements AdapterView.OnItemClickListener
{
  final FansFragment fragment;

  FansFragment$2(FansFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    // Opens user info only for rows whose online status is "1". The current ranking links by
    // getId, while the week and thirty-day rankings use getFid.
    UserInfo info=(UserInfo) adapterView.getAdapter().getItem(position);
    String online=info.getOnlineStatus();
    if("1".equals(online)){
        if(fragment.currentType==RoomDefine.RankType.CURRENT.ordinal()){
            JumperUtils.jumpToUserInfoFragment(info.getId());
        }else {
            JumperUtils.jumpToUserInfoFragment(info.getFid());
        }
    }
  }
}
