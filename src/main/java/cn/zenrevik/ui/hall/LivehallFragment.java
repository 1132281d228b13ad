/*
 * Hosts the live hall list. Every view creation inflates the list layout and hands it to a new
 * MainController, which fills it using a new ListImageLoader. onDestroyView releases both objects
 * and nulls the fields, so onDestroy releases only what is still set.
 */
package cn.zenrevik.ui.hall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.fragment.BaseFragment;

public class LivehallFragment extends BaseFragment {
	private ListImageLoader imageLoader;
	private View mContentView = null;
	private MainController mainController = null;

	/**
	 * Nothing is refreshed when the fragment resumes.
	 */
	@Override
	public void Resume() {
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mContentView = inflater.inflate(R.layout.liveroomlist, container,
				false);
		// A new loader and controller are built each time the view is created. They are released
		// in onDestroyView, with onDestroy covering any that remain.
		imageLoader = new ListImageLoader(this.getActivity());
		mainController = new MainController(this.getActivity(), imageLoader);
		mainController.createView(mContentView);
		return mContentView;
	}

	@Override
	public void onDestroy() {
		if (mainController != null) {
			mainController.release();
		}
		if (imageLoader != null) {
			imageLoader.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (mainController != null) {
			mainController.release();
			// Clearing the field keeps onDestroy from releasing the same controller a second time.
			mainController = null;
		}
		if (imageLoader != null) {
			imageLoader.shutdown();
			imageLoader = null;
		}
		super.onDestroyView();
	}
}
