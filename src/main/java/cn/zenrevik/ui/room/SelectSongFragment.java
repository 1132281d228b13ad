/*
 * Shows the current room owner's song list in two tabs, lets the user pick a listed song or type
 * one, and takes payment through a confirmation dialog. onCreateView builds the list with an ad
 * header row and fills the adapter from the song manager's cached orderable songs. It wires
 * SelectSongClickListener and SelectSongItemClickListener and attaches SelectSongObserverImpl,
 * which onDestroy detaches again. Those helpers read and write this fragment's package-private
 * fields directly, so currentType, selectSong, adapter and listTipView are state shared among
 * them. A payment shows a progress dialog, and the observer's pay-finished callback hides it.
 */
package cn.zenrevik.ui.room;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.uilib.AlertDialogBuilder;
import cn.zenrevik.base.uilib.KuwoAlertDialog;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ISelectSongObserver;
import cn.zenrevik.live.R;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;

public class SelectSongFragment extends BaseFragment
{
    View mContentView = null;
    private ListView contentList = null;
    private View error = null;
    enum NETSTATUS
    {
        ERROR, SUCCESS
    };

    private NETSTATUS currentStatus = NETSTATUS.SUCCESS;
    TextView listTipView = null;
    SelectSongAdapter adapter = null;
    View tabSelectSong = null;
    View tabRequestSong = null;
    ArrayList<Song> songList;
    /**
     * A value of 1 means the orderable-songs tab and 0 the already-ordered tab. It starts at 1 to
     * match the tab selected in onCreateView, and the observer drops list results for whichever
     * tab is not shown.
     */
    int currentType = 1;
    EditText et_songName; // 歌曲框
    boolean isInit = false;
    private View fragmentHead;//头
    View.OnClickListener clickListener = new SelectSongClickListener(this);
    /**
     * This is reassigned each time a dialog is built, and the dialog's buttons dismiss whatever it
     * holds when they are clicked.
     */
    KuwoAlertDialog sendDialog = null;
    AdapterView.OnItemClickListener listener = new SelectSongItemClickListener(this);
    /**
     * Holds the song the next payment is for, set either by a list tap or by the confirm button;
     * showSelectSongDialog does nothing while it is null.
     */
    Song selectSong = null;

    ISelectSongObserver selectSongObserver = new SelectSongObserverImpl(this);

    @Override
    public View getView()
    {
        return super.getView();
    }

    void initData()
    {
        if (isInit)
            return;
        isInit = true;
    }

    @Override
	public void Resume() {

	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContentView = inflater.inflate(R.layout.selectsong_layout, container, false);
        contentList = (ListView) mContentView.findViewById(R.id.list_live);
        listTipView = (TextView) mContentView.findViewById(R.id.list_tip_text);
        et_songName = (EditText) mContentView.findViewById(R.id.et_songName);
        contentList.setEmptyView(listTipView);
        // The ad header is wrapped in a LinearLayout and added as a list header, which shifts
        // adapter positions by one; the item listener subtracts that one.
        final LinearLayout layout = new LinearLayout(getActivity());
        final View adhead = inflater.inflate(R.layout.include_ad_n, null);
        layout.addView(adhead);

        contentList.addHeaderView(layout);
        // This reads only the cache; when it is null, the adapter starts with null items and only
        // the tip text is set.
        songList = ModMgr.getSongMgr().getRequestSong(0, 1000);
        if (songList == null)
        {
            listTipView.setText("没有可点歌曲");
        }
        adapter = new SelectSongAdapter(songList, getActivity());
        adapter.setType(1);
        contentList.setAdapter(adapter);
        contentList.setOnItemClickListener(listener);
        error = mContentView.findViewById(R.id.error);
        mContentView.findViewById(R.id.refresh).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.btn_head_back).setOnClickListener(clickListener);
        mContentView.findViewById(R.id.tv_songroom_pay_confirm).setOnClickListener(clickListener);
        tabSelectSong = mContentView.findViewById(R.id.tv_sd_selectedsong);
        tabSelectSong.setOnClickListener(clickListener);

        tabRequestSong = mContentView.findViewById(R.id.tv_sd_requestsong);
        tabRequestSong.setOnClickListener(clickListener);
        tabRequestSong.setSelected(true);

