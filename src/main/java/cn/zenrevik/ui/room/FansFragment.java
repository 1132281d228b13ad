/*
 * Shows a live room's fan ranking in three tabs (current, week, thirty-day) under a header with a
 * back button, swapping one FansAdapter between three cached lists. initData sends the requests
 * for all three ranks once. FansRankObserver is attached to the room message channel in
 * onCreateView and detached in onDestroy. It stores each returned list and redraws only when the
 * rank matches currentType. TabClickListener changes the selected tab, picks a panel state from
 * the cached list and errorType, and re-requests the shown rank on retry. setNetStatus uses the
 * inflated views, so it works only after onCreateView has run.
 */
package cn.zenrevik.ui.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.room.RoomDefine;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;

public class FansFragment extends BaseFragment
{
  static final int FANS_TYPE_CURRENT = 1;
  static final int FANS_TYPE_MONTH = 3;
  static final int FANS_TYPE_WEEK = 2;
  private View fragmentHead;
  private View mContentView = null;
  private ListView contentList = null;
  private View error = null;
  private View non = null;
  private NETSTATUS currentStatus = NETSTATUS.LOADING;
  private View loading = null;
  /**
   * True from Resume until onStop.
   */
  private boolean isShow = false;
  /**
   * Holds a RankType ordinal, starting with CURRENT, because the observer and the listeners
   * compare it with rankType.ordinal().
   */
  int currentType = RoomDefine.RankType.CURRENT.ordinal();
  /**
   * Ordinal of the rank whose latest request failed, or -1 before any failure; a tab switch to an
   * empty rank uses it to choose ERROR over LOADING.
   */
  int errorType = -1;
  /**
   * Each of the three lists stays null until the observer gets a non-empty result for its rank,
   * because empty results are never stored.
   */
  ArrayList currentList = null;
  ArrayList weekList = null;
  ArrayList monthList = null;
  View currentTab = null;
  View weekTab = null;
  View monthTab = null;
  FansAdapter adapter = null;
  /**
   * Makes initData send its requests only once per fragment instance.
   */
  boolean isInit = false;
  boolean dataLoadFinish = false;
  View.OnClickListener clickListener = new TabClickListener(this);
  AdapterView.OnItemClickListener listener = new FanItemClickListener(this);
  RoomMgrObserver roomMgrObserver = new FansRankObserver(this);

