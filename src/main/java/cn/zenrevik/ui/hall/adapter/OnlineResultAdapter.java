/*
 * Lists singers as rows, each with a square icon fetched through the image loader, a text line, a
 * live or resting status and a level badge. The square size is worked out once in the constructor
 * and applied both to the icon's layout params and to the loader's size limits. Data arrives
 * through setData, and getView binds each row from the Singer at that position.
 */
package cn.zenrevik.ui.hall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.room.EmoticonParser;

import java.util.ArrayList;

/**
 * 直播列表适配器
 */
public class OnlineResultAdapter extends BaseAdapter {

	private ArrayList items;
	private Context mContext;
	private ListImageLoader imageLoader;
	private int width, height;
	private DisplayOptions mvOptions;
	private int listType = -1;

	public OnlineResultAdapter(Context context, ListImageLoader loader,
			int type) {
		this.mContext = context;
		this.imageLoader = loader;
		this.listType = type;
		// The screen width less 12dp, rounded, is split in three. At 1080 pixels and density 3, 12
		// × 3 + 0.5 truncates to 36, giving (1080 − 36) / 3 = 348.
		width = (DeviceInfo.screenWidth - (int) (DeviceInfo.density * 12.0F + 0.5f)) / 3;
		height = width;
		mvOptions = DisplayOptions.createDefault();
		mvOptions.maxWidth = width;
		mvOptions.maxHeight = height;
		mvOptions.memoryCacheEnabled = true;
		mvOptions.loadingScaleType = ImageView.ScaleType.CENTER_CROP;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Singer getItem(int position) {
		return items != null ? (Singer) items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			view = View.inflate(mContext, R.layout.kuwo_onlineresult_item,
					null);
			vh = new ViewHolder();
			vh.nickname = (TextView) view
					.findViewById(R.id.online_result_nickname);
			vh.online_result_now = (TextView) view
					.findViewById(R.id.online_result_now);
			vh.online_result_iv_singerlvl = (ImageView) view
					.findViewById(R.id.online_result_iv_singerlvl);

			vh.icon = (ImageView) view.findViewById(R.id.item_icon);
			// The square size is set only when the row is first inflated; recycled rows already
			// carry it.
			ViewGroup.LayoutParams params = vh.icon.getLayoutParams();
			params.width = width;
			params.height = height;
			vh.icon.setLayoutParams(params);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		Singer item = getItem(position);
		String mvImageUrl = item.getPicUrl();
		// When the value is empty, the text is left untouched.
		if (!TextUtils.isEmpty(mvImageUrl)) {
			vh.nickname.setText(mvImageUrl);
		}

		String type = item.getLanguage();
		// Only the exact string "2" counts as live. Null or any other value shows the resting text
		// in the common color.
		if ("2".equals(type)) {// 直播中
			vh.online_result_now.setTextColor(mContext.getResources()
					.getColor(R.color.online_textcolor_now));
			vh.online_result_now.setText("直播中...");
		} else {
			vh.online_result_now.setTextColor(mContext.getResources().getColor(
					R.color.txt_common));
			vh.online_result_now.setText("休息中...");
		}

		// When none was passed in, a loader is created on first use and reused afterwards.
		if (imageLoader == null) {
			imageLoader = new ListImageLoader(mContext);
		}
		String iconUrl = item.getName();
		imageLoader.displayImage(iconUrl, vh.icon, mvOptions);

		// The resource name is "g" plus the area, so area 5 looks up "g5". If it is not found, the
		// image is cleared.
		int id = EmoticonParser.getInstance().getResId("g" + item.getArea(), mContext, R.drawable.class);
		if (id > 0) {
			Drawable drawable = mContext.getResources().getDrawable(id);
			vh.online_result_iv_singerlvl.setImageDrawable(drawable);
		} else {
			// Clearing on a miss keeps a recycled row from showing the badge of an earlier singer.
			vh.online_result_iv_singerlvl.setImageDrawable(null);
		}

		return view;
	}

	/**
	 * The previous list is emptied before it is replaced, so passing the same list instance leaves
	 * no items. No change notification is sent here.
	 */
	public void setData(ArrayList data) {
		if (items != null) {
			items.clear();
		}
		items = data;
	}

	public class ViewHolder {

		protected ViewHolder() {
			icon = null;
			online_result_iv_singerlvl = null;
			nickname = null;
			online_result_now = null;
		}
		
		public ImageView icon; // 图片
		public ImageView online_result_iv_singerlvl;
		public TextView nickname;
		public TextView online_result_now;
	}

}
