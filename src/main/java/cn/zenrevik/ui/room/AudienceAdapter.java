/*
 * Binds a list of UserInfo entries to the rows of a room audience ListView, showing avatar,
 * nickname, level, badge and family icons, plus a per-row action menu. getView reuses rows through
 * the ValueHold holder and resets every piece of per-row state, since a recycled row still carries
 * the previous user's images and menu visibility. Images come from a file path cached on the
 * UserInfo when one exists, otherwise from PicCacheFacade, whose callback finds the target
 * ImageView by tag so that a row rebound to another user is left alone. The shared menuPosition
 * records which row's menu is open, and the click listener reads it to pick the user for the
 * posted room input event, resets it, and calls notifyDataSetChanged so getView redraws.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.pic.cache.PicCacheFacade;
import cn.zenrevik.base.pic.cache.PicLoadListener;
import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IRoomInputEventObserver;
import cn.zenrevik.live.R;

import java.util.ArrayList;

public class AudienceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Raw list of UserInfo, and getView casts each element, so any other type fails when a row is
	 * bound. setItems may replace it, and clearAudienceItem empties it in place.
	 */
	ArrayList mItems = null;
	Context context = null;
	/**
	 * 解决view复用的问题
	 */
	int menuPosition = -1;
	/**
	 * Holds a row's child views, found once at inflate time and stored as the row's tag. position
	 * is rewritten on every bind so the arrow click can look up the row's current user.
	 */
	static class ValueHold {
		/**
		 * 记录holde的位置
		 */
		int position = -1;
		ImageView userIcon;
		ImageView userGroup;
		ImageView userRich;
		TextView userNickname;
		ImageView itemStatus;
		ImageView iv_family;
		ImageView iv_vip;
	}
	private LayoutInflater mInflater;

	public AudienceAdapter(ArrayList datas, Context context) {
		mItems = datas;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 
	 * 1、 如果SD卡中存在，直接设置图片
	 * 
	 * 
	 * 2、 SD卡中不存在，先加载默认图片，然后使用图片缓存再网上获取，并回调给界面
	 * 
	 * 
	 * @param imageView
	 * @param info
	 * @param v
	 */
	private void setImageOnlineRes(final ImageView imageView,
			final UserInfo info, final View v) {
		// Starts from the default head so a recycled row never shows the previous user's avatar
		// while loading.
		try{
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_default_head));

			boolean downImage = true;
			// ExtraInfo holds the local file path written by an earlier successful download. If
			// decoding from it gives null, the path is dropped and the picture is fetched again.
			if (!TextUtils.isEmpty(info.getExtraInfo())) { // 缓存了地址
				Bitmap bitmap = BitmapUtils.loadBitmapForView(imageView,
						info.getExtraInfo());
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					imageView.setTag(info.getExtraInfo());
					downImage = false;
				} else { // 地址失效
					info.setExtraInfo(null);
				}
			} 
			
			if (downImage) { // 地址为空或失效的时候去加载
				// Tagging with the picture URL lets the callback find this view through
				// v.findViewWithTag. If the row is rebound before the download ends, its tag
				// changes and the result is not applied to it.
				imageView.setTag(info.getPic());
				imageView.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_default_head));
				PicCacheFacade.requestPic(info.getPic(), new PicLoadListener() {

					public void onGetPicFinish(boolean success, String url,
							String filePath, Object extra, Bitmap bmp) {
						if (success) {
							// Stores the path on the UserInfo so the next bind for this user
							// decodes from it instead of downloading.
							info.setExtraInfo(filePath);
							ImageView iv = (ImageView)v.findViewWithTag(info.getPic());
							if (iv != null) {
								if (bmp == null) {
									bmp = BitmapUtils.loadBitmapForView(iv,
											filePath);
								}
								iv.setImageBitmap(bmp);
								// Retagging with the file path means the URL tag no longer matches
								// this view.
								iv.setTag(info.getExtraInfo());
							}                 
						}
					}
				});
			} 
		}catch (final OutOfMemoryError e){
			
		}
		
	}

	/**
	 * 清除观众列表中的项目
	 */
	public void clearAudienceItem() {
		// Clears the list object passed in, so the caller's list is emptied too. No refresh
		// happens here, so the caller must notify, as AudienceFragment does.
		mItems.clear();
	}

	/**
	 * 总个数
	 */
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	String getFamilyIconImg(String fid) {
		return "http://image.example/live/badge_bak/" + fid + ".jpg";
	}

	/**
	 * item
	 */
	public Object getItem(int postion) {
		// A position at or past the end gives null rather than throwing.
		if (mItems != null && postion < mItems.size()) {
			return mItems.get(postion);
		} else {
			return null;
		}
	}

	/**
	 * item的id
	 */
	public long getItemId(int postion) {
		return postion;
	}

	/**
	 * 每个具体的item的view
	 */
	public View getView(final int position, View convertView,
			final ViewGroup group) {
		ValueHold item = null;
		// Inflating wires the seven action buttons once. A reused row keeps its holder and
		// listeners and only needs the rebinding below.
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.room_h_audience_normal_item_layout, null);
			item = new ValueHold();
			item.userIcon = (ImageView) convertView
					.findViewById(R.id.h_audience_normal_layout_img_user);
			item.userGroup = (ImageView) convertView
					.findViewById(R.id.h_audience_normal_layout_img_user_rich);
			item.userRich = (ImageView) convertView
					.findViewById(R.id.h_audience_normal_layout_img_user_position);
			item.userNickname = (TextView) convertView
					.findViewById(R.id.h_audience_normal_layout_txt_username);
			item.itemStatus = (ImageView) convertView
					.findViewById(R.id.h_audience_normal_layout_status_img);
			item.iv_family = (ImageView) convertView
					.findViewById(R.id.h_audience_normal_layout_img_family_badge);
			item.iv_vip = (ImageView) convertView
					.findViewById(R.id.h_audience_normal_layout_img_vip_badge);
			convertView.setTag(item);
			convertView.findViewById(
					R.id.h_audience_normal_layout_status_img_back)
					.setOnClickListener(onItemCLick);
			convertView.findViewById(R.id.h_audience_item_advisory)
					.setOnClickListener(onItemCLick);
			convertView.findViewById(R.id.h_audience_item_gifts)
					.setOnClickListener(onItemCLick);

			convertView.findViewById(R.id.h_audience_item_chat)
					.setOnClickListener(onItemCLick);
			convertView.findViewById(R.id.h_audience_item_ban)
					.setOnClickListener(onItemCLick);
			convertView.findViewById(R.id.h_audience_item_out)
					.setOnClickListener(onItemCLick);
			convertView.findViewById(R.id.h_audience_item_music_req)
					.setOnClickListener(onItemCLick);
		} else {
			item = (ValueHold) convertView.getTag();
		}
		// Menu visibility follows menuPosition, not the view. A recycled row that had its menu
		// open is closed again unless it now shows the chosen position.
		item.position = position;
		if (position == menuPosition) {
			convertView.findViewById(R.id.h_audience_normal_layout_manager)
					.setVisibility(View.VISIBLE);
			item.itemStatus
					.setImageResource(R.drawable.h_audience_normal_item_status_menu);
		} else {
			convertView.findViewById(R.id.h_audience_normal_layout_manager)
					.setVisibility(View.GONE);
			item.itemStatus
					.setImageResource(R.drawable.h_audience_normal_item_status_default);
		}
		/*
		 * 维护数据，及时反映在界面上
		 */

		final UserInfo info = (UserInfo) mItems.get(position);
		// Only entries with online status "1" or role "11" get a real name and avatar. All others
		// show the placeholder name and the default head.
		if (("1".equals(info.getOnlineStatus())) || "11".equals(info.getRole())) {
			String rid = info.getRid();

			// Example: nickname "Ann" with rid "123" shows "Ann(123)", with the yellow span
			// covering indices 3 to 8. An empty rid, or one of nine or more characters, shows the
			// nickname alone.
			if (TextUtils.isEmpty(rid) || rid.length() >= 9) {
				item.userNickname.setText(info.getNickname());
			} else {
				String rid2 = "(" + rid + ")";
				String showName = info.getNickname() + rid2;
				SpannableStringBuilder sBuilder = new SpannableStringBuilder(
						showName);
				int id_start = showName.indexOf(rid2);
				int color = context.getResources().getColor(R.color.kwjx_yellow);
				ForegroundColorSpan sp = new ForegroundColorSpan(color);
				sBuilder.setSpan(sp, id_start, id_start + rid2.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				item.userNickname.setText(sBuilder);
			}

			setImageOnlineRes(item.userIcon, info, group);

		} else {
			// A null tag keeps a pending avatar callback from matching this recycled row.
			item.userIcon.setTag(null);
			item.userIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_default_head));
			item.userNickname.setText("神秘人");
		}

		
		// Role "11" uses drawable "g"+singer level, others "f"+rich level. A result of 0 or less
		// means no such drawable, so the image is cleared.
		if("11".equals(info.getRole())){
			int richId = EmoticonParser.getInstance().getResId(
					"g" + info.getSingerLevel(), context, R.drawable.class);
			if (richId > 0) {
				Drawable d = context.getResources().getDrawable(richId);
				// Role "11" drawables are bounded at half their intrinsic size.
				d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
						d.getIntrinsicHeight() / 2);
				item.userRich.setImageDrawable(d);
			} else {
				item.userRich.setImageDrawable(null);
			}
		} else {
			int richId = EmoticonParser.getInstance().getResId(
					"f" + info.getRichLevel(), context, R.drawable.class);
			if (richId > 0) {
				Drawable d = context.getResources().getDrawable(richId);
				// Bounds follow the nickname text height and keep the aspect ratio: a 40x20
				// drawable with 30px text gets bounds 60 by 30.
				int size = (int) item.userNickname.getTextSize();
				d.setBounds(0, 0, d.getIntrinsicWidth() * size
						/ d.getIntrinsicHeight(), size);
				item.userRich.setImageDrawable(d);
			} else {
				item.userRich.setImageDrawable(null);
			}
		}

		// A missing or non-numeric identity stays 0, which hides the badge.
		int identity = 0;
		try {
			identity = Integer.valueOf(info.getIdentity());
		} catch (Throwable t) {
		}

		// Bits are tested from 0x10 downward, so the highest set bit decides: identity 12 (8 plus
		// 4) shows audio_admin, and identity 1 hides the badge.
		item.iv_vip.setVisibility(View.VISIBLE);
		if ((identity & 0x10) == 16) {
			item.iv_vip.setImageResource(R.drawable.audio_vip_dao);
		} else if ((identity & 8) == 8) {
			item.iv_vip.setImageResource(R.drawable.audio_admin);
		} else if ((identity & 4) == 4) {
			item.iv_vip.setImageResource(R.drawable.audio_vip_stone);
		} else if ((identity & 2) == 2) {
			item.iv_vip.setImageResource(R.drawable.audio_vip_platinum);
		} else {
			item.iv_vip.setVisibility(View.GONE);
		}

		// A null or non-numeric role hides the group icon.
		boolean lowRole = false;
		try {
			// Example: role "11" gives 11 < 20, so the group icon is shown.
			lowRole = Integer.valueOf(info.getRole()).intValue() < 20;
		} catch (NumberFormatException e) {
		}
		if(lowRole){
			item.userGroup.setVisibility(View.VISIBLE);
		} else {
			item.userGroup.setVisibility(View.GONE);
		}

		// Remark caches the family icon's local file path. The icon is still requested by fid on
		// every bind, and a successful callback overwrites that path.
		if (!TextUtils.isEmpty(info.getFid()) && !"0".equals(info.getFid())) {
			item.iv_family.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(info.getRemark())) {
				item.iv_family.setImageResource(R.drawable.icon_default);
			} else {
				Bitmap bitmap = BitmapUtils.loadBitmapForView(item.iv_family,
						info.getRemark());
				item.iv_family.setImageBitmap(bitmap);
			}

			final String url = getFamilyIconImg(info.getFid());
			// The URL tag lets the callback find the view within group, and the tag is cleared
			// once the bitmap is set.
			item.iv_family.setTag(url);
			PicCacheFacade.requestPic(url, new PicLoadListener() {

				public void onGetPicFinish(boolean success, String url,
						String filePath, Object extra, Bitmap bmp) {
					if (success) {
						info.setRemark(filePath);
						ImageView iv = (ImageView) group.findViewWithTag(url);
						if (iv != null) {
							try {
								if (bmp == null) {
									bmp = BitmapUtils
											.loadBitmapForView(iv, filePath);
								}
								iv.setImageBitmap(bmp);
								iv.setTag(null);
							} catch (OutOfMemoryError e) {

							}
						}
					}

				}
			});
		} else {
			item.iv_family.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 展示4个按钮 建档， 送礼，私聊，禁言
	 */
	View.OnClickListener onItemCLick = new View.OnClickListener() {
		public void onClick(View v) {
			// Read before the switch so the asynchronous caller uses the row whose menu was open
			// at click time, not the value reset below.
			final int position = menuPosition;
			switch (v.getId()) {
			// Each posting action sends the open-menu row's user to OBSERVER_ROOM_INPUT_EVENT
			// observers and closes the menu. This button invokes IRoomEventObserver_PriChat.
			case R.id.h_audience_item_music_req: {
				MessageManager.getInstance().asyncNotify(
						MessageID.OBSERVER_ROOM_INPUT_EVENT,
						new MessageManager.Caller() {
							public void call() {
								((IRoomInputEventObserver) ob)
										.IRoomEventObserver_PriChat((UserInfo) getItem(position));
							};
						});
				menuPosition = -1;
				break;
			}

			case R.id.h_audience_item_chat: {
				MessageManager.getInstance().asyncNotify(
						MessageID.OBSERVER_ROOM_INPUT_EVENT,
						new MessageManager.Caller() {
							public void call() {
								((IRoomInputEventObserver) ob)
										.IRoomEventObserver_PubChat((UserInfo) getItem(position));
							};
						});
				menuPosition = -1;
				break;
			}
			case R.id.h_audience_item_advisory: { // 地址档
				MessageManager.getInstance().asyncNotify(
						MessageID.OBSERVER_ROOM_INPUT_EVENT,
						new MessageManager.Caller() {
							public void call() {
								((IRoomInputEventObserver) ob)
										.IRoomEventObserver_Archive((UserInfo) getItem(position));
							};
						});
				menuPosition = -1;
				break;
			}
			// Ban and kick only close the menu. No event is posted.
			case R.id.h_audience_item_ban: { // 禁言
				menuPosition = -1;
				break;
			}
			case R.id.h_audience_item_gifts: { // 送礼物
				MessageManager.getInstance().asyncNotify(
						MessageID.OBSERVER_ROOM_INPUT_EVENT,
						new MessageManager.Caller() {
							public void call() {
								((IRoomInputEventObserver) ob)
										.IRoomEventObserver_Gift((UserInfo) getItem(position));
							};
						});
				menuPosition = -1;
				break;
			}
			case R.id.h_audience_item_out: { // 踢出
				menuPosition = -1;
				break;
			}
			case R.id.h_audience_normal_layout_status_img_back: { // 箭头
				// Relies on the arrow being a direct child of the row root, whose tag holds the
				// ValueHold.
				final View hideView = ((ViewGroup) v.getParent())
						.findViewById(R.id.h_audience_normal_layout_manager);
				final ValueHold item = (ValueHold) ((ViewGroup) v.getParent())
						.getTag();
				UserInfo info = (UserInfo) getItem(item.position);
				// Rows that are neither online nor role "11" never open a menu, and they return
				// before the refresh.
				if (("1".equals(info.getOnlineStatus()) == false)
						&& (("11".equals(info.getRole())) == false)) {
					return;
				}
				// Acts as a toggle. At most one menu stays open, because opening sets menuPosition
				// and the refresh closes every other row.
				if (hideView.isShown()) {
					item.itemStatus
							.setImageResource(R.drawable.h_audience_normal_item_status_default);
					menuPosition = -1;
					hideView.setVisibility(View.GONE);
				} else {
					menuPosition = item.position;
					item.itemStatus
							.setImageResource(R.drawable.h_audience_normal_item_status_menu);
					hideView.setVisibility(View.VISIBLE);
				}
				break;
			}
			}
			// Rebinding the visible rows applies the new menuPosition to all of them.
			notifyDataSetChanged();
		}
	};

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	boolean isOnScrolling = false;

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Swaps the list reference without refreshing, so the caller must call notifyDataSetChanged.
	 */
	public void setItems(ArrayList audience) {
		this.mItems = audience;
	}
}
