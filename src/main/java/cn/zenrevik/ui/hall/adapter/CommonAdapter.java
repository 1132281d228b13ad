/*
 * Shows each string of the array as one text row in the recharge item layout, with the type given
 * at construction choosing how the text is formatted.
 */
package cn.zenrevik.ui.hall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.live.R;

public class CommonAdapter extends BaseAdapter {

	private String[] arr;
	private Context context;
	private int type;
	
	public CommonAdapter(String[] arr,Context context,int type){
		this.arr=arr;
		this.context=context;
		this.type = type;
	}
	/**
	 * A null array gives an empty list.
	 */
	@Override
	public int getCount() {
		return arr != null ? arr.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ValueHold vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.kuwo_recharge_itemview, null);
			vh = new ValueHold();
			vh.num=(TextView)convertView.findViewById(R.id.item_num);
			convertView.setTag(vh);
		} else {
			// Reuses the holder that was attached when the row was first inflated.
			vh = (ValueHold) convertView.getTag();
		}
		// Type 0 appends the 元 suffix, so "50" shows as "50元". Types 1 and 2 show the string
		// unchanged, and any other type sets no text.
		switch (type) {
		case 0:
			vh.num.setText(arr[position]+"元");
			break;
		case 1:
			vh.num.setText(arr[position]);
			break;
		case 2:
			vh.num.setText(arr[position]);
		default:
			break;
		}
		return convertView;
	}

	class ValueHold {

		public TextView num;
	}

}
