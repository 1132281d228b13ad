/*
 * Shows the user's stored gifts (GiftStoreInfo items) in a grid. Each cell gets a name, coin
 * value, state badge, stored count and image, and the gift details are looked up lazily from the
 * room manager. The adapter is also the grid's scroll and click listener. A click stores the
 * position and redraws, and the highlight follows the selection the parent GiftViewPageAdapter
 * holds in selectGift and isUseStore. getView counts back-to-back calls for position 0 and returns
 * recycled views unbound once the count passes one; a click or the end of a scroll resets that
 * count.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.pic.cache.PicCacheFacade;
import cn.zenrevik.base.pic.cache.PicLoadListener;
import cn.zenrevik.base.utils.BitmapUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.App;
import cn.zenrevik.live.R;

import java.util.List;

public final class GiftStoreGridViewAdapter extends BaseAdapter implements
			OnScrollListener,OnItemClickListener{

	private LayoutInflater inflater = null;
	protected List items = null;
	private Context context = null;
	private GiftViewPageAdapter parent = null;
	public GiftStoreGridViewAdapter(Context context, List items,GiftViewPageAdapter parent) {
		this.parent = parent;
		inflater = LayoutInflater.from(context);
		setItem(items);
		this.context = context;
	}

	public final List getItems() {
		return items;
	}
	
	/**
	 * Counts consecutive getView calls for position 0. Any other position sets it back to 0, as do
	 * onItemClick and the scroll going idle.
	 */
	int mCount = 0; 
	/**
	 * True while the grid is being scrolled or flung, and false once it is idle.
	 */
	boolean isOnScroll = false;
	public final View getView(final int position, View paramView,
			ViewGroup paramViewGroup) {
		if(0  == position){
			mCount++;
		}else{
			mCount = 0;
		}
		// From the second position-0 call in a row, a recycled view that is not the clicked cell
		// is returned at once with its background cleared, and nothing else is rebound.
		if((1 < mCount) && (paramView != null )&& (GiftStoreGridViewAdapter.this.position != position)){
			paramView.setBackgroundDrawable(null);
			return paramView;
		}
		
		ViewHold vh = null;
		if (paramView == null) {
			paramView = this.inflater.inflate(R.layout.item_room_backback_grid, null);
			vh = new ViewHold();
			vh.cion =(TextView) paramView.findViewById(R.id.ItemGiftCion);
			vh.icon = (ImageView) paramView.findViewById(R.id.ItemGiftImage);
			vh.name = (TextView) paramView.findViewById(R.id.ItemGiftName);
			vh.starType = (ImageView) paramView.findViewById(R.id.ItemGiftStar);
			vh.storeCount = (TextView)paramView.findViewById(R.id.ItemIsStoreGiftCount);
			paramView.setTag(vh);
		}else{
			vh = (ViewHold)paramView.getTag();
		}
		Log.i("giftStore", toString() + " getview position " + position);
		GiftStoreInfo info = getItem(position);
		if(info == null){
			return paramView;
		}
		// Gift details are resolved by giftId on first display and cached on the info, so later
		// binds skip the lookup. If the lookup fails, the cell is returned unbound.
		if(info.gifInfo == null){
			info.gifInfo = ModMgr.getRoomMgr().getGiftById(info.giftId);
			if(info.gifInfo == null)
				return paramView;
		}
		GifInfo item = info.gifInfo;
		// A cell is highlighted only when the selection was made on the store page and its gift id
		// matches. A gift picked on a category page never highlights a store cell.
		if((null != parent.selectGift)&&(parent.isUseStore)&&(parent.selectGift.getGiftId() == item.getGiftId())){
			paramView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_room_gift_grid_item_bg));
		}else{
			paramView.setBackgroundDrawable(null);
		}
		String nameS = item.getName();
		// The name is cut at the first underscore, so "rose_big" shows as "rose". Because the test
		// is index > 0, "_rose" is kept whole.
		if(!TextUtils.isEmpty(nameS)){
			int index = nameS.indexOf("_");
			if(index > 0){
				nameS = nameS.substring(0,index);
			}
		}
		vh.name.setText(nameS);
		vh.cion.setText(String.valueOf(item.getCoin()));
		
		// A state of 2 or 1 shows one of two badges, and any other state hides the badge.
		if(2 == item.state ){
			vh.starType.setVisibility(View.VISIBLE);
			vh.starType.setImageResource(R.drawable.ic_gift_nouse);
		}else if(1 == item.state ){
			vh.starType.setVisibility(View.VISIBLE);
			vh.starType.setImageResource(R.drawable.ic_gift_noused);
		}else{
			vh.starType.setVisibility(View.GONE);
		}
		vh.storeCount.setVisibility(View.VISIBLE);
		vh.storeCount.setText(String.valueOf(info.quantity));
		ListImageLoader.getInstance(App.getInstance().getApplicationContext()).displayImage(item.getImageUrl(), vh.icon);
		return paramView;
	}

	private void setImageOnlineRes(ImageView view, final GifInfo item,final View v) {
		if(isOnScroll){
			view.setTag(null);
			view.setImageDrawable(null);
			return ;
		}
		try{
			boolean needLoad = true;
			if(!TextUtils.isEmpty(item.getExtra())){
				Bitmap bimp = BitmapUtils.loadBitmapForView(view, item.getExtra());
				if(bimp != null){
					view.setImageBitmap(bimp);
					needLoad = false;
				}else{
					item.setExtra(null);
				}
			}
			if(needLoad){
				Log.i("gift", "load gift pic " + item.getImageUrl());
				view.setTag(item.getImageUrl());
				PicCacheFacade.requestPic(item.getImageUrl(), new PicLoadListener(){

					@Override
					public void onGetPicFinish(boolean paramBoolean,
							String paramString, String paramString2,
							Object paramObject, Bitmap paramBitmap) {
						if(paramBoolean){
							Log.i("SmallPicCacheMgrImpl", paramString2 + " onGetPicFinish");
							ImageView preview = (ImageView)v.findViewWithTag(paramString);
							item.setExtra(paramString2);
							if(preview != null){
								if(paramBitmap == null){
									paramBitmap = BitmapUtils.loadBitmapForView(preview, paramString2);
								}
								preview.setImageBitmap(paramBitmap);
							}
						}
					}
				});
			}
		}catch(OutOfMemoryError er){
			
		}
	}
	/**
	 * Caches a cell's subviews in the view's tag, so findViewById runs only when a cell is
	 * inflated.
	 */
	class ViewHold {
		ImageView selectBg;
		TextView name;
		ImageView icon;
		TextView cion;
		ImageView starType;
		/**
		 * 存储数量
		 */
		TextView storeCount;
	}

	@Override
	public final GiftStoreInfo getItem(int paramInt) {
		// An out-of-range position yields null, and getView then returns the cell unbound.
		if (paramInt < 0 || paramInt >= this.items.size())
			return null;
		return (GiftStoreInfo) this.items.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final void setItem(List items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		if (this.items == null)
			return 0;
		return this.items.size();
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// Records the clicked position so getView's early return skips it, then resets the counter
		// and redraws so the new highlight shows.
		position = paramInt;
		mCount = 0;
		this.notifyDataSetChanged();
	}
	
	/**
	 * The clicked position, or -1 when none is set.
	 */
	int position = -1;
	public void resetPosition(){
		position = -1;
	}

	@Override
	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, the counter is reset and the grid redrawn so every visible cell is
		// rebound in full.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			isOnScroll = false;
			mCount = 0;
			this.notifyDataSetChanged();
		}else{
			isOnScroll = true;
		}
	}
}
