/*
 * Turns a list of PressentInfo records into rows of the intergration_item layout for a ListView.
 * Each row's four TextViews are cached in a ValueHold kept as the row's tag, so recycled rows skip
 * findViewById. The list is held by reference, so the caller fills or swaps it and calls
 * notifyDataSetChanged. The scroll callbacks are empty.
 */
package cn.zenrevik.ui.user.check;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.PressentInfo;
import cn.zenrevik.live.R;

import java.util.ArrayList;

/**
 * 
 * 收益记录的适配器
 * 
 * 
 */
public class PressentAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Raw list whose elements getView casts to PressentInfo; any other type throws
	 * ClassCastException.
	 */
	ArrayList mItems = null;
	private LayoutInflater mInflater;
	Context context = null;

	/**
	 * Keeps the caller's list without copying, so its later changes reach the adapter.
	 */
	public PressentAdapter(ArrayList item, Context context) {
		mItems = item;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void clearAudienceItem() {
		// Empties the shared list itself; throws NullPointerException if no list is set.
		mItems.clear();
	}

	public int getCount() {
		// A null list counts as zero rows.
		return (mItems != null ? mItems.size() : 0);
	}

	public Object getItem(int position) {
		// Positions at or past the size give null; negative ones still reach get and throw.
		if (mItems == null || position >= mItems.size()) {
			return null;
		}
		return mItems.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so it changes when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ValueHold holder = null;
		// Only a new row is inflated and searched; a recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.intergration_item, null);
			holder = new ValueHold();
			holder.fromUser = (TextView) convertView
					.findViewById(R.id.consume_user);
			holder.giftName = (TextView) convertView
					.findViewById(R.id.consume_name);
			holder.sendTime = (TextView) convertView
					.findViewById(R.id.consume_time);
			holder.xbCoin = (TextView) convertView.findViewById(R.id.xb_coin);
			convertView.setTag(holder);
		} else {
			holder = (ValueHold) convertView.getTag();
		}
		holder.position = position;

		// Not bounds-checked, so this relies on the list asking only for positions below getCount.
		PressentInfo audiInfo = (PressentInfo) mItems.get(position);
		String col1 = audiInfo.getPressentText1();
		String col3 = audiInfo.getPressentText3();
		String col4 = audiInfo.getPressentText4();
		String col2 = audiInfo.getPressentText2();
		String col5 = audiInfo.getPressentText5();

		// Each field is written with its text when non-empty, and cleared otherwise.
		if (!TextUtils.isEmpty(col1)) {
			holder.fromUser.setText(col1);
		} else {
			holder.fromUser.setText("");
		}
		// Only col3 is tested; col5 follows "X", so "Rose" and "2" give "RoseX2".
		if (!TextUtils.isEmpty(col3)) {
			holder.giftName.setText(col3 + "X" + col5);
		} else {
			holder.giftName.setText("");
		}
		if (!TextUtils.isEmpty(col4)) {
			holder.sendTime.setText(col4);
		} else {
			holder.sendTime.setText("");
		}
		// The amount gets a fixed unit suffix, so "15" shows as "15酷豆".
		if (!TextUtils.isEmpty(col2)) {
			holder.xbCoin.setText(col2 + "酷豆");
		} else {
			holder.xbCoin.setText("");
		}

		return convertView;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Replaces the reference only; the caller must notify for rows to change.
	 */
	public void setItems(ArrayList audienceItems) {
		this.mItems = audienceItems;

	}

	static class ValueHold {
		TextView giftName;
		TextView sendTime;
		TextView fromUser;
		TextView xbCoin;
		int position = -1;
	}
}
