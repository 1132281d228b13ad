/*
 * Supplies a single list row holding a slideshow view, which the hall list uses as its head
 * banner. getView hands off to getTypeOneView, which inflates the slideshow layout once and keeps
 * the slideshow in a ViewHolder tag.
 */
package cn.zenrevik.ui.hall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.uilib.SlideShowView;
import cn.zenrevik.live.R;

import java.util.ArrayList;

/**
 * 列表广告
 */
public class AdvertisementAdapter extends BaseAdapter {
	
	private ArrayList items;
	private Context mContext = null;
	
	/**
	 * Keeps the context for inflation and the list that getItem reads. The hall list passes null
	 * for that list.
	 */
	public AdvertisementAdapter(BaseAdapter adapter, int layout,
			ArrayList items, Context context, ListImageLoader loader) {
		mContext = context;
		this.items = items;
	}
	

	private View getTypeOneView(int position, View convertView, ViewGroup parent) {
	    ViewHolder vh;
	    if (convertView == null) {
	        vh = new ViewHolder();
	        convertView = View.inflate(mContext, R.layout.kuwo_music_slidershow, null);
	        vh.slideshowView = (SlideShowView) convertView.findViewById(R.id.slideshowview);
	        convertView.setTag(vh);
        } else{
            // A recycled row is returned as it is, since nothing in the slideshow is rebound per
            // position.
            convertView.getTag();
        }
	    return convertView;
	}

	/**
	 * There is one row no matter how many items the list holds.
	 */
	public int getCount() {
		return 1;
		
	}

	public Singer getItem(int position) {
		// Items must be Singer objects; with a null list every position yields null.
		return items != null ? (Singer) items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getTypeOneView(position, convertView, parent);
	}
	

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public class ViewHolder {

		protected ViewHolder() {
			slideshowView = null;
		}
		
		// 轮播
		public SlideShowView slideshowView;
	}
}
