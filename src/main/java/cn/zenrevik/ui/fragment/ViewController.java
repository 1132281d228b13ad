/*
 * Base for view helpers owned by an activity or a fragment; the owner hands over the root view
 * through createView, and pause and resume toggle bRunning.
 */
package cn.zenrevik.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class ViewController {
    protected Activity parentActivity;
    protected Fragment parentFragment;
    protected boolean bRunning;
    protected View rootView;
    
    /**
     * Each constructor sets only one owner; the other stays null.
     */
    protected ViewController(Activity parent){
        parentActivity = parent;
    }
    
    protected ViewController(Fragment f){
        this.parentFragment=f;
    }
    

    public void createView(View root) {
        rootView = root;
    }
    
    public void init(){
    }

    public boolean isRunning() {
        return bRunning;
    }

    public void pause() {
        bRunning = false;
    }

    /**
     * Clears the view and fragment references but leaves parentActivity and bRunning as they are.
     */
    public void release() {
        rootView = null;
        parentFragment = null;
    }

    public void resume() {
        bRunning = true;
    }
}
