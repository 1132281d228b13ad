/*
 * Declares the result callbacks a user-info observer receives for account changes, login,
 * registration, profile loads, nickname and avatar updates, online status, logout, gift sending,
 * gift income and spending records, payments, sign-in data and the gift store. Most callbacks
 * carry a success flag, a payload and an error message. The exceptions are onUpdateAccount,
 * onUpdateGiftStore and onSignDataLoadFinish, which has no IUserInfoObserver_ prefix and takes a
 * RoomDefine.RequestStatus instead of a boolean. Because it extends IObserverBase, implementers
 * must supply every method. UserInfoObserver provides empty defaults for subclasses.
 */
package cn.zenrevik.core.observers;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.singninfo.SignInfo;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.util.List;

/**
 * 用户信息管理模块回调
 */
public interface IUserInfoObserver extends IObserverBase {
	/**
	 * 更新AccountInfo信息
	 * @param info
	 *            用户信息更改返回信息的信息体
	 */
	public void IUserInfoObserver_onUpdateAccount(ChangeInfo info);

	/**
	 * 开蒲时候用户登录时回调
	 */
	public void IUserInfoObserver_onLoginFinish(boolean isResultSucceed,
			LoginInfo info);

	/**
	 * 开蒲时候用户注册时回调
	 */
	public void IUserInfoObserver_onSignFinish(boolean isSucceed, LoginInfo info);
	/**
	 * 获取个人信息时回调
	 * @param isGetSucceed
	 * @param uInfo
	 */
	public void IUserInfoObserver_onGetUserInfoFinish(
			boolean isGetSucceed, UserPageInfo uInfo);
	
	/**
	 * 获取个人信息时回调
	 * @param isGetSucceed
	 * @param uInfo
	 */
	public void IUserInfoObserver_onMyInfoFinish(
			boolean isGetSucceed, UserPageInfo uInfo);

	/**
	 * 更新用户昵称回调
	 * @param result
	 * @param nickName
	 * @param errorMsg
	 */
	public void IUserInfoObserver_onUpdateNickNameFinish(boolean result,
			String nickName, String errorMsg);

	/**
	 * 更新用户图像回调
	 * @param result
	 * @param headImg
	 * @param key
	 * @param errorMsg
	 */
	public void IUserInfoObserver_onUpdateCallBackFinish(boolean result,
			Bitmap headImg, String key, String errorMsg);
	
	
	/**
	 * Carries only the success flag, with no payload or error text.
	 */
	public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean result);
	
	/**
	 * The LoginInfo accompanies the logout result.
	 */
	public void IUserInfoObserver_onOutloginFinish(boolean result, LoginInfo lginfo);

	/**
	 * GiftCount is a String, not a number. This overload and the next differ only in the trailing
	 * type argument, so an implementer must handle both to see every gift-send result.
	 */
	public void IUserInfoObserver_onSendGiftFinish(boolean isSccuess,
			String GiftCount,String errmsg);
	public void IUserInfoObserver_onSendGiftFinish(boolean isSccuess,
			String GiftCount,String errmsg,String type);
	/**
	 * 收获到礼物信息的卖金/卖豆数回调接口
	 */
	public void IUserInfoObserver_onGetMoneyDataFinish(boolean isSucces,
			List moneyDatas,String errorMsg);
	/**
	 * 收获到礼物信息的收礼者回调接口
	 */
	public void IUserInfoObserver_onGetPressentDataFinish(boolean isSucces,
			List pressentList,String errorMsg);
	/**
	 * 收获到礼物信息的送礼者回调接口
	 */
	public void IUserInfoObserver_onGetConsumeDataFinish(boolean isSucces,
			List consumeList,String errorMsg);

	/**
	 * Reports msg and error as two separate strings, alongside the success flag.
	 */
	public void IUserInfoObserver_onPayFinish(boolean result, String msg,String error);
    /**
     * 签到数据加载完成回调
     * @param reType
     * @param singInfo
     */
    public void onSignDataLoadFinish(RequestStatus reType,SignInfo singInfo);

	/**
	 * 频聊坐骑回调
	 * @param success
	 * @param msg
	 * @param errorMsg
	 */
	public void IUserInfoObserver_onChangeKDFinish(boolean success, ChangeInfo msg, String errorMsg);

	/**
	 * The gift list is a raw List; its element type is not fixed by this signature.
	 */
	public void IUserInfoObserver_onGetGiftStoreFinish(boolean isSuccess, List gifts, String msg);

	/**
	 * Delivers one changed gift-store entry, with no success flag or error message.
	 */
	public void IUserInfoObserver_onUpdateGiftStore(GiftStoreInfo certainGiftInfo);

}
