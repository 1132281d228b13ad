/*
 * Turns a list of MoneyInfo records into rows of the unified_money_item layout for MoneyFragment's
 * list. Each row's four TextViews are cached in a ValueHold kept as the row's tag and reused on
 * recycling. The list is held by reference, so the fragment appends to it and calls
 * notifyDataSetChanged.
 */
package cn.zenrevik.ui.user.check;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.MoneyInfo;
import cn.zenrevik.live.R;

import java.util.ArrayList;

/**
 * 
 * 充值记录的适配器
 * 
 * 
 */
public class MoneyAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to MoneyInfo in getView; any other type throws
	 * ClassCastException.
	 */
	ArrayList mItems = null;
	private LayoutInflater mInflater;
	Context context = null;

	/**
	 * Shares the caller's list without copying it.
	 */
	public MoneyAdapter(ArrayList item, Context context) {
		mItems = item;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void clearAudienceItem() {
		// Empties the shared list itself; throws NullPointerException if no list is set.
		mItems.clear();
	}

	public int getCount() {
		return (mItems != null ? mItems.size() : 0);
	}

	public Object getItem(int position) {
		// Positions at or past the size give null; a negative position still throws.
		if (mItems == null || position >= mItems.size()) {
			return null;
		}
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ValueHold holder = null;
		// Only a new row is inflated and searched; a recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.unified_money_item, null);
			holder = new ValueHold();
			holder.topMethod = (TextView) convertView
					.findViewById(R.id.consume_user);
			holder.topMoney = (TextView) convertView
					.findViewById(R.id.consume_name);
			holder.topTime = (TextView) convertView
					.findViewById(R.id.consume_time);
			holder.xbCoin = (TextView) convertView.findViewById(R.id.xb_coin);
			convertView.setTag(holder);
		} else {
			holder = (ValueHold) convertView.getTag();
		}
		holder.position = position;

		// Not bounds-checked, so this relies on the list asking only for positions below getCount.
		MoneyInfo audiInfo = (MoneyInfo) mItems.get(position);
		String col3 = audiInfo.getMoneyText3();
		String col1 = audiInfo.getMoneyText1();
		String col4 = audiInfo.getMoneyText4();
		String col2 = audiInfo.getMoneyText2();
		String col5 = audiInfo.getMoneyText5();

		// Each field is written when its text is non-empty, and cleared otherwise.
		if (!TextUtils.isEmpty(col3)) {
			// Only col3 is tested, and col5 goes in brackets, so "card" and "done" give
			// "card(done)".
			holder.topMethod.setText(col3 + "(" + col5 + ")");
		} else {
			holder.topMethod.setText("");
		}
		if (!TextUtils.isEmpty(col1)) {
			// The amount is wrapped in fixed text, so "50" shows as "充值50元".
			holder.topMoney.setText("充值" + col1 + "元");
		} else {
			holder.topMoney.setText("");
		}
		if (!TextUtils.isEmpty(col4)) {
			holder.topTime.setText(col4);
		} else {
			holder.topTime.setText("");
		}
		if (!TextUtils.isEmpty(col2)) {
			// The amount gets a fixed unit suffix, as in "20秀币".
			holder.xbCoin.setText(col2 + "秀币");
		} else {
			holder.xbCoin.setText("");
		}

		return convertView;
	}

	/**
	 * Swaps the reference only; the caller must notify for rows to change.
	 */
	public void setItems(ArrayList audienceItems) {
		this.mItems = audienceItems;

	}

	static class ValueHold {
		TextView topMethod;
		TextView topMoney;
		TextView topTime;
		TextView xbCoin;
		int position = -1;
	}
}
