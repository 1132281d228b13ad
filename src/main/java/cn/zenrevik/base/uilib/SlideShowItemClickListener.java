package cn.zenrevik.base.uilib;

import android.view.View;

import cn.zenrevik.base.bean.FocusPicInfo;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Passes the image URL of the slide at currentIndex, together with the show_from_bottom animation,
 * to JumperUtils.JumpToActivityFragment. The clicked view itself is ignored, so currentIndex must
 * be a valid index into focusPicInfos.
 */
final class SlideShowItemClickListener implements View.OnClickListener {
	final SlideShowView slideShowView;

	SlideShowItemClickListener(SlideShowView view) {
		slideShowView = view;
	}

	@Override
	public final void onClick(View view) {
		FocusPicInfo focusPicInfo = (FocusPicInfo) slideShowView.focusPicInfos.get(slideShowView.currentIndex);
		int id = R.anim.show_from_bottom;
		JumperUtils.JumpToActivityFragment(focusPicInfo.getImageUrl(), id);
	}

}
