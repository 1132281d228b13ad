/*
 * Shows a bill screen with three paged tabs for consumption, recharge and received-gift records,
 * plus a date picker that triggers a reload. The fragment builds the header and tab row, then a
 * TabsAdapter that creates each tab's fragment lazily and keeps a reference to it. Tab taps and
 * page swipes both keep the tab row's selection in step with the pager. Confirming a time stores
 * it in the static calendarData, shows the loading view and requests consume and present data; the
 * observer hides the loading view when either request reports back. Pause, Resume and onDestroy
 * are passed on to the adapter, which passes them to the added tab fragments or removes them.
 */
package cn.zenrevik.ui.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.user.calender.ScreenInfo;
import cn.zenrevik.ui.user.calender.WheelMain;
import cn.zenrevik.ui.user.check.ConsumeFragment;
import cn.zenrevik.ui.user.check.MoneyFragment;
import cn.zenrevik.ui.user.check.PressentFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MyCheckFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initHead and initView look up every child through it, so
     * it must be set before they run.
     */
    private View mContentView = null;
    private ConsumeFragment consumeFragment = null ;
    private MoneyFragment moneyFragment = null ;
    private PressentFragment pressentFragment = null ;
    LinearLayout tabs = null;
    private View resumeBtn = null ;
    private View moneyBtn = null ;
    private View pressentBtn = null ;
    ViewPager pagerView;
    View loading = null ;
    private TabsAdapter tabsAdapter;

    LoginInfo loginInfo ;
    /**
     * Filled from the current time in onCreate and never changed afterwards, so the picker opens
     * at the fragment's creation time on every showing.
     */
    int year ;
    int month ;
    int day ;
    int hour ;
    int min ;
    /**
     * Static, so it is shared by all instances; it is written before the two data requests are
     * issued, so it already holds the picked time when they start.
     */
    public static String calendarData = null ;
    WheelMain wheelMain;



    /**
     * The tag is the tab index set in initView (0, 1 or 2), and only the child at that index is
     * marked selected. For example, tapping money (tag 1) selects child 1 and shows page 1 without
     * animation. This works only while the tab row's child order matches the adapter's tab order.
     */
    OnClickListener mCheckTabListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer selec =(Integer)v.getTag();
            int size = tabs.getChildCount();
            for (int i = 0; i < size; i++) {
                boolean seled = i==selec.intValue();
                tabs.getChildAt(i).setSelected(seled);
            }

            pagerView.setCurrentItem(selec , false);
        }
    };


    /**
     * The back icon closes this fragment through FragmentControl and the right icon opens the date
     * dialog; any other id is ignored.
     */
    OnClickListener mGoneListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.middle_icon:
                    FragmentControl.getInstance().closeFragment();
                    break;
                case R.id.srightIcon:
                    showDataDialog();
                    break;
            }
        }
    };

    private void initHead() {
        mContentView.findViewById(R.id.mytitlelayout).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.messgaesetColor));
        mContentView.findViewById(R.id.srightIcon).setVisibility(View.VISIBLE);
        ImageView btnback = (ImageView) mContentView.findViewById(R.id.middle_icon);
        btnback.setImageResource(R.drawable.klive_userpage_back_selector);
        btnback.setOnClickListener(mGoneListener);
        ImageView right = (ImageView) mContentView.findViewById(R.id.srightIcon);
        right.setImageResource(R.drawable.klive_checkrecorder);
        right.setOnClickListener(mGoneListener);
        TextView title = (TextView) mContentView.findViewById(R.id.middleTitle);
        title.setText("我的账单");
    }
    /**
     * The tags set here must equal the adapter positions added below, because both click handling
     * and onPageSelected index tabs by position.
     */
    private void initView(){
        resumeBtn = mContentView.findViewById(R.id.resume);
        resumeBtn.setOnClickListener(mCheckTabListener);
        resumeBtn.setTag(0);
        moneyBtn = mContentView.findViewById(R.id.money);
        moneyBtn.setOnClickListener(mCheckTabListener);
        moneyBtn.setTag(1);
        pressentBtn = mContentView.findViewById(R.id.press);
        pressentBtn.setOnClickListener(mCheckTabListener);
        pressentBtn.setTag(2);
        loading = mContentView.findViewById(R.id.checknull);
        mContentView.findViewById(R.id.resume).setSelected(true);
        pagerView = (ViewPager) mContentView.findViewById(R.id.pager);
        // With three pages, a limit of 3 keeps every page attached, so swiping never destroys a
        // tab fragment.
        pagerView.setOffscreenPageLimit(3);
        tabsAdapter = new TabsAdapter(this, (MainActivity)getActivity(), pagerView);
        tabsAdapter.addTab("consume_record", "消费记录", ConsumeFragment.class, null);
        tabsAdapter.addTab("money_record", "充值记录", MoneyFragment.class, null);
        tabsAdapter.addTab("pressent_record", "收礼记录", PressentFragment.class, null);
        pagerView.setAdapter(tabsAdapter);
        pagerView.setCurrentItem(0, false);
        // getItem creates each tab's fragment once and caches it in its TabInfo, so these fields
        // hold the cached instances.
        consumeFragment = (ConsumeFragment) tabsAdapter.getItem(0);
        moneyFragment = (MoneyFragment) tabsAdapter.getItem(1);
        pressentFragment = (PressentFragment) tabsAdapter.getItem(2);

        // Loaded only when unset; the dialog's confirm button reads the user id and token from it.
        if(loginInfo==null){
            loginInfo = ModMgr.getUserMgr().getCurrentUser();
        }
    }


    @Override
    public void Pause() {
        // Tab fragments are paused before this fragment's own pause runs.
        tabsAdapter.Pause();
        super.Pause();
    }

    @Override
    public void Resume() {
        super.Resume();
        tabsAdapter.Resume();
        // Swipe back is turned off on every resume, not just the first.
        setSwipeBackEnable(false);

    }

    @SuppressLint("SimpleDateFormat") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (March gives 2), and the value is passed to the picker
        // unchanged.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);

        // Paired with the detach in onDestroy; between the two, request results update the loading
        // view.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.check_record, container, false);
        mContentView.setClickable(true);
        tabs = (LinearLayout) mContentView.findViewById(R.id.tabs);
        initHead();
        initView();
        // Visible from the start; only the observer callbacks hide it.
        loading.setVisibility(View.VISIBLE);
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabsAdapter != null) {
            // The adapter uses the activity's fragment manager, so tab fragments stay added there
            // until they are removed here.
            tabsAdapter.destroyAllItem();
        }
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, observer);
    }

    public void showDataDialog(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview,1);
        wheelMain.screenheight = screenInfo.getHeight();

            wheelMain.initDateTimePicker(year,month,day,hour,min);

        // The cancel button does nothing, and setCancelable(false) means the dialog closes only
        // through one of its buttons.
        new AlertDialog.Builder(getActivity()).setTitle("选择时间").setView(timepickerview).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both requests share one loading view, so whichever finishes first hides it.
                loading.setVisibility(View.VISIBLE);
                calendarData = wheelMain.getTime();
                ModMgr.getUserMgr().getConsumeData(loginInfo.getUserId(), loginInfo.getUserToken());
                ModMgr.getUserMgr().getPressentData(loginInfo.getUserId(), loginInfo.getUserToken());

            }
        }).setCancelable(false).show();
    }

    /**
     * The success flags, lists and error messages are ignored; each callback only hides the
     * loading view.
     */
    UserInfoObserver observer = new UserInfoObserver() {

        @Override
        public void IUserInfoObserver_onGetConsumeDataFinish(boolean success, List consumeData, String opErrorMsg) {
            loading.setVisibility(View.GONE);
        }



        @Override
        public void IUserInfoObserver_onGetPressentDataFinish(boolean success, List pressentData, String opErrorMsg) {
            loading.setVisibility(View.GONE);
        }
    };


    /**
     * Pager adapter that keeps one TabInfo per tab, creates fragments on demand, and also acts as
     * the pager's page-change listener.
     */
    static class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final ViewPager mViewPager;
        private final ArrayList mTabs = new ArrayList();
        final MyCheckFragment fragment;
        /**
         * Last selected page; it starts at 0 to match the initial setCurrentItem(0) call.
         */
        int oldPosition = 0 ;

        public TabsAdapter(MyCheckFragment fragment, FragmentActivity activity, ViewPager pager) {
            // Built on the activity's support fragment manager, reached through the MainActivity
            // singleton, not on this fragment's child manager.
            super(MainActivity.getInstance().getSupportFragmentManager());
            this.fragment = fragment;
            mContext = activity;
            mViewPager = pager;
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * The tag passed to the constructor is not stored; only the title, class, arguments and
         * the created fragment are kept.
         */
        static class TabInfo {
            final TabsAdapter adapter;
            public String title;
            public Fragment fragment;
            final Class fragmentClass;
            final Bundle args;

            TabInfo(TabsAdapter adapter, String _tag, String _title, Class _class, Bundle _args) {
                this.adapter = adapter;
                this.fragmentClass = _class;
                this.args = _args;
                this.title = _title;
                this.fragment = null;
            }
        }

        /**
         * Calls onPause directly on each tab fragment that is currently added, skipping tabs whose
         * fragment has not been created yet.
         */
        public void Pause() {
            Iterator i = mTabs.iterator();
            while (i.hasNext()) {
                TabInfo info = (TabInfo) i.next();
                if (info != null && info.fragment != null && info.fragment.isAdded())
                    info.fragment.onPause();
            }
        }

        public void Resume() {
            Iterator i = mTabs.iterator();
            while (i.hasNext()) {
                TabInfo info = (TabInfo) i.next();
                if (info != null && info.fragment != null && info.fragment.isAdded())
                    info.fragment.onResume();
            }
        }

        /**
         * Each call appends a tab at the next position and refreshes the pager's page count.
         */
        public void addTab(String tag, String title, Class clss, Bundle args) {
            TabInfo info = new TabInfo(this, tag, title, clss, args);
            mTabs.add(info);
            notifyDataSetChanged();
        }

        /**
         * Does nothing once the activity is destroyed; otherwise a single transaction removes
         * every added tab fragment.
         */
        public void destroyAllItem(){
            FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
            if (MainActivity.getInstance().isDestroyed()) {
                return;
            }
            FragmentTransaction invitationFragmentTransaction = fm.beginTransaction();
            Iterator i = mTabs.iterator();
            while (i.hasNext()) {
                TabInfo info = (TabInfo) i.next();
                if (info != null && info.fragment != null && info.fragment.isAdded()) {
                    invitationFragmentTransaction.remove(info.fragment);
                }
            }

            invitationFragmentTransaction.commit();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the manager already holds for this position
            // instead of calling getItem, so the returned instance replaces the cached one.
            Object item = super.instantiateItem(container, position);
            ((TabInfo) mTabs.get(position)).fragment = (Fragment) item;
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }


        @Override
        public int getCount() {
            return mTabs.size();
        }

        /**
         * Returns null past the last tab; otherwise it instantiates the tab's class by name with
         * its arguments the first time and then returns the cached instance.
         */
        @Override
        public Fragment getItem(int position) {
            if (position >= mTabs.size())
                return null;
            TabInfo info = (TabInfo) mTabs.get(position);
            if (info.fragment == null)
                info.fragment = Fragment.instantiate(mContext, info.fragmentClass.getName(),
                        info.args);
            return info.fragment;
        }

        /**
         * Unlike getItem, this never creates a fragment; it returns null for an out-of-range
         * position or a tab not yet created.
         */
        public Fragment getFragment(int position) {
            if (position < mTabs.size() && position >= 0) {
                TabInfo info = (TabInfo) mTabs.get(position);
                if (info != null)
                    return info.fragment;
            }
            return null;
        }

        @Override
        public void onPageSelected(int position) {
            // The tab row is synced here for swipes, and it also runs after tab taps.
            int size = fragment.tabs.getChildCount();
            for (int i = 0; i < size; i++) {
                boolean seled = i == position;
                fragment.tabs.getChildAt(i).setSelected(seled);
            }
            // The lifecycle is switched by hand: swiping from 0 to 2 calls onPause on the consume
            // fragment and onResume on the present fragment, then oldPosition becomes 2.
            // Reselecting the same page does neither.
            if(oldPosition!=position){
                Fragment fragment = getItem(oldPosition);
                Fragment nextFragment = getItem(position);
                fragment.onPause();
                nextFragment.onResume();

            }
            oldPosition = position ;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position wraps by modulo, so position 4 with three tabs gives tab 1's title;
            // with no tabs it returns null.
            return mTabs.size() == 0 ? null : ((TabInfo) mTabs.get(position % mTabs.size())).title;
        }
    }


}
