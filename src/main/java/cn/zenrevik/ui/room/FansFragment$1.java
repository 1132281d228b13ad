package cn.zenrevik.ui.room;

import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.room.RoomDefine;
import cn.zenrevik.ui.fragment.FragmentControl;

/**
 * Handles the close buttons, the three rank tabs and the retry button of FansFragment.
 */
class FansFragment$1
  implements View.OnClickListener
{
  final FansFragment fragment;

  FansFragment$1(FansFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case 2131165323:
      FragmentControl.getInstance().closeFragment();
      break;
    case 2131165422:
      FragmentControl.getInstance().closeFragment();
      break;
    case 2131165425:
      // Tapping the tab that is already active does nothing.
      if (this.fragment.currentType != RoomDefine.RankType.CURRENT.ordinal())
      {
        this.fragment.currentTab.setSelected(true);
        this.fragment.weekTab.setSelected(false);
        this.fragment.monthTab.setSelected(false);
        // If this rank has no rows, show ERROR when its own request was the last one to fail,
        // otherwise LOADING while its callback is still pending.
        if ((this.fragment.currentList == null) || (this.fragment.currentList.size() == 0))
        {
          if (this.fragment.errorType == RoomDefine.RankType.CURRENT.ordinal())
            this.fragment.setNetStatus(FansFragment$NETSTATUS.ERROR);
          else
            this.fragment.setNetStatus(FansFragment$NETSTATUS.LOADING);
        }
        // The list is handed over even when it is null or empty, so the previous tab's rows are
        // cleared.
        this.fragment.adapter.setItems(this.fragment.currentList);
        this.fragment.adapter.notifyDataSetChanged();
        // Updated last. The load callback compares against this value to decide whether a result
        // is shown.
        this.fragment.currentType = RoomDefine.RankType.CURRENT.ordinal();
      }
      break;
    case 2131165427:
      if (this.fragment.currentType != RoomDefine.RankType.WEEK.ordinal())
      {
        this.fragment.currentTab.setSelected(false);
        this.fragment.weekTab.setSelected(true);
        this.fragment.monthTab.setSelected(false);
        if ((this.fragment.weekList == null) || (this.fragment.weekList.size() == 0))
        {
          if (this.fragment.errorType == RoomDefine.RankType.WEEK.ordinal())
            this.fragment.setNetStatus(FansFragment$NETSTATUS.ERROR);
          else
            this.fragment.setNetStatus(FansFragment$NETSTATUS.LOADING);
        }
        this.fragment.adapter.setItems(this.fragment.weekList);
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.currentType = RoomDefine.RankType.WEEK.ordinal();
      }
      break;
    case 2131165429:
      if (this.fragment.currentType != RoomDefine.RankType.THIRTY.ordinal())
      {
        this.fragment.currentTab.setSelected(false);
        this.fragment.weekTab.setSelected(false);
        this.fragment.monthTab.setSelected(true);
        if ((this.fragment.monthList == null) || (this.fragment.monthList.size() == 0))
        {
          if (this.fragment.errorType == RoomDefine.RankType.THIRTY.ordinal())
            this.fragment.setNetStatus(FansFragment$NETSTATUS.ERROR);
          else
            this.fragment.setNetStatus(FansFragment$NETSTATUS.LOADING);
        }
        this.fragment.adapter.setItems(this.fragment.monthList);
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.currentType = RoomDefine.RankType.THIRTY.ordinal();
      }
      break;
    case 2131165567:
      // Without a connection only a toast is shown: no request is sent and the status stays as it
      // is.
      if (!NetworkStateUtil.isConnected2())
      {
        ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(2131493110));
        break;
      }
      // Retry loading the ranking of the tab being shown
      if (this.fragment.currentType == RoomDefine.RankType.CURRENT.ordinal())
        ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.CURRENT);
      else if (this.fragment.currentType == RoomDefine.RankType.WEEK.ordinal())
        ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.WEEK);
      else if (this.fragment.currentType == RoomDefine.RankType.THIRTY.ordinal())
        ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.THIRTY);
      // errorType is not cleared here, so it keeps its value until another request fails.
      this.fragment.setNetStatus(FansFragment$NETSTATUS.LOADING);
      break;
    default:
      break;
    }
  }
}
