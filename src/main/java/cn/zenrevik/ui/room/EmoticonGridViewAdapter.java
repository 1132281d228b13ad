/*
 * Feeds Emoticon entries to a grid, drawing each as the image resource held in its index field, at
 * a fixed 35 dp square. The adapter keeps its own list, filled by copying from the list given to
 * the constructor or to setItem.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.base.bean.Emoticon;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live.R;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * getItems returns this list itself, so changes made through it show on the next refresh.
	 */
	protected ArrayList items = new ArrayList();
	private Context context = null;

	public EmoticonGridViewAdapter(Context context, ArrayList data) {
		this.inflater = LayoutInflater.from(context);
		this.setItem(data);
		this.context = context;
	}

	public final int getCount() {
		return items.size();
	}

	public final Emoticon getItem(int position) {
		if (position >= 0 && position < items.size()) {
			return (Emoticon) this.items.get(position);
		}
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final ArrayList getItems() {
		return items;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater
					.inflate(R.layout.room_emoticon_item, null);
		}

		ImageView iv = (ImageView) convertView
				.findViewById(R.id.emoticon_icon);
		iv.setImageResource(this.getItem(position).index);
		// Size is reset on every bind, converting 35 dp to pixels for the current screen density.
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width = DensityUtils.dip2px(context, 35.0F);
		params.height = DensityUtils.dip2px(context, 35.0F);
		iv.setLayoutParams(params);

		return convertView;
	}

	public final void setItem(List data) {
		// Clears before copying so that repeated calls replace rather than append. Null leaves the
		// list empty, and no refresh is done here.
		this.items.clear();
		if (data != null) {
			this.items.addAll(data);
		}
	}
}
