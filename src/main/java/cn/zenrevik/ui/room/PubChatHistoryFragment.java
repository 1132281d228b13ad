/*
 * Shows a paged history of public room chat messages with pull-to-refresh and load-more, plus a
 * slide-up user menu opened by tapping a name inside a message. The host must pass the full
 * message list to addChatItem before the view is created. onCreateView then builds the header and
 * list and runs findData followed by updateItems, which copy the first size items into
 * pubChatItemsList, the list the ChatRecordAdapter shows. Pull gestures arrive through the
 * IXListViewListener callbacks, which after a two second delay change size and one flag and repeat
 * that pair of calls. Choosing a menu entry posts an IRoomInputEventObserver event for the
 * selected user through MessageManager.
 */
package cn.zenrevik.ui.room;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IRoomInputEventObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.utilforlistview.XListView;
import cn.zenrevik.ui.user.utilforlistview.XListView.IXListViewListener;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PubChatHistoryFragment extends BaseFragment implements
		IXListViewListener
{

	private View mContentView = null;
	/**
	 * Created in onCreateView, so the delayed refresh and load-more runnables run on the thread
	 * that built the view.
	 */
	private Handler mHandler;
	/**
	 * Full history as last given to addChatItem, in reversed order; pubChatItemsCnt holds its
	 * size.
	 */
	private ArrayList pubChatItems = new ArrayList();
	/**
	 * The visible page; the adapter is built on this same list object, so findData refills it in
	 * place rather than replacing it.
	 */
	private ArrayList pubChatItemsList = new ArrayList();

	XListView mListView;
	ChatRecordAdapter adapter;

	UserInfo menuSelectUser = null;
	View menuContent;

	/**
	 * One-shot request flags that findData consumes and clears; a call with neither set leaves the
	 * page empty after its clear.
	 */
	boolean isReflash = true;
	boolean isLoadMore = false;

	/**
	 * Number of items in the visible window, grown by 20 per load-more and reset to 20 on refresh
	 * and in onDestroyView.
	 */
	Integer size = 20;
	private int pubChatItemsCnt = 0;

	ListImageLoader loader = null;

	/**
	 * Both branches copy the first min(size, count) items: with 45 messages, size 20 gives 20
	 * items, 40 gives 40, and 60 falls to the else branch and copies all 45.
	 */
	final void findData()
	{
		if (pubChatItemsList != null)
			pubChatItemsList.clear();

		if (isReflash)
		{
			if (pubChatItemsCnt < size)
			{
				pubChatItemsList.addAll(pubChatItems);
			} else
			{
				pubChatItemsList.addAll(pubChatItems.subList(0, size));
			}
			isReflash = false;
		}
		if (isLoadMore)
		{
			if (size <= pubChatItemsCnt)
			{
				pubChatItemsList.addAll(pubChatItems.subList(0, size));
			} else
			{
				pubChatItemsList.addAll(pubChatItems);
			}
			isLoadMore = false;
		}
	}

	/**
	 * Restyles the shared title bar for this page: red background, hidden underline, a close icon
	 * in place of back, and the title "聊天记录" (chat record).
	 */
	private void initHead()
	{
		View layoutTopHead = (View) mContentView.findViewById(R.id.title_bar);
		layoutTopHead.setBackgroundColor(MainActivity.getInstance()
				.getResources().getColor(R.color.common_red));

		View layoutTopHeadLine = (View) mContentView.findViewById(R.id.title_bar_underline);
		layoutTopHeadLine.setVisibility(View.INVISIBLE);

		ImageView imageTop = (ImageView) mContentView
				.findViewById(R.id.img_title_back);
		imageTop.setImageResource(R.drawable.btn_title_close_selector);
		imageTop.setOnClickListener(onClickListener);

		TextView textTop = (TextView) mContentView
				.findViewById(R.id.txt_title_tip);

		textTop.setText("聊天记录");
	}

	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
				case R.id.img_title_back:
					FragmentControl.getInstance().closeFragment();
					break;
				default:
					break;

			}
		}
	};

	/**
	 * The loader is normally already made in onCreate; the null check covers a view being rebuilt
	 * without it.
	 */
	private void initView()
	{
		if(loader==null)
			loader = new ListImageLoader(getActivity());
		mListView = (XListView) mContentView
				.findViewById(R.id.user_chat_recoad_list);
		mListView.setPullLoadEnable(true);

	}

	/**
	 * The time is built from raw integers without zero padding, so 9:05 shows as "9:5". The footer
	 * switches to the finished text once the window covers every message, e.g. size 60 against 45
	 * items.
	 */
	final void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();

		Time time = new Time();
		time.setToNow();
		String hour = Integer.toString(time.hour);
		String minute = Integer.toString(time.minute);

		if (size >= pubChatItemsCnt)
		{
			mListView.setRefreshFootText("加载完成");
		}

		mListView.setRefreshTime(hour + ":" + minute);
	}

	/**
	 * Opens the user menu only for spans with a positive user id, and skips those whose nickname
	 * is "神秘人" (mystery person).
	 */
	final void showUserDialog(NameSpan span)
	{
		if (span != null && span.getUserId() > 0)
		{
			if ("神秘人".equals(span.nickName))
				return;
			UserInfo userInfo = new UserInfo();
			userInfo.setId(String.valueOf(span.userId));
			userInfo.setNickname(span.nickName);
			userInfo.setChatId(span.chatid);
			user_click(userInfo);
		}
	}

	/**
	 * The adapter is created once; later calls only re-register the listener and span handler and
	 * hand over the same list, so callers must still call notifyDataSetChanged to redraw.
	 */
	final void updateItems()
	{
		if (adapter == null)
		{
			adapter = new ChatRecordAdapter(pubChatItemsList, getActivity(),
					loader);
			mListView.setAdapter(adapter);
		}
		mListView.setXListViewListener(this);
		adapter.setSpanClick(new NameSpan.OnSpanClick()
		{
			@Override
			public void onClick(NameSpan span)
			{
				showUserDialog(span);
			}
		});
		adapter.setItems(pubChatItemsList);

	}

	@Override
	public void Pause()
	{
		super.Pause();
	}

	@Override
	public void Resume()
	{
		super.Resume();
	}

	/**
	 * Reverses the caller's list in place before copying it, so the caller sees the new order too.
	 * The visible page is not refreshed here; it is only rebuilt on the next findData.
	 */
	public void addChatItem(List pot)
	{
		Collections.reverse(pot);
		if (pubChatItems != null)
			pubChatItems.clear();
		pubChatItemsCnt = pot.size();
		pubChatItems.addAll(pot);
	}

	@Override
	public View getView()
	{
		return super.getView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		loader = new ListImageLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mContentView = inflater.inflate(R.layout.fm_pub_chat_history,
				container, false);
		mHandler = new Handler();
		isReflash = true;
		initHead();
		initView();
		findData();
		updateItems();
		return mContentView;
	}

	@Override
	public void onDestroy()
	{
		// Releases the image loader made in onCreate; the adapter shares it, so it must not be
		// used after this.
		loader.shutdown();
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Resetting the window means a rebuilt view starts again at the first 20 items.
		size = 20;
	}

	@Override
	public void onLoadMore()
	{
		// The 2000 ms delay keeps the load-more indicator visible before the page grows by 20
		// items and the footer is checked.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				size += 20;
				isLoadMore = true;
				findData();
				updateItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onRefresh()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Refresh goes back to the first 20 items and restores the "上拉获取更多" (pull for
				// more) footer text that onLoad may have replaced.
				isReflash = true;
				mListView.setRefreshFootText("上拉获取更多");
				size = 20;
				findData();
				updateItems();
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	public void showLoginDialog()
	{
		// Not cancelable, so the dialog closes only through a button; the negative button just
		// dismisses, the positive one opens the login screen through JumperUtils.
		new AlertDialogBuilder(MainActivity.getInstance())
				.setTitle(R.string.alert_dlg_title_info)
				.setMessage(R.string.alert_dlg_msg_login)
				.setNegativeButton(R.string.alert_dlg_btn_neg,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{

							}
						})
				.setPositiveButton(R.string.alert_dlg_btn_pos,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								JumperUtils.JumpToKuwoLogin();
							}

						}).setCancelable(false).show();
	}

	public void user_click(UserInfo user)
	{

		if (user != null)
		{
			// Kept in a field because the menu click handler reads it later, inside asynchronous
			// callbacks.
			this.menuSelectUser = user;
			if (menuContent == null)
			{
				menuContent = mContentView.findViewById(R.id.options_menu_user);
			}

			TextView title = (TextView) menuContent
					.findViewById(R.id.options_menu_choosed_user_title);
			menuContent
					.findViewById(R.id.options_menu_choosed_user_archive_item)
					.setOnClickListener(onUserHistoryOptionMenuItemCLick);
			menuContent
					.findViewById(R.id.options_menu_choosed_user_public_item)
					.setOnClickListener(onUserHistoryOptionMenuItemCLick);
			menuContent
					.findViewById(R.id.options_menu_choosed_user_private_item)
					.setOnClickListener(onUserHistoryOptionMenuItemCLick);
			menuContent
					.findViewById(R.id.options_menu_choosed_user_send_gift_item)
					.setOnClickListener(onUserHistoryOptionMenuItemCLick);
			menuContent.findViewById(R.id.options_menu_cancel)
					.setOnClickListener(onUserHistoryOptionMenuItemCLick);
			title.setText(user.getNickname());
			
			// Any touch on the menu area hides it; returning false lets the touch still reach the
			// entry under the finger.
			menuContent.setOnTouchListener(new View.OnTouchListener(){   
		         public boolean onTouch(View v, MotionEvent event) { 
		        	 menuContent.setVisibility(View.INVISIBLE);
		       return false;   
		     }   
		}); 
			
			menuContent.setVisibility(View.VISIBLE);
			View contentView = menuContent
					.findViewById(R.id.options_menu_content);
			// The Y offset runs from 1 to 0 of the view's own height, so the menu slides up from
			// below its final place over 400 ms.
			TranslateAnimation mAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			mAnimation.setDuration(400);
			contentView.startAnimation(mAnimation);
		}
	}

	View.OnClickListener onUserHistoryOptionMenuItemCLick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.options_menu_choosed_user_archive_item:// 招进列表
					// Each Caller reads menuSelectUser when it runs, not when it is posted, so it
					// uses whichever user is selected at that moment.
					MessageManager.getInstance().asyncNotify(
							MessageID.OBSERVER_ROOM_INPUT_EVENT,
							new MessageManager.Caller()
							{
								@Override
								public void call()
								{
									((IRoomInputEventObserver) ob)
											.IRoomEventObserver_Archive(menuSelectUser);
								}
							});
					break;
				case R.id.options_menu_choosed_user_public_item:// @他
					// Unlike the archive entry, the @, private chat and gift entries close this
					// page first so the room screen can handle the event.
					FragmentControl.getInstance().closeFragment();
					MessageManager.getInstance().asyncNotify(
							MessageID.OBSERVER_ROOM_INPUT_EVENT,
							new MessageManager.Caller()
							{
								@Override
								public void call()
								{
									((IRoomInputEventObserver) ob)
											.IRoomEventObserver_PubChat(menuSelectUser);
								}
							});
					break;
				case R.id.options_menu_choosed_user_private_item:// 私聊
					FragmentControl.getInstance().closeFragment();
					MessageManager.getInstance().asyncNotify(
							MessageID.OBSERVER_ROOM_INPUT_EVENT,
							new MessageManager.Caller()
							{
								@Override
								public void call()
								{
									((IRoomInputEventObserver) ob)
											.IRoomEventObserver_PriChat(menuSelectUser);
								}
							});
					break;
				case R.id.options_menu_choosed_user_send_gift_item:// 送礼
					FragmentControl.getInstance().closeFragment();
					MessageManager.getInstance().asyncNotify(
							MessageID.OBSERVER_ROOM_INPUT_EVENT,
							new MessageManager.Caller()
							{
								@Override
								public void call()
								{
									((IRoomInputEventObserver) ob)
											.IRoomEventObserver_Gift(menuSelectUser);
								}
							});
					break;

			}
			// Runs for every entry, including cancel, which has no case of its own.
			menuContent.setVisibility(View.INVISIBLE);
		}
	};

}
