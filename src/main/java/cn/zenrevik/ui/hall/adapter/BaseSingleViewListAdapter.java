package cn.zenrevik.ui.hall.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A piece of a PiecesAdapter that shows one row of the given view type.
 */
public abstract class BaseSingleViewListAdapter extends BaseAdapter {
	protected Context mContext;
	private final int viewType;

	public BaseSingleViewListAdapter(BaseAdapter parent, int viewType, List data, Context context) {
		this.viewType = viewType;
		mContext = context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return viewType;
	}
}
