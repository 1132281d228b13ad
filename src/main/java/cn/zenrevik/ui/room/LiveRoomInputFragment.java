/*
 * Drives a live room's bottom input bar: the message box with an emoticon panel, a gift panel, a
 * user option menu, and a button that sends a red or golden plume. onCreateView inflates the
 * layout and attaches the user info, room input event and room observers through MessageManager.
 * onResume then binds the remaining views once through initView, so handlers that touch
 * emoticonView, msgContent or tv_select assume onResume has run. Room events such as private chat,
 * public chat, gift or a user tap set selectUser or menuSelectUser, which later sends and gift
 * pages use. Sending checks login, the chat ban flag and per-level length limits before calling
 * the chat manager, and plume counts arrive as a list that updates the label and is rebroadcast.
 */
package cn.zenrevik.ui.room;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.base.bean.Emoticon;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.plum.Plume;
import cn.zenrevik.base.uilib.PopupWindowHelper;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.utils.StringCodec;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IChatMgrObserver;
import cn.zenrevik.core.observers.IRoomInputEventObserver;
import cn.zenrevik.core.observers.IRoomTabSwitchObserver;
import cn.zenrevik.core.observers.ext.RoomMgrObserver;
import cn.zenrevik.core.observers.ext.UserInfoObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomInputFragment extends Fragment implements IRoomInputEventObserver {
    
    /**
     * Rich level a user needs for private chat, and for the 200 character limit when no status bit
     * or room level already grants it; both sendMsg and checkInput compare against it.
     */
    private final int PERSONQUANTITY = 3;
    
    PopupWindowHelper menu;
    /**
     * Static, so every instance of this fragment shares it; holds users picked for chat,
     * deduplicated by nickname in addUserList, and is cleared on pause, resume and destroy.
     */
    static List userlst = new ArrayList();

    ListView list;
    View menuContent;
    View mContentView = null;
    View input = null;
    View emoticonView = null;
    private ViewPager emticonPager = null;
    EditText msgContent = null;
    private CirclePageIndicator indicator = null;
    TextView tv_select = null;
    private View input_top = null;
    private ViewGroup liveroom_racharge;
    
    private ViewGroup giftPage = null;
    GiftPageController giftPageController = null;
    List emoticonList = new ArrayList();
    TextView plumesNum;
    private ImageView plumesKind;
    int iHeightPopupNew = 0;
    boolean nolive = false;
    public CheckBox checkbox_whisper;

    /**
     * User the option menu was last opened for; the menu item handlers act on this user, not on
     * selectUser.
     */
    UserInfo menuSelectUser = null;
    
    //用户状态改变，此处响应
    UserInfoObserver myObserver = new UserInfoObserver() {
        public void IUserInfoObserver_UserInvalid(int errorCode) {
            //不做处理
        }

        //刷新红金花等显示
        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean isGetSucceed, UserPageInfo uInfo) {
            initPlumesState();
        }
    };
    
    private Button bt_liveroom_emoticon;
    
    /**
     * Clickable with an empty handler, so taps on the top strip are consumed by it instead of
     * reaching views behind it.
     */
    OnClickListener inputTopListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private Bitmap goldBitmap = null;
    private Bitmap redBitmap = null;
    /**
     * Cleared in onCreateView, so initView binds the views of each newly inflated layout exactly
     * once.
     */
    private boolean isInitView = false;

    int currentPage = 0;
    /**
     * Single handler for the bar's buttons, switched on view id; each branch that acts for a user
     * first checks login or that a user is selected.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.liveroom_gift_input_select:
                    if (checkLogin()){
                        // Listeners are bound only on the first open; later opens reuse the same
                        // menu view.
                        if (menuContent == null) {
                            menuContent = mContentView
                                    .findViewById(R.id.layout_suspernum);
                            menuContent.findViewById(R.id.suspe_menu_out).setOnClickListener(onUserOptionMenuItemCLick);
                            menuContent.findViewById(R.id.suspe_add_item).setOnClickListener(onUserOptionMenuItemCLick);
                            menuContent.findViewById(R.id.suspe_private_item).setOnClickListener(onUserOptionMenuItemCLick);
                            menuContent.findViewById(R.id.suspe_archive_item).setOnClickListener(onUserOptionMenuItemCLick);
                            menuContent.findViewById(R.id.suspe_all_item).setOnClickListener(onUserOptionMenuItemCLick);

                            // Touches that no menu item consumes reach this listener and hide the
                            // overlay; returning false leaves the event unconsumed.
                            menuContent.setOnTouchListener(new OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    menuContent.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                        }
                        menuContent.setVisibility(View.VISIBLE);
                        /** 创建显示弹窗后的动画效果 */
                        View included = menuContent
                                .findViewById(R.id.line_select);// 获取弹窗布局的根布局
                        // Slides the menu body up from one full height of itself below to its
                        // resting place over 400 ms.
                        Animation animation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 1,
                                Animation.RELATIVE_TO_SELF, 0);
                        animation.setDuration(400);
                        included.startAnimation(animation);// 设置展示动画
                    }

                    break;
                case R.id.liveroom_gift_input_record:
                    // This id and liveroom_gift_input_111 run the same steps as showGiftPage: they
                    // need a selected user and hide the emoticon panel before opening the gifts.
                    if (checkContent()) {
                        if(emoticonView.isShown()){
                            emoticonView.setVisibility(View.GONE);
                        }
                        if (giftPageController != null) {
                            giftPageController.showGiftPage(selectUser);
                        }
                    }
                    break;
                case R.id.liveroom_input_emoticon:// 表情按钮被点击后，显示表情列表,再次点击后隐藏表情列表
                    // isShown is false when the panel or any ancestor is not visible, so the
                    // button toggles on what the user can actually see.
                    if (!emoticonView.isShown()) {
                        bt_liveroom_emoticon.setSelected(true);
                        showEmoticonView();
                    } else {
                        bt_liveroom_emoticon.setSelected(false);
                        closEmticonView();
                    }
                    break;
                case R.id.liveroom_gift_input_111:
                    // 显示礼物列表

                    if (checkContent()) {
                    	if(emoticonView.isShown()){
                            emoticonView.setVisibility(View.GONE);
                        }
                        if (giftPageController != null) {
                            giftPageController.showGiftPage(selectUser);
                        }

                    }
                    break;
                case R.id.liveroom_input_message:
                    sendMsg();
                    break;
                case R.id.liveroom_gift_input_plumes_kind:
                    if (checkLogin()){
                        // The plume icon flies toward the room view in either case; a red plume
                        // then only shows a toast and is not sent, while a golden one goes to
                        // sendPlumes.
                        translateMove();
                        if(!getPlumesKind()){
                            ToastUtils2.showToast("真的要把红花送出去吗，记得金花哦！");
                        }
                        else{
                            sendPlumes();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    OnItemClickListener onEmoticonClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Emoticon emoticon = (Emoticon) parent.getItemAtPosition(position);
            // The delete entry sends a DEL key press, so the EditText removes the text before the
            // cursor just as the keyboard's delete key does.
            if ("emotionDel".equals(emoticon.code)) {
                msgContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                // Any other entry appends its code, carrying image spans from EmoticonParser, at
                // the end of the text.
                msgContent.append(EmoticonParser.getInstance().addSmileySpans(emoticon.code, getActivity()));
            }
        }
    };
    BaseAdapter userAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return emoticonList.size();
        }

        @Override
        public Object getItem(int position) {
            return emoticonList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the ViewHolder tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.liveroom_user_list_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(userlst.get(position).toString());
            return convertView;
        }
    };

    /**
     * 当前选择的用户
     */
    public UserInfo selectUser = null;

    /**
     * Adds a user to the shared list unless one with an equal nickname is already there. A user
     * whose nickname is null never matches, so such a user is appended on every call; adding two
     * users with the same non-null nickname leaves one entry.
     */
    final void addUserList(UserInfo selectUser) {
        boolean sameuser = false;
        String nickName;
        for (int i = 0; i < userlst.size(); i++) {
            UserInfo info = (UserInfo) userlst.get(i);
            nickName = selectUser.getNickname();
            if (nickName != null && nickName.equals(info.getNickname())) {
                sameuser = true;//找到了
                break;
            }
        }
        if (!sameuser) {//没有找到的情况,才给他加个人
            userlst.add(selectUser);
        }
    }
    OnItemClickListener myItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions past the adapter's count before closing the menu.
            if(position >= parent.getCount()) return; //对异常进行处理

            menu.dismiss();
        }
    };
    RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {

        public void RoomMgrObserver_OnEixtRoom(RoomInfo info, String reason) {

        }

    };

    /**
     * Gift actions need selectUser; until a room event sets it, this shows a loading toast and
     * returns false.
     */
    private boolean checkContent() {
        if (selectUser == null) {
            //请稍后再试
            ToastUtils2.showToast("数据正在加载中,请稍等.");
            return false;
        }
        return true;
    }

    /**
     * Returns true when logged in; otherwise shows the login dialog and returns false, so callers
     * can simply return.
     */
    final boolean checkLogin(){
        if (!ModMgr.getUserMgr().isLogin()) {
            showLoginDialog();
            return false;
        }
        else{
            return true;
        }
    }
    final void sendPlumes() {
        if(checkLogin()){
            // The plume kind code is 60 unless getPlumesKind reports golden, then 91; the same two
            // codes tell red and golden counts apart in IRoomEventObserver_Plume.
            String plumesKind_s = "60";
            if(getPlumesKind()){
                plumesKind_s = "91";
            }

            RoomInfo info = ModMgr.getRoomMgr().getCurrentRoomInfo();
            // Without a current room or its owner user there is no target id, so nothing is sent.
            if(info == null || info.getUserInfo()==null ){
                return;
            }

            // The room's duration base goes to the user manager as a decimal string along with the
            // plume.
            long duration = info.getDurationBase();

            ModMgr.getUserMgr().sendPlumes(info.getUserInfo().getId(),plumesKind_s,String.valueOf(duration));
        }

    }
    /**
     * Opens the gift panel for selectUser after hiding the emoticon panel, and does nothing while
     * no user is selected; IRoomEventObserver_Gift reaches the gift panel through here.
     */
    final void showGiftPage(){ 
    	if (checkContent()) {
        	if(emoticonView.isShown()){
                emoticonView.setVisibility(View.GONE);
            }
            if (giftPageController != null) {
            	
                giftPageController.showGiftPage(selectUser);
            }

        }
    	
    }
    /**
     * Animates the plume icon from its own screen spot to RoomFragment's iv_normal_yumao view,
     * using both views' absolute positions for the offsets; from (100, 900) to (400, 200) it moves
     * 300 px right and 700 px up over one second.
     */
    private void translateMove(){
        int[] location = new int[2] ;
        RoomFragment.iv_normal_yumao.getLocationOnScreen(location); //获取在屏幕上的绝对坐标
        int toX = location[0];
        int toY = location[1];

        int[] location1 = new int[2] ;
        plumesKind.getLocationOnScreen(location1); //获取在屏幕上的绝对坐标
        int fromX = location1[0];
        int fromY = location1[1];

        // false keeps each child's own interpolator, so X accelerates while Y moves linearly and
        // the icon travels along a curve rather than a straight line.
        AnimationSet animation = new AnimationSet(false);

        TranslateAnimation translateAnimationX = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toX - fromX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        translateAnimationX.setInterpolator(new AccelerateInterpolator());

        translateAnimationX.setDuration(1000);

        TranslateAnimation translateAnimationY = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toY - fromY);
        translateAnimationY.setInterpolator(new LinearInterpolator());
        translateAnimationY.setDuration(1000);

        // Keeps the icon drawn at the end point after the animation; the view's real layout
        // position does not change.
        animation.setFillAfter(true);
        animation.addAnimation(translateAnimationX);
        animation.addAnimation(translateAnimationY);
        animation.setDuration(1000);
        this.plumesKind.startAnimation(animation);
    }
    @Override
    public void IRoomEventObserver_Archive(final UserInfo selectUser) {
        // A null user is ignored; otherwise the user info page for that id opens.
        if (selectUser != null) {
            JumperUtils.jumpToUserInfoFragment(selectUser.getId());
        }
    }

    @Override
    public void IRoomEventObserver_Gift(final UserInfo selectUser) {

        // Login is checked before selectUser is replaced, so a logged-out tap shows the login
        // dialog and leaves the selection unchanged.
        if (selectUser != null && checkLogin()) {
            this.selectUser = selectUser;
            tv_select.setText(this.selectUser.getNickname());
             showGiftPage();
        }
    }

    ProgressDialog progressDialog = null;

    @Override
    public void IRoomEventObserver_Nolive(boolean bNoLive) {
        // Only a true value changes the hint; false just records the flag.
        nolive = bNoLive;
        if (nolive) {
            msgContent.setHint("本房间暂无直播");
        }
    }

    private Plume plume;

    @Override
    public void IRoomEventObserver_Plume(ArrayList plumeList) {
        // An empty list causes no label change and no broadcast.
        if ( plumeList.size() != 0){
            Intent intent = new Intent("cn.zenrevik.show.ui.room.RoomFragment.plumes");
            for(int i=0;i<plumeList.size();i++){
                plume = (Plume)plumeList.get(i);
                String valueString = plume.getValue();
                String numString = plume.getName();

                // Each entry's name holds a count that is clamped to 0..10 for display: -3 gives
                // 0, 7 stays 7 and 15 gives 10. A non-numeric name throws NumberFormatException
                // out of this method.
                int num = Integer.parseInt(numString);
                if(num<=0){
                    numString = "0";
                }
                else if(num>0 && num<=10){
                    numString = String.valueOf(num);
                }
                else{
                    numString = "10";
                }
                // The label shows only the count that matches the user's current plume kind, but
                // both counts go into the intent; when several entries share a code, the last one
                // wins.
                if("60".equals(valueString)){
                    if( !getPlumesKind())
                    	plumesNum.setText(numString);
                    intent.putExtra("getplumesnum", numString);
                }
                else if("91".equals(valueString)){
                    if(getPlumesKind())
                    	plumesNum.setText(numString);
                    intent.putExtra("getgoldenplumesnum", numString);
                }
            }
            // One broadcast carries every count from this list.
            MainActivity.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public void IRoomEventObserver_PriChat(final UserInfo selectUser) {
        if (selectUser != null && checkLogin()) {
            addUserList(selectUser);
            this.selectUser = selectUser;
            tv_select.setText(this.selectUser.getNickname());
            // Checks the whisper box so the next sendMsg takes the private path, then asks the
            // room tabs, asynchronously, to switch to private chat.
            checkbox_whisper.setChecked(true);
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM_TABSWITCH_EVENT, new MessageManager.Caller<IRoomTabSwitchObserver>() {

                @Override
                public Class<IRoomTabSwitchObserver> getObserverClass() {
                    return IRoomTabSwitchObserver.class;
                }

                @Override
                public void call(IRoomTabSwitchObserver observer) {
                    observer.IRoomTabSwitchObserver_TabPriChat();
                }
            });
        }

    }

    @Override
    public void IRoomEventObserver_PubChat(final UserInfo selectUser) {
        if (selectUser != null && checkLogin()) {
            addUserList(selectUser);
            this.selectUser = selectUser;
            tv_select.setText(this.selectUser.getNickname());
            // Clears the whisper box so the next sendMsg goes out as a public message, then
            // switches the tabs to public chat.
            checkbox_whisper.setChecked(false);
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM_TABSWITCH_EVENT, new MessageManager.Caller<IRoomTabSwitchObserver>() {

                @Override
                public Class<IRoomTabSwitchObserver> getObserverClass() {
                    return IRoomTabSwitchObserver.class;
                }

                @Override
                public void call(IRoomTabSwitchObserver observer) {
                    observer.IRoomTabSwitchObserver_TabPubChat();
                }
            });
        }


    }

    View.OnClickListener onUserOptionMenuItemCLick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each item acts on menuSelectUser; the chat and archive entries reuse the room event
            // handlers, which ignore a null user.
            switch (v.getId()) {
                //添加好友
                case R.id.suspe_add_item:
                    if (menuSelectUser != null) {
                        ModMgr.getUserMgr().addUser(menuSelectUser.getId());
                    }
                    break;
                case R.id.suspe_private_item:
                    IRoomEventObserver_PriChat(menuSelectUser);
                    break;
                case R.id.suspe_archive_item:
                    IRoomEventObserver_Archive(menuSelectUser);
                    break;
                case R.id.suspe_all_item:
                    IRoomEventObserver_PubChat(menuSelectUser);
                    break;
                case R.id.suspe_menu_out:
                    // INVISIBLE keeps the menu's layout space, and handleBack then no longer
                    // treats the menu as open.
                    menuContent.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    @Override
    public void IRoomEventObserver_User(final UserInfo menuSelectUser) {
        if (menuSelectUser != null) {
            this.menuSelectUser = menuSelectUser;
            // The menu view is looked up on first use; listeners and the title are rebound on
            // every call, so the menu always shows the latest user.
            if (menuContent == null) {
                menuContent = mContentView.findViewById(R.id.layout_suspernum);
            }

            final TextView titleView = (TextView) menuContent.findViewById(R.id.suspe_menu_title);
            menuContent.findViewById(R.id.suspe_add_item).setOnClickListener(onUserOptionMenuItemCLick);
            menuContent.findViewById(R.id.suspe_private_item).setOnClickListener(onUserOptionMenuItemCLick);
            menuContent.findViewById(R.id.suspe_archive_item).setOnClickListener(onUserOptionMenuItemCLick);
            menuContent.findViewById(R.id.suspe_all_item).setOnClickListener(onUserOptionMenuItemCLick);
            menuContent.findViewById(R.id.suspe_menu_out).setOnClickListener(onUserOptionMenuItemCLick);
            titleView.setText(menuSelectUser.getNickname());
            // Touches that no menu item consumes hide the overlay; returning false leaves the
            // event unconsumed.
            menuContent.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    menuContent.setVisibility(View.INVISIBLE);
                    return false;
                }
            });
            menuContent.setVisibility(View.VISIBLE);
            /** 创建显示弹窗后的动画效果 */
            View included = menuContent.findViewById(R.id.line_select);// 获取弹窗布局的根布局
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(400);
            included.startAnimation(animation);// 设置展示动画
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new layout means new views, so isInitView is cleared here and onResume binds them
        // again.
        mContentView = inflater.inflate(R.layout.liveroom_input, container, false);
        isInitView = false;
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, myObserver);
        input_top = mContentView.findViewById(R.id.content_input_top);
        liveroom_racharge = (ViewGroup) mContentView.findViewById(R.id.liveroom_racharge);
        plumesKind = (ImageView)mContentView.findViewById(R.id.liveroom_gift_input_plumes_kind);
        plumesKind.setOnClickListener(clickListener);
        plumesNum = (TextView)mContentView.findViewById(R.id.liveroom_gift_input_plumes_num);
        input_top.setClickable(true);
        input_top.setOnClickListener(inputTopListener);
        input = mContentView.findViewById(R.id.content_input);
        checkbox_whisper = (CheckBox) mContentView.findViewById(R.id.cb_liveroom_whisper);
        checkbox_whisper.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        
        // The plume views are filled now only for a logged-in user; myObserver refills them
        // whenever the user's own info finishes loading.
        if(ModMgr.getUserMgr().isLogin()){
            initPlumesState(); 
        }
        
        // The controller is created once per fragment instance, survives view recreation, and is
        // released in onDestroy.
        if (giftPageController == null) {
            giftPageController = new GiftPageController(LiveRoomInputFragment.this.getActivity());
        }
        // Registers this fragment for room input events; onDestroy detaches it together with
        // roomMgrObserver.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ROOM_INPUT_EVENT, this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_ROOM, roomMgrObserver);
        return mContentView;
    }

    @Override
    public void onDestroy() {
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ROOM_INPUT_EVENT, this);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_ROOM, roomMgrObserver);
        if (giftPageController != null) {
            giftPageController.release();
        }
        // userlst is static, so clearing it here also empties it for any other instance.
        userlst.clear();
        emoticonList.clear();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // myObserver calls initPlumesState, which writes to view fields, so it is detached
        // together with the view.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, myObserver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
        // Both lists are cleared on every pause and resume, so they only hold entries added during
        // the current foreground period.
        userlst.clear();
        emoticonList.clear();
        super.onPause();
    }

    @Override
    public void onResume() {
        userlst.clear();
        emoticonList.clear();
        super.onResume();

        // Binds views the first time after each onCreateView; later resumes find isInitView set
        // and skip the binding.
        initView();
    }

    /**
     * Sends the typed text as a public or private chat message. The order matters: login first,
     * then the chat ban flag, then checkInput's length rules, then the integer parses; any failure
     * returns without sending and without touching the text.
     */
    void sendMsg() {
        if (!checkLogin()) {
            return;
        }
        UserPageInfo userPageInfo = ModMgr.getUserMgr().getCurrentUser().getPageInfo();
        if(userPageInfo!=null){
            // A ban flag of "1" shows a non-cancelable notice and stops the send.
            if("1".equals(userPageInfo.getForbidChat())){ //是否被禁言
                new AlertDialogBuilder(MainActivity.getInstance())
                .setTitle(R.string.tips)
                .setMessage("你被禁言五分钟，赶紧升级到3富买VIP防禁言吧！")
                .setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface,
                            int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
                return;
            }
        } 
        
        
        if (!checkInput()) {
            return;
        }

        String nickName = "";
        String cid = "";
        // With no selected user, both ids stay empty strings.
        if (selectUser != null) {
            nickName = selectUser.getChatId();
            cid = selectUser.getId();
        }

        RoomInfo currentRoom = ModMgr.getRoomMgr().getCurrentRoomInfo();
        UserPageInfo currentPageInfo = ModMgr.getUserMgr().getCurrentUser().getPageInfo();
        
        int rRichLevel = 0;
        int rStatus = 0;
        int richLevel = 0;
        
        // Rich level, room cover URL and status must all parse as integers; if any parse fails, or
        // the room or page info is null, the whole send is dropped silently.
        try {
            richLevel = Integer.parseInt(currentPageInfo.getRichLevel());
            rRichLevel = Integer.parseInt(currentRoom.getCoverUrl());
            rStatus = Integer.parseInt(currentPageInfo.getStatus());
        } catch (Throwable e) {
            return;
        }
        
        String content = msgContent.getText().toString();
        if (checkbox_whisper.isChecked()) {

            // Private chat is allowed when status bit 1 is set, rRichLevel is 11 or 12, or
            // richLevel is at least PERSONQUANTITY; status 2 with rRichLevel 0 and richLevel 2 is
            // refused with a toast.
            if (!((rStatus & 0x1) == 1) && !(rRichLevel == 11) && !(rRichLevel == 12) && richLevel < PERSONQUANTITY) {
                
                Toast.makeText(LiveRoomInputFragment.this.getActivity().getApplicationContext(), "提示：你财富等级未达到"+PERSONQUANTITY+"级，暂无私聊权限~", Toast.LENGTH_SHORT).show();
                
            }
            else { 
                boolean succ = false;
                // An empty chat id falls back to the user id as the private target.
                if (nickName == null || "".equals(nickName)) {
                    succ = ModMgr.getChatMgr().sendPriMsg(currentRoom.getChatInfo(), cid, currentRoom.getUserInfo().getId(), content);
                } else {
                    succ = ModMgr.getChatMgr().sendPriMsg(currentRoom.getChatInfo(), nickName, currentRoom.getUserInfo().getId(), content);
                }
                if (succ) {
                    // After a successful send, the room's live status grows by one, and its viewer
                    // count also grows when the text is over 10 bytes in the platform default
                    // encoding; four CJK characters take 12 bytes in UTF-8 and count.
                    currentRoom.setLiveStatus(currentRoom.getLiveStatus()+1);
                    String msgContent = content;
                    if (msgContent.getBytes().length > 10) {
                        currentRoom.setViewerCount(currentRoom.getViewerCount()+1);
                    }
                }
                
                // msgContent below is the EditText field again, because the String of that name
                // only lives inside the if block. The echo message is built and posted whether or
                // not the send succeeded.
                JSONObject matter = new JSONObject();
                try {
                    matter.put("cmd", "primsgTo");
                    matter.put("tocid", cid);
                    matter.put("value", msgContent.getText().toString());
                    matter.put("tn", selectUser != null ? selectUser.getNickname() : "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                // Observers get the JSON echo asynchronously through MessageManager, and then the
                // tabs switch to private chat.
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CHAT, new MessageManager.Caller<IChatMgrObserver>() {
                    
                    @Override
                    public Class<IChatMgrObserver> getObserverClass() {
                        return IChatMgrObserver.class;
                    }
                    
                    @Override
                    public void call(IChatMgrObserver observer) {
                        observer.IChatMgrObserver_onPriMsg(matter);
                    }
                });
                
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_ROOM_TABSWITCH_EVENT, new MessageManager.Caller<IRoomTabSwitchObserver>() {
    
                    @Override
                    public Class<IRoomTabSwitchObserver> getObserverClass() {
                        return IRoomTabSwitchObserver.class;
                    }
    
                    @Override
                    public void call(IRoomTabSwitchObserver observer) {
                        observer.IRoomTabSwitchObserver_TabPriChat();
                    }
                });
            } 
        } 
        else {
        	
            // Public sends target cid, which is empty when no user is selected, and update the
            // same room counters on success.
            if (ModMgr.getChatMgr().sendPubMsg(currentRoom.getChatInfo(), cid, content)) {
                
                currentRoom.setLiveStatus(currentRoom.getLiveStatus()+1);
                String msgContent = content;
                if (msgContent.getBytes().length > 10) {
                    currentRoom.setViewerCount(currentRoom.getViewerCount()+1);
                }
            }
        }
    }

    /**
     * Returns false, after a toast where one applies, when the text breaks the length limit for
     * the sender's tier. Empty text, a missing room or an unparsable field also return false.
     */
    boolean checkInput() {
        if (TextUtils.isEmpty(msgContent.getText())) {
            ToastUtils2.showToast("请输入内容");
            return false;
        }
        String content = msgContent.getText().toString();
        UserPageInfo userPageInfo = ModMgr.getUserMgr().getCurrentUser().getPageInfo();
       
        RoomInfo roomInfo = ModMgr.getRoomMgr().getCurrentRoomInfo();
        if (roomInfo == null) {
            return false ;
        }
        	
        int status = 0;
        int rRichLevel = 0;
        int richLevel = 0;
        
        try {
            richLevel = Integer.parseInt(userPageInfo.getRichLevel());
            rRichLevel = Integer.parseInt(roomInfo.getCoverUrl());
            status = Integer.parseInt(userPageInfo.getStatus());
        } catch (Throwable e) {
            return false;
        }
        // Tiers are checked in order: status bit 1 or rRichLevel 11 or 12, then richLevel of at
        // least PERSONQUANTITY, both allowing 200 characters; then richLevel above zero, allowing
        // 50; otherwise 10. richLevel 2 with 60 characters fails, and richLevel 3 with 60 passes.
        if ((status & 0x1) == 1
                || rRichLevel == 11
                || rRichLevel == 12){
            if(content.length()>200){
                Toast.makeText(LiveRoomInputFragment.this.getActivity().getApplicationContext(), "每次发言不能超过200个字~", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        else if(richLevel >= PERSONQUANTITY){
            if(content.length()>200){
                Toast.makeText(LiveRoomInputFragment.this.getActivity().getApplicationContext(), "提示：每次发言不能超过200个字~", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // 一富至二富
        else if(richLevel > 0){
            if(content.length()>50){
                Toast.makeText(LiveRoomInputFragment.this.getActivity().getApplicationContext(), "提示：一富到三富每次发言不能超过50个字~", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // 新人
        else{
            // Only this tier counts through EmoticonParser.getVisualCharNum; the other tiers use
            // the raw String length.
            if(EmoticonParser.getInstance().getVisualCharNum(content)>10){
              Toast.makeText(LiveRoomInputFragment.this.getActivity().getApplicationContext(), "提示：新人每次发言不能超过10个字~", Toast.LENGTH_SHORT).show();
              return false;
            }
        }
        return true;
    }

    /**
     * Slides the whole input view down by the panel's share of its height, taken from the last
     * layout, and hides the panel at once while restoring the plain emoticon button background; a
     * 300 px panel in a 600 px view gives 0.5.
     */
    public void closEmticonView() {
        if (emoticonView.isShown()) {
            float position = (float) emoticonView.getHeight() / (float) mContentView.getHeight();
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, position);
            animation.setDuration(300);
            bt_liveroom_emoticon.setBackgroundResource(R.drawable.liveroom_input_emotion_btn_selector);
            mContentView.startAnimation(animation);
            emoticonView.setVisibility(View.GONE);
        }

    }

    public void closGiftPage() {
        if (giftPageController != null) {
            giftPageController.closGiftPage();
        }
    }

    /**
     * 获取输入栏的高度
     */
    public int getHeight() {
        // Returns 0 until the input view has been laid out.
        return input.getHeight();
    }

    /**
     * Returns true (golden icon) when any of status bits 0x2, 0x4, 0x8 or 0x10 is set, and false
     * (red icon) otherwise. A null page info or an unparsable status leaves the status at 0, so
     * red; status 6 has bit 0x4 and is golden, while status 1 is red.
     */
    public boolean getPlumesKind(){
        boolean isgolden = true;
        UserPageInfo userPageInfo = ModMgr.getUserMgr().getCurrentUser().getPageInfo();
        int myStaus=0;
        try {
            myStaus = Integer.valueOf(userPageInfo.getStatus());
        } catch (Throwable e) {
        }
        if (((myStaus & 0x10) == 16
        )||((myStaus & 0x8) == 8)
        ||((myStaus & 0x4) == 4)
        ||((myStaus & 0x2) == 2) 
        ){
                }
                else{
                    isgolden = false;
                }
        return isgolden;
    }
    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Closes the emoticon panel first, then a visible user menu; returns true when it consumed the
     * back press, and false so the caller handles it.
     */
    public boolean handleBack() {
        if (emoticonView.isShown()) {
            closEmticonView();
            return true;
        }
        if (menuContent != null && menuContent.getVisibility() == View.VISIBLE) {
            menuContent.setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Hides the emoticon panel at once and fades the bar out, setting it GONE only when the fade
     * ends so the fade stays visible.
     */
    public void hide() {
        if (input.isShown()) {
            emoticonView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fast_fade_out);
            animation.setAnimationListener(new AnimationImpl() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    input.setVisibility(View.GONE);
                }
            });
            input.startAnimation(animation);
        }
    }

    /**
     * Cancels the dialog created by showProcess; does nothing if none was ever created.
     */
    protected final void hideProcess() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Decodes the two plume icons once and caches them, then shows the golden or red icon and
     * count according to getPlumesKind. The count is parsed only when its string is non-empty and
     * numeric, and is otherwise shown as 0. getResources needs the fragment to be attached.
     */
    public void initPlumesState(){
        if(goldBitmap==null){
            goldBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_normal_jin);  
        }
        if(redBitmap==null){
            redBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_normal_hong);  
        }
        UserPageInfo userPageInfo = ModMgr.getUserMgr().getCurrentUser().getPageInfo();
        int myStaus=0;
        try {
            myStaus = Integer.valueOf(userPageInfo.getStatus());
        } catch (Throwable e) {
        }

        int palmNum = 0;
        if (getPlumesKind()) {
            if (userPageInfo != null) {
                String score = userPageInfo.getGoldPlumes();
                if (StringCodec.isNotEmpty(score)) {
                    if (StringCodec.isNumeric(score)) {
                        palmNum = Integer.parseInt(score);
                    } 
                } 

            }
            plumesKind.setImageBitmap(goldBitmap);

        } else {
            if (userPageInfo != null) {
                String score = userPageInfo.getRedPlumes();
                if (StringCodec.isNotEmpty(score)) {
                    if (StringCodec.isNumeric(score)) {
                        palmNum = Integer.parseInt(score);
                    } 
                } 
            }
            plumesKind.setImageBitmap(redBitmap);
        }
        plumesNum.setText(palmNum+"");
    }
    
    
    /**
     * Looks up and wires the emoticon pager, message box, selection label, buttons, page indicator
     * and gift panel; the guard flag makes repeated onResume calls cheap.
     */
    public void initView() {
        if (!isInitView) {

            emoticonView = mContentView.findViewById(R.id.input_emoticon);
            emticonPager = (ViewPager) mContentView.findViewById(R.id.liveroom_emoticon_page);

            msgContent = (EditText) mContentView.findViewById(R.id.liveroom_sendmsg_editview);
            emticonPager.setAdapter(new EmoticonViewPageAdapter(getActivity(), onEmoticonClickListener));

            tv_select = (TextView) mContentView.findViewById(R.id.liveroom_gift_input_select);
            tv_select.setOnClickListener(clickListener);

            mContentView.findViewById(R.id.liveroom_gift_input_record).setOnClickListener(clickListener);
            bt_liveroom_emoticon = (Button) mContentView.findViewById(R.id.liveroom_input_emoticon);
            bt_liveroom_emoticon.setOnClickListener(clickListener);
            mContentView.findViewById(R.id.liveroom_input_message).setOnClickListener(clickListener);

            
            indicator = (CirclePageIndicator) mContentView.findViewById(R.id.emoticon_indicator);
            indicator.setViewPager(emticonPager);

            giftPage = (ViewGroup) mContentView.findViewById(R.id.content_gift);
            if (giftPageController != null) {
                giftPageController.createView(giftPage);
            }
            // Focusing or touching the message box closes both the emoticon and gift panels; the
            // touch listener returns false, so the EditText still handles the touch itself.
            msgContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        emoticonView.setVisibility(View.GONE);
                        giftPage.setVisibility(View.GONE);
                    }
                }
            });

            msgContent.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    emoticonView.setVisibility(View.GONE);
                    giftPage.setVisibility(View.GONE);
                    return false;
                }
            });
            // A missing or anonymous user gets a hint asking them to log in.
            if (ModMgr.getUserMgr().getCurrentUser() == null) {
                msgContent.setHint("登录后就能发言啦!");
            } else if (ModMgr.getUserMgr().getCurrentUser().getLoginType() == LoginInfo.TYPE.ANONY) {
                msgContent.setHint("登录后就能发言啦!");
            }
            isInitView = true;

        }

    }

    /**
     * 展示登录对话框
     */
    public void showLoginDialog() {
        // Not cancelable, so the user must choose a button; the login button asks MainActivity to
        // open its login item.
        new AlertDialogBuilder(MainActivity.getInstance())
        .setTitle(R.string.tips)
        .setMessage(R.string.text_login_to_room)
        .setNegativeButton(R.string.text_cancle,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,
                    int i) {
                dialogInterface.dismiss();
            }
        })
        .setPositiveButton(R.string.text_login,  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,
                    int i) {
                MainActivity.getInstance().listItemClicked(MainActivity.HOME_LOGIN_ITEM_INDEX);
            }
        })
        .setCancelable(false)
        .show();
    }
    
    /**
     * Pages 0 and 1 show the input bar, and any higher index hides it; index 2 hides.
     */
    public void setCurrentPage(int index) {
        currentPage = index;
        if (index > 1) hide();
        else show();
    }

    /**
     * Makes the bar visible before fading it in, so the animation can be seen.
     */
    public void show() {
        if (!input.isShown()) {
            input.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fast_fade_in);
            animation.setAnimationListener(new AnimationImpl() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    input.setVisibility(View.VISIBLE);
                }

            });
            input.startAnimation(animation);
        }
    }

    /**
     * Needs login; shows the panel and slides the input view up from the panel's share of its own
     * height to 0 with deceleration, then swaps the button to its keyboard style.
     */
    public void showEmoticonView() {
        if (!emoticonView.isShown() && checkLogin()) {
            emoticonView.setVisibility(View.VISIBLE);

            float position = (float) emoticonView.getHeight() / (float) mContentView.getHeight();
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, position, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(300);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new AnimationImpl() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    emoticonView.setVisibility(View.VISIBLE);
                }

            });
            bt_liveroom_emoticon.setBackgroundResource(R.drawable.liveroom_input_emotion_with_key_btn_selector);
            mContentView.startAnimation(animation);
        }
    }

    /**
     * Creates the dialog lazily on MainActivity and reuses it afterwards; if creation throws, the
     * field stays null and nothing is shown.
     */
    protected final void showProcess(String msg) {
        if (progressDialog == null) {
            try {
                progressDialog = new ProgressDialog(MainActivity.getInstance());
            } catch (Exception e) {
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Caches row views on each row's tag, so getView skips the lookups on recycled rows.
     */
    static class ViewHolder {
        TextView name;
        ImageView face;
        ImageView man;
    }
}
