package cn.zenrevik.ui.hall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;
import java.util.TreeMap;

/**
 * One list made of smaller adapters, shown in the order of their keys. A piece added under a key
 * already used replaces the old one.
 */
public class PiecesAdapter extends BaseAdapter {
	private final TreeMap<Integer, BaseAdapter> pieces = new TreeMap<Integer, BaseAdapter>();

	public void addAdapter(int key, BaseAdapter piece) {
		pieces.put(key, piece);
	}

	public void clearPieces() {
		pieces.clear();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (BaseAdapter piece : pieces.values()) {
			count += piece.getCount();
		}
		return count;
	}

	/** The piece holding the position; position[0] becomes the index inside it. */
	private BaseAdapter pieceAt(int[] position) {
		for (Map.Entry<Integer, BaseAdapter> e : pieces.entrySet()) {
			int n = e.getValue().getCount();
			if (position[0] < n) {
				return e.getValue();
			}
			position[0] -= n;
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public Object getItem(int position) {
		int[] p = { position };
		return pieceAt(p).getItem(p[0]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int[] p = { position };
		return pieceAt(p).getItemViewType(p[0]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] p = { position };
		return pieceAt(p).getView(p[0], convertView, parent);
	}
}
