/*
 * Splash screen that shows a welcome picture while startup runs, then forwards to MainActivity and
 * finishes itself. On the first launch in a process, the first draw of the image posts doInit.
 * disappearTrigger is counted down from three places: the InitFinished observer, a 2000 ms timer
 * and the runner that doInit finally posts. Its trigger runs doDisappear unless the activity was
 * finished meanwhile. Once the static isInited is set, later launches forward at once, and
 * needWaitInit lets other activities send the user here while it is still false.
 */
package cn.zenrevik.live.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.OnFirstDrawListener;
import cn.zenrevik.base.utils.CountdownTrigger;
import cn.zenrevik.base.utils.RefreshMode;
import cn.zenrevik.base.utils.StartupFlag;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.Trigger;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.live.App;
import cn.zenrevik.live.Init;
import cn.zenrevik.live.R;
import cn.zenrevik.mod.welcome.WelcomeMgrImpl;
import cn.zenrevik.service.MainService;

import com.umeng.analytics.MobclickAgent;

public final class EntryActivity extends Activity {
    private static final String TAG = "WelcomeAtivity";

    /**
     * Static, so it lasts for the process lifetime across instances; onCreate, the first-draw
     * listener and needWaitInit all branch on it.
     */
    static boolean isInited = false;
    
    private KwImageView welcomeView;
    /**
     * The trigger callback posts through MessageManager rather than forwarding directly, so the
     * destroyed check and the activity start happen inside a posted runner.
     */
    CountdownTrigger disappearTrigger = new CountdownTrigger(new Trigger() {
    	@Override
    	public void trigger(){
    		MessageManager.getInstance().asyncRun(new Runner() {

				@Override
				public void call() {
					if (!destroyed) {
						doDisappear();
					} else {
						// Init is done: the next launch forwards at once, as InitFinished is not sent again.
						markInited();
					}
					
				}
			});
    	}
    });

	private Bitmap bkgBitmap;

	/**
	 * Written in onDestroy and read in the runner the trigger posts, hence volatile.
	 */
	private volatile boolean destroyed = false;
	
	/**
	 * 等待初始化完成的步骤数。
	 */
	public static final int WAIT_FINISH_STEP_NUM = 3;

	/**
	 * 当前已完成的步骤数。
	 */
	private int finishedStepNum;
	
    /**
     * Extra keys filled by transmitActivityParams when the activity was opened with a VIEW intent
     * carrying a URI.
     */
    public static final String PLAY_LOCAL_SWITCH = "cn.zenrevik.playlocal.switch";// 播放
																				// Uri
																				// 动作开关
	public static final String PLAY_LOCAL_URI = "cn.zenrevik.playlocal.uri";// 播放指定
																		// Uri
																		// 动作
	public static final String NOTIFICATION_DOWNING = "cn.zenrevik.notification.downing";
	private static MediaPlayer startRingPlayer;
	
	/**
	 * Attached in onCreate and detached by markInited. Besides counting down, it closes the splash
	 * when the app prepares to exit.
	 */
	private AppObserver appObserver = new AppObserver(){
		@Override
		public void IAppObserver_InitFinished(){
			disappearTrigger.countDown();
		}
		
		@Override
		public void IAppObserver_PrepareExitApp(){
			finish();
		}
		
		@Override
		public void IAppObserver_OnUpdateDatabase(){
		}
	};

    private void createWelcomeView() {
    	welcomeView.setFirstDrawListener(new OnFirstDrawListener() {
			@Override
			public void onFirstDraw() {
				// doInit is posted only while isInited is false, so a draw after forwarding starts
				// no second init.
				if(isInited == false){
					MessageManager.getInstance().asyncRun(new Runner() {
						@Override
						public void call() {
							doInit();
						}
					});
				}
			}
		});
    	
    	// The day's picture is shown only when the start_pic setting (default true) allows it. If
    	// the setting is false and a picture was loaded, neither the picture nor the fallback
    	// background is set.
    	if (ConfigStore.getBoolean("", "start_pic", true) && bkgBitmap != null){
    		welcomeView.setImageBitmap(bkgBitmap);
    	}
    	
    	// Falls back to the bundled welcome background when no picture was loaded; any failure
    	// setting it is logged and the screen stays blank.
    	if(bkgBitmap == null){
    		try{
        		welcomeView.setBackgroundResource(R.drawable.welcome_big);
        	}catch(Throwable e){
        		KuwoLog.logThrowable(TAG,e);
        	}
    	}
   }

