/*
 * Shows short toasts, optionally with an icon, through one shared custom toast layout. Each public
 * call hands its work to MessageManager's syncRun. Inside it, getCustomViewHolder inflates the
 * layout once and caches it in a static holder, the holder fills in the icon and text, and a new
 * Toast is built around that same root view each time. Because the view is shared, each toast
 * overwrites the text and icon of the one before it.
 */
package cn.zenrevik.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.live.R;

public class ToastUtils {
	/**
	 * Created lazily on the first call with a non-null context and kept from then on; the shown
	 * code never clears or rebuilds it.
	 */
	private static ViewHolder customToastView = null;

	/**
	 * Synchronized so that two first calls cannot both inflate a layout. The inflater comes from
	 * the application context. Null is returned only for a null context; otherwise the cached
	 * holder is returned.
	 */
	synchronized static ViewHolder getCustomViewHolder(Context context) {
		if (context == null)
			return null;
		if (customToastView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast_custom, null);
			customToastView = new ViewHolder();
			customToastView.rootView = layout;
			customToastView.iconView = (ImageView) layout
					.findViewById(R.id.custom_toast_iv);
			customToastView.tvMessage = (TextView) layout
					.findViewById(R.id.custom_toast_msg);
		}
		return customToastView;
	}

	
	
	public static void showIconToast(final Context context,
			final String message, final Drawable icon) {
		MessageManager.getInstance().syncRun(new Runner() {
			@Override
			public void call() {
				ViewHolder holder = getCustomViewHolder(context);
				if (holder != null) {
					holder.buildIconMessage(icon, message);
					holder.showCustormToast(context);
				} else {
					Toast toast = Toast.makeText(context, message,
							Toast.LENGTH_SHORT);
					LinearLayout toastLV = (LinearLayout) toast.getView();
					ImageView image = new ImageView(context);
					image.setImageDrawable(icon);
					toastLV.addView(image, 0);
					toast.show();
					
				}
			}
		});
	}
	
	public static void showToast(final Context context, final String message) {
		MessageManager.getInstance().syncRun(new Runner() {
			@Override
			public void call() {
				ViewHolder holder = getCustomViewHolder(context);
				if (holder != null) {
					holder.buildMessage(message);
					holder.showCustormToast(context);
				} else {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}			
			}
		});
		
	}

	static class ViewHolder {
		View rootView;
		ImageView iconView;
		TextView tvMessage;

		public void buildIconMessage(Drawable bitmap, final String message) {
			if (tvMessage != null) {
				iconView.setImageDrawable(bitmap);			
				// A null drawable hides the icon with GONE so the text takes its space; any other
				// drawable is shown.
				int visibility = bitmap == null ? View.GONE : View.VISIBLE;
				iconView.setVisibility(visibility);
				tvMessage.setText(message);
			}
		}
		
		public void buildMessage(final String message) {
			if (tvMessage != null) {
				iconView.setImageDrawable(null);			
				int visibility = View.GONE;
				iconView.setVisibility(visibility);
				tvMessage.setText(message);
			}
		}
		
		public void showCustormToast(Context context) {
			if (context != null && rootView != null) {
				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(rootView);
				toast.show();
			}
		}

	}
	
}
