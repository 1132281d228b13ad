/*
 * Builds the hall list out of pieces. setData clears them, adds the slideshow banner, then has
 * initCommItem add singers two per row: the first five rows are recommendation rows and the rest
 * are regular rows up to the current page. loadMore raises the page and runs the build again, so
 * the range grows by twenty singers per call. Each piece receives this adapter.
 */
package cn.zenrevik.ui.hall.adapter;

import android.content.Context;
import android.view.View;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.ListImageLoader;

import java.util.ArrayList;

public class HallListAdapter extends PiecesAdapter {

	public static final int TYPE_MUSIC_ITEM_NEW = 2;
	public static final int TYPE_MUSIC_ITEM_ONE = 3;
	public static final int TYPE_MUSIC_ITEM_TWO = 4;
	public static final int TYPE_MUSIC_ITEM_THREE = 5;
	public static final int TYPE_MUSIC_TIME_TWO_RECOMMEND = 6;

	private ArrayList mData;

	protected Context mContext;

	private int currentPage = 1;

	private ListImageLoader imageLoader;

	private static final int PAGE_CUNT = 20;

	/**
	 * This is the exclusive index where the singer rows stop, recomputed on each initCommItem
	 * call.
	 */
	private int end = 19;

	private OnSingerClickListener mClickListener = null;

	public HallListAdapter(Context context, ListImageLoader imageloader) {
		mContext = context;
		imageLoader = imageloader;
	}

	private void initCommItem(ArrayList data) {
		// The end is capped at the list size: page 1 of 50 singers gives 20, and page 3 gives 50.
		// mData must be non-null here.
		end = currentPage * PAGE_CUNT >= mData.size() ? mData.size()
				: currentPage * PAGE_CUNT;
		int i = 0;
		int j = 0;
		// These five rows are built whatever the end is. With 3 singers, pair 0-1 is added; at
		// index 3 the get throws, which leaves singer 2 alone as a one-singer row, and the later
		// rows stay empty and are skipped.
		for (j = 0; j < 5; j++) {
			ArrayList two = new ArrayList();
			try {
				two.add((Singer) data.get(i));
				two.add((Singer) data.get(i + 1));
			} catch (Exception e) {
			}
			if (two.size() > 0) {
				addAdapter(
						i,
						new SingerAdapter(this,
								TYPE_MUSIC_TIME_TWO_RECOMMEND, two, mContext,
								imageLoader, i));
			}
			i += 2;
		}
		// Regular rows start at index 10 and stop at the end, for example pairs 10-11 through
		// 18-19 on page 1.
		for (; i < end; i += 2) {
			ArrayList two = new ArrayList();
			try {
				two.add((Singer) data.get(i));
				two.add((Singer) data.get(i + 1));
			} catch (Exception e) {
			}
			if (two.size() > 0) {
				addAdapter(
						i,
						new SingerAdapter(this, TYPE_MUSIC_ITEM_TWO, two,
								mContext, imageLoader, i));
			}
		}
	}

	public OnSingerClickListener getOnSingerClickListener() {
		return mClickListener;
	}

	/**
	 * ListView needs every view type the pieces report to be below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 20;
	}

	boolean isScrolling = false;

	public boolean isScrolling() {
		return isScrolling;
	}

	public void loadMore() {
		currentPage++;
		initCommItem(mData);
	}

	public void setData(ArrayList data) {
		mData = data;
		clearPieces();
		// The banner of focus pictures heads the list.
		addAdapter(-1, new AdvertisementAdapter(this, 0, null, mContext, imageLoader));
		currentPage = 1;
		initCommItem(mData);
	}

	public void setOnSingerClickListener(OnSingerClickListener listener) {
		mClickListener = listener;
	}

	public void setScrolling(boolean isScrolling) {
		this.isScrolling = isScrolling;
	}

	/**
	 * 歌手条目的点击回调
	 */
	public interface OnSingerClickListener {
		public void onItemClick(Singer singer, View v);
	}
}