	protected final void onPause(){
		super.onPause();
		// Analytics calls are skipped until StartupFlag reports ready, in both onPause and
		// onResume.
		if (StartupFlag.getReady()){
			MobclickAgent.onPause(this);
		}
	}

	protected final void onResume(){
		super.onResume();
		if (StartupFlag.getReady()){
			MobclickAgent.onResume(this);
		}
	}
	
    protected final void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        getWindow().setBackgroundDrawable(null);
        // A repeat launch after init skips layout, observer and timer and forwards straight away.
        if (isInited == false) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.welcome_page_ktv);
            welcomeView = (KwImageView) findViewById(R.id.iv_entry);
            bkgBitmap = new WelcomeMgrImpl().getTodayPic(this);
            createWelcomeView();

            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
            // Counts one step after 2000 ms, giving the splash a minimum show time alongside the
            // two init-driven steps.
            MessageManager.getInstance().asyncRun(2000, new Runner() {
                @Override
                public void call() {
                    disappearTrigger.countDown();
                }
            });
            
        } else{
        	doDisappear();
        }
    }
    
    
    /**
     * 是否需要显示导航
     */
    private boolean needShowGuide() {
    	return false;
    }
    
    private void markInited() {
        if (!isInited) {
            isInited = true;
            MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        }
    }
    
    final void doDisappear() {
    	
    	Intent intent;
    	if(needShowGuide()){
    		intent = new Intent(this, GuideActivity.class);
    	} else{
    		// Observers learn that the welcome page is going away before the new activity is
    		// started.
    		intent = new Intent(this, MainActivity.class);
    		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP, new Caller<IAppObserver>() {
				@Override
				public void call() {
		    		ob.IAppObserver_WelcomePageDisappear();
				}
			});
    	}
    	
    	// The launch URI and all original extras are copied onto the MainActivity intent before it
    	// starts.
    	transmitActivityParams(intent);
    	startActivity(intent);
    	overridePendingTransition(R.anim.activity_gotomain_enter, R.anim.activity_gotomain_exit);
    	
        // Marked after the activity starts, so the observer is detached and later launches forward
        // at once.
        markInited();
    	
    	// finish is posted rather than called inline, so it runs after the start and transition
    	// requests have been issued.
    	MessageManager.getInstance().asyncRun(new Runner() {
            @Override
            public void call() {
            	finish();
            }
        });
    }
    
    
	/**
	 * Returns true and starts this splash when init has not completed; a caller seeing true should
	 * not continue its own setup.
	 */
	public static boolean needWaitInit(Activity context) {
		
		boolean needWait = false;
		if (!EntryActivity.isInited) {
			needWait = true;
			Intent intent = new Intent(context, EntryActivity.class);
			context.startActivity(intent);
		}
		return needWait;
	}
    
	final void doInit(){
		App.getInstance().init(this, true);
		
		
        RefreshMode refreshMode = RefreshMode.IMMEDIATELY;
        
        // The background task only hands work back to MessageManager. Service connect, initOnce
        // and the count-down then run together in one posted runner, in that order.
        TaskExecutor.execute(new Runnable() {
            public void run() {

                MessageManager.getInstance().asyncRun(new Runner() {
                    @Override
                    public void call() {
                    	MainService.connect();
                    	Init.initOnce(EntryActivity.this);
                        disappearTrigger.countDown();
                    }
                });
                
            }
        });
	}
    
	private void transmitActivityParams(Intent intent) {
		Intent act = getIntent();
		Uri uri = act.getData();

		// Only a VIEW intent with data sets the play switch. For example, VIEW with a content URI
		// yields PLAY_LOCAL_SWITCH=true and PLAY_LOCAL_URI set to that URI's string.
		if (uri != null && Intent.ACTION_VIEW.equals(act.getAction())) {
			intent.putExtra(EntryActivity.PLAY_LOCAL_SWITCH, true);
			intent.putExtra(EntryActivity.PLAY_LOCAL_URI, uri.toString());
		}

		// Copied after the two puts, so same-named extras in the launching intent overwrite them.
		intent.putExtras(this.getIntent());
	}
	
	protected final void onDestroy() {
		super.onDestroy();
		// Only a finish (back) drops the forward; a recreated activity still forwards.
		destroyed = isFinishing();
		
		// The view is detached from the bitmap before recycling, so it never draws a recycled
		// bitmap; the picture is freed only if one was loaded.
		if (bkgBitmap != null) {
			welcomeView.setImageBitmap(null);
			welcomeView = null;
			if (!bkgBitmap.isRecycled()) {
				bkgBitmap.recycle();
			}
			bkgBitmap = null;
		}
	}
    
}
