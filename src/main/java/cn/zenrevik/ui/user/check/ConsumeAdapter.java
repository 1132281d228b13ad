/*
 * Turns a list of ConsumeInfo records into rows of the lrc_consume_item layout for a ListView.
 * Each row's four TextViews are looked up once, kept in a ValueHold stored as the row's tag, and
 * reused when the row is recycled. The item list is held by reference, so ConsumeFragment fills
 * and swaps it and then calls notifyDataSetChanged to redraw. The scroll callbacks are empty.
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

import cn.zenrevik.base.bean.ConsumeInfo;
import cn.zenrevik.live.R;

import java.util.ArrayList;

/**
 * 
 * 消费记录的适配器
 * 
 * 
 */
public class ConsumeAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Raw list whose elements getView casts to ConsumeInfo; an element of any other type throws
	 * ClassCastException when its row is drawn.
	 */
	ArrayList mItems = null;
	private LayoutInflater mInflater;
	Context context = null;

	/**
	 * Keeps the caller's list without copying it, so later changes to that list reach the adapter
	 * directly.
	 */
	public ConsumeAdapter(ArrayList item, Context context) {
		mItems = item;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the shared list itself, so the caller's list is emptied too; throws
	 * NullPointerException if no list is set.
	 */
	public void clearAudienceItem() {
		mItems.clear();
	}

	public int getCount() {
		// A null list counts as zero rows.
		return (mItems != null ? mItems.size() : 0);
	}

	public Object getItem(int position) {
		// A position at or past the size gives null, but a negative position still reaches get and
		// throws.
		if (mItems == null || position >= mItems.size()) {
			return null;
		}
		return mItems.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids change when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ValueHold holder = null;
		// Only a new row is inflated and searched with findViewById; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lrc_consume_item, null);
			holder = new ValueHold();
			holder.toUser = (TextView) convertView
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

		// Unlike getItem, nothing is checked here, so this relies on the ListView asking only for
		// positions below getCount.
		ConsumeInfo audiInfo = (ConsumeInfo) mItems.get(position);
		String col1 = audiInfo.getConsumeText1();
		String col3 = audiInfo.getConsumeText3();
		String col4 = audiInfo.getConsumeText4();
		String col2 = audiInfo.getConsumeText2();
		String col5 = audiInfo.getConsumeText5();

		// Each field is written with its text when non-empty, and cleared otherwise.
		if (!TextUtils.isEmpty(col1)) {
			holder.toUser.setText(col1);
		} else {
			holder.toUser.setText("");
		}
		// Only col3 is tested; col5 is appended after "X", so "Rose" and "3" give "RoseX3".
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
		if (!TextUtils.isEmpty(col2)) {
			// The amount gets a fixed unit suffix, so "20" shows as "20秀币".
			holder.xbCoin.setText(col2 + "秀币");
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
	 * Replaces the list reference only, and the caller must call notifyDataSetChanged for rows to
	 * change.
	 */
	public void setItems(ArrayList audienceItems) {
		this.mItems = audienceItems;

	}

	static class ValueHold {
		TextView giftName;
		TextView sendTime;
		TextView toUser;
		TextView xbCoin;
		int position = -1;
	}
}