  /**
   * Needs mContentView, so it runs at the end of onCreateView; the back icon shares clickListener,
   * which closes the fragment.
   */
  private void initHead()
  {
    this.fragmentHead = this.mContentView.findViewById(R.id.fans_head);
    this.fragmentHead.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.title_bg));
    ImageView closeView = (ImageView)this.mContentView.findViewById(R.id.head_left_btn);
    this.mContentView.findViewById(R.id.head_right_btn).setVisibility(View.GONE);
    closeView.setImageResource(R.drawable.back_btn_selector);
    closeView.setOnClickListener(this.clickListener);
    ((TextView)this.mContentView.findViewById(R.id.head_title)).setText(R.string.fans_title);
  }

  @Override
  public void Resume()
  {
    // Marks the fragment as shown and starts the first load.
    this.isShow = true;
    initData();
  }

  @Override
  public View getView()
  {
    return super.getView();
  }

  void initData()
  {
    if (!this.isInit)
    {
        // LOADING is set before the requests go out, so any later callback can replace it with
        // SUCCESS, NON or ERROR.
        setNetStatus(NETSTATUS.LOADING);
        ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.CURRENT);
        ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.WEEK);
        ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.THIRTY);
        this.isInit = true;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.mContentView = inflater.inflate(R.layout.liveroom_fans, container, false);
    this.contentList = (ListView)this.mContentView.findViewById(R.id.fans_list);
    this.loading = this.mContentView.findViewById(R.id.fans_loading);
    // While the adapter has no rows, the ListView shows the loading view in its place.
    this.contentList.setEmptyView(this.loading);
    this.contentList.setOnItemClickListener(this.listener);
    // The adapter starts over currentList, which is still null on first creation; later data
    // arrives through setItems.
    this.adapter = new FansAdapter(this.currentList, getActivity());
    this.contentList.setAdapter(this.adapter);
    this.error = this.mContentView.findViewById(R.id.fans_error);
    this.mContentView.findViewById(R.id.fans_retry).setOnClickListener(this.clickListener);
    this.currentTab = this.mContentView.findViewById(R.id.fans_tab_current);
    this.currentTab.setOnClickListener(this.clickListener);
    this.currentTab.setSelected(true);
    this.weekTab = this.mContentView.findViewById(R.id.fans_tab_week);
    this.weekTab.setOnClickListener(this.clickListener);
    this.monthTab = this.mContentView.findViewById(R.id.fans_tab_month);
    this.monthTab.setOnClickListener(this.clickListener);
    this.mContentView.findViewById(R.id.fans_close).setOnClickListener(this.clickListener);
    this.non = this.mContentView.findViewById(R.id.fans_none);
    initHead();
    // Paired with the detach in onDestroy, so rank callbacks reach this fragment until it is
    // destroyed.
    MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ROOM, this.roomMgrObserver);
    return this.mContentView;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ROOM, this.roomMgrObserver);
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    this.isShow = false;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Example: ERROR leaves only the error panel visible; LOADING keeps both the list and the
   * loading view, and the list shows the loading view while it is empty.
   */
  void setNetStatus(NETSTATUS status)
  {
    this.currentStatus = status;
    // Show every panel first, then hide the ones that do not belong to the status
    this.error.setVisibility(View.VISIBLE);
    this.contentList.setVisibility(View.VISIBLE);
    this.non.setVisibility(View.VISIBLE);
    this.loading.setVisibility(View.VISIBLE);
    switch (status)
    {
    case LOADING:
      this.error.setVisibility(View.GONE);
      this.non.setVisibility(View.GONE);
      break;
    case ERROR:
      this.contentList.setVisibility(View.GONE);
      this.non.setVisibility(View.GONE);
      this.loading.setVisibility(View.GONE);
      break;
    case SUCCESS:
      this.error.setVisibility(View.GONE);
      this.non.setVisibility(View.GONE);
      this.loading.setVisibility(View.GONE);
      break;
    case NON:
      this.error.setVisibility(View.GONE);
      this.contentList.setVisibility(View.GONE);
      this.loading.setVisibility(View.GONE);
      break;
    default:
      break;
    }
  }

  /**
   * One listener serves the back button, the close button, the three tabs and retry, and it reads
   * and writes the fragment's fields directly.
   */
  static class TabClickListener
    implements View.OnClickListener
  {
    final FansFragment fragment;

    TabClickListener(FansFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
      switch (view.getId())
      {
      case R.id.head_left_btn:
        FragmentControl.getInstance().closeFragment();
        break;
      case R.id.fans_close:
        FragmentControl.getInstance().closeFragment();
        break;
      case R.id.fans_tab_current:
        // Tapping the tab already shown does nothing, so nothing is redrawn.
        if (this.fragment.currentType != RoomDefine.RankType.CURRENT.ordinal())
        {
          this.fragment.currentTab.setSelected(true);
          this.fragment.weekTab.setSelected(false);
          this.fragment.monthTab.setSelected(false);
          // If this rank has no rows, show ERROR when its own request was the last one to fail,
          // otherwise LOADING while its callback is still pending; cached rows show as SUCCESS.
          if ((this.fragment.currentList == null) || (this.fragment.currentList.size() == 0))
          {
            if (this.fragment.errorType == RoomDefine.RankType.CURRENT.ordinal())
              this.fragment.setNetStatus(NETSTATUS.ERROR);
            else
              this.fragment.setNetStatus(NETSTATUS.LOADING);
          }
          else
            this.fragment.setNetStatus(NETSTATUS.SUCCESS);
          // The adapter gets the rank's list even when it is null, which clears the rows shown
          // before.
          this.fragment.adapter.setItems(this.fragment.currentList);
          this.fragment.adapter.notifyDataSetChanged();
          // currentType changes only after the panels and the adapter, so callbacks compare
          // against the new tab from here on.
          this.fragment.currentType = RoomDefine.RankType.CURRENT.ordinal();
        }
        break;
      case R.id.fans_tab_week:
        if (this.fragment.currentType != RoomDefine.RankType.WEEK.ordinal())
        {
          this.fragment.currentTab.setSelected(false);
          this.fragment.weekTab.setSelected(true);
          this.fragment.monthTab.setSelected(false);
          if ((this.fragment.weekList == null) || (this.fragment.weekList.size() == 0))
          {
            if (this.fragment.errorType == RoomDefine.RankType.WEEK.ordinal())
              this.fragment.setNetStatus(NETSTATUS.ERROR);
            else
              this.fragment.setNetStatus(NETSTATUS.LOADING);
          }
          else
            this.fragment.setNetStatus(NETSTATUS.SUCCESS);
          this.fragment.adapter.setItems(this.fragment.weekList);
          this.fragment.adapter.notifyDataSetChanged();
          this.fragment.currentType = RoomDefine.RankType.WEEK.ordinal();
        }
        break;
      case R.id.fans_tab_month:
        if (this.fragment.currentType != RoomDefine.RankType.THIRTY.ordinal())
        {
          this.fragment.currentTab.setSelected(false);
          this.fragment.weekTab.setSelected(false);
          this.fragment.monthTab.setSelected(true);
          if ((this.fragment.monthList == null) || (this.fragment.monthList.size() == 0))
          {
            if (this.fragment.errorType == RoomDefine.RankType.THIRTY.ordinal())
              this.fragment.setNetStatus(NETSTATUS.ERROR);
            else
              this.fragment.setNetStatus(NETSTATUS.LOADING);
          }
          else
            this.fragment.setNetStatus(NETSTATUS.SUCCESS);
          this.fragment.adapter.setItems(this.fragment.monthList);
          this.fragment.adapter.notifyDataSetChanged();
          this.fragment.currentType = RoomDefine.RankType.THIRTY.ordinal();
        }
        break;
      case R.id.fans_retry:
        // Without a connection, only a toast is shown; no request is sent and the panel stays as
        // it is.
        if (!NetworkStateUtil.isConnected2())
        {
          ToastUtils2.showToast(MainActivity.getInstance().getResources().getString(R.string.fans_no_network));
          break;
        }
        // Retry loading the ranking of the tab being shown
        if (this.fragment.currentType == RoomDefine.RankType.CURRENT.ordinal())
          ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.CURRENT);
        else if (this.fragment.currentType == RoomDefine.RankType.WEEK.ordinal())
          ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.WEEK);
        else if (this.fragment.currentType == RoomDefine.RankType.THIRTY.ordinal())
          ModMgr.getRoomMgr().getFansrank(RoomDefine.RankType.THIRTY);
        // Switches back to LOADING so the error panel hides until the retried request answers.
        this.fragment.setNetStatus(NETSTATUS.LOADING);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Opens a user profile from a ranking row.
   */
  static class FanItemClickListener
    implements AdapterView.OnItemClickListener
  {
    final FansFragment fragment;

    FanItemClickListener(FansFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
      UserInfo info=(UserInfo) adapterView.getAdapter().getItem(position);
      String online=info.getOnlineStatus();
      // Only rows whose online status is the string "1" react to a tap; other rows are ignored.
      if("1".equals(online)){
          // Rows in the current rank open by getId, while week and thirty-day rows open by getFid.
          if(fragment.currentType==RoomDefine.RankType.CURRENT.ordinal()){
              JumperUtils.jumpToUserInfoFragment(info.getId());
          }else {
              JumperUtils.jumpToUserInfoFragment(info.getFid());
          }
      }
    }
  }

  /**
   * Receives rank results for all three tabs and updates the screen only for the tab being shown.
   */
  static class FansRankObserver extends RoomMgrObserver
  {
    final FansFragment fragment;

    FansRankObserver(FansFragment fragment)
    {
      super();
      this.fragment = fragment;
    }

    @Override
    public void IRoomMgrObserver_onFansRankLoad(RoomDefine.RequestStatus status, RoomDefine.RankType rankType, ArrayList list)
    {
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
          // Example: if WEEK arrives while CURRENT is shown, weekList is stored and the screen is
          // left alone; switching to the week tab later shows it as SUCCESS.
          if (rankType.ordinal() == this.fragment.currentType)
          {
            this.fragment.setNetStatus(NETSTATUS.SUCCESS);
            this.fragment.adapter.setItems(list);
            this.fragment.adapter.notifyDataSetChanged();
          }
        }
        else if (rankType.ordinal() == this.fragment.currentType)
        {
          // A successful but empty or null result for the shown rank shows the NON panel and
          // leaves any cached list unchanged.
          this.fragment.setNetStatus(NETSTATUS.NON);
        }
      }
      else
      {
        // Recorded even for a rank not on screen, so a later tab switch to it can show ERROR.
        this.fragment.errorType = rankType.ordinal();
        if (rankType.ordinal() == this.fragment.currentType)
          this.fragment.setNetStatus(NETSTATUS.ERROR);
      }
    }
  }

  /**
   * The four panel states that setNetStatus chooses between.
   */
  enum NETSTATUS
  {
    LOADING, ERROR, SUCCESS, NON
  }
}
