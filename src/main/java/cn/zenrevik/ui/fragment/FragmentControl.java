/*
 * Keeps a list of (tag, fragment) pairs that runs parallel to the support FragmentManager back
 * stack of MainActivity. Every fragment shown through showFragment is added to the container and
 * pushed onto both stacks in one step. The close and navigate methods pop the back stack and then
 * call popFragment with the matching count, so the two stacks stay the same height. pushFragment
 * and popFragment call onPause and onResume on the covered or exposed fragment directly, which
 * drives BaseFragment's Pause and Resume hooks. They also record the visible fragment in AppState.
 * An empty list, or a top tagged MAIN_FRAGMENT, counts as the main layer being shown.
 */
package cn.zenrevik.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.slidingmenu.SlidingMenu;
import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.base.utils.AppState;
import cn.zenrevik.base.utils.DeviceInfo;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;

import java.util.Stack;

public class FragmentControl {

    /**
     * Created eagerly and shared through getInstance; all state lives in this one object.
     */
    private static FragmentControl instance = new FragmentControl();
    static final String Tag = "FragmentControl";
    public static final String NOWPLAY_FRAGMENT = "NowPlayFragment";
    public static final String MAIN_FRAGMENT = "TabFragment";
    /**
     * Raw stack of Pair<String, Fragment>, bottom first; index i matches back stack entry i.
     */
    Stack fragmentStack = new Stack();

    /**
     * Pops every entry from the first one inclusive, then empties the pair list and resets
     * AppState to the main fragment.
     */
    private void clearBackStack() {

        FragmentManager manager = MainActivity.getInstance()
                .getSupportFragmentManager();
        int backNum = manager.getBackStackEntryCount();
        if (backNum > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            popAllFragment();
        }
    }

    public static FragmentControl getInstance() {
        Assertions.check();
        
        return instance;
    }

    /**
     * Empties the pair list before configuring the menu; the menu width comes from init as a fifth
     * of the screen width.
     */
    private void initSlidingMenu(int behindOffset) {
        fragmentStack.clear();
        SlidingMenu menu = getMenu();
        menu.setMode(2);
        menu.setSecondaryMenu(R.layout.activity_second_menu);
        menu.setShadowWidth(50);
        menu.setBehindOffset(behindOffset);// 设置SlidingMenu菜单的宽度
        menu.setFadeDegree(0.35F);
    }

