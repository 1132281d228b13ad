/*
 * Declares the user-info module's operations: several login routes and logout, profile and
 * online-status updates, gift sending with a local gift cache, balance and statistics paging,
 * daily sign-in, exchange and friend adding. Most methods return void, so their results must reach
 * callers by some other route; the handlers in this package report theirs through SendNotice. A
 * few query methods return their answers directly.
 */
package cn.zenrevik.mod.userinfo;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.core.modulemgr.IModuleBase;

import java.util.List;

public interface IUserinfoMgr  extends IModuleBase {

	public abstract void autoLogin();
    //Login
	public abstract void signByUnamePwd(String usrname, String pwd) ;
	
	//退出登录
	public abstract void outLogin();
	
	//loginPN
	public abstract void loginPN(String ticket, String passport);
	
	/**
	 * 第三方登录
	 */
	public abstract void do3rdPartyLogin(LoginInfo info);
	
	/**
	 * 获取用户信息
	 */
	public abstract void getUserInfo(String uid);

	/**
	 * 透传
	 */
	public abstract void toastServerBack(Bitmap img, String text);
	
	/**
	 * 更新昵称
	 */
	public abstract void updateNickName(String nickname);

	/**
	 * 更新在线状态
	 */
	public abstract void updateOnlineStatus(boolean flag);

	/**
	 * 获取个人信息
	 */
	public abstract void getMyInfo();

	/**
	 * 送礼
	 */
	public abstract void sendGift(String gid, String num, String roomid,
			String roomsrc);

	/**
	 * Takes the amount as a String, like the num argument of sendGift.
	 */
	void sendPlumes(String roomid, String roomsrc, String plumesNum);

	/**
     * 礼物缓存
     */
    public abstract List getGiftStore() ;
    
    public abstract void updateGiftStore(GiftStoreInfo info);
    
    /**
     * Looks up one cached gift by an integer id, whereas sendGift takes the gift id as a String.
     */
    public abstract GiftStoreInfo getGiftStoreById(int gid);
    
    public abstract boolean isLogin();
    
    /**
     * Unlike the void request methods, isLogin and getCurrentUser hand back a value directly to
     * the caller.
     */
    public abstract LoginInfo getCurrentUser();
    
    /**
     * 获取用户余额数据
     */
    public abstract void getMoneyData(String page, String num,String starttime);
    /***
     * 获取礼物统计相关数据
     *
     */
    public abstract void getPressentData(String page, String num);
    
    /***
     * 获取用户消费统计数据
     * 
     */
    public abstract void getConsumeData(String page, String num);

    /**
     * 签到
     */
    void signDay(String uid, String sid, String hostId);

	void changeKD(String text);

	/**
	 * 添加好友
	 */
	void addUser(String uid);
	
}
