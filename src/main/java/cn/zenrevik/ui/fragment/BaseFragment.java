/*
 * Hosts a fragment inside a swipe-back layout and turns Android's pause/resume callbacks into the
 * Pause and Resume hooks, guarded by FragmentControl's stack. Resume runs only while this fragment
 * is on top of that stack, and a bActive flag keeps each hook from firing twice in a row. When the
 * skin flag is set before the view exists, onViewCreated wraps the content in a skin layout. For
 * fragments shown as sub fragments, it also reserves a bottom margin.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;
import cn.zenrevik.base.uilib.swipeback.app.SwipeBackFragment;
import cn.zenrevik.live.R;
import cn.zenrevik.ui.fragment.FragmentControl.FragType;

public class BaseFragment extends SwipeBackFragment{
    final static String Tag = "BaseFragment";
    protected boolean bSpecialLayer = false;

    public BaseFragment() {

    }

    /**
     * Set by FragmentControl.showFragment before the fragment is added, so it is already known
     * when onViewCreated runs.
     */
    FragType fType = FragType.Type_Sub_Flag;

    /**
     * True between a Resume call and the next Pause call; only onPause and onResume change it.
     */
    boolean bActive = false;


    /**
     * Does nothing unless this fragment is the top of FragmentControl's stack, so closing a
     * covered fragment cannot pop whatever lies above it.
     */
    public void close() {
        if(FragmentControl.getInstance().getTopFragment()==this){
            FragmentControl.getInstance().closeFragment();
        }
    }

    public FragType getFragType() {
        return fType;
    }

    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Called by FragmentControl.onKeyDown for the top fragment; returning false leaves the key
     * unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Final so subclasses hook Pause instead; FragmentControl.pushFragment also calls this
     * directly on the fragment being covered.
     */
    public final void onPause() {
        super.onPause();
        if (bActive) {
            bActive = false;
            Pause();
        }
    }

    public final void onResume() {
        super.onResume();
        // Special-layer fragments switch the sliding menu's above touch mode and turn swipe-back
        // on each time they resume.
        if (bSpecialLayer){
            FragmentControl.getInstance().getMenu()
                    .setTouchModeAbove(1);
            setSwipeBackEnable(true);
        }
        // The top check holds for a newly shown fragment because showFragment pushes it before
        // committing the transaction; popFragment calls onResume on the fragment it exposes.
        if (!bActive
                && FragmentControl.getInstance().getTopFragment() == this) {
            bActive = true;
            Resume();
        }
    }

    public void Pause() {

    }

    public void Resume() {

    }

    public void setFragType(FragType fType) {
        this.fType = fType;
    }

    /**
     * Must be called before the view is created, because onViewCreated reads the flag.
     */
    void setHasSkin(boolean bSpecialLayer){
        this.bSpecialLayer = bSpecialLayer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(!bSpecialLayer){
            bSpecialLayer = false;
        }else{
        if(bSpecialLayer){
            super.onViewCreated(view, savedInstanceState);
            // wrap the original content in the skin container layout
            ViewGroup contentParent = (ViewGroup) LayoutInflater.from(
                    getActivity()).inflate(R.layout.main_skin, null);
            // Moves the swipe-back layout's first child into the inflated skin layout, then
            // installs that skin layout as the swipe-back content.
            SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
            ViewGroup originalContainer = (ViewGroup) swipeBackLayout.getChildAt(0);
            swipeBackLayout.removeView(originalContainer);
            contentParent.addView(originalContainer);
            swipeBackLayout.setContentView(contentParent);
            swipeBackLayout.addView(contentParent);
        // Only sub fragments get the margin, and only when the moved container has RelativeLayout
        // params; for example 50 dp at density 2.0 becomes 100 px.
        if(fType == FragType.Type_Sub_Flag){
                     ViewGroup.LayoutParams param = originalContainer.getLayoutParams(); 
                     if(param instanceof RelativeLayout.LayoutParams){
                         ((RelativeLayout.LayoutParams) param).bottomMargin = DensityUtils.dip2px(view.getContext(), BOTTOMHEIGHT);
                     }
                 }
            }
        }
    }
    
    /**
     * In dp; converted per device in onViewCreated.
     */
    final int BOTTOMHEIGHT = 50;
}
