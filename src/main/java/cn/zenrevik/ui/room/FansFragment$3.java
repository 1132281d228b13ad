package cn.zenrevik.ui.room;

import cn.zenrevik.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.mod.room.RoomDefine;

import java.util.ArrayList;

class FansFragment$3 extends RoomMgrObserver
{
  final FansFragment fragment;

  FansFragment$3(FansFragment fragment)
  {
    super();
    this.fragment = fragment;
  }

  @Override
  public void IRoomMgrObserver_onFansRankLoad(RoomDefine.RequestStatus status, RoomDefine.RankType rankType, ArrayList list)
  {
    // A non-empty result is cached for its rank but only shown if that rank's tab is active. An
    // empty success shows NON for the active tab and leaves any earlier cached list in place.
    if (status == RoomDefine.RequestStatus.SUCCESS)
    {
      if ((list != null) && (list.size() != 0))
      {
        if (rankType == RoomDefine.RankType.CURRENT)
          this.fragment.currentList = list;
        else if (rankType == RoomDefine.RankType.WEEK)
          this.fragment.weekList = list;
        else if (rankType == RoomDefine.RankType.THIRTY)
          this.fragment.monthList = list;
        if (rankType.ordinal() == this.fragment.currentType)
        {
          this.fragment.setNetStatus(FansFragment$NETSTATUS.SUCCESS);
          this.fragment.adapter.setItems(list);
          this.fragment.adapter.notifyDataSetChanged();
        }
      }
      else if (rankType.ordinal() == this.fragment.currentType)
      {
        this.fragment.setNetStatus(FansFragment$NETSTATUS.NON);
      }
    }
    else
    {
      // Recorded even when the rank is not on screen, so switching to that tab later shows ERROR.
      this.fragment.errorType = rankType.ordinal();
      if (rankType.ordinal() == this.fragment.currentType)
        this.fragment.setNetStatus(FansFragment$NETSTATUS.ERROR);
    }
  }
}
