/*
 * Shows one live room: it enters the room through the room manager, then on the entry callbacks
 * fills the header, starts the stream player and connects chat, while a four-page pager holds the
 * public chat, private chat, audience and more tabs. Room, chat, user, app and tab-switch events
 * arrive through observers attached in onCreateView and detached in onDestroy, and each handler
 * either updates views or re-runs part of the setup. The flags isInitData and initplayer make
 * initData and initPlayer do their work once, so any path that must redo it clears the flag first.
 * Taps on the video slide the header in and out, and a timer hides it again. Player and network
 * dialogs are tracked in videoDialog so they do not stack.
 */
package cn.zenrevik.ui.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ChatInfo;
import cn.zenrevik.base.bean.LiveInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.Singer;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.StarBattleSeason;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.uilib.KuwoAlertDialog;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppConfig;
import cn.zenrevik.base.utils.AppState;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.Timer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IChatMgrObserver;
import cn.zenrevik.core.observers.IRoomMgrObserver;
import cn.zenrevik.core.observers.IRoomTabSwitchObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.App;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.mod.room.RoomDefine.RankType;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.mod.room.entry.KickMsg;
import cn.zenrevik.service.MainService;
import cn.zenrevik.show.player.DemoRenderer;
import cn.zenrevik.show.player.IMediaPlayer;
import cn.zenrevik.show.player.VideoView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.ToastUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the room-manager observer; the chat, user, app and tab-switch observers
 * are held in fields below so the same instances can be detached in onDestroy.
 */
public class RoomFragment extends BaseFragment implements IRoomMgrObserver {

    private static final String TAG = "RoomFragment";

    private PowerManager.WakeLock wakeLock = null;

    View contentView = null;
    private View onlineError = null;
    private View onlineLoading = null;
    private View roomContent = null;
    LinearLayout tabs = null;
    private View pubChatBtn = null;
    private View priChatBtn = null;
    private View audienceBtn = null;
    private View moreBtn = null;
    TextView audienceText = null;
    VideoView mVideoView;
    private View mBufferingIndicator;
    public Singer mCurrentSinger;
    /**
     * Assigned only in entryRoomStart, so the favorite click, gift counting and the favorite
     * result handler all expect the room to have been entered before they run.
     */
    public RoomInfo mCurrentRoomInfo;
    LiveRoomInputFragment inputFragment = null;
    ViewPager pagerView;
    private RoomFragment.TabsAdapter tabsAdapter;
    PubChatFragment pubChatFragment = null;
    PubChatFragment priChatFragment = null;
    private AudienceFragment audienceFragment = null;
    View fragmentHead = null;
    private ImageView iv_fav;
    TextView tv_golden_yumao_num;
    /**
     * Static, so each RoomFragment's initView overwrites it, and it keeps pointing at the most
     * recently inflated view.
     */
    public static ImageView iv_normal_yumao;
    TextView tv_normal_yumao_num;
    private LinearLayout ll_favSinger;
    private TextView tv_fav_text;
    View video_loading = null;
    private DemoRenderer demoRenderer;
    KuwoAlertDialog videoDialog;
    /**
     * True while the header is shown or sliding in; both fade methods flip it when the animation
     * starts, not when it ends, so a tap during a slide reverses it.
     */
    boolean isHeadIn = true;
    /**
     * Guard for initData; callers that need a fresh room entry set it to false before calling.
     */
    boolean isInitData = false;
    /**
     * Guard for initPlayer; it becomes true only after the player has been started, and onDestroy
     * uses it to decide whether to send the stop command to MainService.
     */
    boolean initplayer = false;

