/*
 * Empty implementation of every IUserInfoObserver callback, so a subclass can override just the
 * notifications it handles and silently drop the rest. No method keeps state or reads its
 * arguments.
 */
package cn.zenrevik.core.observers.ext;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.ChangeInfo;
import cn.zenrevik.base.bean.GiftStoreInfo;
import cn.zenrevik.base.bean.LoginInfo;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.bean.singninfo.SignInfo;
import cn.zenrevik.core.observers.IUserInfoObserver;
import cn.zenrevik.mod.room.RoomDefine.RequestStatus;

import java.util.List;

public class UserInfoObserver implements IUserInfoObserver{

	
	@Override
	public void IUserInfoObserver_onUpdateAccount(ChangeInfo info) {
		
	}

	@Override
	public void IUserInfoObserver_onLoginFinish(
			boolean isResultSucceed, LoginInfo info) {
		
	}

	@Override
	public void IUserInfoObserver_onSignFinish(boolean isSucceed,
			LoginInfo info) {
		
	}

	@Override
	public void IUserInfoObserver_onGetUserInfoFinish(
			boolean isGetSucceed, UserPageInfo uInfo) {
		
	}


	@Override
	public void IUserInfoObserver_onMyInfoFinish(
			boolean isGetSucceed, UserPageInfo uInfo) {
		
	}

	@Override
	public void IUserInfoObserver_onUpdateNickNameFinish(boolean result,
			String nickName, String errorMsg) {
		
	}

	/**
	 * The parameter is spelled erroMsg here but errorMsg in the interface. Java matches overrides
	 * by parameter types only, so the difference is harmless.
	 */
	@Override
	public void IUserInfoObserver_onUpdateCallBackFinish(boolean result,
			Bitmap headImg, String key, String erroMsg) {
		
	}

	@Override
	public void IUserInfoObserver_onUpdateOnlineStatusFinish(boolean result) {
		
	}

	@Override
	public void IUserInfoObserver_onOutloginFinish(boolean result,
			LoginInfo lginfo) {
		
	}

	/**
	 * Both onSendGiftFinish overloads are stubbed here. A subclass that overrides only one will
	 * still ignore results delivered through the other.
	 */
	@Override
	public void IUserInfoObserver_onSendGiftFinish(boolean isSccuess,
			String GiftCount, String errmsg) {
		
	}

	@Override
	public void IUserInfoObserver_onSendGiftFinish(boolean isSccuess,
			String GiftCount, String errmsg, String type) {
		
	}

	@Override
	public void IUserInfoObserver_onGetMoneyDataFinish(boolean isSucces,
			List moneyDatas, String errorMsg) {
		
	}

	@Override
	public void IUserInfoObserver_onGetPressentDataFinish(boolean isSucces,
			List pressentList, String errorMsg) {
		
	}

	@Override
	public void IUserInfoObserver_onGetConsumeDataFinish(boolean isSucces,
			List consumeList, String errorMsg) {
		
	}

	@Override
	public void IUserInfoObserver_onPayFinish(boolean result, String msg,
			String error) {
		
	}

    /**
     * This method lacks the IUserInfoObserver_ prefix, and its RequestStatus comes from
     * RoomDefine. Importing the HallDefine or OnlineListMgrDefine enum of the same simple name
     * would break the override.
     */
    @Override
    public void onSignDataLoadFinish(RequestStatus reType, SignInfo singInfo) {

    }

    @Override
	public void IUserInfoObserver_onChangeKDFinish(boolean success, ChangeInfo msg, String errorMsg) {

	}

	@Override
	public void IUserInfoObserver_onGetGiftStoreFinish(boolean isSuccess, List gifts, String msg) {

	}

	/**
	 * No success flag accompanies this update, so an override cannot tell a failed refresh from
	 * this call alone.
	 */
	@Override
	public void IUserInfoObserver_onUpdateGiftStore(GiftStoreInfo certainGiftInfo) {

	}

}
