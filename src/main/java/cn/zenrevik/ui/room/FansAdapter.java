/*
 * List adapter for a ranking of users that shows at most the first five entries of mItems. Each
 * row has a rich-level badge, a rank badge, a nickname, an avatar and a consume value. Badges are
 * resolved by drawable name through EmoticonParser.getResId. When it is also set as the list's
 * scroll listener, it shows default avatars during scrolling and redraws on idle.
 * setImageOnlineRes then loads each avatar from the local path kept in extraInfo, or requests it
 * from PicCacheFacade.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import cn.zenrevik.live.R;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private LayoutInflater mInflater;
	ArrayList mItems = null;
	Context context =null;
	boolean isOnScrolling = false;
	
	
	public FansAdapter(ArrayList items,Context c) {
		mItems = items;
		context = c;
		mInflater = LayoutInflater.from(c);
	}
	
	@Override
	public int getCount() {
		// Caps the row count at five; a null list gives zero rows.
		return (mItems!=null)?((mItems.size()>5)?5:mItems.size()):0;
	}

	@Override
	public Object getItem(int position) {
		if (position<5&&mItems != null) {
			return mItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ValueHold vh = null;
		if (convertView == null) {
			 convertView = mInflater.inflate(R.layout.room_menufansitem, null);
			 vh = new ValueHold();
			 vh.userIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			 vh.userRich = (ImageView) convertView.findViewById(R.id.item_isrich);
			 vh.userNickname = (TextView) convertView.findViewById(R.id.item_nickname);
			 vh.itemNum = (ImageView) convertView.findViewById(R.id.item_num);
			 vh.xiubi = (TextView) convertView.findViewById(R.id.item_xiubi);
			 convertView.setTag(vh);
		}else{
			vh = (ValueHold) convertView.getTag();
		}		
		// Relies on getCount having kept position below five and within mItems.
		final UserInfo item = (UserInfo) mItems.get(position);
		
		//等级
		int resId = EmoticonParser.getInstance().getResId("f"+item.getRichLevel(), context, R.drawable.class);
		if(resId>0){       
			Drawable 	dawable=context.getResources().getDrawable(resId);
			vh.userRich.setImageDrawable(dawable);						
		} else {
			vh.userRich.setImageDrawable(null);
		}

		//排名
		resId = EmoticonParser.getInstance().getResId("num"+(position+1), context, R.drawable.class);
		if(resId>0){       
			Drawable 	dawable=context.getResources().getDrawable(resId);
			vh.itemNum.setImageDrawable(dawable);						
		} else {
			vh.itemNum.setImageDrawable(null);
		}
		
		//是否在线
		if(!"1".equals(item.getOnlineStatus())){
			vh.userNickname.setText("神秘人");
			vh.userIcon.setTag(null);
			vh.userIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
		}else{
			vh.userNickname.setText(item.getNickname());
			setImageOnlineRes(vh.userIcon, item, parent);
		}
		
		//数量
		vh.xiubi.setText(item.getConsume());

		return convertView;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// notifyDataSetChanged reruns getView on the visible rows, which now load the avatars that
		// were skipped during scrolling.
		if (scrollState == SCROLL_STATE_IDLE) {
			isOnScrolling = false;
            this.notifyDataSetChanged();
        } else {
        	isOnScrolling = true;
        }
	}
	
	/**
	 * 设置用户头像，滚动时显示默认头像
	 */
	private void setImageOnlineRes(final ImageView vw, final UserInfo ui, final View parent) {
		// An OutOfMemoryError while decoding is caught and ignored, leaving whatever image was set
		// before it.
		try {
			if (isOnScrolling) {
					vw.setTag(null);
					vw.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
			}else {
				boolean requestPic = true;
				// extraInfo holds the local path of a previously downloaded avatar.
				if (!TextUtils.isEmpty(ui.getExtraInfo())) {
					Bitmap bm = BitmapUtils.loadBitmapForView(vw, ui.getExtraInfo());
					if (bm != null) {
						vw.setImageBitmap(bm);
						vw.setTag(ui.getExtraInfo());
						requestPic = false;
					} else {
						// Clears a path that no longer decodes, so the avatar is downloaded again.
						ui.setExtraInfo(null);
						requestPic = true;
					}
				}
				if (requestPic) {
					// Tagging with the URL lets the callback find the view still showing this
					// user; a recycled view carries a different tag and is skipped.
					vw.setTag(ui.getPic());
					vw.setImageDrawable(context.getResources().getDrawable(R.drawable.user_head_default));
					PicLoadListener picLoadListener = new PicLoadListener() {
						@Override
						public void onGetPicFinish(boolean success, String reqId,
								String picPath, Object info, Bitmap bmp) {
							if (success) {
								ImageView imageView = (ImageView) parent.findViewWithTag(ui.getPic());
								// Stored even when no view is found, so the next getView reads the
								// local file instead of requesting again.
								ui.setExtraInfo(picPath);
								if (imageView != null) {
									if (bmp == null) {
										bmp = BitmapUtils.loadBitmapForView(
												imageView, picPath);
									}
									imageView.setImageBitmap(bmp);
									imageView.setTag(ui.getExtraInfo());
								}
							}
						}
					};
					PicCacheFacade.requestPic(ui.getPic(),
							picLoadListener);

				}
			}
		} catch (OutOfMemoryError ex) {
		}
	}
	
	public void setItems(ArrayList items) {
		mItems = items;
	}
	
	
	static class ValueHold {
		 ImageView userIcon;
		 ImageView userRich;
		 TextView userNickname;
		 ImageView itemNum;
		 TextView xiubi;		
	}
}
