package cn.zenrevik.ui.user.utilforlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrevik.ui.hall.PullableListView;

/**
 * The pull-to-refresh list of the bill and chat-history screens: refresh is on, the footer's text
 * may be set, and the header shows the last refresh time.
 */
public class XListView extends PullableListView {
	private String refreshTime;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullRefreshEnable(true);
	}

	public void setXListViewListener(IXListViewListener listener) {
		setPullableListViewListener(listener);
	}

	public void setRefreshFootText(String text) {
		footer.setText(text);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	@Override
	protected void setHeaderHeight(int height) {
		super.setHeaderHeight(height);
		if (refreshTime != null) {
			header.append("\n最后更新: " + refreshTime);
		}
	}

	public interface IXListViewListener extends PullableListViewListener {
	}
}
