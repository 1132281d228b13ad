/*
 * Adapter for song lists that draws every row in one of two layouts chosen by type: REQUEST_SONG
 * rows show only "name-singer", and SELECT_SONG rows also show the fan name, an HH:mm time and a
 * status text. getView routes each row by type, and getItemViewType reports the same type so the
 * list view only hands back recycled views of the matching layout. Selected rows cache their
 * TextViews in a SelectViewHold stored as the view's tag, while requested rows look theirs up on
 * each call.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.live.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SelectSongAdapter extends BaseAdapter
{
	ArrayList mItems = null;
	Context context = null;
	public static final int SELECT_SONG = 0;
	public static final int REQUEST_SONG = 1;
	/**
	 * Must stay 0 or 1, below the count from getViewTypeCount; it applies to all rows at once.
	 */
	private int type = REQUEST_SONG;

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	private LayoutInflater mInflater;

	public SelectSongAdapter(ArrayList items, Context context)
	{
		mItems = items;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	private View getRequestSongView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.requested_song_list, null);
		}
		TextView songName = (TextView) convertView.findViewById(R.id.item_requested_song_name);
		Song mSong = (Song) mItems.get(position);
		// A song "A" with singer "B" shows as "A-B", and with no singer just "A".
		String showName = mSong.songName + "";
		if (!TextUtils.isEmpty(mSong.singer))
		{
			showName += "-" + mSong.singer;
		}
		songName.setText(showName);
		return convertView;
	}

	private View getSelectSongView(int position, View convertView,
			ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.selected_song_item, null);
			SelectViewHold item = new SelectViewHold();
			item.fansName = (TextView) convertView
					.findViewById(R.id.item_selected_song_fans_name);
			item.songName = (TextView) convertView
					.findViewById(R.id.item_requested_song_name);
			item.stutas = (TextView) convertView
					.findViewById(R.id.item_selected_song_status_name);
			item.time = (TextView) convertView
					.findViewById(R.id.item_selected_song_time);
			convertView.setTag(item);
		}

		SelectViewHold item = (SelectViewHold) convertView.getTag();
		Song mSong = (Song) mItems.get(position);
		String showName = mSong.songName + "";
		if (!TextUtils.isEmpty(mSong.singer))
		{
			showName += "-" + mSong.singer;
		}

		item.songName.setText(showName);
		item.fansName.setText(mSong.fansName);

		// A timestamp of 0 counts as unknown and shows "--:--"; other values are epoch
		// milliseconds shown as local hours and minutes.
		if (mSong.timestamp != 0)
		{
			SimpleDateFormat format = new SimpleDateFormat("HH:mm",
					Locale.CHINA);
			item.time.setText(format.format(new Date(mSong.timestamp)));
		} else
		{
			item.time.setText("--:--");
		}
		// Status "3" shows rejected, "2" shows agreed, and any other value, including null, shows
		// not handled.
		if ("3".equals(mSong.status))
		{
			item.stutas.setText("已拒绝");
		} else if ("2".equals(mSong.status))
		{
			item.stutas.setText("已同意");
		} else
		{
			item.stutas.setText("未操作");
		}
		return convertView;
	}

	/**
	 * Only swaps the list reference; rows are redrawn once notifyDataSetChanged is called.
	 */
	public void setItems(ArrayList list)
	{
		mItems = list;
	}

	public int getCount()
	{
		return mItems != null ? mItems.size() : 0;
	}

	public Object getItem(int i)
	{
		// Returns null rather than throwing when there is no list or the index is past the end.
		return mItems != null && i < mItems.size() ? mItems.get(i) : null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	};

	@Override
	public int getItemViewType(int position)
	{
		return type;
	};

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (type == SELECT_SONG)
		{
			return getSelectSongView(position, convertView, parent);
		} else
		{
			return getRequestSongView(position, convertView, parent);

		}
	}
}
