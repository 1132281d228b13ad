/*
 * Keeps two lists of incoming chat messages. A live list, capped near 100 entries, is shared with
 * the ChatRecordAdapter on screen. An uncapped history list is handed to the history screen when
 * the top button is tapped. Views and the adapter are built in initView on each view's first
 * onResume. isActive, true only between onResume and onPause, decides whether refreshUi touches
 * the list. Tapping a name in a message sends the user's id, name and chat id to the room input
 * observers.
 */
package cn.zenrevik.ui.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.observers.IRoomInputEventObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.room.NameSpan.OnSpanClick;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Public chat list of a live room. Messages arrive through addChatItem, and each view is set up
 * once, on its first resume.
 */
public class PubChatFragment extends Fragment {

	private View mContentView = null;
	ListView contentList = null;
	ChatRecordAdapter adapter;
	/**
	 * The same list object is passed to the adapter, so adding to it here changes what the adapter
	 * shows.
	 */
	private ArrayList<JSONObject> pubChatItems = new ArrayList<JSONObject>();
	/**
	 * Receives every message and is never trimmed or cleared.
	 */
	List pubChatHistoryItems = new ArrayList();
	View nonContent = null;
	boolean isActive = false;
	ListImageLoader loader = null;
	TextView toTopBtn;
	@Override
	public View getView() {
		return super.getView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new ListImageLoader(getActivity());
	}

	/**
	 * Set in initView and cleared in onDestroyView, so a recreated view is bound again on its next
	 * resume.
	 */
	boolean isInitView = false;
	/**
	 * Runs once per view. It needs onCreateView to have set mContentView and MainActivity to hold the
	 * input fragment.
	 */
	private void initView(){
		if(!isInitView){
			contentList = (ListView) mContentView.findViewById(R.id.list_view_pub);
			toTopBtn = (TextView)mContentView.findViewById(R.id.pub_list_goTo_top);
			toTopBtn.setOnClickListener(mGoneListener);
			final LiveRoomInputFragment inputFragment = (LiveRoomInputFragment)MainActivity.getInstance().getSupportFragmentManager().findFragmentById(R.id.fragment_input);
			if(loader == null){
				loader = new ListImageLoader(getActivity());
			}
			adapter = new ChatRecordAdapter(pubChatItems, getActivity(),loader);
			adapter.setSpanClick(new OnSpanClick(){
				@Override
				public void onClick(NameSpan span) {
					showUserDialog(span);
				}
			});
			contentList.setAdapter(adapter);
			// The list's bottom margin is set to the input fragment's height half a second after
			// setup, not at once, so the last rows sit above the input area.
			contentList.postDelayed(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams laP = (RelativeLayout.LayoutParams) contentList.getLayoutParams();
					laP.bottomMargin = inputFragment.getHeight();
					contentList.setLayoutParams(laP);
				}
			}, 500);
			isInitView = true;
		}
	}
	
	private void refreshUi() {
		// The list is redrawn only while resumed. Items added while paused are kept and appear on
		// resume.
		if(isActive){
			adapter.notifyDataSetChanged();
			// Scrolls to the end at once, then posts a smooth scroll that runs after the list has
			// laid out the new rows.
			contentList.setSelection(adapter.getCount());
			adapter.setItems(pubChatItems);
			contentList.post(new Runnable() {
				@Override
				public void run() {
					contentList.smoothScrollToPosition(contentList.getAdapter().getCount());
				}
			});
		}
	}
	
	final void showUserDialog(final NameSpan span){
		// Null spans, ids of 0 or below, and spans whose stored name equals the placeholder do not
		// open the dialog.
		if((span != null)&&(span.getUserId() > 0)&&(!"神秘人".equals(span.nickName))){
			final UserInfo info = new UserInfo();
			info.setId(String.valueOf(span.userId));
			info.setNickname(span.nickName);
			info.setChatId(span.chatid);
			MessageManager.getInstance().asyncNotify(
			MessageID.OBSERVER_ROOM_INPUT_EVENT,
			new Caller() {
				@Override
				public void call() {
					((IRoomInputEventObserver) ob).IRoomEventObserver_User(info);    				
				}
			});
		}
	}
	
	
	public void addChatItem(JSONObject jsonObject) {
		// Needs onCreateView to have run first, since nonContent is set there.
		if(nonContent.isShown())
			nonContent.setVisibility(View.GONE);
		// The oldest message is dropped only when more than 100 are held, so the list peaks at
		// 101. At 101 entries one is removed and the new one added, leaving 101 again.
		if(pubChatItems.size() > 100){
			pubChatItems.remove(0);
		}
		pubChatHistoryItems.add(jsonObject);
		pubChatItems.add(jsonObject);
		refreshUi();
	}
	
	public void clearChatItem(){		
		// Only the live list is cleared, and the history keeps every message.
		if (pubChatItems != null){
			pubChatItems.clear();
			refreshUi();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_live_room_pub,
				container, false);
		nonContent = mContentView.findViewById(R.id.pubchat_no_content);
		return mContentView;
	}

	@Override
	public void onDestroy() {
		// The loader is created in onCreate, or in initView, and is stopped here when the fragment
		// goes away.
		loader.shutdown();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// Lets the next onResume bind the new view, since the old list and button belong to the
		// destroyed one.
		isInitView = false;
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		isActive = false;
		super.onPause();
	}

	OnClickListener mGoneListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.pub_list_goTo_top:
				toTopBtn.setVisibility(View.GONE);
				// Opens the history screen with the full uncapped list, not the trimmed live one.
				JumperUtils.jumpToPubChatHistoryFragment(pubChatHistoryItems);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		// initView must run before the adapter is used, since the adapter is created there. The
		// redraw then shows messages that arrived while paused.
		initView();
		isActive = true;
		adapter.notifyDataSetChanged();
		super.onResume();
	}
}
