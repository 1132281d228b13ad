/*
 * Listens for wired-headset plug, audio-becoming-noisy and media-button broadcasts, keeping a
 * record of whether a headset is connected and turning headset-button presses into long, double or
 * single clicks. Plug and noisy events share a 500 ms debounce and update the static lastHeadsetOn
 * flag. A plug-in schedules toggleEnable to register this receiver for media buttons 600 ms later.
 * Button events are dropped during a call and otherwise passed to OnKey, which times each down/up
 * pair with static fields shared by every receiver instance.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.Assertions;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.live.App;
import cn.zenrevik.live.activities.MainActivity;

public class HeadsetControlReceiver extends BroadcastReceiver {
    private static final int CONTINUOUS_QUICK_PRESS_SPAN = 500;
    private static final int LONG_PRESS_DELAY = 500;
    private static final int MESSAGE_SEND_DELAY = 600;
    private static final int QUICK_PRESS_DELAY = 250;
    private static final String TAG = "HeadsetControlReceiver";
    private static final int USER_PAUSE = 127;
    private static final int USER_PLAY = 126;
    /**
     * Event time of the down press being timed; subtracted from the up event's time to classify
     * the press.
     */
    private static long mLastClickTime = 0;
    /**
     * Time of the last quick or common click; a quick press more than 500 ms after it starts a new
     * streak.
     */
    private static long mLastQuickPressTime = 0;
    /**
     * Quick presses in the current streak; package-visible so the delayed runner in OnKey can read
     * it after its wait.
     */
    static int mQuickPressNum = 0;
    /**
     * True between an accepted down event and its up event, so repeated downs from a held key are
     * ignored.
     */
    private static boolean mDown = false;
    private static long preActionTime = 0;
    /**
     * Last known wired-headset state, compared with each plug broadcast so only real changes are
     * acted on.
     */
    private static boolean lastHeadsetOn = false;
    static int curKeyCode = -1;
    private TelephonyManager telephonyManager = null;

    static {
        HeadsetControlReceiver.lastHeadsetOn = false;

        try {
            // Seeding the flag from the current wired state at class load gives the first plug
            // broadcast a real value to compare with; any failure is reported and leaves it false.
            AudioManager audioManager = (AudioManager) App.getInstance().getSystemService("audio");
            HeadsetControlReceiver.lastHeadsetOn = audioManager.isWiredHeadsetOn();
        } catch (Throwable e) {
            Assertions.report(e);
        }

        HeadsetControlReceiver.curKeyCode = -1;
    }

    public HeadsetControlReceiver() {
        super();
        this.telephonyManager = null;
    }

    /**
     * Actions 0 and 1 are KeyEvent down and up. On up, the held time picks the case: 500 ms or
     * more is a long click that only resets the streak, 250 ms or less is a quick press, and
     * anything between is a common click that calls playOrPause at once and ends the streak. Other
     * key codes only update curKeyCode and the log.
     */
    private synchronized void OnKey(KeyEvent event) {
        Assertions.check();

        int keyCode = event.getKeyCode();
        int action = event.getAction();
        StringBuilder message = new StringBuilder();
        message.append("onKey: ");
        message.append(keyCode);
        message.append(", action: ");
        String actionName = "Up";
        if (action == 0) {
            actionName = "Down";
        }

        message.append(actionName);
        KuwoLog.logDebug("HeadsetControlReceiver", message.toString());
        long eventTime = event.getEventTime();
        HeadsetControlReceiver.curKeyCode = keyCode;
        switch (keyCode) {
            // KEYCODE_HEADSETHOOK, KEYCODE_MEDIA_PLAY_PAUSE
            case 79:
            case 85: {
                if (action == 0) {
                    if (HeadsetControlReceiver.mDown) {
                        break;
                    }

                    HeadsetControlReceiver.mLastClickTime = eventTime;
                    HeadsetControlReceiver.mDown = true;
                }
                else if(action == 1 && HeadsetControlReceiver.mDown) {
                    HeadsetControlReceiver.mDown = false;
                    if(eventTime - HeadsetControlReceiver.mLastClickTime >= 500L) {
                        HeadsetControlReceiver.mQuickPressNum = 0;
                        KuwoLog.logDebug("HeadsetControlReceiver", "long click");
                        break;
                    }
                    else if(eventTime - HeadsetControlReceiver.mLastClickTime <= 250L) {
                        // Quick presses more than 500 ms apart do not chain, so the streak
                        // restarts before this one is counted.
                        if(eventTime - HeadsetControlReceiver.mLastQuickPressTime > 500L) {
                            HeadsetControlReceiver.mQuickPressNum = 0;
                        }
                        ++HeadsetControlReceiver.mQuickPressNum;
                        HeadsetControlReceiver.mLastQuickPressTime = eventTime;
                        // Example: a quick press released at 100 ms sets the count to 1 and
                        // schedules the runner for about 700 ms; a second quick press released at
                        // 400 ms raises it to 2 and logs a double click, so the runner then sees 2
                        // and skips playOrPause.
                        if(HeadsetControlReceiver.mQuickPressNum >= 2) {
                            KuwoLog.logDebug("HeadsetControlReceiver", "double click");
                            break;
                        }
                        // The first quick press waits 600 ms so a second press can turn it into a
                        // double click; the count is checked when the runner fires.
                        MessageManager.getInstance().asyncRun(600, new Runner() {
                            @Override
                            public void call() {
                                if (HeadsetControlReceiver.mQuickPressNum < 2) {
                                    KuwoLog.logDebug("HeadsetControlReceiver", "common click");
                                    HeadsetControlReceiver.this.playOrPause();
                                }
                            }
                        });
                    }
                    else {
                        HeadsetControlReceiver.mQuickPressNum = 0;
                        KuwoLog.logDebug("HeadsetControlReceiver", "common click");
                        HeadsetControlReceiver.mLastQuickPressTime = eventTime;
                        this.playOrPause();
                        break;
                    }

                    break;
                }

                break;
            }
        }
    }

    public static void disable(Context context) {
        KuwoLog.logDebug("HeadsetControlReceiver", "disable headcontrol");
        HeadsetControlReceiver.toggleEnable(context, false);
    }

    public static void enable(Context context) {
        KuwoLog.logDebug("HeadsetControlReceiver", "enable headcontrol");
        HeadsetControlReceiver.toggleEnable(context, true);
    }

    private void playOrPause() {

    }

    /**
     * Calls the AudioManager register or unregister method through reflection; any failure,
     * including a missing method, is swallowed, so callers get no signal.
     */
    public static void toggleEnable(Context context, boolean enabled) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            ComponentName receiverName = new ComponentName(context, HeadsetControlReceiver.class);
            if(enabled) {
                AudioManager.class.getMethod("registerMediaButtonEventReceiver", ComponentName.class).invoke(audioManager, receiverName);
            }
            else {
                AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", ComponentName.class).invoke(audioManager, receiverName);
            }
        }
        catch(Throwable e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }

        String action = intent.getAction();
        // Plug and noisy broadcasts take the else branch; any other action except MEDIA_BUTTON is
        // ignored.
        if(!intent.getAction().equals("android.intent.action.HEADSET_PLUG") && !"android.media.AUDIO_BECOMING_NOISY".equals(action)) {
            if(!"android.intent.action.MEDIA_BUTTON".equals(action)) {
                return;
            }

            this.telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if(this.telephonyManager == null) {
                return;
            }

            // Call state 0 is idle; during a ringing or active call the button is not handled
            // here.
            if(this.telephonyManager.getCallState() != 0) {
                KuwoLog.logDebug("HeadsetControlReceiver", "calling");
                return;
            }

            // The setting defaults to true; when it is off, media-button broadcasts are neither
            // consumed nor handled.
            if(ConfigStore.getBoolean("", "manual_earphone_wire_control", true)) {
                try {
                    // Aborting keeps lower-priority receivers of an ordered broadcast from also
                    // handling the button; a failure here does not stop the key handling below.
                    this.abortBroadcast();
                }
                catch(Throwable e) {
                }

                KeyEvent keyEvent = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                if(keyEvent == null) {
                    return;
                }

                this.OnKey(((KeyEvent) keyEvent));
            }
        }
        else {
            // An event less than 500 ms after the last accepted one is dropped, and preActionTime
            // moves only on acceptance. Example: accepted at 1000, one at 1300 is dropped, one at
            // 1600 passes since 600 ≥ 500. The very first event passes.
            long now = System.currentTimeMillis();
            if(HeadsetControlReceiver.preActionTime == 0) {
                HeadsetControlReceiver.preActionTime = now;
            }
            else if(now - HeadsetControlReceiver.preActionTime < 500) {
                if(now > HeadsetControlReceiver.preActionTime) {
                    return;
                }
            }

            HeadsetControlReceiver.preActionTime = now;

            if(intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                int state = intent.getIntExtra("state", 4);
                // == binds tighter than ^, so this holds only when the plugged state differs from
                // lastHeadsetOn; a missing state extra reads as 4 and counts as unplugged.
                if(state == 1 ^ HeadsetControlReceiver.lastHeadsetOn) {
                    boolean headsetOn = true;
                    if(state != 1) {
                        headsetOn = false;
                    }

                    HeadsetControlReceiver.lastHeadsetOn = headsetOn;
                    if(state == 1) {
                        KuwoLog.logDebug("HeadsetControlReceiver", "耳机插入");
                        if(ConfigStore.getBoolean("", "manual_earphone_wire_control", true)) {
                            // After the delay, enable runs with the main activity as context when
                            // it exists, else the application.
                            MessageManager.getInstance().asyncRun(600, new Runner() {
                                @Override
                                public void call() {
                                    if(MainActivity.getInstance() != null) {
                                        HeadsetControlReceiver.enable(MainActivity.getInstance());
                                    }
                                    else {
                                        HeadsetControlReceiver.enable(App.getInstance());
                                    }
                                }
                            });
                        }
                    }
                    else if(state == 0) {
                        KuwoLog.logDebug("HeadsetControlReceiver", "耳机拔出");
                    }
                }
            }
            else if("android.media.AUDIO_BECOMING_NOISY".equals(action) && (HeadsetControlReceiver.lastHeadsetOn)) {
                KuwoLog.logDebug("HeadsetControlReceiver", "耳机拔出");
                HeadsetControlReceiver.lastHeadsetOn = false;
            }
        }
    }
}
