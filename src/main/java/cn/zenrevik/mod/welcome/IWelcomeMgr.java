/*
 * Welcome-page contract: fetch picture info from the network or the local cache, choose today's
 * picture, download pictures and remove old ones.
 */
package cn.zenrevik.mod.welcome;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.zenrevik.core.modulemgr.IModuleBase;

/**
 * 欢迎页模块管理器
 */
public interface IWelcomeMgr extends IModuleBase {
	void loadPicInfoFromNet();  //从网络加载欢迎页图片信息

	void loadCachePicInfo();  //读取本地欢迎页图片信息

	Bitmap getTodayPic(Activity activity);  //获得一张今日的欢迎页图片

	void downloadPicsToLocal();  //下载欢迎页图片到本地

	void clearOldPics();  //清除旧的欢迎页图片
}
