/*
 * An ImageView that loads its image by drawable resource name, either as one plain image or as a
 * state set built from four name-suffixed variants. Names come from two styled attributes at
 * inflation, or later from setBkImage and setStatusImage. When both attributes are set, the plain
 * name wins. onDraw reports the view's first draw to a listener one time only.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

public class KwImageView extends ImageView {

	private OnFirstDrawListener firstDrawListener;// view第一次绘制时的监听器
	/**
	 * Cleared on the first onDraw, so a listener set after that first draw is never called.
	 */
	private boolean firstDrawPending = true;

	public KwImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 is read as the state image name and index 1 as the plain image name. These
		// positions follow the attribute order in the styleable.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KwImageView);

		// 获取uiid的属性值
		String stateImageName = typedArray.getString(0);
		String imageName = typedArray.getString(1);

		// The strings have already been copied out, and the TypedArray must not be used after it
		// is recycled.
		typedArray.recycle();

		Resources resources = context.getResources();
		if (null != resources) {
			if (!TextUtils.isEmpty(imageName)) {

				Drawable drawable = null;
				// getIdentifier returns 0 when the app package has no drawable with that name. In
				// that case no load is tried and the image stays as it was.
				int drawableId = resources.getIdentifier(imageName, "drawable", context.getPackageName());
				if (0 != drawableId) {
					try {
						drawable = this.getResources().getDrawable(drawableId);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (null != drawable) {
					super.setImageDrawable(drawable);
				}

			} else if (!TextUtils.isEmpty(stateImageName)) {

				// Example: the state name "btn_play" looks up btn_play_normal, btn_play_pressed,
				// btn_play_disabled and btn_play_selected. A variant that is not found gets id 0.
				String normal = stateImageName + "_normal";
				String pressed = stateImageName + "_pressed";
				String disabled = stateImageName + "_disabled";
				String selected = stateImageName + "_selected";

				int[] drawableIdList = { resources.getIdentifier(normal, "drawable", context.getPackageName()),
						resources.getIdentifier(pressed, "drawable", context.getPackageName()),
						resources.getIdentifier(disabled, "drawable", context.getPackageName()),
						resources.getIdentifier(selected, "drawable", context.getPackageName()), };

				try {
					StateListDrawable stateListDrawable = buildStateDrawable(drawableIdList);
					super.setImageDrawable(stateListDrawable);
				} catch (Throwable e) {
					// A failure while building the state set is printed, and no image is set.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Expects ids in the order normal, pressed, disabled, selected, and both callers pass four. An
	 * id of 0 becomes a null drawable, and an array shorter than 3 returns null.
	 */
	private StateListDrawable buildStateDrawable(int[] drawableIdList) {
		StateListDrawable result = null;
		if (drawableIdList.length < 3) {
			return result;
		}
		result = new StateListDrawable();

		Drawable normalDrawable = drawableIdList[0] == 0 ? null : this.getResources().getDrawable(drawableIdList[0]);
		Drawable pressedDrawable = drawableIdList[1] == 0 ? null : this.getResources().getDrawable(drawableIdList[1]);
		Drawable disabledDrawable = drawableIdList[2] == 0 ? null : this.getResources().getDrawable(drawableIdList[2]);
		Drawable selectedDrawable = drawableIdList[3] == 0 ? null : this.getResources().getDrawable(drawableIdList[3]);

		// StateListDrawable uses the first entry whose states all match the view's current states.
		// For this reason the pressed entries go first and the catch-all entry goes last.
		result.addState(View.PRESSED_FOCUSED_STATE_SET, pressedDrawable);
		result.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
		result.addState(View.PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET, pressedDrawable);
		result.addState(View.PRESSED_FOCUSED_SELECTED_STATE_SET, pressedDrawable);
		// Selected is placed before enabled, so a view that is selected and enabled but not
		// pressed shows the selected image.
		if (null != selectedDrawable) {
			result.addState(View.SELECTED_STATE_SET, selectedDrawable);
		}
		// Example: a view that is enabled but neither pressed nor selected ends up here and shows
		// the normal image.
		result.addState(View.ENABLED_STATE_SET, normalDrawable);
		if (null != disabledDrawable) {
			// EMPTY_STATE_SET matches any state. Placed last, it catches what no entry above
			// matched, such as a view that is not enabled.
			result.addState(View.EMPTY_STATE_SET, disabledDrawable);
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (firstDrawPending) {
			firstDrawPending = false;
			if (null != firstDrawListener) {
				firstDrawListener.onFirstDraw();
			}
		}
	}


	// 按资源名加载背景图
	public void setBkImage(String imageName) {

		if (TextUtils.isEmpty(imageName))
			return;

		// The name is resolved against the MainActivity instance rather than the view's own
		// context. The call does nothing while there is no instance.
		Context context = MainActivity.getInstance();
		if (null == context)
			return;

		Resources resources = context.getResources();
		if (null != resources) {
			Drawable drawable = null;
			int drawableId = resources.getIdentifier(imageName, "drawable", context.getPackageName());
			if (0 != drawableId) {
				try {
					drawable = this.getResources().getDrawable(drawableId);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (null != drawable) {
				super.setImageDrawable(drawable);
			}
		}

	}

	public void setFirstDrawListener(OnFirstDrawListener listener) {
		firstDrawListener = listener;
	}

	public void setStatusImage(String stateImage, Context context) {
		// Both arguments are asserted before use. The state set is then built exactly as in the
		// constructor, but a failure goes to Assertions.reportError instead of being printed.
		Assertions.assertTrue(!(TextUtils.isEmpty(stateImage)));
		Assertions.assertTrue(null != context);
		String normal = stateImage + "_normal";
		String pressed = stateImage + "_pressed";
		String disabled = stateImage + "_disabled";
		String selected = stateImage + "_selected";

		Resources resources = context.getResources();
		int[] drawableIdList = { resources.getIdentifier(normal, "drawable", context.getPackageName()),
				resources.getIdentifier(pressed, "drawable", context.getPackageName()),
				resources.getIdentifier(disabled, "drawable", context.getPackageName()),
				resources.getIdentifier(selected, "drawable", context.getPackageName()), };

		try {
			StateListDrawable stateListDrawable = buildStateDrawable(drawableIdList);
			super.setImageDrawable(stateListDrawable);
		} catch (Throwable e) {
			Assertions.reportError(e);
		}

	}
}
