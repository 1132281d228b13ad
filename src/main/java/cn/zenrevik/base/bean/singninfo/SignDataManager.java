/*
 * Creates one shared instance eagerly at class load, holding a SignInfo that starts null.
 */
package cn.zenrevik.base.bean.singninfo;

/**
 * 签到管理器
 */
public class SignDataManager {
	private static SignDataManager instance = new SignDataManager();
	private SignInfo signInfo = null;
}
