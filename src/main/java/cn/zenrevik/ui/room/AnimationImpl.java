package cn.zenrevik.ui.room;

import android.view.animation.Animation;

/**
 * Animation listener that does nothing; subclasses override only the callbacks they need.
 */
public abstract class AnimationImpl implements Animation.AnimationListener {
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