    /**
     * Matches by substring of the entry name, scanning from the bottom, so the lowest matching
     * entry wins; an empty tag matches nothing and returns false.
     */
    private boolean naviMainFragment(String fragtage) {
        
        FragmentManager manager = MainActivity.getInstance()
                .getSupportFragmentManager();
        int backNum = manager.getBackStackEntryCount();
        for (int i = 0; i < backNum; i++) {
            BackStackEntry entry = manager.getBackStackEntryAt(i);
            if (entry == null || TextUtils.isEmpty(fragtage))
                continue;
            if (entry.getName().contains(fragtage)) {
                // Keeps the match and pops everything above it. For example, with 4 entries and a
                // match at i = 1, entries 2 and 3 are popped and popFragment(4 - 1 - 1) removes 2
                // pairs.
                if (i < backNum - 1) {
                    manager.popBackStack(manager.getBackStackEntryAt(i + 1)
                            .getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    popFragment(fragmentStack.size() - i - 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only if something was popped; with 0 or 1 entries nothing is closed, so the
     * bottom fragment always stays.
     */
    public boolean closeFragment() {
        KuwoLog.logDebug(Tag, "closeFragment ");
        try {
            boolean hasClose = false;
            FragmentManager manager = MainActivity.getInstance()
                    .getSupportFragmentManager();
            int backNum = manager.getBackStackEntryCount();
            if (backNum > 1) {// 至少有2个以上的fragment才可以关闭back后的Fragment
                manager.popBackStack(
                        manager.getBackStackEntryAt(backNum - 1).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                popFragment(1);
                hasClose = true;
            }
            return hasClose;
        } catch (Exception e) {
            KuwoLog.logError(Tag, "closeFragment error!");
            return false;
        }

    }

    /**
     * Unlike naviMainFragment, this pops the matching entry too. With 4 entries and a match at i =
     * 1, three entries go and popFragment(4 - 1) removes 3 pairs.
     */
    public boolean closeFragmentUp(String tag) {
        KuwoLog.logDebug(Tag, "closefragmentinclude to: " + tag);
        try {
            FragmentManager manager = MainActivity.getInstance()
                    .getSupportFragmentManager();
            int backNum = manager.getBackStackEntryCount();
            for (int i = 0; i < backNum; i++) {
                BackStackEntry entry = manager.getBackStackEntryAt(i);
                if (entry == null || TextUtils.isEmpty(tag)) {
                    continue;
                }
                if (entry.getName().contains(tag)) {
                    // If the match is the top entry, nothing is popped, yet the method still
                    // returns true.
                    if (i < backNum - 1) {
                        manager.popBackStack(manager.getBackStackEntryAt(i)
                                .getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        popFragment(fragmentStack.size() - i);
                    }
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            KuwoLog.logWarn(Tag, "closefragmentinclude to: " + tag + "error!");
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public Fragment getFragment(String fragtag) {
        for (int i = 0; i < fragmentStack.size(); i++) {
            Pair<String, Fragment> p = (Pair<String, Fragment>) fragmentStack
                    .get(i);
            if (p.first.equals(fragtag)) {
                return p.second;
            }
        }
        return null;
    }

    public SlidingMenu getMenu() {
        return MainActivity.getInstance().getSlidingMenu();
    }

    @SuppressWarnings("unchecked")
    public Fragment getTopFragment() {
        if (fragmentStack.size() > 0) {
            return ((Pair<String, Fragment>) fragmentStack.get(fragmentStack
                    .size() - 1)).second;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public String getTopFragmentName() {
        // An empty list reports MAIN_FRAGMENT, which makes isMainLayerShow true.
        if (fragmentStack.size() > 0) {
            return ((Pair<String, Fragment>) fragmentStack.get(fragmentStack
                    .size() - 1)).first;
        } else {
            return MAIN_FRAGMENT;
        }
    }

    /**
     * Asking for more pops than there are pairs only logs an error for each missing one. After
     * popping, the exposed top fragment gets onResume; BaseFragment resumes it because it is now
     * the top.
     */
    void popFragment(int pop_count) {
        for (int i = 0; i < pop_count; i++) {
            if (fragmentStack.size() > 0) {
                KuwoLog.logDebug(Tag,
                        "pop fragment:"
                                + ((Pair<String, Fragment>) fragmentStack.pop()).first);
            } else {
                KuwoLog.logError(Tag, "pop fragment error");
            }
        }

        if (isMainLayerShow()) {
            AppState.currentFragment = MAIN_FRAGMENT;
        } else {
            Fragment frag = getTopFragment();
            if (frag != null) {
                frag.onResume();
                AppState.currentFragment = frag.getClass().getName();
                AppState.fragmentSwitchTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * The current top is paused only when it is not the main layer; an empty list counts as the
     * main layer, so nothing is paused then.
     */
    void pushFragment(Fragment frag, String tag) {
        if(!isMainLayerShow()){
            Fragment topFrag = getTopFragment();
            if(topFrag!=null){
                topFrag.onPause();;
            }
        }
        Pair<String, Fragment> p = new Pair<String, Fragment>(tag, frag);
        fragmentStack.push(p);
        AppState.currentFragment = frag.getClass().getName();
        AppState.fragmentSwitchTime = System.currentTimeMillis();
        KuwoLog.logDebug(Tag, "show fragment:"
                + frag.getClass().getName());
    }

    void popAllFragment(){
        fragmentStack.clear();
        AppState.currentFragment = MAIN_FRAGMENT;
    }
    
    public void init() {
        // A fraction of 0.2 of the screen width, for example 216 px on a 1080 px wide screen.
        initSlidingMenu((int) (0.200000000000000011D * (double) DeviceInfo.screenWidth));
    }

    /**
     * Clears only the pair list; the FragmentManager back stack and AppState stay as they are.
     */
    public void realese(){
        fragmentStack.clear();
    }
    
    public boolean isMainLayerShow() {
        return getTopFragmentName().equals(FragmentControl.MAIN_FRAGMENT);
    }

    /**
     * Navigating to MAIN_FRAGMENT clears both stacks but still returns false; other tags return
     * whether a matching entry was found.
     */
    public boolean naviFragment(String fragtag) {
        KuwoLog.logDebug(Tag, "naviMainFragment to: " + fragtag);
        try {
            if (MAIN_FRAGMENT.equals(fragtag)) {
                clearBackStack();
                return false;
            } else {
                return naviMainFragment(fragtag);
            }
        } catch (Exception e) {
            KuwoLog.logError(Tag, "naviMainFragment to:" + fragtag + "error!");
            return false;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment frag = getTopFragment();
        if (frag != null && (frag instanceof BaseFragment))
            return ((BaseFragment) frag).onKeyDown(keyCode, event);
        else
            return false;
    }

    /**
     * Catches Throwable, so any failure while showing comes back as false.
     */
    public boolean showMainFrag(Fragment frag, String tag) {
        try{
            return showFragment(frag, tag, FragType.Type_Main_Flag, 0);
        }catch (Throwable e) {
            KuwoLog.logError(Tag, "show main fragement error");
            return false;
        }
    }
    
    public boolean showMainFragAnimation(Fragment frag, String tag, int animation) {
        try{
            return showFragment(frag, tag, FragType.Type_Main_Flag, animation);
        }catch (Throwable e) {
            KuwoLog.logError(Tag, "show main fragement error");
            return false;
        }
    }
    
    /**
     * Returns false, without changing anything, when the tag is already in the list, or when a sub
     * fragment would go on top of a main-type fragment.
     */
    boolean showFragment(Fragment frag, String tag, FragType type, int animation){
        Assertions.check(frag instanceof BaseFragment,"FragmentControl 没有继承basefragment");
        FragmentManager frgManager = MainActivity.getInstance()
                .getSupportFragmentManager();
        if (getFragment(tag) == null) {
            ((BaseFragment) frag).setFragType(type);
            Fragment topFG = getTopFragment();
            if(type == FragType.Type_Sub_Flag && fragmentStack.size()>0){
                if(topFG!=null && ((BaseFragment)topFG).getFragType()==FragType.Type_Main_Flag){
                    KuwoLog.logError(Tag, "禁止从Type_Main_Flag页面调用showSubFrag from:"+getTopFragmentName()+" to:"+frag.getClass().getName());
                    return false;
                }
            }
            FragmentTransaction transaction = frgManager.beginTransaction();
            if(animation!=0){
                transaction. setCustomAnimations(animation, 0);
            }
            //当在前面fragement中间调用add，如果后面的fragment中，如果没做隐藏，那么在到前面的fragment是会显示在后面的fregment中 
            if (type == FragType.Type_Sub_Flag){
                transaction.add(R.id.main_fragment_container, frag, tag);
            }else {
                // Main fragments hide the current top before being added; sub fragments are added
                // over it without hiding.
                if(fragmentStack.size()>0){
                    transaction.hide(((Pair<String, Fragment>)fragmentStack.get(fragmentStack.size()-1)).second);
                }
                transaction.add(R.id.main_fragment_container, frag, tag);
            }
            
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);// 这样，动画效果被去掉，无论是Controller的隐藏和显示。。
            transaction.addToBackStack(tag);
            // The pair is pushed before commit, so the pause/resume bookkeeping already sees the
            // new top when the committed fragment's onResume runs.
            pushFragment(frag, tag);
            transaction.commitAllowingStateLoss();
            return true;
        } else {
            KuwoLog.logError(Tag, "Fragment:" + frag.getClass().getName() + " Tag:"
                            + tag + " has exist!");
            return false;

        }
    }
    
    /**
     * Catches only Exception, unlike showMainFrag; either way, failures return false.
     */
    public boolean showSubFrag(Fragment frag, String tag) {
        try{
            return showFragment(frag, tag, FragType.Type_Sub_Flag, 0);
        }catch (Exception e) {
            KuwoLog.logError(Tag, "show sub fragement error");
            return false;
        }
    }
    
    public boolean showSubFrag(Fragment frag, String tag, int animation) {
        try{
            return showFragment(frag, tag, FragType.Type_Sub_Flag, animation);
        }catch (Exception e) {
            KuwoLog.logError(Tag, "show sub fragement error");
            return false;
        }
    }

    public void showMenu(){
        MainActivity.getInstance().getSlidingMenu().d();
    }

    public void showSecondaryMenu(){
        MainActivity.getInstance().getSlidingMenu().b();
    }

    /** Main fragments cover the layer below; sub fragments are added into the container. */
    public enum FragType {
        Type_Main_Flag, Type_Sub_Flag
    }
}