    /**
     * Handles the back button, the reload button and the favorite area; reload clears isInitData,
     * because otherwise initData would return without entering the room again.
     */
    View.OnClickListener mGoneListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.room_back:
                    FragmentControl.getInstance().closeFragment();
                    break;
                case R.id.btn_room_reload:
                    isInitData = false;
                    initData();
                    break;
                case R.id.ll_favSinger:
                    LoginInfo loginInfo = ModMgr.getUserMgr().getCurrentUser();
                    // An anonymous or missing login cannot follow a singer, so the login dialog is
                    // offered instead.
                    if (loginInfo != null && loginInfo.getType() != LoginInfo.TYPE.ANONY) {
                        // mCurrentRoomInfo must already be set by entryRoomStart; a room without
                        // user info ignores the tap.
                        final UserInfo currentRoomUserInfo = mCurrentRoomInfo.getUserInfo();
                        if (currentRoomUserInfo == null)
                            return;
                        // Status "1" sends fav and any other value sends unFav;
                        // onFavAndUnFavFinish later writes "2" after a fav and "1" after an unFav,
                        // so repeated taps alternate.
                        if ("1".equals(currentRoomUserInfo.getFavStatus())) {
                            ModMgr.getRoomMgr().fav(currentRoomUserInfo.getId());
                        } else
                            ModMgr.getRoomMgr().unFav(currentRoomUserInfo.getId());
                    } else {
                        showLoginDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Each tab view carries its page index as an Integer tag (0 to 3, set in initView), which is
     * both its child index in tabs and its pager position. Tapping the tag-3 view, for example,
     * selects child 3 only and jumps to page 3 without a scroll animation; onPageSelected then
     * repeats the same selection loop.
     */
    View.OnClickListener mTabListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Integer tabIndex = (Integer) view.getTag();
            int childCount = tabs.getChildCount();
            for (int i = 0; i < childCount; i++) {
                boolean selected = (i == tabIndex);
                View v = tabs.getChildAt(i);
                v.setSelected(selected);
            }
            pagerView.setCurrentItem(tabIndex, false);
        }
    };
    /**
     * Fires headFadeOut; the touch listener arms it only after a fade in, so a shown header hides
     * itself once the period passes.
     */
    Timer headShow = new Timer(new TimerListener() {
        @Override
        public void onTimer(Timer timer) {
            headFadeOut();
        }
    });
    /**
     * Toggles the header on every touch: a shown header fades out and the pending timer is
     * cancelled; a hidden one fades in and the timer is restarted with 3000. Returning false
     * leaves the event unconsumed, so the video view's own click handling still runs.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (isHeadIn) {
                headFadeOut();
                headShow.stop();
            } else {
                headFadeIn();
                headShow.stop();
                headShow.start(3000);
            }
            UIUtils.hideKeyboard(contentView);
            return false;
        }
    };
    /**
     * Maps switch events to pager pages 0, 1 and 2, changing page only when another one is
     * showing; the fans-rank event does nothing here.
     */
    IRoomTabSwitchObserver tabSwitchObserver = new IRoomTabSwitchObserver() {
        @Override
        public void IRoomTabSwitchObserver_TabPubChat() {
            if (pagerView.getCurrentItem() != 0)
                pagerView.setCurrentItem(0, false);
        }

        @Override
        public void IRoomTabSwitchObserver_TabPriChat() {
            if (pagerView.getCurrentItem() != 1)
                pagerView.setCurrentItem(1, false);
        }

        @Override
        public void IRoomTabSwitchObserver_TabAudience() {

            if (pagerView.getCurrentItem() != 2)
                pagerView.setCurrentItem(2, false);
        }

        @Override
        public void IRoomTabSwitchObserver_TabFansRank() {

        }
    };
    /**
     * Routes chat-manager messages: public messages go to page 0, private ones to page 1, and
     * system messages are filtered by their cmd field.
     */
    IChatMgrObserver chatMgrObserver = new IChatMgrObserver() {

        @Override
        public void IChatMgrObserver_onPubMsg(JSONObject json) {

            pubChatFragment.addChatItem(json);
        }

        @Override
        public void IChatMgrObserver_onPriMsg(JSONObject json) {
            // A private message that arrives while page 1 is not shown reveals the hint view;
            // onPageSelected hides it again when page 1 is opened.
            if (pagerView.getCurrentItem() != 1)
                chatCunt.setVisibility(View.VISIBLE);
            // The "value" field is replaced with the chat manager's filtered text before display;
            // if the put fails, the trace is printed and the original text is shown.
            String fromName = json.optString("value", "");
            try {
                json.put("value", ModMgr.getChatMgr().filterMsg(fromName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            priChatFragment.addChatItem(json);
        }

        @Override
        public void IChatMgrObserver_onSysMsg(JSONObject json) {

            // Messages with an empty or missing cmd are ignored, and so is any cmd not named
            // below. A user-count message only relabels the audience tab, for example cnt "12"
            // puts 12 in the parentheses, and is not added to the chat list.
            final String msgType = json.optString("cmd", "");
            if (!TextUtils.isEmpty(msgType)) {
                if (msgType.equalsIgnoreCase("notifyusercnt"))// 刷新用户数目
                {
                    String cnt = json.optString("cnt", "");
                    audienceText.setText("观众（" + cnt + "）");
                } else if (msgType.equalsIgnoreCase("notifyenter")// 用户进入房间
                        || msgType.equalsIgnoreCase("notifyaffiche")// 管理员公告
                        || msgType.equalsIgnoreCase("notifygift")// 礼物
                        || msgType.equalsIgnoreCase("notifyselectedsong")
                        || msgType.equalsIgnoreCase("notifykick")
                        || msgType.equalsIgnoreCase("notifyuserpointchange")
                        || msgType.equalsIgnoreCase("notifyfanstop"))
                {
                    // A song message with no song array or an empty one returns early, so it never
                    // reaches the public chat. Only the first song is parsed, and the current
                    // user's info is refreshed when that user has no name yet.
                    if (msgType.equalsIgnoreCase("notifyselectedsong"))// 歌曲
                    {
                        JSONArray songs = json.optJSONArray("song");
                        if (songs == null || songs.length() == 0) {
                            return;
                        }
                        Song.parseSong(songs.optJSONObject(0));
                        if (TextUtils.isEmpty(ModMgr.getUserMgr().getCurrentUser().getName())) {
                            ModMgr.getUserMgr().getCurrentUser().refreshUserInfo();
                        }
                    } else if (msgType.equalsIgnoreCase("notifykick")) {

                        // A kick applies only when receivername equals the current user's name:
                        // type 1 finishes the activity and exits the app, type 2 sets forbidden to
                        // "1", and type 4 sets it back to "0". Other types, and kicks aimed at
                        // other users, are only shown in chat.
                        KickMsg kick = KickMsg.parseJsonToKickMsg(json);
                        UserPageInfo userPage = ModMgr.getUserMgr().getCurrentUser().getUserPageInfo();
                        String userName = ModMgr.getUserMgr().getCurrentUser().getName();
                        if (kick.type == 1 && kick.receivername.equals(userName)) {
                            getActivity().finish();
                            App.exitApp();
                            return;
                        } else if (kick.type == 2 && kick.receivername.equals(userName)) {
                            userPage.setForbidden("1");
                        } else if (kick.type == 4 && kick.receivername.equals(userName)) {
                            userPage.setForbidden("0");
                        }
                    } else if (msgType.equalsIgnoreCase("notifygift")) {
                        // The counters change only when gid matches one of the two values, cnt is
                        // positive and tid equals the room owner's id. For example, a stored
                        // normal count of 5 and cnt "3" gives 8, which is saved back as a string
                        // and shown.
                        String gid = json.optString("gid", "");
                        String cnt = json.optString("cnt", "");
                        String receiverId = json.optString("tid", "");

                        // 礼物 60 计入普通羽毛，91 计入金羽毛
                        if (String.valueOf(60).equals(gid) && (Integer.valueOf(cnt) > 0) && receiverId.equals(mCurrentRoomInfo.getUserInfo().getId())) {
                            final int total = mCurrentRoomInfo.getUserInfo().getNormalYumaoCount()
                                    + Integer.valueOf(cnt);
                            mCurrentRoomInfo.getUserInfo().setNormalYumaoCount(String.valueOf(total));
                            tv_normal_yumao_num.setText(String.valueOf(total));
                        } else if (String.valueOf(91).equals(gid) && (Integer.valueOf(cnt) > 0) && receiverId.equals(mCurrentRoomInfo.getUserInfo().getId())) {
                            final int total = mCurrentRoomInfo.getUserInfo().getGoldenYumaoCount()
                                    + Integer.valueOf(cnt);
                            mCurrentRoomInfo.getUserInfo().setGoldenYumaoCount(String.valueOf(total));
                            tv_golden_yumao_num.setText(String.valueOf(total));
                        }

                    }
                    // Every cmd in the list that gets this far, including uncounted gifts and
                    // kicks that do not close the app, is appended to the public chat.
                    pubChatFragment.addChatItem(json);
                } else if (msgType.equalsIgnoreCase("notifydj"))
                {
                    // notifydj 消息不做处理
                }
            }
        }

        @Override
        public void IChatMgrObserver_onHFKeyWordLoad(boolean isSuc,
                                                     HashMap map) {
        }

        @Override
        public void IChatMgrObserver_onChatSigUpdated() {
            // A chat signature update reconnects using the chat info of the current room.
            initChat();
        }
    };

    /**
     * Set only when the user dismisses the no-network dialog; the next connected event then
     * reloads the room and clears it.
     */
    boolean isLoading = false;

    AppObserver appObserver = new AppObserver() {

        @Override
        public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWiFi) {
            // On disconnect, any tracked dialog is cancelled and replaced by a non-cancelable
            // no-network dialog, which becomes the tracked one.
            if (!isConnected) {
                if (videoDialog != null)
                    videoDialog.cancel();

                AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                builder.setTitle(R.string.live_dialog_title)
                        .setMessage(getResources().getString(R.string.dialog_nonetwork))
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                videoDialog = null;
                                isLoading = true;
                            }
                        }).setCancelable(false);
                videoDialog = builder.show();
            } else if (isConnected && isLoading) {
                isInitData = false;
                initData();
                initplayer = false;
                initPlayer();
                initChat();
                isLoading = false;
            }
        }

    };

    /**
     * Set when signing finishes; onEnryFail consumes it to retry entry once, and entryRoomStart
     * clears it after a successful entry.
     */
    boolean needTryAgain = false;
    UserInfoObserver userInfoObserver = new UserInfoObserver() {

        @Override
        public void IUserInfoObserver_onLoginFinish(boolean usericon, LoginInfo loginUserInfo) {
            // Acts only when usericon is true and the finished login has the same type as the
            // current user. The chat server is closed before the room is re-entered;
            // entryRoomStart then calls initChat, which connects again with the new room info.
            if (usericon) {
                if (loginUserInfo.getType() == ModMgr.getUserMgr().getCurrentUser().getType()) {
                    isInitData = false;
                    ModMgr.getChatMgr().closeServer();
                    initData();
                }
            }
        }

        @Override
        public void IUserInfoObserver_onSignFinish(boolean usericon, LoginInfo loginUserInfo) {
            needTryAgain = true;
        }
    };
    /**
     * Hint view shown on the private chat tab while unread private messages wait.
     */
    View chatCunt;

    /**
     * Does nothing when the header is already shown. It plays the move_alpha resource together
     * with a 500 ms slide from one own height above down to its place, and makes the header
     * visible before starting. If loading the resource runs out of memory, it logs and returns,
     * leaving the header hidden and isHeadIn false.
     */
    final void headFadeIn() {
        if (!isHeadIn) {
            boolean bCreateCacheBmp = true;

            AnimationSet set = new AnimationSet(bCreateCacheBmp);
            try {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.move_alpha);
                set.addAnimation(animation);
            } catch (OutOfMemoryError e) {
                KuwoLog.logThrowable(TAG, e);
                return;
            }

            getVerticalPositionForAnim(fragmentHead);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f,

                    TranslateAnimation.RELATIVE_TO_SELF, 0f
            );

            translateAnimation.setDuration(500);
            set.addAnimation(translateAnimation);

            fragmentHead.setVisibility(View.VISIBLE);
            fragmentHead.startAnimation(set);
            isHeadIn = true;

        }

    }

    /**
     * Mirror of headFadeIn: the header slides up by its own height for 500 ms with the
     * move_alpha_out resource. Visibility becomes GONE only in onAnimationEnd, so the header stays
     * drawn during the slide, while isHeadIn is cleared at once.
     */
    final void headFadeOut() {
        if (isHeadIn) {
            boolean bCreateCacheBmp = true;

            AnimationSet set = new AnimationSet(bCreateCacheBmp);
            try {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.move_alpha_out);
                set.addAnimation(animation);
            } catch (OutOfMemoryError e) {
                KuwoLog.logThrowable(TAG, e);
                return;
            }

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,

                    TranslateAnimation.RELATIVE_TO_SELF, -1f
            );

            translateAnimation.setDuration(500);
            set.addAnimation(translateAnimation);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fragmentHead.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fragmentHead.startAnimation(set);
            isHeadIn = false;
        }

    }

    /**
     * Connects only when a current room and its chat info both exist; otherwise it silently does
     * nothing, and a later chat signature update or entryRoomStart can connect.
     */
    final void initChat() {
        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo != null) {
            ChatInfo chatInfo = roomInfo.getChatInfo();
            if (chatInfo != null) {
                ModMgr.getChatMgr().connectServer(chatInfo);
            }
        }
    }

    /**
     * The toast only warns when Wi-Fi is off; entry still goes ahead on other networks. Entry is
     * skipped when mCurrentSinger is null, but the gift list is requested and isInitData is set
     * either way, so a later retry must clear the flag first.
     */
    final void initData() {
        if (!isInitData) {
            if (!NetworkStateUtil.isWifiConnected()) {
                ToastUtils2.showToast(getActivity().getResources().getString(R.string.no_wifi));
            }

            if (mCurrentSinger != null) {
                setNetStatus(NETSTATUS.LOADING);
                ModMgr.getRoomMgr().entryRoom(mCurrentSinger);
            }

            ModMgr.getRoomMgr().getGiftList();
            isInitData = true;
        }

    }

    /**
     * Hides the praise and smile counters and routes the back button through mGoneListener. The
     * title is the URL-decoded value of getPicUrl, so mCurrentSinger must be set before
     * onCreateView, which reaches this method through initView.
     */
    private void initHead() {
        fragmentHead = contentView.findViewById(R.id.fragment_head);
        fragmentHead.setBackgroundColor(MainActivity.getInstance().getResources()
                .getColor(R.color.color_room_bg_transparent));
        View praisenum = contentView.findViewById(R.id.room_praise_num);
        praisenum.setVisibility(View.GONE);
        View smilenum = contentView.findViewById(R.id.room_smile_num);
        smilenum.setVisibility(View.GONE);

        ImageView backbtn = (ImageView) contentView.findViewById(R.id.room_back);
        backbtn.setImageResource(R.drawable.backbtn2);
        backbtn.setOnClickListener(mGoneListener);

        String name = mCurrentSinger.getPicUrl();
        name = URLDecoder.decode(name);
        TextView title = (TextView) contentView.findViewById(R.id.room_title);
        title.setText(name);
    }

    /**
     * Returns with initplayer still false when there is no live info or the user id is empty, so a
     * later call can try again once entry has filled them in.
     */
    final void initPlayer() {
        if (!initplayer) {
            LiveInfo liveInfo = null;
            String userId = "";
            RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
            if (roomInfo != null) {
                liveInfo = roomInfo.getLiveInfo();
                if (liveInfo != null) {
                    LoginInfo loginInfo = ModMgr.getUserMgr().getCurrentUser();
                    if (loginInfo != null)
                        userId = loginInfo.getUserId();
                }
            }

            if (liveInfo == null || TextUtils.isEmpty(userId))
                return;
            // The query is opstr, tm, uid, roomid and Md5 joined with "&", for example
            // "opstr=a&tm=1&uid=u&roomid=r&Md5=m". The final path is the stream URL, "?", that
            // query, a space, then the rtmp options: rtmp_live=1, fixed page and swf values, and
            // rtmp_conn=S: followed by the same query again.
            StringBuilder sbVideoPath = new StringBuilder();
            StringBuilder rtmp = new StringBuilder();
            rtmp.append("opstr=").append(liveInfo.getOpstr()).append("&tm=")
                    .append(liveInfo.getTm()).append("&uid=").append(userId)
                    .append("&roomid=").append(liveInfo.getRoomId()).append("&Md5=")
                    .append(liveInfo.getMd5());
            sbVideoPath
                    .append("rtmp_live=1 rtmp_pageurl=http://live.example ")
                    .append("rtmp_swfurl=http://live.example rtmp_conn=S:")
                    .append(rtmp.toString());
            String path = liveInfo.getStreamUrl() + "?" + rtmp + " " + sbVideoPath;

            mBufferingIndicator = contentView.findViewById(R.id.buffering_indicator);
            mVideoView.setMediaController(null);
            mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
            mVideoView.setVideoPath(path);
            // When the player is unsupported, the path is set but playback never starts and
            // initplayer stays false; entryRoomStart then shows the unsupported dialog.
            if (AppConfig.isPlayerSupported) {
                mVideoView.requestFocus();
                mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        // Once the stream is prepared, the overlay takes the video view's layout
                        // width and height and is hidden.
                        setNetStatus(NETSTATUS.SUCCESS);
                        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                        ViewGroup.LayoutParams lp2 = video_loading.getLayoutParams();
                        lp2.width = lp.width;
                        lp2.height = lp.height;
                        video_loading.setVisibility(View.GONE);
                    }
                });

                mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        // The end-of-stream dialog appears only while no dialog is tracked and the
                        // fragment still has an activity; pressing OK clears videoDialog, so a
                        // later event can show one again.
                        if (getActivity() != null && videoDialog == null) {
                            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                            builder.setTitle(R.string.live_dialog_title)
                                    .setMessage(R.string.live_end)
                                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            videoDialog = null;
                                        }
                                    }).setCancelable(false);
                            videoDialog = builder.show();
                        }
                    }
                });

                mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                        // Unlike the completion handler, a tracked dialog that is no longer
                        // showing does not block this one. An error with what equal to 200 selects
                        // the live_sign message; every other code shows live_end.
                        if ((videoDialog == null || !videoDialog.isShowing())
                                && getActivity() != null) {
                            int resId = R.string.live_end;
                            if (what == 200)
                                resId = R.string.live_sign;
                            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity())
                                    .setTitle(R.string.live_dialog_title)
                                    .setMessage(resId)
                                    .setPositiveButton(R.string.dialog_ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    videoDialog = null;
                                                }
                                            }).setCancelable(false);
                            videoDialog = builder.show();
                        }
                        return true;
                    }
                });

                mVideoView.start();
                // Command 11 is sent only after start() has run; onDestroy sends command 12 only
                // when initplayer is true, so the two are always paired.
                Intent intent = new Intent(getActivity(), MainService.class);
                intent.putExtra("KEY_COMMAND", 11);
                getActivity().startService(intent);
                initplayer = true;
            }
        }
    }

    /**
     * Must run after onlineError, onlineLoading and tabs have been looked up, because the pager
     * callbacks and setNetStatus use them.
     */
    @SuppressLint("NewApi")
    private void initView() {
        roomContent = contentView.findViewById(R.id.room_content);
        View reloadbtn = contentView.findViewById(R.id.btn_room_reload);
        reloadbtn.setOnClickListener(mGoneListener);
        iv_normal_yumao = (ImageView) contentView.findViewById(R.id.iv_normal_yumao);

        pubChatBtn = contentView.findViewById(R.id.main_tabpubchat);
        pubChatBtn.setOnClickListener(mTabListener);
        // These tags give the page indices that mTabListener passes to the pager.
        pubChatBtn.setTag(Integer.valueOf(0));

        priChatBtn = contentView.findViewById(R.id.main_tabprichat);
        priChatBtn.setOnClickListener(mTabListener);
        priChatBtn.setTag(Integer.valueOf(1));

        audienceText = (TextView) contentView.findViewById(R.id.main_tabaudience_count);

        audienceBtn = contentView.findViewById(R.id.main_tabaudience_layout);
        audienceBtn.setOnClickListener(mTabListener);
        audienceBtn.setTag(Integer.valueOf(2));

        moreBtn = contentView.findViewById(R.id.main_moretab);
        moreBtn.setOnClickListener(mTabListener);
        moreBtn.setTag(Integer.valueOf(3));

        video_loading = contentView.findViewById(R.id.video_loading);
        chatCunt = contentView.findViewById(R.id.main_tabprichat_hint);

        // Marks public chat as selected up front to match page 0, since setCurrentItem(0) on a
        // fresh pager does not report a page change.
        contentView.findViewById(R.id.main_tabpubchat).setSelected(true);

        pagerView = (ViewPager) contentView.findViewById(R.id.main_pager);
        // A limit of 4 covers the other three pages, so no tab fragment is torn down while swiping
        // and the chat pages keep receiving messages.
        pagerView.setOffscreenPageLimit(4);

        // The adapter works with the activity's fragment manager, so the tab fragments belong to
        // the activity and onDestroy must remove them explicitly through destroyAllItem.
        tabsAdapter = new RoomFragment.TabsAdapter((MainActivity) getActivity(), pagerView);
        tabsAdapter.addTab("pub_chat", "公聊", PubChatFragment.class, null);
        tabsAdapter.addTab("pri_chat", "私聊", PubChatFragment.class, null);
        tabsAdapter.addTab("audience", "观众", AudienceFragment.class, null);
        tabsAdapter.addTab("more", "更多", MoreFragment.class, null);

        pagerView.setAdapter(tabsAdapter);

        pagerView.setCurrentItem(0, false);

        // getItem creates and caches each fragment in its TabInfo, so these fields hold the same
        // instances that the pager later attaches; both chat pages are PubChatFragment instances.
        pubChatFragment = (PubChatFragment) tabsAdapter.getItem(0);
        priChatFragment = (PubChatFragment) tabsAdapter.getItem(1);
        audienceFragment = (AudienceFragment) tabsAdapter.getItem(2);


        // The input box (the fragment tag in this layout) belongs to the activity's fragment
        // manager, not to this fragment. onDestroy removes it through that manager.
        inputFragment = (LiveRoomInputFragment) MainActivity.getInstance().getSupportFragmentManager().findFragmentById(R.id.fragment_input);

        mVideoView = (VideoView) contentView.findViewById(R.id.videoView);
        mVideoView.setOnClickListener(mGoneListener);
        mVideoView.setOnTouchListener(mTouchListener);
        // On a surface change, the overlay takes the video view's layout size; when the surface is
        // destroyed, the overlay is shown again until the next onPrepared hides it.
        mVideoView.setSurfaceCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                ViewGroup.LayoutParams lp2 = video_loading.getLayoutParams();
                lp2.width = lp.width;
                lp2.height = lp.height;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                video_loading.setVisibility(View.VISIBLE);
            }

        });

        initHead();
        initYumaoAndFav();

        // Touch mode 2 stays in effect while the room is open; onDestroy restores mode 1.
        FragmentControl.getInstance().getMenu().setTouchModeAbove(2);
    }

    /**
     * Only looks up the favorite and counter views and wires the favorite click; entryRoomStart
     * fills in their values.
     */
    private void initYumaoAndFav() {
        ll_favSinger = (LinearLayout) contentView.findViewById(R.id.ll_favSinger);
        tv_normal_yumao_num = (TextView) contentView.findViewById(R.id.tv_normal_yumao_num);
        tv_golden_yumao_num = (TextView) contentView.findViewById(R.id.tv_golden_yumao_num);
        iv_fav = (ImageView) contentView.findViewById(R.id.iv_favSinger);
        tv_fav_text = (TextView) contentView.findViewById(R.id.tv_favSinger);
        ll_favSinger.setOnClickListener(mGoneListener);

    }

    enum NETSTATUS {
        LOADING, ERROR, SUCCESS
    }

    /**
     * Each call first resets the baseline (content and error visible, loading hidden) and then
     * adjusts it. Traced through: LOADING and SUCCESS both leave the content shown and the error
     * hidden, while ERROR hides the content and leaves only the error view.
     */
    final void setNetStatus(NETSTATUS status) {
        roomContent.setVisibility(View.VISIBLE);
        onlineError.setVisibility(View.VISIBLE);
        onlineLoading.setVisibility(View.GONE);
        switch (status) {
            case LOADING:
                onlineError.setVisibility(View.GONE);
                break;
            case ERROR:
                onlineLoading.setVisibility(View.GONE);
                roomContent.setVisibility(View.GONE);
                break;
            case SUCCESS:
                onlineError.setVisibility(View.GONE);
                onlineLoading.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void IRoomMgrObserver_onGiftListLoad(RequestStatus status,
                                                HashMap giftMap) {

    }

    /**
     * Every status except FAILED is forwarded to the audience page.
     */
    @Override
    public void IRoomMgrObserver_onAudienceLoad(RequestStatus status) {
        if (status != RequestStatus.FAILED) {
            audienceFragment.onDataLoad(status);
        }
    }

    /**
     * Result of preEnterRoom from the password or pay dialog. On success it re-enters the room the
     * same way initData does, without the guard or the gift-list request; on failure cmdsig is
     * shown as a toast.
     */
    @Override
    public void IRoomMgrObserver_onPreEnrySucces(boolean isSuc, String cmdsig) {
        if (isSuc) {

            if (!NetworkStateUtil.isWifiConnected()) {
                ToastUtils2.showToast(getActivity().getResources().getString(R.string.no_wifi));
            }

            if (mCurrentSinger != null) {
                setNetStatus(NETSTATUS.LOADING);
                ModMgr.getRoomMgr().entryRoom(mCurrentSinger);
            }

        } else {
            ToastUtils.showToast(getActivity(), cmdsig);
        }

    }

    /**
     * Code "0" completes the entry, "1" asks for a password, and "2" asks to confirm a paid room,
     * with content as the price; any other code is ignored. Confirming either dialog calls
     * preEnterRoom, whose answer returns through onPreEnrySucces.
     */
    @Override
    public void IRoomMgrObserver_onEnrySucces(boolean isOk, String code,
                                              String content) {
        if ("0".equals(code)) {
            entryRoomStart();
        } else if ("1".equals(code)) {
            showPassRoomDialog();
        } else if ("2".equals(code)) {
            showPayRoomDialog(content);
        }
    }

    /**
     * If a sign event happened since the last successful entry, entry is retried once and the flag
     * is cleared; otherwise any non-empty result code is shown as a toast and the error view
     * replaces the content.
     */
    @Override
    public void IRoomMgrObserver_onEnryFail(RequestStatus status, String resultCode, int type) {
        if (needTryAgain) {
            isInitData = false;
            initData();
            needTryAgain = false;
        } else {
            if (!TextUtils.isEmpty(resultCode))
                ToastUtils2.showToast(resultCode);

            setNetStatus(NETSTATUS.ERROR);
        }
    }

    @Override
    public void IIRoomMgrObserver_onStarBattleSeasonFinish(RequestStatus status, StarBattleSeason data) {

    }

    @Override
    public void IRoomMgrObserver_onFansRankLoad(RequestStatus status, RankType rankType, ArrayList list) {

    }

    /**
     * favAction 1 means a follow: status becomes "2" and the icon turns on; any other action
     * stores "1" and shows the off icon. These are the values the favorite click handler reads
     * back.
     */
    @Override
    public void IRoomMgrObserver_onFavAndUnFavFinish(RequestStatus status, int favAction, String message) {
        if (status == RequestStatus.SUCCESS) {
            if (favAction == 1) {
                mCurrentRoomInfo.getUserInfo().setFavStatus("2");
                iv_fav.setImageResource(R.drawable.live_room_fav_on);
                ToastUtils2.showToast("关注成功");
            } else {
                mCurrentRoomInfo.getUserInfo().setFavStatus("1");
                iv_fav.setImageResource(R.drawable.live_room_fav_off);
                ToastUtils2.showToast("取消关注");
            }

        } else {
            ToastUtils2.showToast(message);
        }
    }

    /**
     * Tab fragments are paused before the fragment itself; Resume runs in the reverse order.
     */
    @Override
    public void Pause() {
        tabsAdapter.Pause();
        super.Pause();
    }

    @SuppressLint("NewApi")
    @Override
    public void Resume() {
        super.Resume();
        tabsAdapter.Resume();
        // initData returns at once unless its guard was cleared, so a normal resume does not
        // re-enter the room.
        initData();
    }

    /**
     * Clears the pending retry and marks success only if the player is already running. It
     * refreshes mCurrentRoomInfo from the room manager, then sets the favorite icon, where "2"
     * shows it as on, and both counters from the room owner's info.
     */
    public void entryRoomStart() {
        needTryAgain = false;
        if (initplayer)
            setNetStatus(NETSTATUS.SUCCESS);
        mCurrentRoomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        UserInfo uinfo = mCurrentRoomInfo.getUserInfo();
        if (uinfo != null) {
            if ("2".equals(uinfo.getFavStatus())) {
                iv_fav.setImageResource(R.drawable.live_room_fav_on);
            } else {
                iv_fav.setImageResource(R.drawable.live_room_fav_off);
            }

            tv_normal_yumao_num.setText(String.valueOf(uinfo.getNormalYumaoCount()));
            tv_golden_yumao_num.setText(String.valueOf(uinfo.getGoldenYumaoCount()));
        }

        // Any status other than "2" shows the stream-ended dialog, but loading continues:
        // audience, songs and keywords are still requested, and only initPlayer is skipped below.
        if (!"2".equals(mCurrentRoomInfo.getRoomLiveStatus())) {
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setTitle(R.string.live_dialog_title)
                    .setMessage(R.string.live_end)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setCancelable(false).show();
        }

        headFadeOut();
        // The audience request uses the room's own id, while addWatchSinger uses the room id from
        // its live info.
        ModMgr.getRoomMgr().getRoomAudience(
                mCurrentRoomInfo.getRoomId());
        ModMgr.getOnlineListMgr().addWatchSinger(
                mCurrentRoomInfo.getLiveInfo().getRoomId());
        ModMgr.getSongMgr().loadSelectedSong();
        ModMgr.getSongMgr().loadRequestSong(0, 1000);
        ModMgr.getChatMgr().getHFKeyWork(); // 获取关键词

        // 主播在线
        if ("2".equals(mCurrentRoomInfo.getRoomLiveStatus())) {
            initPlayer();
        }

        // With an unsupported player, the dialog's OK closes the room; otherwise the header gets
        // its live background and chat connects.
        if (!AppConfig.isPlayerSupported) {
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setTitle(R.string.live_dialog_title)
                    .setMessage(R.string.live_system_wrong)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FragmentControl.getInstance().closeFragment();
                        }
                    }).setCancelable(false).show();
        } else {
            fragmentHead.setBackgroundColor(MainActivity.getInstance().getResources()
                    .getColor(R.color.live_record_finish));
            initChat();
        }

    }

    /**
     * Sums getTop of the view and of each ViewGroup ancestor until the parent chain ends or
     * reaches a non-ViewGroup. For example, tops of 10, 40 and 0 give 50.
     */
    public int getVerticalPositionForAnim( View child ) {
        int verPos = child.getTop();
        ViewParent parent = child.getParent();
        while( parent != null && parent instanceof ViewGroup ) {
            verPos += ((ViewGroup)parent).getTop();
            parent = parent.getParent();
        }
        return verPos;
    }

    /**
     * The error, loading and tab views are looked up before initView because the pager and
     * setNetStatus depend on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_room, container, false);

        // A clickable root consumes touches that no child handles, so they do not pass through to
        // views beneath the room.
        contentView.setClickable(true);

        onlineError = contentView.findViewById(R.id.online_error);
        onlineLoading = contentView.findViewById(R.id.online_loading);
        tabs = (LinearLayout) contentView.findViewById(R.id.main_tabs);

        // Each of these five attachments is matched by a detach with the same ID and object in
        // onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ROOM, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_CHAT, chatMgrObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ROOM_TABSWITCH_EVENT, tabSwitchObserver);

        // Wired before the view is attached: the pager then adds its tab fragments at its first
        // layout, not inside the transaction that is adding this fragment.
        initView();
        return contentView;
    }

    /**
     * Teardown removes the tab fragments, stops the header timer, resets and closes chat, and
     * sends the stop command only if the player was started. It then removes the input fragment
     * from the activity's manager, restores the menu touch mode, detaches the observers and stops
     * playback.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (tabsAdapter != null) {
            tabsAdapter.destroyAllItem();
        }

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        headShow.stop();
        ModMgr.getChatMgr().resetFirstMessage();
        ModMgr.getChatMgr().closeServer();

        UIUtils.hideKeyboard(contentView);

        if (initplayer) {
            Intent intent = new Intent(getActivity(), MainService.class);
            intent.putExtra("KEY_COMMAND", 12);
            getActivity().startService(intent);
        }

        FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();
        FragmentTransaction transaction = manager
                .beginTransaction();

        transaction.remove(inputFragment);
        // The removal is committed only while the activity is alive, because a destroyed
        // activity's fragment manager rejects transactions.
        if (!MainActivity.getInstance().isDestroyed()) {
            transaction.commit();
        }

        FragmentControl.getInstance().getMenu().setTouchModeAbove(1);

        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ROOM, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_CHAT, chatMgrObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ROOM_TABSWITCH_EVENT, tabSwitchObserver);
        mVideoView.stopPlaybackAsyn();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while contentView is still attached; onDestroy calls hideKeyboard on
        // the same view again.
        UIUtils.hideKeyboard(contentView);
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed when the input fragment handles it; MENU is always swallowed, and other
        // keys fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputFragment.handleBack()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Non-cancelable: cancel does nothing, and OK jumps to the login screen through JumperUtils.
     */
    public void showLoginDialog() {
        new AlertDialogBuilder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.kuwo_bind_tip_dialog_kuwo_login_content)
                .setNegativeButton(R.string.kuwo_bind_share_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton(R.string.kuwo_bind_share_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JumperUtils.JumpToKuwoLogin();
                            }
                        }).setCancelable(false).show();
    }

    /**
     * The password is trimmed and sent with the singer id; the dialog content is inflated with no
     * parent, and the keyboard is hidden before the request.
     */
    public void showPassRoomDialog() {
        LayoutInflater factory = getActivity().getLayoutInflater();
        View content = factory.inflate(R.layout.fragment_room_pass_dialog, null);
        final EditText passEt = (EditText) content.findViewById(R.id.et_password);
        new AlertDialogBuilder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.pass_room)
                .setView(content)
                .setNegativeButton(R.string.kuwo_bind_share_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton(R.string.comment_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UIUtils.hideKeyboard(contentView);
                                ModMgr.getRoomMgr().preEnterRoom(
                                        passEt.getText().toString().trim(),
                                        String.valueOf(mCurrentSinger.getId()));

                            }
                        }).setCancelable(false).show();
    }

    /**
     * content is shown as the price in the message; confirming calls preEnterRoom with a null
     * password and the singer id.
     */
    public void showPayRoomDialog(String content) {
        new AlertDialogBuilder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage("该房间为收费房，进入需花费" + content + "秀币，确定进入？")
                .setNegativeButton(R.string.kuwo_bind_share_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton(R.string.comment_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModMgr.getRoomMgr().preEnterRoom(null,
                                        String.valueOf(mCurrentSinger.getId()));

                            }
                        }).setCancelable(false).show();
    }

    /**
     * Keeps one TabInfo per page in insertion order, creates each page fragment lazily, and drives
     * pause and resume for pages as they are selected.
     */
    class TabsAdapter extends FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final ArrayList mTabs = new ArrayList();
        private final ViewPager mViewPager;
        int oldPosition = 0;

        /**
         * Holds a page's class, arguments, title and its fragment once created; the tag argument
         * is not stored.
         */
        class TabInfo {
            final Class clss;
            final Bundle args;
            public Fragment f;
            public String title;

            TabInfo(String tag, String title, Class _class, Bundle _args) {

                clss = _class;
                args = _args;
                this.title = title;
                f = null;
            }
        }

        /**
         * Uses MainActivity's fragment manager rather than the activity passed in, which only
         * serves as the context for instantiating fragments. It installs itself as the pager's
         * adapter and page listener.
         */
        public TabsAdapter(FragmentActivity activity, ViewPager pager) {
            super(MainActivity.getInstance()
                    .getSupportFragmentManager());
            mContext = activity;
            mViewPager = pager;
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * Only fragments that have been created and are currently added receive pause or resume
         * calls.
         */
        public void Pause() {
            for (RoomFragment.TabsAdapter.TabInfo tab : (ArrayList<RoomFragment.TabsAdapter.TabInfo>) mTabs) {
                if (tab != null && tab.f != null && tab.f.isAdded())
                    tab.f.onPause();
            }
        }

        public void Resume() {
            for (RoomFragment.TabsAdapter.TabInfo tab : (ArrayList<RoomFragment.TabsAdapter.TabInfo>) mTabs) {
                if (tab != null && tab.f != null && tab.f.isAdded())
                    tab.f.onResume();
            }
        }

        /**
         * Pages are numbered by the order of addTab calls, which must match the view tags set in
         * initView.
         */
        public void addTab(String tag, String title, Class _class, Bundle args) {
            TabInfo tabinfo = new TabInfo(tag, title, _class, args);
            mTabs.add(tabinfo);
            notifyDataSetChanged();
        }

        /**
         * Returns without doing anything if the activity is destroyed; otherwise it removes every
         * added tab fragment in one transaction.
         */
        public void destroyAllItem() {

            FragmentManager manger = MainActivity.getInstance().getSupportFragmentManager();
            if (MainActivity.getInstance().isDestroyed()) {
                return;
            }
            FragmentTransaction trans = manger.beginTransaction();
            for (RoomFragment.TabsAdapter.TabInfo tab : (ArrayList<RoomFragment.TabsAdapter.TabInfo>) mTabs) {
                if (tab != null && tab.f != null && tab.f.isAdded()) {
                    trans.remove(tab.f);
                }
            }
            trans.commit();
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
         * Unlike getItem, this never creates a fragment: it returns null when the position is out
         * of range or the page has not been built yet.
         */
        public Fragment getFragment(int position) {
            if (position >= mTabs.size() || position < 0)
                return null;

            RoomFragment.TabsAdapter.TabInfo info = (RoomFragment.TabsAdapter.TabInfo) mTabs.get(position);

            if (info == null) {
                return null;
            }
            return info.f;
        }

        /**
         * Returns null past the last tab, and otherwise builds the fragment on first request and
         * caches it, so repeated calls return the same instance.
         */
        @Override
        public Fragment getItem(int position) {

            if (position >= mTabs.size())
                return null;

            RoomFragment.TabsAdapter.TabInfo info = (RoomFragment.TabsAdapter.TabInfo) mTabs.get(position);
            if (info.f == null) {
                info.f = Fragment.instantiate(
                        mContext, info.clss.getName(), info.args);
            }
            return info.f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position wraps with modulo, so with four tabs, position 5 returns the title of
            // tab 1.
            return mTabs.size() == 0 ? null : ((RoomFragment.TabsAdapter.TabInfo) mTabs.get(position % mTabs.size())).title;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * Records the page and the switch time in AppState, then marks only the matching tab view
         * as selected.
         */
        @Override
        public void onPageSelected(int position) {

            AppState.currentRoomTab = position;
            AppState.roomTabSwitchTime = System.currentTimeMillis();
            int childCount = RoomFragment.this.tabs.getChildCount();
            for (int i = 0; i < childCount; i++) {
                boolean selected = (i == position);
                View v = RoomFragment.this.tabs.getChildAt(i);
                v.setSelected(selected);
            }

            // On a real change, the page being left is paused and the new one resumed; for
            // example, moving from 0 to 2 pauses public chat and resumes the audience page.
            if (oldPosition != position) {
                Fragment f = getItem(oldPosition);
                f.onPause();
                getItem(position).onResume();
            }
            oldPosition = position;
            // Opening private chat hides the unread hint and checks the whisper box, public chat
            // unchecks it, and the other pages leave it unchanged; the input fragment is told the
            // page in every case.
            if (position == 1) {
                RoomFragment.this.chatCunt.setVisibility(View.GONE);
                RoomFragment.this.inputFragment.checkbox_whisper.setChecked(true);
            } else if (position == 0)
                RoomFragment.this.inputFragment.checkbox_whisper.setChecked(false);

            RoomFragment.this.inputFragment.setCurrentPage(position);

        }

    }
}
