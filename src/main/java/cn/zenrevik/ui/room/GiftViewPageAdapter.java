/*
 * Builds the pages of a gift picker. There is one grid page per gift category from the room
 * manager's show data, followed by a final page for the user's gift store. Every grid sends clicks
 * through myListener. It passes each click to the outer listener and then records the selected
 * gift and whether it came from the store, in fields the store grid reads when it highlights
 * cells. Page views are built once in the constructor and reused: instantiateItem adds one to the
 * container and destroyItem removes it while keeping it in the list.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.utils.CollectionUtils;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GiftViewPageAdapter extends PagerAdapter implements OnPageChangeListener{

	private Context context;
	private ArrayList<View> pageViews;
	public GiftStoreGridViewAdapter giftStoreAdapter;
	public GiftViewPageAdapter(Context context,OnItemClickListener clickListener){
		this.clickListener = clickListener;
		this.context = context;
		// If there is no show data, pageViews stays null, getCount returns 0 and no store page is
		// added.
		HashMap<Integer, List<GifInfo>> allShowData = ModMgr.getRoomMgr().getGiftShowData();
		if(allShowData != null){
			pageViews = new ArrayList<View>();
			Object[] keys = allShowData.keySet().toArray();
			// Keys are sorted so the pages follow ascending category key order, not HashMap order.
			Arrays.sort(keys);
			for (int i = 0; i < keys.length; i++) { 
				if(-101 == (Integer)keys[i])
					continue;
				List<GifInfo> data = allShowData.get(keys[i]);
				if(CollectionUtils.isEmpty(data))
					continue;
				View view = (View) LayoutInflater.from(this.context).inflate(
						R.layout.view_viewpager_gift_grid, null);
				GridView grid = (GridView) view.findViewById(R.id.gift_show_grid);
				GiftGridViewAdapter adapt = new GiftGridViewAdapter(this.context, (ArrayList<GifInfo>)allShowData.get(keys[i]),this);
				grid.setAdapter(adapt);
				grid.setOnScrollListener(adapt);
				// Clicks go through myListener rather than straight to the outer listener, so the
				// selection fields are updated too.
				grid.setOnItemClickListener(myListener);
				pageViews.add(view);
			} 
			AddGiftStoreView();
		}
	}
	
	private void AddGiftStoreView(){
		View view = (View) LayoutInflater.from(this.context).inflate(
				R.layout.view_viewpager_gift_grid, null);
		GridView grid = (GridView) view.findViewById(R.id.gift_show_grid);
		// The store page is always added last, after every category page.
		giftStoreAdapter = new GiftStoreGridViewAdapter(this.context, ModMgr.getUserMgr().getGiftStore(),this);
		grid.setAdapter(giftStoreAdapter);
		grid.setOnScrollListener(giftStoreAdapter);
		grid.setOnItemClickListener(myListener);
		pageViews.add(view);
	}
	
	AdapterView.OnItemClickListener clickListener; 
	
	/**
	 * The outer listener runs before selectGift and isUseStore change, so it still sees the
	 * previous selection. A store cell whose gift details have not been resolved by getView yet
	 * gives a null selectGift.
	 */
	AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(clickListener != null){
				clickListener.onItemClick(parent, view, position, id);
			}
			if((parent.getAdapter() instanceof GiftGridViewAdapter)){
				GiftGridViewAdapter g = (GiftGridViewAdapter) parent.getAdapter();
				selectGift = g.getItem(position);
				isUseStore = false;
				g.onItemClick(parent, view, position, id);
			}else if((parent.getAdapter() instanceof GiftStoreGridViewAdapter)){
				GiftStoreGridViewAdapter g = (GiftStoreGridViewAdapter) parent.getAdapter();
				GiftStoreInfo info = g.getItem(position);
				if(info != null)
					selectGift = info.gifInfo;
				else
					selectGift = null;
				isUseStore = true;
				g.onItemClick(parent, view, position, id);
			}else{
				selectGift = null;
				isUseStore = false;
			}
		}
	};
	/**
	 * Shared selection state that the grid adapters read when they draw highlights.
	 */
	public GifInfo selectGift = null;
	public boolean isUseStore = false;
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in pageViews, so instantiateItem can add the same view again later.
		container.removeView((View) pageViews.get(position));

	}

	@Override
	public int getCount() {
		if(null == pageViews){
			return 0;
		}else{
			return pageViews.size();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = (View) pageViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its view, as returned by instantiateItem.
		return arg0 == arg1;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Redraws the newly shown grid so its highlight reflects any selection made on another
		// page.
		View v = (View) pageViews.get(position);
		GridView grid = (GridView) v.findViewById(R.id.gift_show_grid);
		BaseAdapter adapt = (BaseAdapter) grid.getAdapter();
		adapt.notifyDataSetChanged();
	}
}
