/*
 * Receives hall manager callbacks for a SlideShowView, and acts only on focus-picture results. A
 * non-empty list replaces the view's focus info, derives one decoded string per item into
 * imageUrls and rebuilds the slides. A null list with a message shows that message as a toast, and
 * an empty list changes nothing.
 */
package cn.zenrevik.base.uilib;

import cn.zenrevik.base.bean.FocusPicInfo;
import cn.zenrevik.core.observers.IHallMgrObserver;
import cn.zenrevik.mod.hall.HallDefine;

import java.net.URLDecoder;
import java.util.ArrayList;

final class SlideShowHallObserver implements IHallMgrObserver {
	final SlideShowView slideShowView;

	SlideShowHallObserver(SlideShowView view) {
		slideShowView = view;
	}

	@Override
	public final void IHallMgrObserver_onDataLoad(boolean success, String message, ArrayList list) {
	}

	@Override
	public final void IHallMgrObserver_onFail(HallDefine.RequestStatus status) {
	}

	@Override
	public final void IHallMgrObserver_onFocusPic(ArrayList focusPics, String message) {
		if(focusPics != null) {
			int size = focusPics.size();
			if(size > 0) {
				// The list is cleared and refilled, so focusPicInfos and imageUrls keep the same
				// order; the click listener indexes focusPicInfos by the current page.
				if(slideShowView.focusPicInfos != null) slideShowView.focusPicInfos.clear();
				else slideShowView.focusPicInfos = new ArrayList();

				slideShowView.focusPicInfos.addAll(focusPics);
				slideShowView.imageUrls = new String[size];
				int i = 0;
				while(i < size) {
					// The title is used when present, and the target URL otherwise. Both are
					// URL-decoded with the platform default charset, so "%20" and "+" both become
					// a space.
					if(((FocusPicInfo) slideShowView.focusPicInfos.get(i)).getTitle() == null)
						slideShowView.imageUrls[i] = URLDecoder.decode(((FocusPicInfo) slideShowView.focusPicInfos.get(i)).getTargetUrl());
					else slideShowView.imageUrls[i] = URLDecoder.decode(((FocusPicInfo) slideShowView.focusPicInfos.get(i)).getTitle());

					++i;
				}

				// Called only after both focusPicInfos and imageUrls hold the new data.
				SlideShowView.initSlides(slideShowView, slideShowView.context);
				return;
			}
		}
		else if(message != null) ToastUtils2.showToast(message);
	}

}