        initHead();
        // Attached only after adapter and listTipView exist, because the observer callbacks write
        // to both.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_SELECT_SONG, selectSongObserver);
        return mContentView;
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
        // Pairs with the attach in onCreateView so the observer stops receiving song messages once
        // the fragment is gone.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_SELECT_SONG, selectSongObserver);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both views are made visible first, then the unwanted one is hidden: ERROR hides the list and
     * keeps the error view, while SUCCESS hides the error view.
     */
    void setNetStatus(NETSTATUS netStatus)
    {
        this.currentStatus = netStatus;
        error.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.VISIBLE);
        switch (netStatus)
        {
            case ERROR:
                contentList.setVisibility(View.GONE);
                break;
            case SUCCESS:
                error.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call, with msg as its text. It needs selectSong to be set and
     * the user to be logged in; otherwise checkLogin shows the login prompt and the method
     * returns.
     */
    void showSelectSongDialog(String msg)
    {
        if (selectSong == null)
            return;
        if (!checkLogin())
            return;
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sendgift_nocount, null);
        ((TextView) (view.findViewById(R.id.tv_dialog_msg))).setText(msg);

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setView(view);
        sendDialog = builder.create();
        view.findViewById(R.id.tv_songroom_pay_confirm).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                UIUtils.hideKeyboard(view);
                sendDialog.dismiss();
                // The note field is read from the dialog after dismiss; its text becomes the
                // payment's mark and is then cleared.
                EditText et = (EditText) sendDialog.findViewById(R.id.et_giftNum);
                String mark = "" + et.getText().toString();
                et.setText("");
                int orders = 1;

                LoginInfo user = ModMgr.getUserMgr().getCurrentUser();
                try
                {
                    // The user's coin value is parsed as an integer. Any failure, such as a
                    // missing user or an unparsable value, shows the system-error toast and
                    // cancels the payment.
                    orders = Integer.valueOf(user.getUserPage().getCoin());
                }
                catch (Throwable t)
                {
                    ToastUtils2.showToast("系统错误，请稍后再试!");
                    return;
                }

                // Payment needs a coin value of at least 1500, so 1499 stops here with the
                // recharge toast while 1500 goes on.
                if (orders < 1500)
                {
                    ToastUtils2.showToast("你的秀币不够了，快点去充值吧！");
                    return;
                }

                // The song manager sends its result to the observer's onPaySongFinish, which hides
                // the progress dialog shown just after this call.
                ModMgr.getSongMgr().paySong(selectSong.songName, selectSong.singer, mark);

                String msg = "请稍等..";
                showProcess(msg);
            }
        });

        view.findViewById(R.id.iv_songroom_pay_cancel).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                sendDialog.dismiss();
            }
        });

        sendDialog.show();
    }

    /**
     * The dialog cannot be cancelled by the user; the negative button only closes it and the
     * positive one jumps to the login screen.
     */
    public void showLoginDialog()
    {

        new AlertDialogBuilder(getActivity()).setTitle(R.string.live_tip_txt).setMessage(R.string.live_user_unlogin_fortip)
                .setNegativeButton(R.string.live_user_unlogin_forcancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {

                    }
                }).setPositiveButton(R.string.live_user_unlogin_forturnlogin, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        JumperUtils.JumpToKuwoLogin();
                    }
                }).setCancelable(false).show();
    }


    private boolean checkLogin()
    {
        if (!ModMgr.getUserMgr().isLogin())
        {
            showLoginDialog();
            return false;
        }
        return true;
    }


    /**
     * Hides both header buttons and titles the page with the current room owner's name, so room
     * info must be loaded before the view is created.
     */
    private void initHead()
    {
        fragmentHead = mContentView.findViewById(R.id.fragment_title);
        fragmentHead.setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.homepage_background));
        TextView title = (TextView) mContentView.findViewById(R.id.fragment_title_txt);
        View leftBt = mContentView.findViewById(R.id.headview_left);
        leftBt.setVisibility(View.GONE);
        mContentView.findViewById(R.id.headview_right).setVisibility(View.GONE);
        title.setText(ModMgr.getRoomMgr().getCurrentRoomInfo().getOwnerName() + "的歌单");
    }

    private ProgressDialog progressDialog;

    /**
     * Creates the progress dialog lazily on the main activity and reuses it afterwards. If
     * construction throws, nothing is shown and the next call tries again.
     */
    protected final void showProcess(String hint)
    {
        if (progressDialog == null)
        {
            try
            {
                progressDialog = new ProgressDialog(MainActivity.getInstance());
            }
            catch (Exception e)
            {
                progressDialog = null;
                e.printStackTrace();
            }
        }
        if (progressDialog != null)
        {
            progressDialog.setMessage(hint);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if showProcess never managed to create the dialog.
     */
    protected final void hideProcess()
    {
        if (progressDialog != null)
        {
            progressDialog.cancel();
        }
    }

}
