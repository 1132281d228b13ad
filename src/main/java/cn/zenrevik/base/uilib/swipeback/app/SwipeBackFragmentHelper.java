package cn.zenrevik.base.uilib.swipeback.app;

import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;
import cn.zenrevik.live.R;

public class SwipeBackFragmentHelper {   
    
    private SwipeBackFragment mFragment;
    private SwipeBackLayout mSwipeBackLayout;
    
    public SwipeBackFragmentHelper(SwipeBackFragment fragment) {
        mFragment = fragment;
    }
    
    /**
     * Finds a view that was identified by the id attribute from the fragment's
     * root view. Returns null if the view is not found.
     * 
     * @param id the R.id of the desired view
     * @return the view in the fragment or null if not found
     */
    public View findViewById(int id) {
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }
    
    /**
     * Get the SwipeBackLayout that wraps the fragment's root view.
     * 
     * @return the SwipeBackLayout of the fragment, or null before it is created
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
    
    public void onFragmentCreateView() {
        LayoutInflater inflater = LayoutInflater.from(mFragment.getActivity());
        // layout resource whose root is the SwipeBackLayout
        mSwipeBackLayout = (SwipeBackLayout) inflater.inflate(R.layout.layout_swipeback_fragment, null);
        mSwipeBackLayout.attachToFragment(mFragment);
    }
}
